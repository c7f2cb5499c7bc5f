/*
 * Read-only joke reply: a data holder with a single content string and no status code.
 */
package com.elredor.lovewords.entity;

/**
 * Joke reply: data.content (may hold "<br>").
 */
public class Xiaohuaentity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
