package filter;

import com.ijoysoft.appwall.GiftEntity;

import java.util.List;

import app.selector.ListSelector;

/**
 * Picks the first gift to promote; with skipInstalled, apps already on the device are passed over.
 */
public class GiftFilter implements ListSelector<GiftEntity> {
    private final boolean skipInstalled;

    public GiftFilter(boolean skipInstalled) {
        this.skipInstalled = skipInstalled;
    }

    @Override
    public GiftEntity find(List<GiftEntity> gifts) {
        for (GiftEntity gift : gifts) {
            if (!skipInstalled || !gift.isInstalled()) {
                return gift;
            }
        }
        return null;
    }
}
