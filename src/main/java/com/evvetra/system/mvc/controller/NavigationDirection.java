package com.evvetra.system.mvc.controller;

/**
 * 跳转类型
 *
 */
public enum NavigationDirection {
    /**
     * Declaration order gives Forward ordinal 0 and Backward ordinal 1.
     */
    Forward,   //向下一个界面跳转
    Backward   //返回到上一个界面
}
