package app.selector;

import java.util.List;

/**
 * Picks one item out of a list, or null when none fits.
 */
public interface ListSelector<T> {
    T find(List<T> items);
}
