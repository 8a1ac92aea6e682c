/*
 * Reusable SQL query whose arguments are bound by index into typed arrays and later replayed onto
 * a real program through bindTo. Instances come from obtain, which takes the smallest pooled one
 * big enough for the requested argument count or else creates a new one, and they go back through
 * release. Idle instances sit in a shared static pool keyed by capacity and guarded by
 * synchronizing on it. Callers must stop using an instance after release, since obtain may hand it
 * out again.
 */
package app.db.statement;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class PooledStatement implements SupportSQLiteQuery, SupportSQLiteProgram {
    // idle statements keyed by capacity
    static final TreeMap<Integer, PooledStatement> POOL = new TreeMap<>();
    final int capacity;
    // per argument: 1 null, 2 long, 3 double, 4 string, 5 blob
    private final int[] bindTypes;
    final long[] longValues;
    final double[] doubleValues;
    final String[] stringValues;
    final byte[][] blobValues;
    private volatile String sql;
    int argCount;

    public static PooledStatement obtain(String sql, int argCount) {
        TreeMap<Integer, PooledStatement> pool = POOL;
        synchronized(pool) {
            // ceilingEntry picks the smallest capacity at or above argCount. With pooled
            // capacities 3 and 8, a request for 5 takes the 8 and removes it from the pool, and
            // argCount 5 then limits which slots bindTo reads.
            Map.Entry<Integer, PooledStatement> entry = pool.ceilingEntry(argCount);
            if (entry != null) {
                pool.remove(entry.getKey());
                PooledStatement statement = entry.getValue();
                statement.init(sql, argCount);
                return statement;
            }
        }

        PooledStatement created = new PooledStatement(argCount);
        created.init(sql, argCount);
        return created;
    }

    private PooledStatement(int capacity) {
        this.capacity = capacity;
        // Slots are sized capacity + 1 because SQLite bind indexes start at 1, so slot 0 is never
        // used; an index above capacity throws ArrayIndexOutOfBoundsException.
        this.bindTypes = new int[capacity + 1];
        this.longValues = new long[capacity + 1];
        this.doubleValues = new double[capacity + 1];
        this.stringValues = new String[capacity + 1];
        this.blobValues = new byte[capacity + 1][];
    }

    /**
     * Bind types from an earlier use are left as they were, so each index up to argCount must be
     * bound again, or clearBindings called, before reuse.
     */
    void init(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }

    // returns the SQL text
    @Override
    public String getSql() {
        return this.sql;
    }

    // copies the bound arguments onto the given program
    @Override
    public void bindTo(SupportSQLiteProgram program) {
        for(int i = 1; i <= this.argCount; ++i) {
            // A type of 0 matches no case, so an index not bound since the last clear is skipped
            // and receives nothing.
            switch(this.bindTypes[i]) {
            case 1:
                program.bindNull(i);
                break;
            case 2:
                program.bindLong(i, this.longValues[i]);
                break;
            case 3:
                program.bindDouble(i, this.doubleValues[i]);
                break;
            case 4:
                program.bindString(i, this.stringValues[i]);
                break;
            case 5:
                program.bindBlob(i, this.blobValues[i]);
            }
        }

    }

    @Override
    public void close() {
    }

    // once the pool holds more than 15 entries, drops the largest down to 10
    private static void trimPool() {
        TreeMap<Integer, PooledStatement> pool = POOL;
        // Runs only from release, under the pool lock. With 16 entries it removes the 6 largest
        // capacities, leaving 10.
        if (pool.size() > 15) {
            int toRemove = pool.size() - 10;
            final Iterator<Integer> iter = pool.descendingKeySet().iterator();

            while(toRemove-- > 0) {
                iter.next();
                iter.remove();
            }
        }

    }

    public void release() {
        TreeMap<Integer, PooledStatement> pool = POOL;
        synchronized(pool) {
            // The pool is keyed by capacity, so releasing a second statement of the same capacity
            // replaces the first one.
            POOL.put(this.capacity, this);
            trimPool();
        }
    }

    // binds a long
    @Override
    public void bindLong(int index, long value) {
        this.bindTypes[index] = 2;
        this.longValues[index] = value;
    }

    // binds a string
    @Override
    public void bindString(int index, String value) {
        this.bindTypes[index] = 4;
        this.stringValues[index] = value;
    }

    // binds a double
    @Override
    public void bindDouble(int index, double value) {
        this.bindTypes[index] = 3;
        this.doubleValues[index] = value;
    }

    // binds null
    @Override
    public void bindNull(int index) {
        this.bindTypes[index] = 1;
    }

    // binds a blob
    @Override
    public void bindBlob(int index, byte[] value) {
        this.bindTypes[index] = 5;
        this.blobValues[index] = value;
    }

    @Override
    public int getArgCount() {
        return this.argCount;
    }

    // forgets every bound argument
    @Override
    public void clearBindings() {
        // Only the types are reset; old values stay in the arrays, but bindTo ignores them while
        // their type is 0.
        java.util.Arrays.fill(this.bindTypes, 0);
    }

}
