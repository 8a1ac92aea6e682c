/*
 * Parcelable equalizer preset that keeps its own array of ten band levels. Identity is the id
 * alone: equals and hashCode ignore the name, type and bands. The display name falls back to
 * resources when no name is stored. It is written to and read from a parcel as id, name, type and
 * bands, in that order.
 */
package com.ijoysoft.equalizer.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import tool.audio.bassbooster.equalizer.R;

/**
 * An equalizer preset: ten band levels in millibels. Type 0 is built in, type 1 the user-defined
 * entry that the band sliders edit, type 2 a preset the user saved.
 */
public class Effect implements Parcelable {
    /**
     * Fixed band count; the database and the constructor depend on exactly this many values.
     */
    public static final int BAND_COUNT = 10;

    private long id;
    private String name;
    private int type;
    /**
     * Each effect owns this array; the constructor copies values into it and never keeps the
     * caller's array.
     */
    private int[] bands = new int[BAND_COUNT];

    /**
     * Copies the first BAND_COUNT values, so an array shorter than ten makes arraycopy throw and
     * longer arrays are cut.
     */
    public Effect(long id, String name, int type, int[] bands) {
        this.id = id;
        this.name = name;
        this.type = type;
        System.arraycopy(bands, 0, this.bands, 0, BAND_COUNT);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    protected Effect(Parcel in) {
        this(in.readLong(), in.readString(), in.readInt(), in.createIntArray());
    }

    public long getId() {
        return id;
    }

    /**
     * Set after a database insert, with the row id that the insert returned.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The saved name; a built-in effect that was never renamed shows its translated name.
     */
    public String getName(Context context) {
        if (name != null) {
            return name;
        }
        // The user-defined effect has no resource-array entry and uses a string of its own.
        if (type == 1) {
            return context.getString(R.string.zenlelor_effect_user_defined);
        }
        // Built-in ids start at 1, so id 1 maps to entry 0 of the names array.
        return context.getResources().getStringArray(R.array.effect_names)[(int) (id - 1)];
    }

    public int getType() {
        return type;
    }

    public boolean isBuiltIn() {
        return type == 0;
    }

    public int getIcon() {
        return type == 1 ? R.drawable.effect_icon_custom : R.drawable.effect_icon;
    }

    /**
     * Returns the internal array, so writing to it changes this effect directly.
     */
    public int[] getBands() {
        return bands;
    }

    public int getBandValue(int band) {
        return bands[band];
    }

    /**
     * Gives a separate band array with the same id, so the copy still equals the original.
     */
    public Effect copy() {
        return new Effect(id, name, type, bands);
    }

    /**
     * Two effects with the same id are equal even if their bands differ.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Effect && ((Effect) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeIntArray(bands);
    }

    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel in) {
            return new Effect(in);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };
}
