package app.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down popup under an anchor whose height stops bottomOffset pixels (the banner) above the
 * bottom of the screen.
 */
public class AnchoredPopupWindow extends PopupWindow {

    private final int bottomOffset;
    private int anchorMode;

    public AnchoredPopupWindow(Context context, int bottomOffset) {
        super(context);
        this.bottomOffset = bottomOffset;
    }

    public void setAnchorMode(int anchorMode) {
        this.anchorMode = anchorMode;
    }

    /**
     * The content's height at the popup's width, cut to the room left under the anchor.
     */
    public int computeHeight(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int room = Math.max(0, anchor.getResources().getDisplayMetrics().heightPixels - location[1] - anchor.getHeight() - bottomOffset);
        View content = getContentView();
        // a ListView measured without a bound reports one row: bound it by the room
        content.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(room, View.MeasureSpec.AT_MOST));
        return Math.min(content.getMeasuredHeight(), room);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setHeight(computeHeight(anchor));
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
