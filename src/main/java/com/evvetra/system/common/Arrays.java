package com.evvetra.system.common;

import java.util.List;

/**
 * 数组工具：转发给 java.util.Arrays。
 */
public class Arrays {

    /**
     * 数组转为固定长度的列表（与原数组共享内容）。
     */
    @SafeVarargs
    public static <T> List<T> asList(T... array) {
        return java.util.Arrays.asList(array);
    }

    /**
     * 例如 {1, 2} 返回 "[1, 2]"，null 返回 "null"。
     */
    public static String toString(short[] array) {
        return java.util.Arrays.toString(array);
    }
}
