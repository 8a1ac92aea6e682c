package app.support;

import com.ijoysoft.appwall.GiftEntity;

import gift.GiftManager;

/**
 * The badges of a gift: [0] new (never clicked), [1] installed.
 */
public class GiftBadges {

    public static boolean[] getStates(GiftEntity gift) {
        return new boolean[]{!GiftManager.getInstance().getRecorder().isClicked(gift), gift.isInstalled()};
    }
}
