/*
 * Rejects clicks that arrive less than 500 ms after the last accepted one. It keeps that time in a
 * single static field shared by every caller.
 */
package app.tools;

public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        // A zero timestamp means no click has been accepted yet, so the first click always passes.
        if (lastClickTime == 0) {
            lastClickTime = currentTime;
            return true;
        }
        // Rejected clicks do not update the timestamp. The window is measured from the last
        // accepted click.
        if (currentTime - lastClickTime < 500) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }
}
