package edan.common.message;

import android.os.Bundle;

/**
 * 收发广播用的bean
 *
 * @param <T>
 */
public class EventBusMessage<T> {
    /**
     *  广播类型
     */
    public MessageEnum messageEnum;

    /**
     * 放参数
     */
    public Bundle param;

    /**
     * 放VO参数
     */
    public T paramObject;
}
