/*
 * Turns every TextView leaf inside this ConstraintLayout, at any depth, into one option of a
 * single-choice group. After inflation the leaves are gathered in depth-first order, and that
 * order fixes each item's index. A tap on an unselected item lets the listener veto it, then
 * selects it, recolours all items from the current theme and reports the index. setSelectIndex
 * applies the same state with no listener calls, and when UiHelper.isChromeOsDevice is true each
 * item also gets layout params derived from the screen width.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.ThemeApplier;

import app.tools.UiHelper;

import com.zenlelor.library.model.color.BaseColorTheme;

import java.util.ArrayList;
import java.util.List;

import util.ScreenUtils;

public class EqualizerSingleGroup extends ConstraintLayout implements View.OnClickListener {

    /**
     * Filled only by onFinishInflate; a view's position in this list is the index used by every
     * selection method.
     */
    private final List<View> items = new ArrayList<>();

    private SingleSelectListener listener;
    /**
     * -1 until something is selected, so calling setSelectIndex(-1) before any selection returns
     * early.
     */
    private int selectedIndex = -1;

    public EqualizerSingleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Tapping the current item does nothing, so neither listener method fires.
        if (v.isSelected()) {
            return;
        }
        int index = indexOf(v);
        if (listener != null) {
            // Returning true cancels the tap before any state changes.
            boolean intercept = listener.onBeforeItemSelect(this, v, index);
            if (intercept) {
                return;
            }
        }
        BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            item.setSelected(i == index);
            if (item instanceof TextView) {
                // The selected item gets the theme colour and every other item the placeholder
                // colour.
                setItemTextColor((TextView) item, i == index ? theme.getThemeColor() : theme.getPlaceholderColor());
            }
        }
        selectedIndex = index;
        if (listener != null) {
            listener.onItemSelected(this, v, index);
        }
    }

    private void collectItems(ViewGroup viewGroup) {
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            View child = viewGroup.getChildAt(index);
            // Nested groups are searched rather than added, so only leaves become items; leaves
            // that are not TextViews are skipped.
            if (child instanceof ViewGroup) {
                collectItems((ViewGroup) child);
            } else if (child instanceof TextView) {
                applyItemLayout(child);
                child.setOnClickListener(this);
                items.add(child);
            }
        }
    }

    private int indexOf(View target) {
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            if (item == target) {
                return i;
            }
        }
        return -1;
    }

    private void setItemTextColor(TextView item, int color) {
        item.setTextColor(color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clearing keeps a repeated call from adding every child a second time.
        items.clear();
        collectItems(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            item.setEnabled(enabled);
        }
    }

    public void setOnSingleSelectListener(SingleSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectIndex(int index) {
        // A programmatic change that never fires listener callbacks; an index of -1 or one outside
        // the list deselects every item.
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            item.setSelected(i == index);
            if (item instanceof TextView) {
                setItemTextColor((TextView) item, i == index ? theme.getThemeColor() : theme.getPlaceholderColor());
            }
        }
    }

    private void applyItemLayout(View child) {
        if (!UiHelper.isChromeOsDevice(getContext())) {
            return;
        }
        // Size items to a fifth of the screen width, capped at 88px
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Rounds down to a multiple of 4, so 1083 becomes 1080.
        screenWidth = screenWidth / 4 * 4;
        int width = screenWidth / 5;
        int height = (int) (width * 0.5441176f);
        // Example at 1080: width 216, height (int)(216 * 0.5441176) = 117, space 27, padding 13.
        // The margins are taken before the cap, so afterwards width is 88 and height 47 while the
        // margins stay 27 and 13.
        int space = width / 4 / 2;
        int padding = width / 4 / 4;
        if (width > 88) {
            width = 88;
            height = (int) (width * 0.5441176f);
        }
        // The cast requires each item to carry ConstraintLayout params from its parent.
        ConstraintLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
        params.width = width;
        params.height = height;
        params.bottomMargin = padding;
        params.leftMargin = space;
        params.topMargin = padding;
        params.rightMargin = space;
        child.setLayoutParams(params);
    }

    public interface SingleSelectListener {
        boolean onBeforeItemSelect(EqualizerSingleGroup group, View view, int position);

        void onItemSelected(EqualizerSingleGroup group, View view, int position);
    }
}
