package com.velreren.security.fingerprint.network;

/**
 * The fingerprint server's answer (read with Gson): code 0 with a result on success, otherwise an
 * error code. The result carries the fingerprint, its expiry time and ttl, and the extended
 * device id. Field names are the JSON keys.
 */
public class DfpBean {

    private int code;
    private String errorCode;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String dfp;
        private long expireAt;
        private long ttl;
        private ExtendBean extend;

        public String getDfp() {
            return dfp;
        }

        public long getExpireAt() {
            return expireAt;
        }

        public long getTtl() {
            return ttl;
        }

        /** Never null: an answer without "extend" gives an empty one. */
        public ExtendBean getExtend() {
            return extend != null ? extend : new ExtendBean();
        }
    }

    public static class ExtendBean {

        private String smid;

        public String getSmid() {
            return smid == null ? "" : smid;
        }
    }
}
