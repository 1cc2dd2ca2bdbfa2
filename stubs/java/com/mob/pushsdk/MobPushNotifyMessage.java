package com.mob.pushsdk;

/** Stand-in for MobPush's MobPushNotifyMessage (push service, not rebuilt): a notification's title and content. */
public class MobPushNotifyMessage {

    private final String title;
    private final String content;

    public MobPushNotifyMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
