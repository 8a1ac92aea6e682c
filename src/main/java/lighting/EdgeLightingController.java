package lighting;

import core.PlayerManager;

/**
 * The app's edge-lighting state: idle while none of the app's components runs, and whether the
 * lighting must be brought up to date when the app comes back.
 */
public class EdgeLightingController {
    private static final EdgeLightingController instance = new EdgeLightingController();

    private boolean idle = true;
    private boolean updateRequested;

    public static EdgeLightingController getInstance() {
        return instance;
    }

    public boolean isIdle() {
        return idle;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
        // Back in the background after being shown: the lighting goes over other apps while music plays.
        if (idle && updateRequested) {
            updateRequested = false;
            LightingController.getInstance().setPlaying(PlayerManager.isPlaying());
        }
    }

    public boolean isUpdateRequested() {
        return updateRequested;
    }

    public void setUpdateRequested(boolean updateRequested) {
        this.updateRequested = updateRequested;
    }
}
