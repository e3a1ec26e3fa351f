package org.velreren.android.corejar.deliver.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a statistics bean for delivery: the URL its fields go to as query parameters, the name
 * of the service (which decides the public parameters added) and whether values are URL-encoded.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageAnnotation {

    String requestUrl();

    String name() default "";

    boolean isEncode() default true;
}
