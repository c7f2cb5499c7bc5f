/*
 * Read-only text API reply: a list of entries, each with one content string. It has no status code
 * field, so readers must check the list itself before taking its first entry.
 */
package com.elredor.lovewords.entity;

import java.util.List;

/**
 * Text API reply: newslist[0].content is the text.
 */
public class Pyqentity {
    private List<NewslistBean> newslist;

    public List<NewslistBean> getNewslist() {
        return newslist;
    }

    public static class NewslistBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
