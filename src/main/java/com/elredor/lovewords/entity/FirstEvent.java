package com.elredor.lovewords.entity;

/**
 * EventBus message between screens; msg names the receiver or the result.
 */
public class FirstEvent {
    /**
     * Subscribers compare it with equals, so the exact string matters, e.g. "HomeFragment".
     */
    private String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
