/*
 * Turns an object into Android ContentValues by reflection. DBUtils decides which fields become
 * columns, what each column is called, and whether a field holds a plain value or a reference.
 */
package com.evvetra.system.utils.util;

import android.content.ContentValues;

import com.evvetra.system.common.ReflectUtils;

import java.lang.reflect.Field;
import java.util.Map;

public class ContentValuesBuilder {
    /**
     * 对象转化为contentValues
     *
     * @param obj 对象
     */
    @SuppressWarnings({"unchecked"})
    public static <T extends Object> ContentValues buildContentValues(Object obj) {
        ContentValues values = new ContentValues();
        try {
            Class<T> cls = (Class<T>) obj.getClass();
            Field[] fields = cls.getDeclaredFields();
            // Only the fields declared by the object's own class are read, so inherited fields
            // never reach the result.
            for (Field field : fields) {
                field.setAccessible(true);
                if (!DBUtils.isTransient(field)) {
                    if (!DBUtils.isAutoIncrement(field)) {
                        if (DBUtils.isBaseDateType(field)) {
                            String column = DBUtils.getColumnByField(field);
                            field.setAccessible(true);
                            // Every plain value is stored as its toString text, and a null becomes
                            // an empty string rather than SQL NULL.
                            if (field.get(obj) != null) {
                                values.put(column, field.get(obj).toString());
                            } else {
                                values.put(column, "");
                            }
                        } else {
                            // The column name is taken from the "COLUMN" entry of the map DBUtils
                            // returns; the value is whatever ReflectUtils returns for this field
                            // and "id", or an empty string when that is null.
                            Map columnMap = DBUtils.getColumnByManyToOne(field);
                            field.setAccessible(true);
                            Object taobj = ReflectUtils.getTAEntityField(obj, field, "id");
                            values.put(columnMap.get("COLUMN").toString(), taobj != null ? taobj.toString() : "");
                        }
                    }
                }

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return values;
    }
}
