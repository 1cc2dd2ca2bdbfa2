package com.evvetra.system.eventbus;

import android.os.Bundle;

/**
 * EventBus 消息
 *
 * @param <T> type of the VO parameter
 */
public class EventBusMsg<T> {
    /**
     * 消息类型
     */
    public MsgEnum messageEnum;

    /**
     * 放参数
     */
    public Bundle param;

    /**
     * 放VO参数
     */
    public T paramObject;
}
