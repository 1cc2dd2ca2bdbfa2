/*
 * Runtime-visible annotation for methods and fields with an optional name and default value, each
 * an empty string unless set.
 */
package com.evvetra.system.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  BaseField 用于类变量或方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD, ElementType.FIELD})
public @interface BaseField {
	String name() default "";
	String defaultValue() default "";
}
