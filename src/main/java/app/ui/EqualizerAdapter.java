/*
 * Shows one seek-bar row per equalizer band, five by default and changeable with setCount. Each
 * bind reads its band value from AppState's current effect, converts it to a fraction of the bar's
 * max progress and applies it. Only the first bind of each position after construction or
 * resetAnimations is animated. A first payload of "updateNumber" refreshes just the number text;
 * any other payload, including the empty string sent by resetAnimations, triggers a full bind. All
 * rows share one seek listener and one tips provider, read when each holder is created.
 */
package app.ui;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeApplier;
import app.tools.UiHelper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.view.SeekBarEffect;

import java.util.Arrays;
import java.util.List;

import tips.ShowEnableTipsListener;

import app.equalizer.EqualizerFormat;

import tool.audio.bassbooster.equalizer.R;

import core.AppState;

public class EqualizerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One flag per band position. Positions must stay below 10 because bind indexes this array by
     * adapter position.
     */
    private final boolean[] animated = new boolean[10];
    private int count;
    private BaseActivity activity;
    private final LayoutInflater inflater;
    private SeekBarEffect.OnSeekBarChangeListener seekListener;
    private ShowEnableTipsListener tipsProvider;

    public EqualizerAdapter(BaseActivity activity, LayoutInflater inflater, ShowEnableTipsListener tipsProvider) {
        this.count = 5;
        this.activity = activity;
        this.inflater = inflater;
        this.tipsProvider = tipsProvider;
        Arrays.fill(animated, true);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Rebinds every row but leaves the animation flags alone, so positions already animated jump
     * straight to their value.
     */
    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    public void setSeekListener(SeekBarEffect.OnSeekBarChangeListener seekListener) {
        this.seekListener = seekListener;
    }

    public void resetAnimations() {
        Arrays.fill(animated, true);
        // The "" payload is not "updateNumber", so each visible row is fully rebound. With every
        // flag now true, each of those rows animates.
        notifyItemRangeChanged(0, getItemCount(), "");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ThemeApplier.getInstance().applyTheme(holder.itemView);
        ((EqualizerViewHolder) holder).bind();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is checked.
        if (!payloads.isEmpty() && "updateNumber".equals(payloads.get(0))) {
            ((EqualizerViewHolder) holder).refreshNumber();
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EqualizerViewHolder(inflater.inflate(R.layout.layout_equalizer_item, parent, false));
    }

    private class EqualizerViewHolder extends RecyclerView.ViewHolder {
        private final SeekBarEffect seekBar;
        private final TextView nameText;
        private TextView numberText;

        public EqualizerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.seekBar = itemView.findViewById(R.id.effect_item_seekbar);
            this.nameText = itemView.findViewById(R.id.effect_item_name);
            this.numberText = itemView.findViewById(R.id.effect_item_number);
            if (UiHelper.isChromeOsDevice(EqualizerAdapter.this.activity)) {
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            // The listener is captured when the holder is created, so setSeekListener must be
            // called before rows exist for it to reach them.
            this.seekBar.setOnSeekBarChangeListener(EqualizerAdapter.this.seekListener);
            // Starts the bar at the midpoint; bind then sets the real value.
            this.seekBar.setProgress((int) (this.seekBar.getMaxProgress() * 0.5f));
            this.seekBar.setIsShowEnableTips(true);
            if (EqualizerAdapter.this.tipsProvider != null) {
                this.seekBar.setShowEnableTips(EqualizerAdapter.this.tipsProvider);
            }
        }

        public void refreshNumber() {
            if (numberText != null) {
                numberText.setText(seekBar.getNumberText());
            }
        }

        public void bind() {
            int position = getAdapterPosition();
            // Example: a band fraction of 0.5 with a max progress of 100 gives progress 50, and
            // the number text shows the dB text for 50.
            int progress = (int) (EqualizerFormat.toFraction(AppState.getInstance().getCurrentEffect().getBandValue(EqualizerFormat.toEffectBand(position))) * seekBar.getMaxProgress());
            // The first bind after a reset animates the bar, later binds jump directly
            if (EqualizerAdapter.this.animated[position]) {
                this.seekBar.setProgressAnimation(progress);
                EqualizerAdapter.this.animated[position] = false;
            } else {
                this.seekBar.setProgressWithoutAnimation(progress);
            }
            this.seekBar.setMarkIndex(position);
            this.nameText.setText(EqualizerFormat.getBandName(position));
            this.numberText.setText(seekBar.getDbText(progress));
            // Bar and name follow the global enabled state on every bind.
            this.seekBar.setEnabled(AppState.getInstance().isEnabled());
            this.nameText.setEnabled(AppState.getInstance().isEnabled());
        }
    }

}
