/*
 * Uses reflection to read the object held in one field, then reads a named field from that object.
 * It searches the object's class and then each superclass below Object, and returns null on any
 * miss.
 */
package com.evvetra.system.common;

import java.lang.reflect.Field;

/**
 * 反射工具。
 */
public class ReflectUtils {

    /**
     * 取对象 obj 的关联实体字段 field 的值，再取该实体中名为 fieldName 的字段值（例如关联实体的 "id"）。
     * 关联实体为 null 或没有该字段时返回 null。
     */
    public static Object getTAEntityField(Object obj, Field field, String fieldName) {
        try {
            field.setAccessible(true);
            Object entity = field.get(obj);
            if (entity == null) {
                return null;
            }
            Class<?> cls = entity.getClass();
            while (cls != null && cls != Object.class) {
                try {
                    Field target = cls.getDeclaredField(fieldName);
                    target.setAccessible(true);
                    return target.get(entity);
                } catch (NoSuchFieldException e) {
                    // getDeclaredField on a subclass does not see fields declared by a parent, so
                    // the search moves one level up.
                    cls = cls.getSuperclass();
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
