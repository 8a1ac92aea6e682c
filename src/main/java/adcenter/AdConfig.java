package adcenter;

import android.util.SparseBooleanArray;

import adfilter.ActivityFilter;

/**
 * Ad settings handed to PurchaseManager.init. Setters return this for chaining.
 */
public class AdConfig {
    private boolean enabled;
    private final SparseBooleanArray slots = new SparseBooleanArray();
    private final SparseBooleanArray types = new SparseBooleanArray();
    private ActivityFilter activityFilter;

    public AdConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AdConfig setSlotEnabled(int slot, boolean enabled) {
        slots.put(slot, enabled);
        return this;
    }

    public AdConfig setTypeEnabled(int type, boolean enabled) {
        types.put(type, enabled);
        return this;
    }

    public AdConfig setActivityFilter(ActivityFilter activityFilter) {
        this.activityFilter = activityFilter;
        return this;
    }

    /**
     * Off when ads are off; otherwise the type's setting, else the slot's, else the default.
     */
    public boolean isAdEnabled(int id, boolean defaultValue) {
        return enabled && types.get(id, slots.get(id, defaultValue));
    }
}
