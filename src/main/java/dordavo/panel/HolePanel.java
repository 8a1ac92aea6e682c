/*
 * Edits a HoleConfig with a shape selector, three sliders, a joystick and a three-button radio
 * group. The mode decides which sliders are visible and whether joystick and radio edits go to the
 * primary or the secondary point. The panel keeps its own copies of both points, read from the
 * model in the constructor, and writes each edited copy back to the model. After each edit the
 * model goes to the panel listener. The radio group is re-synced from the current X on a mode
 * change and after joystick release, with left and right swapped in dark mode.
 */
package dordavo.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenlelor.library.activity.ActivityDordaVo;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.view.EqualizerSingleGroup2;
import com.zenlelor.library.view.MyRockerView;

import app.theme.ThemeApplier;

import utils.DarkModeUtil;
import util.ViewUtil;

import config.ConfigStore;
import config.HoleConfig;

import tool.audio.bassbooster.equalizer.R;

public class HolePanel extends LightingPanel<HoleConfig> implements ShapeTuneItemView.OnSeekPercentListener,
        EqualizerSingleGroup2.Single2SelectListener, MyRockerView.OnRockerListener, RadioGroup.OnCheckedChangeListener {
    private EqualizerSingleGroup2 shapeGroup;
    private ShapeTuneItemView radiusTune;
    private ShapeTuneItemView widthTune;
    private ShapeTuneItemView heightTune;
    private RadioGroup radioGroup;
    private RadioButton leftRadio;
    private RadioButton centerRadio;
    private RadioButton rightRadio;
    private float primaryX;
    private float primaryY;
    private float secondaryX;
    private float secondaryY;
    // false while the radio buttons are checked from code, so onCheckedChanged ignores it
    private boolean handleChecks = true;

    /**
     * Limits a coordinate to the range 0 to 1, so 1.05 becomes 1.0 and -0.2 becomes 0.0. A NaN
     * fails both tests and is returned as is.
     */
    private float clamp(float value) {
        if (value < 0.0f) {
            return 0.0f;
        }
        if (value > 1.0f) {
            return 1.0f;
        }
        return value;
    }

    public HolePanel(ActivityDordaVo activity, HoleConfig model) {
        super(activity, model);
        this.primaryX = model.getPrimaryX();
        this.primaryY = model.getPrimaryY();
        this.secondaryX = model.getSecondaryX();
        this.secondaryY = model.getSecondaryY();
    }

    /**
     * Mode 1 shows only the radius slider and mode 0 only the width and height sliders, so any
     * other mode hides all three. The radio re-sync reads this.view, so this must run after
     * createView has set it.
     */
    private void applyMode(int mode) {
        ViewUtil.setVisible(this.radiusTune, mode == 1);
        ViewUtil.setVisible(this.widthTune, mode == 0);
        ViewUtil.setVisible(this.heightTune, mode == 0);
        selectRadio(mode);
    }

    /**
     * The radio buttons use this. Mode 0 sets the primary X and every other mode sets the
     * secondary X, while Y stays as it is.
     */
    private void setPointX(float value) {
        int mode = this.model.getMode();
        float v = clamp(value);
        if (mode == 0) {
            this.primaryX = v;
            this.model.setPrimaryX(this.primaryX);
        } else {
            this.secondaryX = v;
            this.model.setSecondaryX(this.secondaryX);
        }
        if (this.listener != null) {
            this.listener.onChanged(this.model);
        }
    }

    /**
     * Maps the current mode's X to a button: below 0.3 gives left, 0.3 to 0.7 gives centre, and
     * above 0.7 gives right, with left and right swapped in dark mode. For example, X 0.2 in dark
     * mode gives pos 2, the right button. This matches onCheckedChanged, which turns a right press
     * in dark mode into X 0.1.
     */
    private void selectRadio(int mode) {
        float current;
        if (mode == 0) {
            current = this.primaryX;
        } else {
            current = this.secondaryX;
        }
        Context context = this.view.getContext();
        int pos;
        boolean isDark = DarkModeUtil.isDarkMode(context);
        if (current < 0.3f) {
            if (isDark) {
                pos = 2;
            } else {
                pos = 0;
            }
        } else {
            if (current >= 0.3f && current <= 0.7f) {
                pos = 1;
            } else {
                if (isDark) {
                    pos = 0;
                } else {
                    pos = 2;
                }
            }
        }
        // Checking a button from code fires the group's onCheckedChanged. The flag stops that
        // callback from snapping X to 0.1, 0.5 or 0.9 and notifying the listener.
        this.handleChecks = false;
        if (pos == 0) {
            this.leftRadio.setChecked(true);
        } else if (pos == 1) {
            this.centerRadio.setChecked(true);
        } else if (pos == 2) {
            this.rightRadio.setChecked(true);
        }
        this.handleChecks = true;
    }

    /**
     * x and y are added as offsets to the current mode's point rather than used as positions, and
     * each sum is clamped. For example, primaryX 0.95 moved by 0.1 becomes 1.0. The radio group is
     * updated on release in onRockerTouch, not here.
     */
    @Override
    public void onRockerMove(float x, float y) {
        if (this.model.getMode() == 0) {
            this.primaryX += x;
            this.primaryX = clamp(this.primaryX);
            this.primaryY += y;
            this.primaryY = clamp(this.primaryY);
            this.model.setPrimaryX(this.primaryX);
            this.model.setPrimaryY(this.primaryY);
        } else {
            this.secondaryX += x;
            this.secondaryX = clamp(this.secondaryX);
            this.secondaryY += y;
            this.secondaryY = clamp(this.secondaryY);
            this.model.setSecondaryX(this.secondaryX);
            this.model.setSecondaryY(this.secondaryY);
        }
        if (this.listener != null) {
            this.listener.onChanged(this.model);
        }
    }

    @Override
    public void onTrackingChanged(View view, boolean isTrack) {
        this.activity.setDisallowIntercept(isTrack);
    }

    @Override
    protected View createView(LayoutInflater inflater, LinearLayout parent) {
        View view = inflater.inflate(R.layout.layout_lighting_hole, parent, false);
        this.view = view;
        this.shapeGroup = view.findViewById(R.id.shape_select_group);
        this.shapeGroup.setOnSingleSelectListener(this);
        this.radiusTune = view.findViewById(R.id.hole_circle_radius);
        this.radiusTune.setOnSeekPercentChangedListener(this);
        this.widthTune = view.findViewById(R.id.hole_capsule_width);
        this.widthTune.setOnSeekPercentChangedListener(this);
        this.heightTune = view.findViewById(R.id.hole_capsule_height);
        this.heightTune.setOnSeekPercentChangedListener(this);
        this.radioGroup = view.findViewById(R.id.hole_radio_group);
        this.radioGroup.setOnCheckedChangeListener(this);
        this.leftRadio = view.findViewById(R.id.left_radio_button);
        this.centerRadio = view.findViewById(R.id.center_radio_button);
        this.rightRadio = view.findViewById(R.id.right_radio_button);
        MyRockerView rockerView = view.findViewById(R.id.hole_rockerView);
        rockerView.setOnCallBackListener(this);
        applyMode(this.model.getMode());
        ThemeApplier.getInstance().applyTheme(view);
        return view;
    }

    @Override
    protected void bind(HoleConfig model) {
        this.shapeGroup.setSelectIndex(model.getMode());
        this.radiusTune.setProgress(model.getRadius());
        this.widthTune.setProgress(model.getBarLength());
        this.heightTune.setProgress(model.getBarThickness());
        selectRadio(model.getMode());
    }

    /**
     * Turns a user's press into a fixed X: left gives 0.1, centre 0.5 and right 0.9, with left and
     * right swapped in dark mode. Any id other than left or centre is handled as right.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (this.handleChecks) {
            float position;
            boolean dark = DarkModeUtil.isDarkMode(this.view.getContext());
            if (checkedId == R.id.left_radio_button) {
                position = 0.1f;
                if (dark) {
                    position = 0.9f;
                }
                setPointX(position);
            } else if (checkedId == R.id.center_radio_button) {
                setPointX(0.5f);
            } else {
                position = 0.9f;
                if (dark) {
                    position = 0.1f;
                }
                setPointX(position);
            }
        }
    }

    /**
     * The model is replaced by the object ConfigStore.forShape(2) returns, the new mode is set on
     * it, and that object goes to the listener. The cached point fields are not re-read from it.
     */
    @Override
    public void onItemSelected(EqualizerSingleGroup2 group, int index) {
        this.model = (HoleConfig) ConfigStore.forShape(2);
        this.model.setMode(index);
        applyMode(this.model.getMode());
        if (this.listener != null) {
            this.listener.onChanged(this.model);
        }
    }

    @Override
    public boolean onBeforeItemSelect(EqualizerSingleGroup2 group, int index) {
        return false;
    }

    @Override
    public void onPercentChanged(View view, float percent) {
        if (view == this.radiusTune) {
            this.model.setRadius(percent);
        } else if (view == this.widthTune) {
            this.model.setBarLength(percent);
        } else if (view == this.heightTune) {
            this.model.setBarThickness(percent);
        }
        if (this.listener != null) {
            this.listener.onChanged(this.model);
        }
    }

    @Override
    public void onCheckChanged(ImageView view, boolean isChecked) {
    }

    /**
     * On release the activity gets false and the radio group is re-synced to the X the drags left
     * behind.
     */
    @Override
    public void onRockerTouch(MyRockerView rockerView, boolean isTouch) {
        this.activity.setDisallowIntercept(isTouch);
        if (!isTouch) {
            selectRadio(this.model.getMode());
        }
    }
}
