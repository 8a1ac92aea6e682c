/*
 * Exercises two database helpers under Robolectric. RefCountedDatabase hands out one shared
 * SQLiteDatabase and closes it only when releases match acquires. PooledStatement is a recycled
 * query whose bound arguments reach SQLite through SupportSQLiteDatabase.query. The first test
 * counts acquires against releases. The second runs a real select on an in-memory database and
 * checks that the pooled object comes back after release.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.statement.PooledStatement;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void databaseStaysOpenUntilLastRelease() {
        // Empty create and upgrade hooks are enough, since only an open database is needed, not
        // any tables.
        RefCountedDatabase shared = new RefCountedDatabase(new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "t.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
        SQLiteDatabase db = shared.acquire();
        // A second acquire returns the same open instance and raises the count to 2.
        assertSame(db, shared.acquire());
        shared.release();
        assertTrue(db.isOpen());
        shared.release();
        // The second release brings the count to zero and closes it; a later acquire is expected
        // to open a fresh database.
        assertFalse(db.isOpen());
        assertTrue(shared.acquire().isOpen());
    }

    @Test
    public void pooledStatementBindsIntoQueryAndIsReused() {
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration
                .builder(RuntimeEnvironment.getApplication()).name(null).callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }).build());
        PooledStatement statement = PooledStatement.obtain("SELECT ?, ?, ? IS NULL", 3);
        statement.bindLong(1, 7);
        statement.bindString(2, "x");
        // Binding null to index 3 makes the third column, ? IS NULL, evaluate to 1.
        statement.bindNull(3);
        Cursor cursor = helper.getWritableDatabase().query(statement);
        assertTrue(cursor.moveToFirst());
        assertEquals(7, cursor.getLong(0));
        assertEquals("x", cursor.getString(1));
        assertEquals(1, cursor.getInt(2));
        statement.release();
        // After release, the next obtain is expected to return the same object even with different
        // SQL and argument count, so it is reused rather than built anew.
        assertSame(statement, PooledStatement.obtain("SELECT ?", 2));
    }
}
