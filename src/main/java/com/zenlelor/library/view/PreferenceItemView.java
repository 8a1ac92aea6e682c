/*
 * Builds a settings row with a title, an optional summary and tips, and an arrow, a switch or a
 * checkbox chosen by a layout attribute. The constructor reads the attributes, opens the named
 * SharedPreferences file and loads the boolean stored under key, or defaultValue when nothing is
 * stored. Every state change goes through updateState. It writes the value back, mirrors it on the
 * widget, swaps the summary and, for user toggles only, calls the OnPreferenceChangedListener. On
 * switch and checkbox rows a click toggles the state, unless an outside click listener has been
 * set; that listener then runs instead.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import util.DensityUtils;

import tool.audio.bassbooster.equalizer.R;

import res.StyleAttrs;

public class PreferenceItemView extends ConstraintLayout implements View.OnClickListener {
    private String key;
    private boolean defaultValue;
    private int widgetType;

    private String checkedSummary;
    private SharedPreferences preferences;
    private View.OnClickListener clickListener;
    private OnPreferenceChangedListener preferenceChangedListener;
    private String uncheckedSummary;
    private TextView tipsView;
    private TextView summaryView;
    private AppCompatCheckBox checkBoxView;
    private SwitchCompat switchView;
    private ImageView arrowView;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must hold every id looked up below, so inflation has to happen before any
        // findViewById call.
        inflate(context, R.layout.preference_list_item, this);

        int vPadding = DensityUtils.dpToPx(context, 14.0F);
        setPadding(0, vPadding, 0, vPadding);

        Resources resources = getResources();
        // Attributes are read by index into StyleAttrs.PREFERENCE_ITEM_VIEW, so the numbers below
        // must follow that array's order.
        TypedArray typedArray = resources.obtainAttributes(attrs, StyleAttrs.PREFERENCE_ITEM_VIEW);

        String title = typedArray.getString(5);
        String prefName = typedArray.getString(1);
        uncheckedSummary = typedArray.getString(4);
        checkedSummary = typedArray.getString(3);

        key = typedArray.getString(2);
        defaultValue = typedArray.getBoolean(0, false);

        // 0 = arrow, 1 = switch, 2 = checkbox
        widgetType = typedArray.getInt(6, 0);

        typedArray.recycle();

        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        arrowView = findViewById(R.id.checkbox_arrow);
        switchView = findViewById(R.id.checkbox_switch);
        checkBoxView = findViewById(R.id.checkbox);
        summaryView = findViewById(R.id.summary);
        tipsView = findViewById(R.id.tips);

        // Exactly one widget shows for types 0, 1 and 2; any other value hides all three, and
        // clicks then change nothing.
        arrowView.setVisibility(widgetType == 0 ? VISIBLE : GONE);
        switchView.setVisibility(widgetType == 1 ? VISIBLE : GONE);
        checkBoxView.setVisibility(widgetType == 2 ? VISIBLE : GONE);

        // Stays false for the arrow type, which has no widget to read back, so the code below
        // picks the unchecked summary when one is given.
        boolean checked = false;
        if (key != null) {
            boolean enabled = preferences.getBoolean(this.key, defaultValue);
            // Passing fromUser false skips the listener during construction. The loaded value is
            // still written back to preferences.
            updateState(enabled, false);
            if (widgetType == 1) {
                checked = switchView.isChecked();
            } else if (widgetType == 2) {
                checked = checkBoxView.isChecked();
            }
        } else {
            updateState(false, false);
        }

        TextView titleView = findViewById(R.id.title);
        if (title != null) {
            titleView.setText(title);
        }

        // Hidden only when both summaries are missing; setSummery can show it again later.
        if (checkedSummary == null && uncheckedSummary == null) {
            summaryView.setVisibility(GONE);
        }

        if (checked && checkedSummary != null) {
            summaryView.setText(checkedSummary);
        } else if (uncheckedSummary != null) {
            summaryView.setText(uncheckedSummary);
        }

        setOnClickListener(this);
    }

    /**
     * Stores the state under key when there is one, mirrors it on the visible widget and updates
     * the summary. The listener fires only when fromUser is true, which onClick passes for user
     * toggles.
     */
    private void updateState(boolean checked, boolean fromUser) {
        if (this.key != null) {
            preferences.edit().putBoolean(this.key, checked).apply();
        }
        if (widgetType == 1) {
            switchView.setChecked(checked);
        } else if (widgetType == 2) {
            checkBoxView.setChecked(checked);
        }
        if (checked && checkedSummary != null) {
            summaryView.setText(checkedSummary);
        } else if (uncheckedSummary != null) {
            summaryView.setText(uncheckedSummary);
        }
        if (fromUser && preferenceChangedListener != null) {
            preferenceChangedListener.onPreferenceChanged(this, checked);
        }
    }

    @Override
    public void onClick(View v) {
        // An outside listener replaces the built-in toggle, so the state and the stored preference
        // stay as they are.
        if (clickListener != null) {
            clickListener.onClick(v);
        } else {
            if (widgetType == 1) {
                updateState(!switchView.isChecked(), true);
            } else if (widgetType == 2) {
                updateState(!checkBoxView.isChecked(), true);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch keeps the switch or checkbox from handling taps on its own, so each
        // tap reaches this row's click handling and the stored value follows the widget.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Only this view itself is registered with the framework; any other listener is kept for
        // onClick to call, so the constructor's registration stays in place. Passing null brings
        // back the built-in toggle.
        if (listener != this) {
            this.clickListener = listener;
        } else {
            super.setOnClickListener(listener);
        }
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.preferenceChangedListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is treated as the checked value: it is stored and shown, but the listener is
        // not called.
        updateState(selected, false);
    }

    public void setSummery(int charSequenceId) {
        setSummery(getResources().getString(charSequenceId));
    }

    public void setSummery(String charSequence) {
        summaryView.setText(charSequence);
        summaryView.setVisibility(VISIBLE);
    }

    public void setSummeryVisible(boolean v) {
        summaryView.setVisibility(v ? VISIBLE : GONE);
    }

    public void setTips(int charSequenceId) {
        setTips(getResources().getString(charSequenceId));
    }

    public void setTips(String charSequence) {
        tipsView.setText(charSequence);
        tipsView.setVisibility(VISIBLE);
    }

    public void refresh() {
        // Reloads the stored value so the row picks up changes written to the file elsewhere; rows
        // without a key are left as they are.
        if (key != null) {
            boolean enabled = preferences.getBoolean(this.key, defaultValue);
            updateState(enabled, false);
        }
    }

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView view, boolean booleanValue);
    }
}
