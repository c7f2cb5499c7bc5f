/*
 * Read-only, two-level shape of the love-word catalogue: each level has a display name and a list
 * of plates, and each plate has a name and an id. LovewordFragment builds one titled grid per
 * level and passes a tapped plate's name and id on.
 */
package com.elredor.lovewords.entity;

import java.util.List;

/**
 * Levels of love words, each with its plates.
 */
public class Lovewordentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String levelName;
        private List<PlateListBean> plateList;

        public String getLevelName() {
            return levelName;
        }

        public List<PlateListBean> getPlateList() {
            return plateList;
        }

        public static class PlateListBean {
            private String plateName;
            private String plateID;

            public String getPlateName() {
                return plateName;
            }

            public String getPlateID() {
                return plateID;
            }
        }
    }
}
