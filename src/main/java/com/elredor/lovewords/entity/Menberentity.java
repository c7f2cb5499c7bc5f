/*
 * Read-only list of membership tiers that follows a status code. Each tier has an int type, a name
 * and three prices kept as strings, so the prices can be shown as given but must be parsed before
 * any calculation.
 */
package com.elredor.lovewords.entity;

import java.util.List;

/**
 * Membership tiers with their prices.
 */
public class Menberentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int vtype;
        private String vname;
        private String vprice;
        private String wxvprice;
        private String originalprice;

        public int getVtype() {
            return vtype;
        }

        public String getVname() {
            return vname;
        }

        public String getVprice() {
            return vprice;
        }

        public String getWxvprice() {
            return wxvprice;
        }

        public String getOriginalprice() {
            return originalprice;
        }
    }
}
