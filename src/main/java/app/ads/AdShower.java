/*
 * Base for ad display strategies: decide whether an ad may show, then show it.
 */
package app.ads;

import app.rewardads.AdInstance;

public abstract class AdShower {
    public abstract void show(AdInstance ad, boolean needGift);

    public abstract boolean canShow();
}
