/*
 * Models a VIP information response. The top level holds a message id, a code, a message and a
 * list of per-user entries. Each entry holds an auth cookie, a uid and a list of detail records.
 * Every class is a plain serializable bean with getters and setters and no validation or logic.
 * Numeric detail fields are boxed Integers, so any of them may be null.
 */
package com.galrivan.iv.login.pub.model;

import java.io.Serializable;
import java.util.List;

public class ResVipInfos implements Serializable {
    /**
     * The code and message are stored as proxyCode and proxyMessage but exposed as getCode/setCode
     * and getMsg/setMsg. A mapper that works by field name sees the proxy names, while one that
     * works by bean property sees code and msg.
     */
    private String messageId;
    private String proxyCode;
    private String proxyMessage;
    /**
     * May be null when never set. Callers should check before iterating.
     */
    private List<DataBean> data;
    /**
     * Returns proxyCode. There is no separate code field.
     */
    public String getCode() {
        return proxyCode;
    }
    public List<DataBean> getData() {
        return data;
    }
    public String getMessageId() {
        return messageId;
    }
    /**
     * Returns proxyMessage, paired with setMsg below.
     */
    public String getMsg() {
        return proxyMessage;
    }
    /**
     * Writes proxyCode, the same field that getCode reads.
     */
    public void setCode(String proxyCode) {
        this.proxyCode = proxyCode;
    }
    public void setData(List<DataBean> data) {
        this.data = data;
    }
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    public void setMsg(String proxyMessage) {
        this.proxyMessage = proxyMessage;
    }
    /**
     * One per-user entry of the response. Its uid is stored separately from the uid on each detail
     * record, and nothing here keeps the two equal.
     */
    public static class DataBean implements Serializable{
        /**
         * The field name is all lowercase while the accessors use getAuthCookie/setAuthCookie, so
         * field-based and property-based mapping see different names.
         */
        private String authcookie;
        /**
         * List of detail records for this entry. It is null unless set.
         */
        private List<DetailBean> detail;
        private String uid;
        public String getAuthCookie() {
            return authcookie;
        }
        public List<DetailBean> getDetail() {
            return detail;
        }
        public String getUid() {
            return uid;
        }
        /**
         * Writes the lowercase authcookie field read by getAuthCookie.
         */
        public void setAuthCookie(String authCookie) {
            this.authcookie = authCookie;
        }
        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }
        public void setUid(String uid) {
            this.uid = uid;
        }
        /**
         * One detail record. It only stores what it is given, and every value may be null.
         */
        public static class DetailBean implements Serializable{
            /**
             * Boxed Integer, as are the other numeric fields below, so an absent value stays null
             * rather than 0.
             */
            private Integer autoRenew;
            private String cardNumber;
            private String createTime;
            private String deadline;
            private Integer expire;
            private Integer level;
            private String longSuperscript;
            private Integer paidSign;
            private Integer rightGroup;
            private Integer status;
            private String superscript;
            /**
             * Independent of DataBean's uid. A record can carry a different or null uid.
             */
            private String uid;
            private Integer vipType;
            private String vipTypeGroup;
            private String vipTypeName;
            private Integer yearExpire;

            /**
             * Returns the boxed value. Assigning it straight to an int throws NullPointerException
             * when it is null.
             */
            public Integer getAutoRenew() {
                return autoRenew;
            }
            public String getCardNumber() {
                return cardNumber;
            }
            public String getCreateTime() {
                return createTime;
            }
            /**
             * Kept as a String. No date parsing or format check happens here.
             */
            public String getDeadline() {
                return deadline;
            }
            /**
             * May be null. Compare it with equals or a null check rather than unboxing.
             */
            public Integer getExpire() {
                return expire;
            }
            public Integer getLevel() {
                return level;
            }
            public String getLongSuperscript() {
                return longSuperscript;
            }
            public Integer getPaidSign() {
                return paidSign;
            }
            public Integer getRightGroup() {
                return rightGroup;
            }
            public Integer getStatus() {
                return status;
            }
            public String getSuperscript() {
                return superscript;
            }
            public String getUid() {
                return uid;
            }
            /**
             * Stored as Integer, while vipTypeGroup and vipTypeName below are Strings. They are
             * separate fields, and nothing ties them together.
             */
            public Integer getVipType() {
                return vipType;
            }
            public String getVipTypeGroup() {
                return vipTypeGroup;
            }
            public String getVipTypeName() {
                return vipTypeName;
            }
            /**
             * Returns the boxed value as stored, including null.
             */
            public Integer getYearExpire() {
                return yearExpire;
            }
            /**
             * Accepts null, which clears the value.
             */
            public void setAutoRenew(Integer autoRenew) {
                this.autoRenew = autoRenew;
            }
            public void setCardNumber(String cardNumber) {
                this.cardNumber = cardNumber;
            }
            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
            public void setDeadline(String deadline) {
                this.deadline = deadline;
            }
            public void setExpire(Integer expire) {
                this.expire = expire;
            }
            public void setLevel(Integer level) {
                this.level = level;
            }
            public void setLongSuperscript(String longSuperscript) {
                this.longSuperscript = longSuperscript;
            }
            public void setPaidSign(Integer paidSign) {
                this.paidSign = paidSign;
            }
            public void setRightGroup(Integer rightGroup) {
                this.rightGroup = rightGroup;
            }
            public void setStatus(Integer status) {
                this.status = status;
            }
            public void setSuperscript(String superscript) {
                this.superscript = superscript;
            }
            public void setUid(String uid) {
                this.uid = uid;
            }
            public void setVipType(Integer vipType) {
                this.vipType = vipType;
            }
            public void setVipTypeGroup(String vipTypeGroup) {
                this.vipTypeGroup = vipTypeGroup;
            }
            public void setVipTypeName(String vipTypeName) {
                this.vipTypeName = vipTypeName;
            }
            /**
             * Like every setter here, it stores the argument without checking it.
             */
            public void setYearExpire(Integer yearExpire) {
                this.yearExpire = yearExpire;
            }
        }
    }
}
