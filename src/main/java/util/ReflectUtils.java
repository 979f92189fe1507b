/*
 * Looks up a public method by class name, inherited methods included. Giving no parameter types
 * means the no-argument method, and loading the class through forName also initializes it.
 */
package util;

import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * The public method of the named class, or null when either is missing.
     */
    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            return Class.forName(className).getMethod(methodName, parameterTypes);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }
}
