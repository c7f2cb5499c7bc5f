/*
 * Read-only reply of hot search words: a status code, which HomeFragment treats as success only
 * when it is 1, and a list of holders that each carry one word.
 */
package com.elredor.lovewords.entity;

import java.util.List;

/**
 * Hot search words.
 */
public class Hotwordentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String word;

        public String getWord() {
            return word;
        }
    }
}
