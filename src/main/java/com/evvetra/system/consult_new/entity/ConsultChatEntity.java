/*
 * One chat message as parsed by Gson, plus two fields of screen state that Gson skips. The list
 * screen writes itemType and msgState, and only they have setters; the server fields are
 * read-only.
 */
package com.evvetra.system.consult_new.entity;

/**
 * 咨询聊天中的一条消息 (由 Gson 从服务器的消息列表解析).
 * messageType: 1 文字, 3 语音, 4/5 转接提示. itemType 是列表的行类型, 由界面根据 messageType
 * 和发送者算出 (1 发送的文字, 2 接收的文字, 5 发送的语音, 6 接收的语音, 7/8 转接提示).
 */
public class ConsultChatEntity {

    /**
     * 转接消息的发送状态
     */
    public enum MSGState {
        MSG_SENDING,
        MSG_NOT_SEND,
        MSG_SEND_SUCCESSFUL,
        UNKNOW
    }

    private String uid;
    private String fromUser;
    private int messageType;
    private String sendMessages;
    private String voiceLongTime;
    private String voicePathUrl;
    private String sendTime;
    private String userName;
    /**
     * Gson matches JSON keys to field names by default, so this keeps the key's spelling.
     */
    private String DOC_NAME;
    private String assistantMsgContent;

    // Local view state only: never read from or written to JSON.
    private transient int itemType;
    /**
     * UNKNOW until the screen sets a state.
     */
    private transient MSGState msgState = MSGState.UNKNOW;

    /**
     * With this no-argument constructor, Gson creates objects through it. The initialiser of
     * msgState therefore runs, and parsed messages start as UNKNOW instead of null.
     */
    public ConsultChatEntity() {
    }

    /**
     * 消息 id
     */
    public String getUid() {
        return uid;
    }

    public String getFromUser() {
        return fromUser;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getSendMessages() {
        return sendMessages;
    }

    /**
     * 语音时长, 单位秒
     */
    public String getVoiceLongTime() {
        return voiceLongTime;
    }

    /**
     * 语音文件地址
     */
    public String getVoicePathUrl() {
        return voicePathUrl;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getDOC_NAME() {
        return DOC_NAME;
    }

    public String getAssistantMsgContent() {
        return assistantMsgContent;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public MSGState getMsgState() {
        return msgState;
    }

    public void setMsgState(MSGState msgState) {
        this.msgState = msgState;
    }
}
