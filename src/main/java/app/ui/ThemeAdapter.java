/*
 * Lists colour themes as rounded swatches and marks the one ThemeApplier currently holds, compared
 * with equals. Clicking a swatch makes it the current theme through ThemeApplier, refreshes the
 * notification and notifies AppState. The adapter calls no notify method here, so the selection
 * mark changes on the next bind.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeApplier;

import com.zenlelor.library.model.color.BaseColorTheme;

import java.util.List;

import util.DensityUtils;
import util.DrawableUtil;
import util.ViewUtil;

import tool.audio.bassbooster.equalizer.R;

import core.AppState;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private final List<BaseColorTheme> themes;
    private final LayoutInflater inflater;


    public ThemeAdapter(LayoutInflater inflater, List<BaseColorTheme> themes) {
        this.inflater = inflater;
        this.themes = themes;
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        holder.bind(themes.get(position));
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeViewHolder(inflater.inflate(R.layout.activity_theme_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumb;
        ImageView selectedMark;

        BaseColorTheme theme;

        ThemeViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.item_theme_image);
            selectedMark = itemView.findViewById(R.id.item_theme_select);
            itemView.setOnClickListener(this);

            // The white stroke (1.5 dp wide, 4 dp corners, transparent fill) does not depend on
            // the theme, so it is set once per holder.
            applyRoundedBorder(selectedMark);
        }

        /**
         * Builds a new drawable on each call, filled with the given colour and rounded by 4 dp.
         */
        private Drawable createBackground(Context mContext, int color) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            background.setCornerRadius(DensityUtils.dpToPx(mContext, 4f));
            return background;
        }

        private void applyRoundedBorder(ImageView imageView) {
            ViewUtil.setBackground(imageView, DrawableUtil.createStrokeDrawable(
                    DensityUtils.dpToPx(imageView.getContext(), 4f),
                    DensityUtils.dpToPx(imageView.getContext(), 1.5f),
                    Color.WHITE,
                    Color.TRANSPARENT
            ));
        }


        public void bind(BaseColorTheme theme) {
            this.theme = theme;
            ViewUtil.setBackground(thumb, createBackground(itemView.getContext(), theme.getThemeColor()));
            // Selection is decided by equals against ThemeApplier's current theme, not by
            // position.
            boolean selected = ThemeApplier.getInstance().getTheme().equals(theme);
            selectedMark.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Order matters: the theme is set before the notification refresh and the AppState
            // change are sent.
            ThemeApplier.getInstance().setTheme(theme);
            AppState.getInstance().refreshNotification();
            AppState.getInstance().notifyChanged(true, true, false);

        }
    }
}
