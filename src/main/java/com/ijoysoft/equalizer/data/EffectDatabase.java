/*
 * SQLite store of equalizer presets that creates row 0 and the ten built-in rows when the database
 * is created. Each public method acquires the shared handle and releases it in a finally block, so
 * acquire and release stay paired even when a query throws. Effects are stored with their bands
 * joined by commas and read back ordered by sort, then by id. Inserting gives an effect its new
 * id, and saveOrder rewrites the sort column from a list's order.
 */
package com.ijoysoft.equalizer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ijoysoft.equalizer.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import app.db.RefCountedDatabase;

/**
 * The effects table: row 0 is the user-defined effect, rows 1 to 10 the built-in presets (named
 * from resources until renamed), later rows the presets the user saved.
 */
public class EffectDatabase extends SQLiteOpenHelper {
    /**
     * The bands column holds comma-separated millibel values, and sort sets the display order.
     */
    private static final String CREATE = "CREATE TABLE effect (_id INTEGER PRIMARY KEY, name TEXT, type INTEGER, bands TEXT, sort INTEGER)";
    /** Normal, Classical, Dance, Flat, Folk, Heavy Metal, Hip Hop, Jazz, Pop, Rock, in millibels. */
    private static final int[][] BUILT_IN = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100},
            {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};

    /**
     * All database access goes through this counter; each acquire() below is matched by a
     * release() in finally.
     */
    private final RefCountedDatabase database = new RefCountedDatabase(this);

    public EffectDatabase(Context context) {
        // Version 1, so onUpgrade is never called yet.
        super(context, "effect.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);
        // The user-defined effect has id 0 and type 1, starts flat and sorts first.
        db.insert("effect", null, values(new Effect(0, null, 1, new int[Effect.BAND_COUNT]), 0));
        for (int i = 0; i < BUILT_IN.length; i++) {
            int[] bands = new int[Effect.BAND_COUNT];
            for (int band = 0; band < bands.length; band++) {
                // Each of the five stored levels fills two adjacent bands; for Normal, bands 0 and
                // 1 take 300, bands 2 to 7 take 0, and bands 8 and 9 take 300.
                bands[band] = BUILT_IN[i][band / 2];
            }
            // Built-ins get ids and sort positions 1 to 10 and a null name, so their names come
            // from resources.
            db.insert("effect", null, values(new Effect(i + 1, null, 0, bands), i + 1));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues values(Effect effect, int sort) {
        ContentValues values = new ContentValues();
        // An explicit _id is written only for a positive id or for the user-defined row with id 0;
        // a new saved preset with id 0 and type 2 leaves it out, so SQLite assigns one.
        if (effect.getId() > 0 || effect.getType() == 1) {
            values.put("_id", effect.getId());
        }
        values.put("name", effect.getName());
        values.put("type", effect.getType());
        // Joins the bands without a trailing comma, for example 300,300,0,...,300.
        StringBuilder bands = new StringBuilder();
        for (int band : effect.getBands()) {
            bands.append(bands.length() == 0 ? "" : ",").append(band);
        }
        values.put("bands", bands.toString());
        values.put("sort", sort);
        return values;
    }

    public List<Effect> queryEffects() {
        List<Effect> effects = new ArrayList<>();
        // Rows come back in display order, with ties broken by id.
        try (Cursor cursor = database.acquire().query("effect", null, null, null, null, null, "sort, _id")) {
            while (cursor.moveToNext()) {
                // A stored string needs at least BAND_COUNT numbers; any values after the tenth
                // are ignored.
                String[] text = cursor.getString(3).split(",");
                int[] bands = new int[Effect.BAND_COUNT];
                for (int i = 0; i < bands.length; i++) {
                    bands[i] = Integer.parseInt(text[i]);
                }
                effects.add(new Effect(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), bands));
            }
        } finally {
            database.release();
        }
        return effects;
    }

    /**
     * Adds the effect at the given position and gives it its new id.
     */
    public void insert(Effect effect, int sort) {
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 on error, and that value becomes
            // the effect's id.
            effect.setId(database.acquire().insert("effect", null, values(effect, sort)));
        } finally {
            database.release();
        }
    }

    public void update(Effect effect) {
        ContentValues values = values(effect, 0);
        // Sort is dropped so that an update changes the content but never the position.
        values.remove("sort");
        try {
            database.acquire().update("effect", values, "_id = ?", new String[]{String.valueOf(effect.getId())});
        } finally {
            database.release();
        }
    }

    public void delete(Effect effect) {
        try {
            database.acquire().delete("effect", "_id = ?", new String[]{String.valueOf(effect.getId())});
        } finally {
            database.release();
        }
    }

    public void saveOrder(List<Effect> effects) {
        try {
            SQLiteDatabase db = database.acquire();
            db.beginTransaction();
            // The list index becomes the sort value, so the first effect gets 0; all rows are
            // written in one transaction.
            for (int i = 0; i < effects.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("sort", i);
                db.update("effect", values, "_id = ?", new String[]{String.valueOf(effects.get(i).getId())});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            database.release();
        }
    }
}
