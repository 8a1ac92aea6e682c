/*
 * Receives an integer result, such as the consent request outcome.
 */
package app.rewardads;

public interface ResultCallback {
    void onResult(int result);
}
