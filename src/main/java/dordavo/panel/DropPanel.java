/*
 * Edits a DropConfig through four ShapeTuneItemView sliders. createView inflates the layout and
 * registers this panel on each slider, and bind then copies the model's four values into them.
 * Each later slider move writes one model value and hands the model to the panel listener when one
 * is set.
 */
package dordavo.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlelor.library.activity.ActivityDordaVo;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;

import app.theme.ThemeApplier;

import model.DropConfig;

import tool.audio.bassbooster.equalizer.R;

public class DropPanel extends LightingPanel<DropConfig> implements ShapeTuneItemView.OnSeekPercentListener {
    private ShapeTuneItemView widthTune;
    private ShapeTuneItemView heightTune;
    private ShapeTuneItemView radiusTopTune;
    private ShapeTuneItemView radiusBottomTune;

    public DropPanel(ActivityDordaVo activity, DropConfig model) {
        super(activity, model);
    }

    /**
     * Passes the tracking flag straight to the activity's setDisallowIntercept. The source view is
     * not checked, so all four sliders behave the same here.
     */
    @Override
    public void onTrackingChanged(View view, boolean tracking) {
        this.activity.setDisallowIntercept(tracking);
    }

    /**
     * Slider views are matched by identity against the fields set in createView, and each maps to
     * one setter. The listener is notified after every call, even when the view matches none of
     * the four.
     */
    @Override
    public void onPercentChanged(View view, float percent) {
        if (this.widthTune == view) {
            this.model.setBodyLength(percent);
        } else if (this.heightTune == view) {
            this.model.setTabDepth(percent);
        } else if (this.radiusTopTune == view) {
            this.model.setCurveX(percent);
        } else if (this.radiusBottomTune == view) {
            this.model.setCurveY(percent);
        }
        if (this.listener != null) {
            this.listener.onChanged(this.model);
        }
    }

    /**
     * The listener interface requires this method, and a check change leaves the drop config as it
     * is.
     */
    @Override
    public void onCheckChanged(ImageView view, boolean isChecked) {
    }

    @Override
    protected View createView(LayoutInflater inflater, LinearLayout parent) {
        View view = inflater.inflate(R.layout.layout_lighting_drop, parent, false);
        this.view = view;
        this.widthTune = view.findViewById(R.id.drop_width);
        this.widthTune.setOnSeekPercentChangedListener(this);
        this.heightTune = view.findViewById(R.id.drop_height);
        this.heightTune.setOnSeekPercentChangedListener(this);
        this.radiusTopTune = view.findViewById(R.id.drop_radii_top);
        this.radiusTopTune.setOnSeekPercentChangedListener(this);
        this.radiusBottomTune = view.findViewById(R.id.drop_radii_bottom);
        this.radiusBottomTune.setOnSeekPercentChangedListener(this);
        ThemeApplier.getInstance().applyTheme(view);
        return view;
    }

    /**
     * attachTo calls this right after createView, so the slider fields are already set. It only
     * moves the sliders and never calls the listener itself.
     */
    @Override
    protected void bind(DropConfig model) {
        this.widthTune.setProgress(model.getBodyLength());
        this.heightTune.setProgress(model.getTabDepth());
        this.radiusTopTune.setProgress(model.getCurveX());
        this.radiusBottomTune.setProgress(model.getCurveY());
    }
}
