package com.velreren.security.fingerprint.network;

import java.util.List;
import java.util.Map;

/**
 * The fingerprint cloud config as the server sends it (read with Gson): content holds the
 * default and the international config. Field names are the JSON keys.
 */
public class CloudConfigBean {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private DfpConfigBean dfp_config;
        private DfpConfigBean i18_dfp_config;

        public DfpConfigBean getDfp_config() {
            return dfp_config;
        }

        public DfpConfigBean getI18_dfp_config() {
            return i18_dfp_config;
        }

        /**
         * One config: the IPs a fingerprint request may retry on, the version gray list, the
         * encrypted Android config, the percentage switches (0-100) of the package collision check
         * and the activity monitor, the packages that skip it, and how many days the package list
         * is cached. ipsList and versionGrayMap are derived after parsing, not read.
         */
        public static class DfpConfigBean {

            private String sign_ips;
            private String version_gray_string;
            private String realCloudConfigAndroid;
            private int package_collision_switch;
            private String exclude_package_list;
            private int package_list_cache_days;
            private int dynamic_switch;

            private transient List<String> ipsList;
            private transient Map<String, String> versionGrayMap;

            public String getSign_ips() {
                return sign_ips;
            }

            public String getVersion_gray_string() {
                return version_gray_string;
            }

            public String getRealCloudConfigAndroid() {
                return realCloudConfigAndroid;
            }

            public int getPackage_collision_switch() {
                return package_collision_switch;
            }

            public String getExclude_package_list() {
                return exclude_package_list;
            }

            public int getPackage_list_cache_days() {
                return package_list_cache_days;
            }

            public int getDynamic_switch() {
                return dynamic_switch;
            }

            public List<String> getIpsList() {
                return ipsList;
            }

            public void setIpsList(List<String> ipsList) {
                this.ipsList = ipsList;
            }

            public Map<String, String> getVersionGrayMap() {
                return versionGrayMap;
            }

            public void setVersionGrayMap(Map<String, String> versionGrayMap) {
                this.versionGrayMap = versionGrayMap;
            }
        }
    }
}
