package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.ArrayList;
import java.util.List;

import util.AppComponent;

import tool.audio.bassbooster.equalizer.R;

/**
 * The edge-colour table. A new database starts with two edges, which the screen never deletes.
 */
public class EdgeDatabase extends SQLiteOpenHelper {

    private static final String SCHEMA = "CREATE TABLE edge (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT NOT NULL, color INTEGER NOT NULL, sort INTEGER NOT NULL)";
    private static EdgeDatabase instance;
    private final Context context;

    private EdgeDatabase(Context context) {
        super(context, "edge.db", null, 1);
        this.context = context;
    }

    public static synchronized EdgeDatabase getInstance() {
        if (instance == null) {
            instance = new EdgeDatabase(AppComponent.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SCHEMA);
        String prefix = context.getString(R.string.edge_color);
        db.insert("edge", null, values(prefix + " 1", 0xFFFF0000, 1));
        db.insert("edge", null, values(prefix + " 2", 0xFF0000FF, 2));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues values(String name, int color, int sort) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("color", color);
        values.put("sort", sort);
        return values;
    }

    public List<EdgeEntity> queryEdges() {
        List<EdgeEntity> edges = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("edge", null, null, null, null, null, "sort, _id")) {
            while (cursor.moveToNext()) {
                EdgeEntity edge = new EdgeEntity();
                edge.setId(cursor.getLong(0));
                edge.setName(cursor.getString(1));
                edge.setColor(cursor.getInt(2));
                edge.setSort(cursor.getInt(3));
                edges.add(edge);
            }
        }
        return edges;
    }

    public boolean nameExists(String name) {
        try (Cursor cursor = getReadableDatabase().query("edge", null, "name = ?", new String[]{name}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Adds the edge after the last one and gives it its new id.
     */
    public void insert(EdgeEntity edge) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT COALESCE(MAX(sort), 0) + 1 FROM edge", null)) {
            cursor.moveToFirst();
            edge.setSort(cursor.getInt(0));
        }
        edge.setId(db.insert("edge", null, values(edge.getName(), edge.getColor(), edge.getSort())));
    }

    public void update(EdgeEntity edge) {
        getWritableDatabase().update("edge", values(edge.getName(), edge.getColor(), edge.getSort()),
                "_id = ?", new String[]{String.valueOf(edge.getId())});
    }

    public void updateEdges(List<EdgeEntity> edges) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (EdgeEntity edge : edges) {
                update(edge);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(EdgeEntity edge) {
        getWritableDatabase().delete("edge", "_id = ?", new String[]{String.valueOf(edge.getId())});
    }
}
