/*
 * Shares one SQLiteDatabase among callers by counting them. The first acquire opens it through the
 * helper, later acquires reuse it, and the release that brings the count back to zero closes it.
 * Every acquire must be matched by exactly one release.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import util.DebugConfig;

public class RefCountedDatabase {
   private SQLiteDatabase database;
   private AtomicInteger refCount = new AtomicInteger();
   private final Object lock = new Object();
   private final SQLiteOpenHelper helper;

   public RefCountedDatabase(SQLiteOpenHelper helper) {
      this.helper = helper;
   }

   public void release() {
      synchronized(this.lock) {
         if (this.refCount.decrementAndGet() == 0) {
            try {
               if (this.database != null) {
                  this.database.close();
               }
            } catch (Exception e) {
               DebugConfig.logError("DatabaseProxy", e);
            }
         }

      }
   }

   public SQLiteDatabase acquire() {
      synchronized(this.lock) {
         // Only the caller that moves the count from 0 to 1 opens the database; after a full
         // release, the next acquire reopens it into the same field here.
         if (this.refCount.incrementAndGet() == 1) {
            try {
               this.database = this.helper.getWritableDatabase();
            } catch (Exception e) {
               // fall back to a read-only database
               this.database = this.helper.getReadableDatabase();
            }
         }

         return this.database;
      }
   }
}
