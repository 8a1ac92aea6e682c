/*
 * Event carrying a list of Effect entries; it keeps the caller's list itself rather than a copy.
 */
package event;

import com.ijoysoft.equalizer.entity.Effect;

import java.util.List;

public class EffectListEvent {

    private final List<Effect> effects;

    public EffectListEvent(List<Effect> effects) {
        this.effects = effects;
    }

    public List<Effect> getEffects() {
        return effects;
    }
}
