package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Hyphenate helpdesk SDK's ChatManager (chat service, not rebuilt): keeps each
 * user's conversations in memory; a sent message is added to its conversation. Nothing is sent
 * anywhere, so no agent ever answers.
 */
public class ChatManager {

    private final ChatClient client;
    private final Map<String, Conversation> conversations = new HashMap<>();

    ChatManager(ChatClient client) {
        this.client = client;
    }

    /** The logged-in user's conversation with id (created empty); null when nobody is logged in. */
    public Conversation getConversation(String id) {
        String user = client.currentUserName();
        if (user == null || id == null) {
            return null;
        }
        String key = user + "/" + id;
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(id);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public void sendMessage(Message message) {
        Conversation conversation = getConversation(message.to());
        if (conversation != null) {
            conversation.add(message);
        }
    }
}
