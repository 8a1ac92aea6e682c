/*
 * Event describing an equalizer effect update: the Effect, whether the selection moved to another
 * effect, whether the band levels were reset, and the selected index. All four fields are final
 * and set once.
 */
package event;

import com.ijoysoft.equalizer.entity.Effect;

public class EqualizerEffectEvent {

    private final Effect effect;
    private final boolean selectionChanged;
    private final boolean reset;
    private final int selectedIndex;

    /**
     * Private, so create is the only way to build one; create passes its arguments through
     * unchecked, and selectedIndex has no range enforced here.
     */
    private EqualizerEffectEvent(Effect effect, boolean selectionChanged, boolean reset, int selectedIndex) {
        this.effect = effect;
        this.selectionChanged = selectionChanged;
        this.reset = reset;
        this.selectedIndex = selectedIndex;
    }

    /**
     * @param selectionChanged the current effect is another one
     * @param reset            the band levels were set anew
     */
    public static EqualizerEffectEvent create(Effect effect, boolean selectionChanged, boolean reset, int selectedIndex) {
        return new EqualizerEffectEvent(effect, selectionChanged, reset, selectedIndex);
    }

    public Effect getEffect() {
        return effect;
    }

    public boolean isSelectionChanged() {
        return selectionChanged;
    }

    public boolean isReset() {
        return reset;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
