package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import listener.OnConfigurationChangeListener;

/**
 * A LinearLayout that reports configuration changes (rotation, night mode) to a listener, for
 * windows such as dialogs that are not recreated.
 */
public class ConfigurationLinearLayout extends LinearLayout {
    private OnConfigurationChangeListener listener;

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigurationChangeListener(OnConfigurationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onConfigurationChanged(newConfig);
        }
    }
}
