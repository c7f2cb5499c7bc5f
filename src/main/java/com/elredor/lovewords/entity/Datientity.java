/*
 * Read-only shape of a quiz reply: a status code plus a list of questions. Each question has an
 * id, a title, a type, four options, the answer and the fenxi text. Nothing here checks the type;
 * readers choose between text and image display by it.
 */
package com.elredor.lovewords.entity;

import java.util.List;

/**
 * Quiz questions; type "文字" has text answers, otherwise answer_a..d are image URLs.
 */
public class Datientity {
    private int code;
    /**
     * Stays null unless something fills it, so check it before looping over the questions.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String type;
        private String answer_a;
        private String answer_b;
        private String answer_c;
        private String answer_d;
        private String answer;
        private String fenxi;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getAnswer_a() {
            return answer_a;
        }

        public String getAnswer_b() {
            return answer_b;
        }

        public String getAnswer_c() {
            return answer_c;
        }

        public String getAnswer_d() {
            return answer_d;
        }

        public String getAnswer() {
            return answer;
        }

        public String getFenxi() {
            return fenxi;
        }
    }
}
