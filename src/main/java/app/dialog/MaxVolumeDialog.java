/*
 * Shows an image, a message and two buttons chosen by the target argument, and reports which
 * button was pressed to an optional callback. Target 0 shows the maximum-volume content and 1
 * shows a help image with a failure tip. Any other value leaves the layout's own content. Both
 * buttons get rounded backgrounds that change while pressed.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.theme.ThemeApplier;
import app.ui.BaseDialog;
import util.DensityUtils;
import util.DrawableStates;
import util.ViewUtil;

import tool.audio.bassbooster.equalizer.R;

public class MaxVolumeDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Not kept in the arguments, so it has to be set through setCallback on the instance that is
	 * shown.
	 */
	private Callback callback;
	private int target;

	public static MaxVolumeDialog newInstance(int target) {
		MaxVolumeDialog dialog = new MaxVolumeDialog();
		Bundle args = new Bundle();
		args.putInt("target", target);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			target = getArguments().getInt("target");
		}
		View rootView = inflater.inflate(R.layout.dialog_max_volume, container, false);
		View cancel = rootView.findViewById(R.id.dialog_button_cancel);
		cancel.setOnClickListener(this);
		View ok = rootView.findViewById(R.id.dialog_button_ok);
		ok.setOnClickListener(this);
		ImageView image = rootView.findViewById(R.id.dialog_album);
		TextView message = rootView.findViewById(R.id.dialog_message);
		if (target == 0) {
			image.setImageResource(R.drawable.dialog_max_volume);
			message.setText(R.string.volume_max_message1);
		} else if (target == 1) {
			image.setImageResource(R.drawable.dialog_help_album);
			message.setText(R.string.zenlelor_failed_tip);
		}

		//取消
		StateListDrawable drawable = new StateListDrawable();
		// Cancel uses two fixed grays, the darker one while pressed.
		drawable.addState(DrawableStates.STATE_PRESSED, createBackground(activity, 0xff414347));
		drawable.addState(DrawableStates.STATE_DEFAULT, createBackground(activity, 0xff4e5155));
		drawable.setState(DrawableStates.STATE_DEFAULT);
		ViewUtil.setBackground(cancel, drawable);
		//ok
		int accentColor = ThemeApplier.getInstance().getTheme().getThemeColor();
		// The theme color with its alpha replaced by 200 of 255, so the pressed state is partly
		// transparent. For example, 0xFF2196F3 becomes 0xC82196F3.
		int pressColor = ColorUtils.setAlphaComponent(accentColor, 200);
		drawable = new StateListDrawable();
		drawable.addState(DrawableStates.STATE_PRESSED, createBackground(activity, pressColor));
		drawable.addState(DrawableStates.STATE_DEFAULT, createBackground(activity, accentColor));
		drawable.setState(DrawableStates.STATE_DEFAULT);
		ViewUtil.setBackground(ok, drawable);
		return rootView;
	}

	private static Drawable createBackground(Context context, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// 10dp corners, converted to pixels for the current density.
		drawable.setCornerRadius(DensityUtils.dpToPx(context, 10.0f));
		return drawable;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the callback runs; with no callback, a click only closes it.
		dismiss();
		if (v.getId() == R.id.dialog_button_cancel) {
			if (callback == null) {
				return;
			}
			// Cancel reports canceled as true, and OK reports false.
			callback.onResult(true);
		} else if (v.getId() == R.id.dialog_button_ok) {
			if (callback == null) {
				return;
			}
			callback.onResult(false);
		}
	}


	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public interface Callback {
		void onResult(boolean canceled);
	}

}
