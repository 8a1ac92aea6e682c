package app.rewardads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.LoadAdError;

/**
 * Base of one rewarded ad source: its unit path and id, its place in the load order and its load
 * timeout. Subclasses load, show and drop the ad and report to the listener.
 */
public abstract class RewardAdAgent {
    private final Context context;
    protected final String path;
    protected final String id;
    protected final int order;
    protected final int timeout;
    protected Listener listener;

    public interface Listener {
        void onAdLoaded();

        void onAdFailedToLoad(LoadAdError error);

        void onAdClosed();

        void onAdOpened();
    }

    protected RewardAdAgent(Context context, String path, String id, int order, int timeout) {
        this.context = context;
        this.path = path;
        this.id = id;
        this.order = order;
        this.timeout = timeout;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + path + ", " + id + ", order " + order + ", timeout " + timeout + "]";
    }

    public abstract int getAdType();

    protected abstract void loadAd(String path);

    protected abstract void destroyAd();

    protected abstract boolean showAd(Activity activity);
}
