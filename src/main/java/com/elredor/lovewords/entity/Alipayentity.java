package com.elredor.lovewords.entity;

/**
 * Alipay order: orderString is handed to PayTask.payV2.
 */
public class Alipayentity {
    private int code;
    /**
     * Handed unchanged to PayTask.payV2. The outcome comes back as a PayResult map.
     */
    private String orderString;

    public int getCode() {
        return code;
    }

    public String getOrderString() {
        return orderString;
    }
}
