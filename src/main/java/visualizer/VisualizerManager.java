/*
 * Turning the manager on attaches a Visualizer to the global output mix (session 0) that pushes
 * FFT frames to this object. Each frame becomes per-bin magnitudes, which are stored as the
 * current levels and sent to each listener. At most every 500 ms, AppState is also told to notify.
 * Turning it off, or a failed start, releases the visualizer and resets the levels to zeros.
 * Listeners sit in a copy-on-write list, so they can be added or removed while a frame is being
 * delivered.
 */
package visualizer;

import android.media.audiofx.Visualizer;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import core.AppState;
import event.LevelEvent;
import util.DebugConfig;

/**
 * Captures the output mix's spectrum while the visualizer is on and hands the levels (0 to 1 per
 * frequency bin) to the listeners.
 */
public class VisualizerManager implements Visualizer.OnDataCaptureListener {

    public interface EqualizerListener {
        void onLevelChanged(LevelEvent event);
    }

    private final List<EqualizerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Its length, 64, sets the capture size and the size of the zeroed array written on release.
     */
    private float[] levels = new float[64];
    private long nextWidgetUpdate;
    private boolean enabled;
    private Visualizer visualizer;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // The old visualizer is released first, so calling this twice with true never leaves two
        // captures attached.
        release();
        if (enabled) {
            try {
                visualizer = new Visualizer(0);
                // FFT capture is two bytes per bin, real and imaginary, so 64 levels need 128
                // bytes.
                visualizer.setCaptureSize(levels.length * 2);
                // Half the maximum rate, with waveform off and FFT on, so only onFftDataCapture
                // receives data.
                visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
                visualizer.setEnabled(true);
            } catch (Exception ex) {
                // no record permission, or no visualizer on this device
                DebugConfig.logError("VisualizerManager", ex);
                // Drops a visualizer that was created before a later setup call threw.
                release();
            }
        }
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        levels = new float[levels.length];
    }

    public float[] getLevels() {
        return levels;
    }

    public void addListener(EqualizerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EqualizerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        float[] values = new float[fft.length / 2];
        for (int i = 0; i < values.length; i++) {
            // Bin magnitude scaled by 128 and capped at 1; for example, bytes 60 and 80 give hypot
            // 100, which is level 0.78125.
            values[i] = Math.min(1f, (float) Math.hypot(fft[2 * i], fft[2 * i + 1]) / 128f);
        }
        levels = values;
        LevelEvent event = new LevelEvent(values);
        for (EqualizerListener listener : listeners) {
            listener.onLevelChanged(event);
        }
        // The visualizer widget draws the levels too: it is asked to redraw twice a second at most.
        if (SystemClock.elapsedRealtime() >= nextWidgetUpdate) {
            nextWidgetUpdate = SystemClock.elapsedRealtime() + 500;
            AppState.getInstance().notifyChanged(false, false, true);
        }
    }
}
