/*
 * Shows the effects from AppState as a dropdown list anchored to a view and marks the one
 * currently applied. A tap applies an effect, and a long press opens the save dialog. loadEffects
 * fetches the list, drops its first entry and stores the current effect's position in
 * selectedIndex. show then builds a ListView with an EffectListAdapter inside a new
 * AnchoredPopupWindow and scrolls to that position once the list is attached. Row holders use
 * popupWindow and activity from the enclosing instance, so their clicks depend on show having run
 * first.
 */
package app.dialog;

import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.math.MathUtils;
import androidx.core.widget.ImageViewCompat;

import core.AppState;
import app.popup.AnchoredPopupWindow;
import app.theme.ThemeApplier;
import util.CollectionUtils;
import util.DensityUtils;
import util.DrawableStates;
import app.util.ObjectUtils;
import util.ScreenUtils;
import util.ViewUtil;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.ijoysoft.equalizer.entity.Effect;

import java.util.List;

import tool.audio.bassbooster.equalizer.R;

public class EffectPopupMenu {
    private final LayoutInflater inflater;
    private final BaseActivity activity;
    /**
     * -1 means the current effect was not found in the list. show() then scrolls to the top.
     */
    private int selectedIndex = -1;
    /**
     * A new window replaces this one on every show call, and row clicks dismiss whichever window
     * is current.
     */
    private AnchoredPopupWindow popupWindow;
    /**
     * Stays null until show runs, which is how refresh knows there is no list to update yet.
     */
    private EffectListAdapter listAdapter;

    public EffectPopupMenu(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * Returns null when AppState has no effects, and show then returns without opening anything.
     * Otherwise it removes index 0 from the returned list and finds the current effect by
     * comparing ids, so a different object with the same id still matches.
     */
    private List<Effect> loadEffects() {
        List<Effect> effects = AppState.getInstance().getEffects();
        if (effects.isEmpty()) {
            return null;
        }
        // the first entry is not listed
        effects.remove(0);
        // Reset before the search so an index from an earlier load never survives once the current
        // effect is no longer in the list.
        selectedIndex = -1;
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).getId() == AppState.getInstance().getCurrentEffect().getId()) {
                selectedIndex = i;
                break;
            }
        }
        return effects;
    }

    /**
     * Does nothing until show has created the adapter. After that, the adapter gets a freshly
     * loaded list and redraws.
     */
    public void refresh() {
        if (loadEffects() != null && listAdapter != null) {
            listAdapter.setEffects(loadEffects());
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Measures each display name at 14 sp and adds a fixed 68 dp to the widest one. For example, a
     * widest name of 120 px on a density-2 screen gives 120 + 136 = 256 px.
     */
    protected int maxTextWidth(List<Effect> effects) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtils.sp2px(activity, 14));
        float maxWidth = 0;
        for (Effect effect : effects) {
            maxWidth = Math.max(maxWidth, paint.measureText(effect.getName(activity)));
        }
        return (int) (maxWidth + DensityUtils.dpToPx(activity, 14 + 50 + 4));
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Acts only while the popup is on screen. It passes the index to setAnchorMode, then
     * repositions the window against the anchor, keeping its width and recomputing its height for
     * that anchor.
     */
    public void updateSelection(int index, View anchorView) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.setAnchorMode(index);
            popupWindow.update(anchorView, popupWindow.getWidth(), popupWindow.computeHeight(anchorView));
        }
    }

    public void show(final View anchorView, int bottomOffset) {
        List<Effect> effects = loadEffects();
        if (effects == null) return;

        boolean isPortrait = !ScreenUtils.isLandscape(activity);
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);

        final ListView listView = new ListView(activity);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollBarSize(DensityUtils.dpToPx(activity, 2));
        listAdapter = new EffectListAdapter(effects);
        listView.setAdapter(listAdapter);

        // The measured width is held between the anchor's width and two thirds of the screen
        // width. On a 1080 px screen the cap is 712, so a 500 px measurement stays 500, while a
        // 200 px measurement under a 300 px anchor grows to 300.
        int popupWidth =
                MathUtils.clamp(maxTextWidth(effects), anchorView.getWidth(), (int) (screenWidth * 0.66f));
        popupWindow = new AnchoredPopupWindow(activity, bottomOffset);
        popupWindow.setContentView(listView);
        popupWindow.setWidth(popupWidth);
        // Newer releases size the list to its content. On KitKat and older the height is fixed at
        // 75% of the screen width in portrait or 82% of the screen height in landscape.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setHeight(isPortrait ? (int) (screenWidth * 0.75f) : (int) (screenHeight * 0.82f));
        }
        popupWindow.setFocusable(true);
        int bgRes = ThemeApplier.getInstance().getTheme().getDialogBackground();
        popupWindow.setBackgroundDrawable(AppCompatResources.getDrawable(activity, bgRes));
        popupWindow.setAnimationStyle(R.style.popup_window_anim_style);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorView, 0, 0, Gravity.START | Gravity.TOP);
        // Posted so the scroll runs after the popup has attached the list.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelectionFromTop(Math.max(selectedIndex, 0), 0);
            }
        });
    }

    private class EffectListAdapter extends BaseAdapter {

        private List<Effect> effects;

        public EffectListAdapter(List<Effect> effects) {
            this.effects = effects;
        }

        public void setEffects(List<Effect> effects) {
            this.effects = effects;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(effects);
        }

        @Override
        public Effect getItem(int position) {
            return effects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EffectItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_effect_item, parent, false);
                holder = new EffectItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EffectItemHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }

        private class EffectItemHolder implements View.OnClickListener, View.OnLongClickListener {
            private final View itemView;
            private final ImageView iconView;
            private final TextView nameView;
            private Effect effect;

            /**
             * Both the name text and the icon tint switch from the theme's overlay color to its
             * selected color when the row is selected.
             */
            public EffectItemHolder(View itemView) {
                this.itemView = itemView;
                this.iconView = itemView.findViewById(R.id.effect_item_icon);
                this.nameView = itemView.findViewById(R.id.effect_item_name);
                BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
                int nor = theme.getOverlayColor();
                int press = theme.getSelectedColor();
                this.nameView.setTextColor(DrawableStates.createSelectedColors(nor, press));
                ImageViewCompat.setImageTintList(this.iconView, DrawableStates.createSelectedColors(nor, press));
                itemView.setTag(this);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            private boolean isItemView(View view) {
                return view == itemView;
            }

            /**
             * Marks the row selected only when its effect equals the effect AppState currently
             * applies, so onClick can read the selected state as "already applied".
             */
            public void bind(Effect item) {
                this.effect = item;
                iconView.setImageResource(item.getIcon());
                nameView.setText(item.getName(activity));
                Effect appliedEffect = AppState.getInstance().getCurrentEffect();
                ViewUtil.setSelected(itemView, ObjectUtils.areEqual(effect, appliedEffect), this::isItemView);
            }

            @Override
            public void onClick(View v) {
                // A tap on the already applied effect is ignored, and the popup stays open.
                if (!v.isSelected()) {
                    popupWindow.dismiss();
                    AppState.getInstance().setCurrentEffect(effect);
                }
            }

            /**
             * Always closes the popup, then opens the save dialog for this effect unless the
             * activity is already destroyed. Returning true consumes the press, so no click
             * follows it.
             */
            @Override
            public boolean onLongClick(View v) {
                popupWindow.dismiss();
                if (!activity.isDestroyed()) {
                    SaveEffectDialog.newInstanceForEffect(effect)
                        .show(activity.getSupportFragmentManager(), null);
                }
                return true;
            }
        }
    }
}
