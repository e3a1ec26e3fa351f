/*
 * Result of the cloud key configuration: the ver string and a map from key name to KeyInfo, built
 * by CloudConfigCallback from the decrypted payload.
 */
package app.fingerprint2;

import app.model3.BaseConfig;

import java.util.HashMap;

public class FingerprintKeyConfig extends BaseConfig {

    public String version;

    /**
     * 键为String, 值(KeyInfo)包含key的偏移, 包名和ERP类型
     */
    public HashMap<String, KeyInfo> keys;

    public FingerprintKeyConfig(String version, HashMap<String, KeyInfo> keysInfo) {
        this.version = version;
        this.keys = keysInfo;
    }

    public static class KeyInfo {
        /**
         * key的偏移
         */
        public String offset;

        /**
         * 包名
         */
        public String packageName;

        /**
         * ERP类型
         */
        public int erpCode;

        /**
         * Arguments come in the order offset, package, erp code, filled from the payload's ofs,
         * pkg and erp.
         */
        public KeyInfo(String offset, String packageName, int erpCode) {
            this.offset = offset;
            this.packageName = packageName;
            this.erpCode = erpCode;
        }
    }
}
