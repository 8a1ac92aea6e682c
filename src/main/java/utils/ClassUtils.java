package utils;

public class ClassUtils {

    /**
     * Whether the named class exists and is the type or a subtype of it.
     */
    public static boolean isAssignable(String className, Class<?> type) {
        try {
            return type.isAssignableFrom(Class.forName(className, false, type.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
