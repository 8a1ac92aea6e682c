/*
 * Shows the effect list from AppState, minus its first entry, as a horizontal row and marks the
 * current effect as selected. refresh reloads the list and the selection from AppState and scrolls
 * to the selected item. onBindViewHolder turns selectedIndex into each item view's selected state,
 * and a tap reads that state back to decide whether anything changes.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ijoysoft.equalizer.entity.Effect;
import com.zenlelor.library.activity.base.BaseActivity;

import java.util.List;

import app.theme.ThemeApplier;
import core.AppState;
import tips.ShowEnableTipsListener;
import tool.audio.bassbooster.equalizer.R;

/**
 * Horizontal row of the effects (the first entry left out, as in the popup) shown in effect style
 * 1. A tap makes the effect current, or shows the "turn it on" tip while the equalizer is off.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    private final ShowEnableTipsListener tipsListener;
    private List<Effect> effects;
    /**
     * Position in the trimmed list, not in AppState's list; -1 means no item is marked.
     */
    private int selectedIndex = -1;

    public EffectAdapter(BaseActivity activity, RecyclerView recyclerView, ShowEnableTipsListener tipsListener) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.tipsListener = tipsListener;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(this);
        refresh();
    }

    public void refresh() {
        effects = AppState.getInstance().getEffects();
        // Dropping the first entry shifts every index down by one, which is why selectedIndex is
        // looked up in this list after the removal.
        if (!effects.isEmpty()) {
            effects.remove(0);
        }
        // With the equalizer off nothing is marked; indexOf also gives -1 when the current effect
        // was the removed first entry or is absent.
        selectedIndex = AppState.getInstance().isEnabled() ? effects.indexOf(AppState.getInstance().getCurrentEffect()) : -1;
        notifyDataSetChanged();
        if (selectedIndex >= 0) {
            recyclerView.scrollToPosition(selectedIndex);
        }
    }

    /**
     * @param index position in this list, -1 for none
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return effects == null ? 0 : effects.size();
    }

    @NonNull
    @Override
    public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectHolder(LayoutInflater.from(activity).inflate(R.layout.layout_effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
        Effect effect = effects.get(position);
        holder.effect = effect;
        holder.icon.setImageResource(effect.getIcon());
        holder.name.setText(effect.getName(activity));
        // The selected state drives the item's look and is what the click handler checks.
        holder.itemView.setSelected(position == selectedIndex);
        ThemeApplier.getInstance().applyTheme(holder.itemView);
    }

    class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView name;
        Effect effect;

        EffectHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.effect_item_icon);
            name = itemView.findViewById(R.id.effect_item_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While the equalizer is off every tap only shows the tip; a tap on the already
            // selected item does nothing, so the current effect is not set again.
            if (!AppState.getInstance().isEnabled()) {
                tipsListener.onShowEnableTips();
            } else if (!v.isSelected()) {
                AppState.getInstance().setCurrentEffect(effect);
            }
        }
    }
}
