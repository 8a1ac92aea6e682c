/*
 * Feeds the home-screen widget's effect list. Each row shows an effect name, highlighted when it
 * matches AppState's current effect. Each row also carries a fill-in intent with
 * ACTION_CHANGE_EFFECT and the Effect, which EqualizerService applies when the row is tapped.
 * Theme colors and the effect list are captured in onDataSetChanged and read by getViewAt until
 * the next refresh.
 */
package com.zenlelor.library.service;

import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.ijoysoft.equalizer.entity.Effect;

import app.theme.ThemeApplier;

import java.util.List;

import tool.audio.bassbooster.equalizer.R;

import core.AppState;

public class WidgetEqualizerService extends RemoteViewsService {

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each request gets a new factory, and each factory fills its own state in onCreate.
        return new EffectListFactory();
    }

    private class EffectListFactory implements RemoteViewsService.RemoteViewsFactory {
        /**
         * Snapshot of the effect list, shown without its first entry; getViewAt indexes into it by
         * row position.
         */
        private List<Effect> effects;
        private Effect currentEffect;
        private int selectedTextColor;
        private int normalTextColor;
        private int selectedBackground;
        private int normalBackground;

        @Override
        public void onCreate() {
            // Loads data at creation, so getCount and getViewAt have a list before the first
            // explicit refresh.
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
            selectedTextColor = theme.getBlackColor();
            normalTextColor = theme.getUnselectedColor();
            selectedBackground = theme.getEqualizerItemBackground();
            normalBackground = theme.getEqualizerItemUnselectedDrawable();
            effects = AppState.getInstance().getEffects();
            // An empty or null list triggers one loadEffects call and a second read; if that still
            // yields null, getCount returns 0.
            if (effects == null || effects.size() == 0) {
                AppState.getInstance().loadEffects();
                effects = AppState.getInstance().getEffects();
            }
            if (effects != null && !effects.isEmpty()) {
                // Removes the first entry from the list AppState returned. With [A, B, C] the
                // widget shows B and C, and getCount is 2.
                effects.remove(0);
            }
            currentEffect = AppState.getInstance().getCurrentEffect();
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            return effects != null ? effects.size() : 0;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.widget_equalizer_item);
            Effect effect = effects.get(position);
            remoteView.setTextViewText(R.id.equalizer_item_title, effect.getName(getApplicationContext()));
            int background;
            // The current effect is matched by id rather than by object identity, so a fresh copy
            // of it still highlights its row.
            if (currentEffect != null && effect.getId() == currentEffect.getId()) {
                remoteView.setTextColor(R.id.equalizer_item_title, selectedTextColor);
                background = selectedBackground;
            } else {
                remoteView.setTextColor(R.id.equalizer_item_title, normalTextColor);
                background = normalBackground;
            }
            // The chosen value is applied as a background resource id through
            // setBackgroundResource.
            remoteView.setInt(R.id.widget_list_item_bg, "setBackgroundResource", background);
            // When the row is tapped, this fill-in intent is merged into the collection's
            // pending-intent template. It carries the Effect under "extra_data", the key the
            // service's ACTION_CHANGE_EFFECT branch reads.
            Intent intent = new Intent();
            intent.setAction(EqualizerService.ACTION_CHANGE_EFFECT);
            intent.putExtra("extra_data", effect);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            remoteView.setOnClickFillInIntent(R.id.widget_list_item, intent);
            return remoteView;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions. Because the first effect was removed, id 0 refers to the
            // second effect in AppState's list.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

}
