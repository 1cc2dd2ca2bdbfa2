package com.evvetra.system.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入来自外部布局的视图字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value=ElementType.FIELD)
public @interface InjectExternalLayout {
	/**
	 * 被注解字段的id
	 */
	int id() default -1;

	/**
	 * 外部布局视图组的id
	 */
	int viewGroupId() default -1;
}
