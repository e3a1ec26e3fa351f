/*
 * Holds the parameters for creating bind info and signs them on construction. Its fields match
 * ReqBindLogin, including QC005 mirrored from device_id. The signature is taken over the raw
 * access_token, which is URL-encoded afterwards, so the two steps must keep this order.
 */
package com.galrivan.iv.login.http;

import app.cashier.ParamSigner;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import app.json.EntryUtils;

public class ReqCreateBindInfo implements Serializable {

    public String qd_sc;
    public String access_token;
    public String account_type;
    public String ott_version;
    public String agenttype;
    public String device_id;
    public String device_name;
    public String QC005;
    public String ptid;
    public String partner_env;


    public ReqCreateBindInfo(String access_token, String account_type, String ott_version, String agenttype, String device_id, String device_name, String ptid, String partner_env) {
        this.access_token = access_token;
        this.account_type = account_type;
        this.ott_version = ott_version;
        this.agenttype = agenttype;
        this.device_id = device_id;
        this.device_name = device_name;
        this.QC005 = device_id;
        this.ptid = ptid;
        this.partner_env = partner_env;


        // Must run before the encoding below, so that qd_sc covers the raw access_token.
        sign();

        try {
            this.access_token = URLEncoder.encode(this.access_token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void sign() {
        // Reset first so that the previous qd_sc value does not contribute to the map being
        // signed.
        qd_sc = null;
        qd_sc = ParamSigner.buildSignedQuery(toMap());
    }

    public Map<String, String> toMap() {

        return EntryUtils.toFieldMap(this);
    }
}
