/*
 * Null-tolerant equality in which two nulls are equal and a null never equals an object.
 */
package app.util;

public class ObjectUtils {

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
