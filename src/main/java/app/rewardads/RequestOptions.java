package app.rewardads;

/**
 * Options of the ad consent request. Setters return this for chaining.
 */
public class RequestOptions {
    boolean enabled;
    ResultCallback callback;

    public RequestOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public RequestOptions setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }
}
