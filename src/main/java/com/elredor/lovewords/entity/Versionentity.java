/*
 * Read-only update-check reply with no status code: an info holder that gives the latest version
 * number as a string together with its update text.
 */
package com.elredor.lovewords.entity;

/**
 * Latest software version and its update text.
 */
public class Versionentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String versionNumber;
        private String updateContent;

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getUpdateContent() {
            return updateContent;
        }
    }
}
