package com.evvetra.system.eventbus;

/**
 * EventBus 消息类型
 */
public enum MsgEnum {
    /** 刷新本地胎心记录列表 */
    REFRESH_FHR_LOCAL_LIST,
    /** 刷新网络胎心记录列表 */
    REFRESH_FHR_NET_LIST,
    /** 清除推送消息角标 */
    PUSH_MESSAGE_BADGE_CLEAR
}
