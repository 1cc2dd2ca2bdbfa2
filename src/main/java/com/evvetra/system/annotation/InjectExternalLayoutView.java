package com.evvetra.system.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入外部布局中的视图字段及其事件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface InjectExternalLayoutView {

	// 被注解字段的id
	int id() default -1;

	// 被注解字段的外部布局名称
	String layoutName() default "";

	/***
	 * @see android.view.View.OnClickListener
	 */
	String click() default "";

	/***
	 * @see android.view.View.OnLongClickListener
	 */
	String longClick() default "";
}
