/*
 * Holds the gift list, the clicked gifts' keys and the listeners; only setClicked notifies, and
 * clicks are tracked by the string from gift.k().
 */
package observer;

import com.ijoysoft.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.selector.ListSelector;

/**
 * The gift list and which gifts were clicked; each change is told to the DataListeners.
 */
public class GiftObserver {
    private final List<GiftEntity> gifts = new ArrayList<>();
    private final Set<String> clickedKeys = new HashSet<>();
    private final List<DataListener> listeners = new ArrayList<>();

    public interface DataListener {
        void onDataChanged();
    }

    public void addListener(DataListener listener) {
        // Skips duplicates, so one listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataListener listener) {
        listeners.remove(listener);
    }

    public List<GiftEntity> getList() {
        return gifts;
    }

    public GiftEntity find(ListSelector<GiftEntity> selector) {
        return selector.find(gifts);
    }

    public boolean isClicked(GiftEntity gift) {
        return clickedKeys.contains(gift.k());
    }

    public void setClicked(GiftEntity gift, boolean clicked) {
        // Set.add and Set.remove return false when nothing changed, so re-marking a clicked gift
        // or unmarking an unclicked one notifies nobody.
        if (clicked ? clickedKeys.add(gift.k()) : clickedKeys.remove(gift.k())) {
            // Iterates over a copy so listeners may register or unregister during the callback.
            for (DataListener listener : new ArrayList<>(listeners)) {
                listener.onDataChanged();
            }
        }
    }
}
