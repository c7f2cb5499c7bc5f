package com.elredor.lovewords.entity;

/**
 * One chat message; msgType true = left (received), false = right (sent).
 */
public class ChatMsgEntity {
    private String text;
    private boolean msgType;

    /**
     * There are no setters, so changing a message needs a new entity.
     */
    public ChatMsgEntity(String text, boolean msgType) {
        this.text = text;
        this.msgType = msgType;
    }

    public String getText() {
        return text;
    }

    public boolean getMsgType() {
        return msgType;
    }
}
