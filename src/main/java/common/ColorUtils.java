/*
 * Counts the colours in an array, with null counting as zero.
 */
package common;

public class ColorUtils {

    public static int countColors(int[] colors) {
        return colors == null ? 0 : colors.length;
    }
}
