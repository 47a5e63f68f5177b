/*
 * Holds, in orderString, the fields a WeChat pay request needs, read from a nested object in the
 * reply. The nested class uses WeChat's lowercase key names so Gson maps them by field name. Only
 * package needs @SerializedName, because it cannot be used as a field name.
 */
package com.galdaza.jlpharmacyps.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay order for a task, in orderString.
 */
public class WeiXinPayParam extends DefaultBean {

    /**
     * An object despite its name; it stays null when the reply has no such object.
     */
    private WeiXinPayParamOrderString orderString;

    public WeiXinPayParamOrderString getOrderString() {
        return orderString;
    }

    public void setOrderString(WeiXinPayParamOrderString orderString) {
        this.orderString = orderString;
    }

    /**
     * The fields of a WeChat pay request, under WeChat's own names.
     */
    public static class WeiXinPayParamOrderString {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * The signature is computed over these exact field values, so they must be passed on as
         * received, text included.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        /**
         * "package" is a Java keyword, so the field takes another name.
         */
        @SerializedName("package")
        private String packageValue;

        /**
         * getPackage is a legal method name; only the bare word package is reserved.
         */
        public String getPackage() {
            return packageValue;
        }

        public void setPackage(String packageValue) {
            this.packageValue = packageValue;
        }
    }
}
