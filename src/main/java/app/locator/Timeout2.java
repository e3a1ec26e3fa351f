/*
 * Method annotation kept at runtime so it can be read by reflection; it carries a long value that
 * defaults to 500.
 */
package app.locator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
public @interface Timeout2 {

    long value() default 500L;
}
