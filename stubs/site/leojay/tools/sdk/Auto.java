package site.leojay.tools.sdk;

/**
 * Stand-in for site.leojay.tools.sdk, which no registry serves: makes an SDK object by calling
 * the named class's static factory method by reflection.
 */
public class Auto {
    public static <T> T instance(Class<T> type, String className, String methodName) {
        try {
            return type.cast(Class.forName(className).getMethod(methodName).invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }
}
