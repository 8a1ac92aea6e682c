/*
 * Base dialog fragment that drops the title in onCreate and sets up the window in onStart and on
 * every configuration change. That setup applies the theme background, the soft input mode, the
 * animation style, the width and the height. Subclasses change these by overriding the protected
 * hooks, which are read anew on each pass.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zenlelor.library.activity.base.BaseActivity;

import app.theme.ThemeApplier;

/**
 * Base of the app's dialog fragments: a title-less window with the theme's dialog background,
 * sized by the subclass hooks and laid out again on rotation.
 */
public class BaseDialog extends DialogFragment {
    /**
     * Host activity, set in onAttach; the cast fails if the dialog is attached to anything but a
     * BaseActivity.
     */
    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run in onCreate, before the dialog is built, or the style would not reach it.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists only from onStart on, so the first layout happens here and
        // not in onCreate.
        applyWindow(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyWindow(newConfig);
    }

    /**
     * Rotation and resizing call this again, so the width is recomputed from the new screen size
     * and the hooks are asked again with the new configuration.
     */
    private void applyWindow(Configuration configuration) {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(createBackground());
        window.setSoftInputMode(getDialogType());
        // A subclass can return -1 to keep whatever animation the window already has.
        int style = getDialogStyle(configuration);
        if (style != -1) {
            window.setWindowAnimations(style);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full-width dialogs fill the width and sit on the bottom edge.
        if (isFullWidth()) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
        } else {
            // Uses the shorter screen side, so the width stays the same in both orientations: 360
            // x 640 dp at density 3 gives 360 * 3 * 0.9 = 972 px.
            lp.width = (int) (Math.min(configuration.screenWidthDp, configuration.screenHeightDp)
                    * getResources().getDisplayMetrics().density * 0.9f);
        }
        lp.height = getWindowHeight(configuration);
        window.setAttributes(lp);
    }

    /**
     * Looked up on each layout pass, so a theme change shows up the next time the window is set
     * up.
     */
    protected Drawable createBackground() {
        return ContextCompat.getDrawable(activity, ThemeApplier.getInstance().getTheme().getDialogBackground());
    }

    /**
     * The window's soft input mode (WindowManager.LayoutParams.SOFT_INPUT_*).
     */
    protected int getDialogType() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    protected boolean isFullWidth() {
        return false;
    }

    /**
     * Defaults to wrap content; a subclass can return a pixel height or another LayoutParams
     * constant.
     */
    protected int getWindowHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The window animation style; -1 keeps the window's own.
     */
    protected int getDialogStyle(Configuration configuration) {
        return android.R.style.Animation_Dialog;
    }
}
