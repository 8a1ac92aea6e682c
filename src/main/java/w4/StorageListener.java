package w4;

/**
 * Told when the storage volumes change, after the cached paths are dropped.
 */
public interface StorageListener {
    void onStorageChanged();
}
