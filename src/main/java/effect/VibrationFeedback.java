package effect;

import android.content.Context;
import android.os.Vibrator;

import util.AppComponent;
import vibration.VibrationManager;

/**
 * The vibration that goes with the bass and band controls: a short tick as they move, while the
 * vibration switch is on.
 */
public class VibrationFeedback {
    private static final VibrationFeedback instance = new VibrationFeedback();

    public static VibrationFeedback getInstance() {
        return instance;
    }

    private Vibrator vibrator() {
        return (Vibrator) AppComponent.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setEnabled(boolean enabled) {
        if (!enabled) {
            release();
        }
    }

    public void apply() {
        if (VibrationManager.isEnabled()) {
            vibrator().vibrate(15);
        }
    }

    public void release() {
        vibrator().cancel();
    }
}
