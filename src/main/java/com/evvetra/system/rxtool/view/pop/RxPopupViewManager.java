/*
 * An empty holder with only a no-argument constructor; creating it has no effect.
 */
package com.evvetra.system.rxtool.view.pop;

/**
 * 提示气泡管理器。调用方目前只创建它，没有调用任何方法。
 */
public class RxPopupViewManager {

    public RxPopupViewManager() {
    }
}
