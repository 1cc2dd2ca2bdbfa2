package com.hyphenate.chat;

/** Stand-in for the Hyphenate helpdesk SDK's Message (chat service, not rebuilt): a text message. */
public class Message {

    private final String to;
    private final String text;
    private final long msgTime;

    private Message(String text, String to) {
        this.text = text;
        this.to = to;
        this.msgTime = System.currentTimeMillis();
    }

    public static Message createTxtSendMessage(String content, String to) {
        return new Message(content, to);
    }

    public String to() {
        return to;
    }

    public String text() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
