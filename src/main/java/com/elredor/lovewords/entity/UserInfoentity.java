/*
 * Read-only account reply: a status code and an info holder with identity, profile, membership and
 * earnings fields. Every value except vtype is a string, so dates and money amounts must be parsed
 * by readers before comparison or arithmetic.
 */
package com.elredor.lovewords.entity;

/**
 * The user's account: membership times "yyyy-MM-dd HH:mm:ss", phone Base64-encoded.
 */
public class UserInfoentity {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private int vtype;
        private String nickname;
        private String headTmg;
        /**
         * Decode this before showing or comparing the number; the raw value is the encoded text.
         */
        private String phone;
        private String regTime;
        /**
         * Compare due times only after parsing them with the stated pattern; an empty or
         * differently shaped value makes the parse fail.
         */
        private String dueTime;
        private String updTime;
        private String accountstatus;
        private String invitationUrl;
        /**
         * count, totalRevenue and canWithdrawal all arrive as strings; parse them before doing
         * arithmetic, and expect a parse failure on empty text.
         */
        private String count;
        private String totalRevenue;
        private String canWithdrawal;

        public String getId() {
            return id;
        }

        public int getVtype() {
            return vtype;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getPhone() {
            return phone;
        }

        public String getRegTime() {
            return regTime;
        }

        public String getDueTime() {
            return dueTime;
        }

        public String getUpdTime() {
            return updTime;
        }

        public String getAccountstatus() {
            return accountstatus;
        }

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public String getCount() {
            return count;
        }

        public String getTotalRevenue() {
            return totalRevenue;
        }

        public String getCanWithdrawal() {
            return canWithdrawal;
        }
    }
}
