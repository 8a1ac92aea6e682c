/*
 * Gives the same single-choice behaviour as EqualizerSingleGroup, with two differences. A
 * descendant tagged "SelectItem" becomes one item as a whole, without its children being searched,
 * and selection only toggles the selected state, with no recolouring. Listener callbacks carry
 * just the index, and resetSelection returns the group to its first item without notifying anyone.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

public class EqualizerSingleGroup2 extends ConstraintLayout implements View.OnClickListener {

    private final List<View> items = new ArrayList<>();

    private Single2SelectListener listener;
    /**
     * -1 until a selection is made; resetSelection uses 0 as its target.
     */
    private int selectedIndex = -1;

    public EqualizerSingleGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            return;
        }
        int index = indexOf(v);
        if (listener != null) {
            // A true return vetoes the tap before any item changes.
            boolean intercept = listener.onBeforeItemSelect(this, index);
            if (intercept) {
                return;
            }
        }
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            item.setSelected(i == index);
        }
        selectedIndex = index;
        if (listener != null) {
            listener.onItemSelected(this, index);
        }
    }

    private void collectItems(ViewGroup viewGroup) {
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            View child = viewGroup.getChildAt(index);
            // The tag check comes first, so a tagged ViewGroup is taken whole and its inner
            // TextViews never become separate items.
            if ("SelectItem".equals(child.getTag())) {
                child.setOnClickListener(this);
                items.add(child);
                continue;
            }
            if (child instanceof ViewGroup) {
                collectItems((ViewGroup) child);
            } else if (child instanceof TextView) {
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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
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

    public void setOnSingleSelectListener(Single2SelectListener listener) {
        this.listener = listener;
    }

    public void setSelectIndex(int index) {
        // Like resetSelection, this changes state silently, without listener calls.
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            item.setSelected(i == index);
        }
    }

    public void resetSelection() {
        // Only skips when index 0 is already current; with no items the loop does nothing, but
        // selectedIndex still becomes 0.
        if (selectedIndex == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            item.setSelected(i == 0);
        }
        selectedIndex = 0;
    }

    public interface Single2SelectListener {
        boolean onBeforeItemSelect(EqualizerSingleGroup2 group, int position);

        void onItemSelected(EqualizerSingleGroup2 group, int position);
    }
}
