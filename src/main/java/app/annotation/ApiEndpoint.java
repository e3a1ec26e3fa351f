/*
 * Runtime annotation for types, inherited by subclasses, naming an API endpoint with its request
 * URL, an international URL, and whether encoding applies (default true).
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
/** API接口标识 */
public @interface ApiEndpoint {
    String name() default "";
    String requestUrl() default "";
    String internationalRequestUrl() default "";
    boolean isEncode() default true;
}
