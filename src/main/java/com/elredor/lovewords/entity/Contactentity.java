/*
 * Read-only reply shape with a status code and a nested info holder; it has getters only, so
 * nothing in the app can change a parsed value.
 */
package com.elredor.lovewords.entity;

/**
 * Service contact: info.wx is the WeChat id.
 */
public class Contactentity {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String wx;

        public String getWx() {
            return wx;
        }
    }
}
