/*
 * Shows a dialog-styled guide for notification access whose close button runs the back action. The
 * window takes 90 percent of the screen width and its content's height, dims what lies behind it
 * and ignores touches outside. A static visible flag is set in start and onResume, cleared in
 * onDestroy and read through isVisible.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.theme.ThemeApplier;
import app.tools.UiHelper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.lb.library.AndroidUtil;

import util.DebugConfig;
import util.DensityUtils;
import util.DrawableUtil;
import util.ScreenUtils;
import util.ViewUtil;

import tool.audio.bassbooster.equalizer.R;

public class ActivityNotificationAccessGide extends BaseActivity {

	/**
	 * Static, so one flag covers every instance.
	 */
	private static boolean visible;

	public static boolean isVisible() {
		return visible;
	}

	private void onButtonClick(View view) {
		onBackPressed();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_notification_access_gide;
	}

	@Override
	protected boolean hasDordaVo() {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// On phone screens outside Chrome OS, turning to portrait resizes the window back to 90
		// percent width; other orientations keep their size.
		if (!UiHelper.isChromeOsDevice(this) && !UiHelper.isTabletScreen(this)) {
			if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				WindowManager.LayoutParams attributes = getWindow().getAttributes();
				attributes.width = ScreenUtils.getWidthByRatio(this, 0.9f);
				attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
				getWindow().setAttributes(attributes);
			}
		}
	}

	public static void start(Context context) {
		// Set before the activity is launched, so isVisible returns true right after start
		// returns.
		visible = true;
		AndroidUtil.start(context, ActivityNotificationAccessGide.class);
	}

	@Override
	protected void setupViews(View view, Bundle bundle) {
		// A failure while adjusting the window is logged only when debug is enabled; the views
		// below are still set up.
		try {
			setTitle("");
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.width = ScreenUtils.getWidthByRatio(this, 0.9f);
			// The window fits its content.
			attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(attributes);
			getWindow().setDimAmount(0.8f);
			setFinishOnTouchOutside(false);
		} catch (Exception e) {
			if (DebugConfig.enabled) {
				Log.e("jdoe", e.getMessage());
			}
		}
		((TextView) view.findViewById(R.id.gide_title)).setText(getString(R.string.notification_gide_title,
				getString(R.string.zenlelor_title)));
		TextView textView = view.findViewById(R.id.gide_button);
		textView.setOnClickListener(this::onButtonClick);
		BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
		// The button is drawn in the theme color at 0.9 alpha, with the theme color at half
		// brightness when pressed.
		int color = UiHelper.withAlpha(theme.getThemeColor(), 0.9f);
		int pressedColor = UiHelper.withBrightness(theme.getThemeColor(), 0.5f);
		ViewUtil.setBackground(textView, DrawableUtil.createButtonDrawable(DensityUtils.dpToPx(this, 100), DensityUtils.dpToPx(this, 2), color,
				pressedColor));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		visible = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
	}
}
