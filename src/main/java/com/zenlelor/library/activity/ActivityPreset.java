/*
 * Lists the saved equalizer effects except the first one, and lets the user pick, edit or
 * drag-reorder them. loadPresets reads the effects from AppState on a background executor, drops
 * the first entry and posts the list to PresetAdapter on the UI thread. An EffectListEvent
 * replaces the list directly, and an EqualizerEffectEvent triggers a reload. A drag starts only
 * from a touch on a row's menu handle; PresetAdapter swaps entries as the row moves, and the
 * finished drag saves the new order through AppState. The current effect is shown in the theme
 * color.
 */
package com.zenlelor.library.activity;

import eventbus.Subscribe;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityPresetIpad;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.ijoysoft.equalizer.entity.Effect;
import com.lb.library.AndroidUtil;

import core.AppState;
import core.ToolbarHelper;

import event.EffectListEvent;
import event.EqualizerEffectEvent;
import event.PlayStateEvent;

import app.dialog.SaveEffectDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.DragCallback;
import recycler.DraggableAdapter;
import recycler.DraggableHolder;

import executor.BackgroundExecutor;

import app.theme.ThemeApplier;

import tool.audio.bassbooster.equalizer.R;

import app.tools.StatusBarHelper;
import app.tools.UiHelper;

import util.CollectionUtils;
import app.util.ObjectUtils;
import util.ScreenUtils;
import util.ViewUtil;

public class ActivityPreset extends BaseActivity {
    private PresetAdapter adapter;
    /**
     * Built in setupViews. PresetHolder.onTouch uses it to start a drag.
     */
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;

    private class PresetAdapter extends BaseRecyclerAdapter implements DraggableAdapter {
        private final LayoutInflater inflater;
        private List<Effect> presets;

        PresetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int from, int to) {
            // Swaps only when the list exists and both positions lie in [0, getItemCount()).
            // Example with four presets: moving from 2 to 1 swaps them, while moving from 3 to 4
            // is ignored.
            if (presets != null && from > -1 && from < getItemCount() && to > -1 && to < getItemCount()) {
                Collections.swap(presets, from, to);
            }
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(presets);
        }

        @Override
        public void onBindHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
            ThemeApplier.getInstance().applyTheme(baseViewHolder.itemView);
            PresetHolder presetHolder = (PresetHolder) baseViewHolder;
            Effect effect = presets.get(i);
            presetHolder.bind(effect);
        }

        @Override
        public PresetHolder onCreateHolder(ViewGroup viewGroup, int i) {
            return new PresetHolder(inflater.inflate(R.layout.activity_preset_item, viewGroup, false));
        }

        public void setPresets(List<Effect> list) {
            presets = list;
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, so onDragFinished saves the order as it stands after the
         * swaps made during the drag.
         */
        public List<Effect> getPresets() {
            return presets;
        }
    }

    private class PresetHolder extends RecyclerView.ViewHolder implements DraggableHolder, View.OnTouchListener, View.OnClickListener {
        private Effect effect;
        private final TextView nameView;

        @SuppressLint("ClickableViewAccessibility")
        PresetHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.preset_item_name);
            // Only the menu handle listens for touches. This is how drags begin, because
            // long-press dragging is turned off in setupViews.
            itemView.findViewById(R.id.preset_item_menu).setOnTouchListener(this);
            itemView.findViewById(R.id.preset_item_edit).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onDragFinished() {
            itemView.setAlpha(1.0f);
            // Saves the whole adapter list, which leaves out the first effect dropped in
            // loadPresets or onEventEffectListChanged.
            AppState.getInstance().savePresetOrder(adapter.getPresets());
        }

        @Override
        public void onDragStarted() {
            // The row is dimmed while it is dragged, and onDragFinished restores full opacity.
            itemView.setAlpha(0.6f);
        }

        public void bind(Effect effect) {
            this.effect = effect;
            nameView.setText(effect.getName(ActivityPreset.this));
            BaseColorTheme colorTheme = ThemeApplier.getInstance().getTheme();
            // Only the current preset gets the theme color.
            if (ObjectUtils.areEqual(AppState.getInstance().getCurrentEffect(), this.effect)) {
                nameView.setTextColor(colorTheme.getThemeColor());
            } else {
                nameView.setTextColor(colorTheme.getSecondaryTextColor());
            }
        }

        @Override
        public void onClick(View view) {
            // The edit button opens SaveEffectDialog for this row's effect. A tap anywhere else on
            // the row makes this effect the current one.
            if (view.getId() == R.id.preset_item_edit) {
                if (effect != null) {
                    SaveEffectDialog.newInstanceForEffect(effect).show(getSupportFragmentManager(), null);
                }
            } else {
                AppState.getInstance().setCurrentEffect(effect);
            }
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returns false, leaving the event unconsumed, when there is no item animator, a
            // layout pass is running, an animation is running or the event is not ACTION_DOWN.
            // Only a clean down press starts the drag and consumes the event.
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator == null) {
                return false;
            }
            if (recyclerView.isComputingLayout() || itemAnimator.isRunning() || motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            if (!itemAnimator.isRunning()) {
                itemTouchHelper.startDrag(this);
            }
            return true;
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Loads off the UI thread and posts the result. Only setupViews passes true, so reloads
     * triggered by events keep the current scroll position.
     */
    private void loadPresets(final boolean scrollToSelected) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List list = AppState.getInstance().getEffects();
                // The first effect is left out of the list
                if (!list.isEmpty()) {
                    list.remove(0);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setPresets(list);
                        if (scrollToSelected) {
                            // The position comes from indexOf. It is -1 when the current effect is
                            // the dropped first entry or is absent, and then no scroll happens.
                            int position = list.indexOf(AppState.getInstance().getCurrentEffect());
                            if (position >= 0) {
                                recyclerView.scrollToPosition(position);
                            }
                        }

                    }
                });
            }
        });
    }

    public static void start(Context context) {
        Class cls;
        if (ScreenUtils.isTablet(context)) {
            cls = ActivityPresetIpad.class;
        } else {
            cls = ActivityPreset.class;
        }
        AndroidUtil.start(context, cls);
    }

    @Override
    protected void setupViews(View view, Bundle bundle) {
        if (UiHelper.isChromeOsDevice(this)) {
            ViewUtil.setVisible(findViewById(R.id.status_bar_space), true);
        } else {
            StatusBarHelper.setup(this, findViewById(R.id.status_bar_space));
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.sliding_preset);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));
        ToolbarHelper.setup(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new PresetAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);

        // DragCallback is wired to the adapter for moves. Long-press drag is disabled, so drags
        // start only from PresetHolder.onTouch.
        DragCallback dragCallback = new DragCallback(adapter);
        dragCallback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        loadPresets(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_preset;
    }

    @Subscribe
    public void onEqualizerEffectChanged(EqualizerEffectEvent equalizerEffectEvent) {
        // Rereading the effects also rebinds every row, which moves the theme color to the new
        // current effect.
        loadPresets(false);
    }

    @Subscribe
    public void onEventEffectListChanged(EffectListEvent effectListEvent) {
        // The event's list is copied before the first entry is removed, so the list the event
        // carries stays unchanged. The result matches what loadPresets shows.
        List effects = new ArrayList(effectListEvent.getEffects());

        if (!effects.isEmpty()) {
            effects.remove(0);
        }
        adapter.setPresets(effects);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent playStateEvent) {
        updateDordaVo(playStateEvent.isPlaying());
    }
}
