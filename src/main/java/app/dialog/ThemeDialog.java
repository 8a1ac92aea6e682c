/*
 * Shows the preset color themes as a four-column grid of colored circles and applies the one the
 * user taps. ThemeAdapter creates a ThemeViewHolder for each cell. Each holder draws its theme
 * color and shows a mark only when that theme equals the one ThemeApplier currently holds. A tap
 * dismisses the dialog, stores the theme, refreshes the notification, notifies AppState and
 * rebinds the grid.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseDialog;
import core.AppState;
import decoration.SpaceItemDecoration;
import app.theme.ThemeApplier;
import app.theme.ThemeStore;
import util.DensityUtils;
import util.ViewUtil;

import com.zenlelor.library.model.color.BaseColorTheme;

import java.util.List;

import tool.audio.bassbooster.equalizer.R;

public class ThemeDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;

    public static ThemeDialog create() {
        return new ThemeDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_theme, container, false);
        recyclerView = view.findViewById(R.id.dialog_recycler);
        // Adds 8 dp of spacing between grid cells.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(activity, 8.0F)));
        adapter = new ThemeAdapter(inflater, ThemeStore.getPresetThemes());
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    protected Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 10.0F));
        return gradientDrawable;
    }

    private class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView themeImage;
        ImageView selectedMark;
        BaseColorTheme theme;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            themeImage = itemView.findViewById(R.id.theme_item_image);
            selectedMark = itemView.findViewById(R.id.theme_item_select);
            themeImage.setOnClickListener(this);
            // The mark gets a faint oval background so it stands out over the colored circle.
            GradientDrawable selectDrawable = new GradientDrawable();
            selectDrawable.setShape(GradientDrawable.OVAL);
            selectDrawable.setColor(0x0D000000);
            ViewUtil.setBackground(selectedMark, selectDrawable);
        }

        /**
         * Builds a new oval drawable filled with the theme's color on each bind. The mark is
         * hidden for every theme except the current one, compared with equals.
         */
        public void bind(BaseColorTheme theme) {
            this.theme = theme;
            GradientDrawable imageDrawable = new GradientDrawable();
            imageDrawable.setShape(GradientDrawable.OVAL);
            imageDrawable.setColor(theme.getThemeColor());
            themeImage.setImageDrawable(imageDrawable);
            ViewUtil.setHidden(selectedMark, !ThemeApplier.getInstance().getTheme().equals(theme));
        }

        @Override
        public void onClick(View v) {
            dismiss();
            ThemeApplier.getInstance().setTheme(theme);
            AppState.getInstance().refreshNotification();
            AppState.getInstance().notifyChanged(true, true, false);
            // Rebinds every cell so the mark moves from the old theme to the new one.
            adapter.notifyDataSetChanged();
        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater inflater;
        private final List<BaseColorTheme> themes;

        public ThemeAdapter(LayoutInflater inflater, List<BaseColorTheme> themes) {
            this.inflater = inflater;
            this.themes = themes;
        }

        @Override
        public int getItemCount() {
            // A null preset list yields an empty grid instead of failing.
            return themes == null ? 0 : themes.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Applies the current theme to the cell view before binding, so recycled cells also
            // pick up a theme change.
            ThemeApplier.getInstance().applyTheme(holder.itemView);
            ((ThemeViewHolder) holder).bind(themes.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThemeViewHolder(inflater.inflate(R.layout.dialog_theme_item, parent, false));
        }
    }
}
