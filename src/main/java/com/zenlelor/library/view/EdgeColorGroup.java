/*
 * Preset edge colour picker: four group tabs choose a palette, and a grid of EdgeColorView
 * children shows that group's colours. Choosing a group loads its colours from GradientUtils and
 * marks the saved choice. Tapping a colour stores it in AppPreferences as group × 8 + item and
 * applies the gradient. Tab clicks, colour clicks and refreshSelection all end in selectGroup or
 * in the same preference and selection state.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.tools.AppPreferences;

import gradient.GradientUtils;

import tool.audio.bassbooster.equalizer.R;

public class EdgeColorGroup extends LinearLayout implements View.OnClickListener, EdgeColorView.OnEdgeColorClickListener {
    private TextView textGroup1;
    private TextView textGroup2;
    private TextView textGroup3;
    private TextView textGroup4;
    private ConstraintLayout groupLayout;
    /**
     * Last tab chosen and its group index, reused when refreshSelection re-applies the current
     * group.
     */
    private View selectedView;
    private int groupNum = 0;

    public EdgeColorGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeColorGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout.inflate(context, R.layout.layout_edge_preset_color, this);
        findViewById(R.id.color_group1).setOnClickListener(this);
        findViewById(R.id.color_group2).setOnClickListener(this);
        findViewById(R.id.color_group3).setOnClickListener(this);
        findViewById(R.id.color_group4).setOnClickListener(this);
        textGroup1 = findViewById(R.id.color_group1_text);
        textGroup2 = findViewById(R.id.color_group2_text);
        textGroup3 = findViewById(R.id.color_group3_text);
        textGroup4 = findViewById(R.id.color_group4_text);
        groupLayout = findViewById(R.id.group_layout);
        // Every child of group_layout is cast to EdgeColorView and told its index, which comes
        // back as itemPosition in clicks.
        for (int i = 0; i < groupLayout.getChildCount(); i++) {
            ((EdgeColorView) groupLayout.getChildAt(i)).setPosition(i);
            ((EdgeColorView) groupLayout.getChildAt(i)).setOnEdgeColorViewClickListener(this);
        }
        refreshSelection(false);
    }

    @Override
    public void onEdgeColorClick(View view, int[] colors, int itemPosition, int groupPosition) {
        // Empty or null colours leave both the selection and the preferences unchanged.
        if (colors == null || colors.length == 0) {
            return;
        }
        for (int i = 0; i < groupLayout.getChildCount(); i++) {
            groupLayout.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
        AppPreferences.getInstance().setUsePresetEdge(true);
        // Encodes the choice as one number; for example, group 2 and item 3 store 19, which
        // refreshSelection decodes back to group 2 with / 8.
        AppPreferences.getInstance().setPresetEdgePosition(groupPosition * 8 + itemPosition);
        GradientUtils.getInstance().applyColors();
    }

    public void refreshSelection(boolean updateGradient) {
        boolean isPresetEdge = AppPreferences.getInstance().isUsePresetEdge();
        // With no preset saved and an update requested, the last group is reselected; before any
        // selection, selectedView is null and selectGroup does nothing.
        if (!isPresetEdge && updateGradient) {
            selectGroup(groupNum, selectedView);
        } else {
            TextView textView;
            int group = 0;
            if (isPresetEdge) {
                group = AppPreferences.getInstance().getPresetEdgePosition() / 8;
                // Any group index of 3 or more maps to the fourth tab.
                textView = group == 0 ? textGroup1 : (group == 1 ? textGroup2 : (group == 2 ? textGroup3 : textGroup4));
            } else {
                textView = textGroup1;
            }
            selectGroup(group, textView);
        }
    }

    public void selectGroup(int group, View view) {
        if (view == null) {
            return;
        }
        textGroup1.setSelected(false);
        textGroup2.setSelected(false);
        textGroup3.setSelected(false);
        textGroup4.setSelected(false);
        view.setSelected(true);
        selectedView = view;
        groupNum = group;
        // Row i of the returned table colours child i, so it must have at least as many rows as
        // there are children.
        int[][] colors = GradientUtils.getInstance().getPresetColors(groupNum);
        boolean isPresetEdge = AppPreferences.getInstance().isUsePresetEdge();
        int position = AppPreferences.getInstance().getPresetEdgePosition();
        for (int i = 0; i < groupLayout.getChildCount(); i++) {
            ((EdgeColorView) groupLayout.getChildAt(i)).setGroupNum(group);
            ((EdgeColorView) groupLayout.getChildAt(i)).setEdgeColors(colors[i]);
            // Only the child whose encoded position matches the saved one is highlighted, and only
            // while preset edges are in use.
            boolean selected = isPresetEdge && position == groupNum * 8 + i;
            groupLayout.getChildAt(i).setSelected(selected);
        }
    }

    @Override
    public void onClick(View v) {
        int group = 0;
        // An id outside the four tabs leaves textView null, so the selectGroup call does nothing.
        TextView textView = null;
        switch (v.getId()) {
            case R.id.color_group1: {
                group = 0;
                textView = textGroup1;
                break;
            }
            case R.id.color_group2: {
                group = 1;
                textView = textGroup2;
                break;
            }
            case R.id.color_group3: {
                group = 2;
                textView = textGroup3;
                break;
            }
            case R.id.color_group4: {
                group = 3;
                textView = textGroup4;
                break;
            }
        }
        selectGroup(group, textView);
    }

}
