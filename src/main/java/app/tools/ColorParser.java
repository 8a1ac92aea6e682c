/*
 * Turns a hex colour string, with or without a leading '#', into an ARGB int through Color.argb,
 * splitting the digits into channels by their count. An empty string gives opaque black. Any
 * non-hex digit makes Integer.parseInt throw NumberFormatException, which reaches the caller.
 */
package app.tools;

import android.graphics.Color;

public class ColorParser {
    public static int parseHexColor(String hex) {
        int alpha;
        int red;
        int green;
        int blue;
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if (hex.length() == 0) {
            return Color.argb(255, 0, 0, 0);
        }
        if (hex.length() > 2) {
            // Single digits are used as they are, not doubled. For example, "abc" gives red 10,
            // green 11 and blue 12, not 170, 187 and 204.
            if (hex.length() == 3) {
                red = Integer.parseInt(hex.substring(0, 1), 16);
                green = Integer.parseInt(hex.substring(1, 2), 16);
                blue = Integer.parseInt(hex.substring(2, 3), 16);
                alpha = 255;
            } else if (hex.length() == 4) {
                alpha = 255;
                red = 0;
                green = Integer.parseInt(hex.substring(0, 2), 16);
                blue = Integer.parseInt(hex.substring(2, 4), 16);
            } else if (hex.length() == 5) {
                red = Integer.parseInt(hex.substring(0, 1), 16);
                green = Integer.parseInt(hex.substring(1, 3), 16);
                blue = Integer.parseInt(hex.substring(3, 5), 16);
                alpha = 255;
            } else if (hex.length() == 6) {
                alpha = 255;
                red = Integer.parseInt(hex.substring(0, 2), 16);
                green = Integer.parseInt(hex.substring(2, 4), 16);
                blue = Integer.parseInt(hex.substring(4, 6), 16);
            } else if (hex.length() == 7) {
                alpha = Integer.parseInt(hex.substring(0, 1), 16);
                red = Integer.parseInt(hex.substring(1, 3), 16);
                green = Integer.parseInt(hex.substring(3, 5), 16);
                blue = Integer.parseInt(hex.substring(5, 7), 16);
            } else if (hex.length() == 8) {
                alpha = Integer.parseInt(hex.substring(0, 2), 16);
                red = Integer.parseInt(hex.substring(2, 4), 16);
                green = Integer.parseInt(hex.substring(4, 6), 16);
                blue = Integer.parseInt(hex.substring(6, 8), 16);
            } else {
                // Unsupported length: every channel falls back to -1
                alpha = -1;
                red = -1;
                green = -1;
                blue = -1;
            }
        } else {
            // One or two digits only set the blue channel
            int value = Integer.parseInt(hex, 16);
            red = 0;
            green = 0;
            alpha = 255;
            blue = value;
        }
        return Color.argb(alpha, red, green, blue);
    }
}
