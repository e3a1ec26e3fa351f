/*
 * Holds the parameters of a bind-result query keyed by token and signs them in the constructor.
 * device_id is copied into QC005 as well. qd_sc is computed over the raw token, and only then is
 * the token field replaced by its URL-encoded form.
 */
package com.galrivan.iv.login.http;

import app.cashier.ParamSigner;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import app.json.EntryUtils;

public class ReqBindQueryResult implements Serializable {

    public String qd_sc;
    public String token;
    public String ott_version;
    public String agenttype;
    public String device_name;
    public String device_id;
    public String QC005;
    public String ptid;

    public ReqBindQueryResult(String token, String ott_version, String agenttype, String device_id, String device_name, String ptid) {
        this.token = token;
        this.ott_version = ott_version;
        this.agenttype = agenttype;
        this.device_name = device_name;
        this.device_id = device_id;
        this.QC005 = device_id;
        this.ptid = ptid;

        sign();

        try {
            // This encodes the constructor argument rather than the field, which is the same value
            // at this point because the field is still raw.
            this.token = URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling sign again after construction would sign the encoded token, giving a different qd_sc
     * than the constructor produced.
     */
    public void sign() {
        qd_sc = null;
        qd_sc = ParamSigner.buildSignedQuery(toMap());
    }

    public Map<String, String> toMap() {

        return EntryUtils.toFieldMap(this);
    }
}
