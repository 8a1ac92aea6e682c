/*
 * Parses trimmed text as an int, giving the default for null or malformed text.
 */
package utils;

public class NumberUtils {

    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }
}
