/*
 * Holds the query values for a suggest request. Each setter except setUrl also puts its value into
 * the base class params map under the same name, so that map carries the query. The URL defaults
 * to the environment host plus "/api/suggest".
 */
package com.galrivan.iv.search.contracts.model.requestbeans;

import com.galrivan.iv.ivbase.BaseRequestBean;
import com.galrivan.iv.ivbase.GlobalConfig;

public class RequestSuggestBean extends BaseRequestBean {

    private String url = GlobalConfig.environmentHost + "/api/suggest";
    private String key;
    private String pu;
    private String count;
    private String version;

    public String getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public String getPu() {
        return pu;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setCount(String count) {
        this.count = count;
        getParams().put("count", count);
    }

    public void setKey(String key) {
        this.key = key;
        getParams().put("key", key);
    }

    public void setPu(String pu) {
        this.pu = pu;
        getParams().put("pu", pu);
    }

    public void setUrl(String url) {
        // Unlike the other setters, this changes only the field and is never added to the params
        // map.
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
        getParams().put("version", version);
    }

}
