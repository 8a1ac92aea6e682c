package app.rewardads;

import android.app.Activity;

/**
 * One loaded ad, handed to a shower by the ad library.
 */
public interface AdInstance {
    void addListener(AdListener listener);

    void removeListener(AdListener listener);

    void show(Activity activity);
}
