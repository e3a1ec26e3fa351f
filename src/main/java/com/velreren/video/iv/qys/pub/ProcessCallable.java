/*
 * Marks methods or types with a flag that defaults to true and is retained at runtime so
 * reflection can read it.
 */
package com.velreren.video.iv.qys.pub;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识服务类或者方法是否是RPC调用，或者是通过普通接口调用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface ProcessCallable {
    boolean iqysProcessCallable() default true;
}
