package util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

public class ViewUtil {

    /**
     * Picks out views that a recursive setter leaves alone: the root itself, or descendants with
     * their subtrees.
     */
    public interface ViewMatcher<T> {
        boolean matches(T view);
    }

    private interface Action {
        void apply(View view);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * Visible, or gone.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Invisible (keeping its place in the layout), or visible.
     */
    public static void setHidden(View view, boolean hidden) {
        if (view != null) {
            view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Enables or disables the view and its descendants, except the views the matcher (may be
     * null) matches.
     */
    public static void setEnabled(View root, final boolean enabled, ViewMatcher<View> except) {
        apply(root, except, view -> view.setEnabled(enabled));
    }

    public static void setSelected(View root, final boolean selected, ViewMatcher<View> except) {
        apply(root, except, view -> view.setSelected(selected));
    }

    private static void apply(View view, ViewMatcher<View> except, Action action) {
        if (except == null || !except.matches(view)) {
            action.apply(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (except == null || !except.matches(child)) {
                    apply(child, except, action);
                }
            }
        }
    }

    /**
     * Runs the action once the view has been laid out (posted at once if it already is).
     */
    public static void postOnLayout(final View view, final Runnable action) {
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
            view.post(action);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
