/*
 * Runtime-visible annotation for fields holding a view id and five event-handler name strings; the
 * id defaults to -1 and every string to empty, so an unset member reads as -1 or an empty string.
 */
package com.evvetra.system.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入视图字段及其事件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface InjectView {
	int id() default -1;     //视图id

	String click() default "";     //相当于OnClickListener
	String Touch() default "";     //相当于OnTouchListener
	String longClick() default ""; //相当于OnLongClickListener;
	String key() default "";  //相当于OnKeyListener
	String focuschange() default "";  //相当于OnFocusChangeListener;
}
