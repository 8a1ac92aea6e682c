/*
 * Shows a small in-activity toast by adding an inflated layout to the activity's content view.
 * setMessage sets the text and position, and show adds the view once. The two hide methods
 * schedule its removal on the main handler after 200 ms or 3000 ms. show and both hide methods
 * first cancel any pending removal, so only the latest request takes effect. setMessage should run
 * before show, because the top offset is applied only when the view is added.
 */
package app.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import util.DensityUtils;
import util.DrawableUtil;
import utils.MainHandler;

import tool.audio.bassbooster.equalizer.R;

public class ToastView {
    private final int cornerRadius;

    private final int toastHeight;

    private final int toastWidth;

    /**
     * The activity's content view. The toast layout is added to it and removed from it.
     */
    private ViewGroup parent;

    /**
     * Inflated once and reused for every show, so text and position changes persist between shows.
     */
    private View rootView;

    /**
     * Stops the same view from being added twice; addView throws if the view already has a parent.
     */
    private boolean showing;

    private int topOffset;

    public ToastView(Activity activity) {
        this.showing = false;
        // Any error during removal is printed and swallowed. showing is reset only after a
        // successful removal.
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    ToastView.this.parent.removeView(ToastView.this.rootView);
                    ToastView.this.showing = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.parent = activity.findViewById(android.R.id.content);
        this.rootView = activity.getLayoutInflater().inflate(R.layout.layout_my_toast, null);
        this.toastWidth = DensityUtils.dpToPx(activity, 100.0f);
        this.toastHeight = DensityUtils.dpToPx(activity, 60.0f);
        this.cornerRadius = DensityUtils.dpToPx(activity, 8.0f);
    }

    private final Runnable hideRunnable;

    public void hideAfterShortDelay() {
        MainHandler.getInstance().remove(this.hideRunnable);
        MainHandler.getInstance().postDelayed(this.hideRunnable, 200L);
    }

    public void hideAfterLongDelay() {
        MainHandler.getInstance().remove(this.hideRunnable);
        MainHandler.getInstance().postDelayed(this.hideRunnable, 3000L);
    }

    public void setMessage(String message, int x, int y) {
        // The bottom of the toast sits at y. For example, y 500 with a toastHeight of 180 px gives
        // a top offset of 320.
        this.topOffset = y - this.toastHeight;
        TextView toastText = rootView.findViewById(R.id.txtToast);
        // The text is centred on x using the fixed 100 dp width, not the measured text width. For
        // example, x 400 with a width of 300 px gives 250.
        toastText.setX(x - (float) this.toastWidth / 2f);
        // The background colour constant is used as it stands.
        toastText.setBackground(DrawableUtil.createRoundRect(this.cornerRadius, 1073741824));
        toastText.setText(message);
    }

    public void setTextColor(int color) {
        ((TextView) this.rootView.findViewById(R.id.txtToast)).setTextColor(color);
    }

    public void show() {
        MainHandler.getInstance().remove(this.hideRunnable);
        // If the toast is already showing, only the pending hide is cancelled, so it stays visible
        // and a new top offset is not applied.
        if (!this.showing) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.parent.addView(this.rootView, layoutParams);
            // This cast depends on the content view producing margin-capable layout params.
            ViewGroup.MarginLayoutParams toastParams = (ViewGroup.MarginLayoutParams) this.rootView.getLayoutParams();
            if (toastParams.topMargin != this.topOffset) {
                toastParams.topMargin = this.topOffset;
                rootView.setLayoutParams(toastParams);
            }

            showing = true;
        }

    }
}
