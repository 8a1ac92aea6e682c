package gift;

import android.content.Context;

import com.ijoysoft.appwall.GiftEntity;
import com.ijoysoft.appwall.display.GiftActivity;

import app.launch.GiftLauncher;
import observer.GiftObserver;

/**
 * The gifts (promoted apps) of the maker's app wall. Its server has no stand-in beyond an empty
 * list, so the list stays empty here.
 */
public class GiftManager {
    private static final GiftManager instance = new GiftManager();
    private final GiftObserver gifts = new GiftObserver();
    private GiftConfig settings = new GiftConfig();
    private Context context;

    public static GiftManager getInstance() {
        return instance;
    }

    public void init(Context context, GiftConfig config) {
        this.context = context.getApplicationContext();
        this.settings = config;
    }

    public GiftConfig getSettings() {
        return settings;
    }

    public GiftObserver getGifts() {
        return gifts;
    }

    /**
     * Clicks are kept with the list, so the badges follow them.
     */
    public GiftObserver getRecorder() {
        return gifts;
    }

    public int getGiftCount() {
        return gifts.getList().size();
    }

    public void addObserver(GiftObserver.DataListener listener) {
        gifts.addListener(listener);
    }

    public void removeObserver(GiftObserver.DataListener listener) {
        gifts.removeListener(listener);
    }

    public void openWall(Context context) {
        GiftActivity.start(context, 0);
    }

    public void handleGiftClick(GiftEntity gift) {
        gifts.setClicked(gift, true);
        GiftLauncher.open(context, gift, null);
    }
}
