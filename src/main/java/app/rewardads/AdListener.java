package app.rewardads;

/**
 * Events of one ad (or of the gift page shown in its place).
 */
public interface AdListener {
    void onAdUsed();

    void onAdLoaded(boolean result);

    void onAdClosed();

    void onAdOpened();
}
