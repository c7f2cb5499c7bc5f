package com.elredor.lovewords.entity;

import java.util.List;

/**
 * Phrase groups of a plate or a search: title and its phrases.
 */
public class Wordentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;
        /**
         * Each string becomes one ItemAdapter row. It must not be null when handed to setDatas.
         */
        private List<String> content;

        public String getTitle() {
            return title;
        }

        public List<String> getContent() {
            return content;
        }
    }
}
