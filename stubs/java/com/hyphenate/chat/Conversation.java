package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Hyphenate helpdesk SDK's Conversation (chat service, not rebuilt): its messages in order. */
public class Conversation {

    private final String id;
    private final List<Message> messages = new ArrayList<>();

    Conversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    public List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }

    void add(Message message) {
        messages.add(message);
    }
}
