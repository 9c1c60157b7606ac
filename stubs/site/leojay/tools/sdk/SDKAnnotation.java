package site.leojay.tools.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for site.leojay.tools.sdk's annotation that names the proxy an SDK class stands behind. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SDKAnnotation {
    String sdkName();

    Class<?>[] interClasses();

    String[] interInstanceMethodNames();

    String packageName();
}
