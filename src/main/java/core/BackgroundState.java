package core;

/**
 * Whether the app is idle: none of its activities or services is running.
 */
public class BackgroundState {
    private static boolean idle = true;

    public static boolean isIdle() {
        return idle;
    }

    public static void setIdle(boolean idle) {
        BackgroundState.idle = idle;
    }
}
