/*
 * Holds a partner-login request made of openid and access_token plus device and version details,
 * and signs it on construction. Unlike the bind requests it has no device_name. device_id is still
 * copied into QC005, and the raw token is signed before access_token is URL-encoded in place.
 */
package com.galrivan.iv.login.http;

import app.cashier.ParamSigner;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import app.json.EntryUtils;

public class ReqPartnerLogin implements Serializable {

    public String qd_sc;
    public String openid;
    public String access_token;
    public String account_type;
    public String ott_version;
    public String agenttype;
    public String device_id;
    public String QC005;
    public String ptid;
    public String partner_env;


    public ReqPartnerLogin(String openid, String access_token, String account_type, String ott_version, String agenttype,
                           String device_id,String ptid,String partner_env) {
        this.openid = openid;
        this.access_token = access_token;
        this.account_type = account_type;
        this.ott_version = ott_version;
        this.agenttype = agenttype;
        this.device_id = device_id;
        this.QC005 = device_id;
        this.ptid = ptid;
        this.partner_env = partner_env;

        // Signing before encoding means a later call to sign would cover the encoded token instead
        // and produce a different qd_sc.
        sign();

        try {
            this.access_token = URLEncoder.encode(this.access_token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void sign() {
        qd_sc = null;
        qd_sc = ParamSigner.buildSignedQuery(toMap());
    }

    public Map<String, String> toMap() {

        return EntryUtils.toFieldMap(this);
    }
}
