/*
 * Runtime-visible annotation for fields, parameters and methods holding one integer sortFlag,
 * which is 0 when not given.
 */
package com.evvetra.system.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface CompareAnnotation {
    int sortFlag() default 0;
}
