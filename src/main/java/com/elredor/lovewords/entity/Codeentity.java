package com.elredor.lovewords.entity;

/**
 * Plain reply: code (1 = ok) and message.
 */
public class Codeentity {
    /**
     * 1 means success, and other values mean the request failed.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
