package adcenter;

import android.app.Activity;
import android.content.Context;

import app.ads.AdShowConfig;
import app.ads.AdShower;
import app.manager.AdManager;
import ui.dialog.RateDialog;

/**
 * The app's side of the maker's ad library (a stand-in in stubs/ that has no ad ids): it keeps
 * the ad settings and the purchase state, and hands every ad request to its shower. No ad ever
 * loads, so each shower is called with none and the app's flow goes on.
 */
public class PurchaseManager {
    private static final PurchaseManager instance = new PurchaseManager();
    private AdConfig config;
    private boolean enterAdHidden;
    /**
     * There is no store or billing service here: nothing is ever bought, only a test sets this.
     */
    private boolean purchased;

    public static PurchaseManager getInstance() {
        return instance;
    }

    public void init(Context context, AdConfig config) {
        this.config = config;
    }

    public boolean isAdEnabled(int type, boolean defaultValue) {
        return config != null && config.isAdEnabled(type, defaultValue);
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setEnterAdHidden(boolean enterAdHidden) {
        this.enterAdHidden = enterAdHidden;
    }

    public boolean isEnterAdHidden() {
        return enterAdHidden;
    }

    /**
     * The ad library has no ad ids, so there is nothing to load.
     */
    public void preloadAds(String... slotKeys) {
    }

    public void enableTestMode() {
    }

    /**
     * Nothing is held to release when the app leaves.
     */
    public void setActive(boolean active) {
    }

    /**
     * No ad is loaded for the slot, so the shower runs its no-ad path at once.
     */
    public void showInterstitial(String slotKey, AdShower shower) {
        shower.show(null, false);
    }

    public void showPendingAd(Activity activity, AdShower shower) {
        if (shower != null) {
            shower.show(null, false);
        }
    }

    /**
     * With no ad to show, the rate page stands in until the user has rated; after that the
     * action runs at once.
     */
    public void showEnterAd(Activity activity, AdShowConfig config) {
        if (!AdManager.isRateClicked()) {
            RateDialog.showIfNeeded(activity, config);
        } else if (config.getAction() != null) {
            config.getAction().run();
        }
    }

    /**
     * The stand-in ad library has nothing to prepare.
     */
    public void prepare(Context context) {
    }
}
