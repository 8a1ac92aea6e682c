/*
 * Edits a NotchConfig with five ShapeTuneItemView sliders for top and bottom width, height, and
 * top and bottom radius. createView inflates the layout and registers the panel on each slider,
 * and bind copies the model's five values into them. Each slider move writes one model value and
 * hands the model to the panel listener when one is set.
 */
package dordavo.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlelor.library.activity.ActivityDordaVo;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;

import app.theme.ThemeApplier;

import model.NotchConfig;

import tool.audio.bassbooster.equalizer.R;

public class NotchPanel extends LightingPanel<NotchConfig> implements ShapeTuneItemView.OnSeekPercentListener {
    private ShapeTuneItemView topWidthTune;
    private ShapeTuneItemView bottomWidthTune;
    private ShapeTuneItemView heightTune;
    private ShapeTuneItemView topRadiusTune;
    private ShapeTuneItemView bottomRadiusTune;

    public NotchPanel(ActivityDordaVo activity, NotchConfig model) {
        super(activity, model);
    }

    /**
     * Passes any slider's tracking flag unchanged to the activity's setDisallowIntercept, without
     * checking the source view.
     */
    @Override
    public void onTrackingChanged(View view, boolean tracking) {
        this.activity.setDisallowIntercept(tracking);
    }

    /**
     * The sliders are matched by identity with the fields set in createView, and each maps to one
     * setter. The listener is still notified when the view matches none of them.
     */
    @Override
    public void onPercentChanged(View view, float percent) {
        if (this.topWidthTune == view) {
            this.model.setTopWidth(percent);
        } else if (this.bottomWidthTune == view) {
            this.model.setBottomWidth(percent);
        } else if (this.heightTune == view) {
            this.model.setHeight(percent);
        } else if (this.topRadiusTune == view) {
            this.model.setTopRadius(percent);
        } else if (this.bottomRadiusTune == view) {
            this.model.setBottomRadius(percent);
        }
        if (this.listener != null) {
            this.listener.onChanged(this.model);
        }
    }

    /**
     * The listener interface requires this method, and a check change leaves the notch config
     * unchanged.
     */
    @Override
    public void onCheckChanged(ImageView view, boolean isChecked) {
    }

    @Override
    protected View createView(LayoutInflater inflater, LinearLayout parent) {
        View view = inflater.inflate(R.layout.layout_lighting_notch, parent, false);
        this.view = view;
        this.topWidthTune = view.findViewById(R.id.notch_top_width);
        this.topWidthTune.setOnSeekPercentChangedListener(this);
        this.bottomWidthTune = view.findViewById(R.id.notch_bottom_width);
        this.bottomWidthTune.setOnSeekPercentChangedListener(this);
        this.heightTune = view.findViewById(R.id.notch_height);
        this.heightTune.setOnSeekPercentChangedListener(this);
        this.topRadiusTune = view.findViewById(R.id.notch_top_radius);
        this.topRadiusTune.setOnSeekPercentChangedListener(this);
        this.bottomRadiusTune = view.findViewById(R.id.notch_bottom_radius);
        this.bottomRadiusTune.setOnSeekPercentChangedListener(this);
        ThemeApplier.getInstance().applyTheme(view);
        return view;
    }

    /**
     * attachTo runs this after createView, so all five slider fields are set. It only moves the
     * sliders and never calls the listener itself.
     */
    @Override
    protected void bind(NotchConfig model) {
        this.topWidthTune.setProgress(model.getTopWidth());
        this.bottomWidthTune.setProgress(model.getBottomWidth());
        this.heightTune.setProgress(model.getHeight());
        this.topRadiusTune.setProgress(model.getTopRadius());
        this.bottomRadiusTune.setProgress(model.getBottomRadius());
    }
}
