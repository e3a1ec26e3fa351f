package com.iqiyi.webview.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a web view plugin. The bridge registers it under name, which is how page
 * scripts address it, and hands it the activity results and permission results of the
 * requestCodes it lists.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WebViewPlugin {

    String name() default "";

    int[] requestCodes() default {};
}
