package gift;

/**
 * Gift settings handed to GiftManager.init. Setters return this for chaining.
 */
public class GiftConfig {
    private boolean enabled;
    private int level;

    public GiftConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public GiftConfig setLevel(int level) {
        this.level = level;
        return this;
    }

    public boolean getGiftEnabled() {
        return enabled;
    }
}
