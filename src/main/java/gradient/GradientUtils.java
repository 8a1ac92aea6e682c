package gradient;

import android.graphics.Color;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.ArrayList;
import java.util.List;

import app.tools.AppPreferences;
import data.EdgeDatabase;
import lighting.EdgeLightingListener;

/**
 * Colours of the edge lighting: a preset gradient (4 groups of 8) or the user's own edges, and
 * the screens to tell when they change.
 */
public class GradientUtils {
    private static final GradientUtils instance = new GradientUtils();

    private final List<EdgeLightingListener> listeners = new ArrayList<>();
    private final int[][][] presetColors = new int[4][8][];

    private GradientUtils() {
        // Each preset runs through three hues 40 degrees apart; groups start 90 degrees apart.
        for (int group = 0; group < presetColors.length; group++) {
            for (int i = 0; i < 8; i++) {
                float hue = group * 90 + i * 45;
                presetColors[group][i] = new int[]{hsv(hue), hsv(hue + 40), hsv(hue + 80)};
            }
        }
    }

    private static int hsv(float hue) {
        return Color.HSVToColor(new float[]{hue % 360, 0.85f, 1f});
    }

    public static GradientUtils getInstance() {
        return instance;
    }

    public void register(EdgeLightingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EdgeLightingListener listener) {
        listeners.remove(listener);
    }

    public int[][] getPresetColors(int group) {
        return presetColors[Math.min(group, presetColors.length - 1)];
    }

    /**
     * The chosen preset, or the colours of the user's edges (the first preset while there are
     * none).
     */
    public int[] getColors() {
        AppPreferences prefs = AppPreferences.getInstance();
        if (!prefs.isUsePresetEdge()) {
            List<EdgeEntity> edges = EdgeDatabase.getInstance().queryEdges();
            if (!edges.isEmpty()) {
                int[] colors = new int[edges.size()];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = edges.get(i).getColor();
                }
                return colors;
            }
            return presetColors[0][0];
        }
        int position = prefs.getPresetEdgePosition();
        return getPresetColors(position / 8)[position % 8];
    }

    public void applyColors() {
        int[] colors = getColors();
        for (EdgeLightingListener listener : new ArrayList<>(listeners)) {
            listener.onDordaVoColors(colors);
        }
    }

    public void notifyEnabled(boolean enabled) {
        for (EdgeLightingListener listener : new ArrayList<>(listeners)) {
            listener.onDordaVoChanged(enabled);
        }
    }

    /**
     * The user's edges changed: screens reload their settings and take the new colours.
     */
    public void notifyEdgesChanged() {
        for (EdgeLightingListener listener : new ArrayList<>(listeners)) {
            listener.onDordaVoSettingsChanged();
            listener.loadEdges();
        }
        applyColors();
    }

    public void applyRotation() {
        for (EdgeLightingListener listener : new ArrayList<>(listeners)) {
            listener.onDordaVoReset();
        }
    }

    /**
     * Evenly spread stops for a gradient of count colours, from 0 to 1.
     */
    public static float[] createPositions(int count) {
        float[] positions = new float[count];
        for (int i = 0; i < count; i++) {
            positions[i] = count == 1 ? 0 : (float) i / (count - 1);
        }
        return positions;
    }
}
