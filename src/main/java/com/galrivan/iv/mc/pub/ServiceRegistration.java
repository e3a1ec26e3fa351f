package com.galrivan.iv.mc.pub;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service type for the locator. The value is its path, such as "iv/home/service"; "."
 * borrows the path of the interface or superclass it is declared against. A path may hold '*',
 * which stands for one or more segments, so a lookup of such a type fans out to every service
 * whose path it matches. The locator reads this at run time, so it is kept in the class file.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceRegistration {
    /**
     * The service path.
     */
    String value();

    /**
     * Lower values come first when several services are called in turn.
     */
    int priority() default 0;
}
