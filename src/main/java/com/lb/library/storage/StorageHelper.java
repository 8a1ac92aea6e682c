/*
 * Keeps a static cache of storage paths and a list of storage listeners. On any broadcast, the
 * nested receiver empties the cache and then calls each listener in list order.
 */
package com.lb.library.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import w4.StorageListener;

public class StorageHelper {

    private static final List<String> cachedPaths = new ArrayList<>(2);
    private static List<StorageListener> storageListeners = new ArrayList<>();

    public static class StorageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The cache is cleared before any listener runs, so paths are looked up again
            // afterwards.
            cachedPaths.clear();
            for (StorageListener storageListener : storageListeners) {
                storageListener.onStorageChanged();
            }
        }

    }

}
