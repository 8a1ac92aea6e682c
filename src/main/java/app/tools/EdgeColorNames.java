/*
 * Builds the next default edge-colour name as the localised prefix followed by one more than the
 * highest number already used with that prefix. It also reports whether the caller runs on the
 * main looper thread. For example, with the names "P 2", "P 5" and "Mine" and the prefix "P", the
 * result is "P 6".
 */
package app.tools;

import android.os.Looper;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.List;

import util.AppComponent;
import utils.NumberUtils;

import tool.audio.bassbooster.equalizer.R;

public class EdgeColorNames {
    public static String getEdgeColorPrefix() {
        return AppComponent.getInstance().getContext().getResources().getString(R.string.edge_color);
    }

    public static String nextEdgeColorName(List<EdgeEntity> edges) {
        String prefix = getEdgeColorPrefix();
        int max = 0;
        // A null or empty list leaves max at 0, so the result is prefix plus " 1".
        if (edges != null) {
            for (EdgeEntity edge : edges) {
                String[] parts = edge.getName().split(" ");
                if (parts.length > 1 && prefix.equals(parts[0])) {
                    // An unparsable suffix yields -1, which never beats the starting max of 0.
                    int value = NumberUtils.parseInt(parts[1], -1);
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        return prefix + " " + (max + 1);
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
