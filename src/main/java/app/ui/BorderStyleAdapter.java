/*
 * Lists border styles as selectable icons in a RecyclerView. The selection lives in AppPreferences
 * under "border_style_id" (default 1001), not in the adapter. Binding marks the icon whose style
 * id matches the stored id and enables the row only while lighting is enabled. A click or
 * resetStyle writes the preference, rebinds every row and notifies the listener. Item ids are
 * simply positions, declared stable in the constructor.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.tools.AppPreferences;

import style.BorderStyle;

import util.ViewUtil;

import tool.audio.bassbooster.equalizer.R;

import app.theme.ThemeApplier;

public class BorderStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BorderStyle[] styles;
    private final LayoutInflater inflater;
    private OnBorderStyleChangeListener listener;

    public BorderStyleAdapter(LayoutInflater inflater, BorderStyle[] styles) {
        this.inflater = inflater;
        this.styles = styles;
        setHasStableIds(true);
    }

    public BorderStyle getItem(int position) {
        return styles[position];
    }

    /**
     * Matches by id. It returns 0 when no style matches, which is the same value as a match at the
     * first index.
     */
    public int indexOfStyle(BorderStyle style) {
        for (int i = 0; i < styles.length; i++) {
            if (styles[i].getId() == style.getId()) {
                return i;
            }
        }
        return 0;
    }

    public void resetStyle() {
        // Does nothing for an empty or null list. Otherwise it stores id 1001 and reports
        // BorderStyle.getDefault() to the listener.
        if (getItemCount() > 0) {
            AppPreferences.getInstance().putInt("border_style_id", 1001);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onBorderStyleChanged(BorderStyle.getDefault());
            }
        }
    }

    @Override
    public int getItemCount() {
        return styles != null ? styles.length : 0;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as the stable ids declared in the constructor.
        return position;
    }

    public void setListener(OnBorderStyleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ThemeApplier.getInstance().applyTheme(holder.itemView);
        ((BorderStyleViewHolder) holder).bind(styles[position], position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_lighting_border_style_item, parent, false);
        return new BorderStyleViewHolder(view);
    }

    private class BorderStyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private BorderStyle style;

        public BorderStyleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.border_style_item_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(BorderStyle style, int position) {
            this.style = style;
            this.icon.setImageResource(style.getIconRes());
            // The preference is read on every bind, so the notifyDataSetChanged after a write is
            // what moves the selection mark.
            this.icon.setSelected(style.getId() == AppPreferences.getInstance().getInt("border_style_id", 1001));
            ViewUtil.setEnabled(itemView, AppPreferences.getInstance().isLightingEnabled(), null);
        }

        @Override
        public void onClick(View v) {
            AppPreferences.getInstance().putInt("border_style_id", style.getId());
            // A full refresh, so the previously selected row loses its mark too.
            BorderStyleAdapter.this.notifyDataSetChanged();
            if (listener != null) {
                listener.onBorderStyleChanged(style);
            }
        }
    }

    public interface OnBorderStyleChangeListener {
        void onBorderStyleChanged(BorderStyle style);
    }

}
