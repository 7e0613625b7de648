package app.common.util.reflect;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public class ReflectionUtil {

    /**
     * The field named fieldName of the class className (loaded by loader) or of its nearest superclass
     * that declares it.
     */
    public static Field findField(ClassLoader loader, String className, String fieldName)
            throws ClassNotFoundException, NoSuchFieldException {
        for (Class<?> c = Class.forName(className, false, loader); c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(className + "." + fieldName);
    }
}
