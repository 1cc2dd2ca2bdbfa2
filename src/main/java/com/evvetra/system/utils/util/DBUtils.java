/*
 * Reflection helpers that decide how one entity Field maps to a table column: whether it is
 * skipped, whether it is an integer id left for the database to fill, whether its value fits in
 * one column, and what column name it gets. Each method reads only the Field it is given and
 * shares no state, so the calls can come in any order.
 */
package com.evvetra.system.utils.util;

import com.evvetra.system.annotation.BaseField;
import com.evvetra.system.annotation.Transparent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 实体字段与数据表列的对应规则（ContentValuesBuilder 用）：
 * - 列名取 @BaseField(name)，没有时用字段名；
 * - static、transient 或带 @Transparent 的字段不存；
 * - 名为 id / _id 的整数字段是自增主键，不写入；
 * - 其余非基本类型字段是关联实体，存为 “字段列名_id”。
 */
public class DBUtils {

    /** 不存入数据库的字段 */
    public static boolean isTransient(Field field) {
        int mod = field.getModifiers();
        // Static fields belong to the class rather than to a row, so they are excluded along with
        // transient and @Transparent fields.
        return Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isAnnotationPresent(Transparent.class);
    }

    /** 自增主键：名为 id 或 _id 的 int / long 字段 */
    public static boolean isAutoIncrement(Field field) {
        String name = field.getName();
        if (!"id".equals(name) && !"_id".equals(name)) {
            return false;
        }
        Class<?> type = field.getType();
        // Only integer types count, boxed or primitive; a String or short field named id returns
        // false and is treated as an ordinary column.
        return type == int.class || type == long.class || type == Integer.class || type == Long.class;
    }

    /** 基本类型、包装类、字符串和日期直接存为一列 */
    public static boolean isBaseDateType(Field field) {
        Class<?> type = field.getType();
        return type.isPrimitive()
                || type == String.class
                || type == Integer.class
                || type == Long.class
                || type == Short.class
                || type == Byte.class
                || type == Float.class
                || type == Double.class
                || type == Boolean.class
                || type == Character.class
                || Date.class.isAssignableFrom(type)
                || Number.class.isAssignableFrom(type);
    }

    /** 字段对应的列名 */
    public static String getColumnByField(Field field) {
        BaseField baseField = field.getAnnotation(BaseField.class);
        // A blank or whitespace-only name falls back to the field name. A non-blank name is
        // returned as written, including any surrounding spaces.
        if (baseField != null && baseField.name().trim().length() > 0) {
            return baseField.name();
        }
        return field.getName();
    }

    /**
     * 关联实体字段的列信息：COLUMN 为列名（“字段列名_id”），TYPE 为关联实体类。
     */
    public static Map<String, Object> getColumnByManyToOne(Field field) {
        Map<String, Object> map = new HashMap<>();
        // Example: a field named doctor with @BaseField(name = "doc") yields "doc_id"; without the
        // annotation it yields "doctor_id".
        map.put("COLUMN", getColumnByField(field) + "_id");
        map.put("TYPE", field.getType());
        return map;
    }
}
