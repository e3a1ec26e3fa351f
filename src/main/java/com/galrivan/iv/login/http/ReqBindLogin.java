/*
 * Holds the parameters of a bind-login request and signs them when constructed. The constructor
 * copies the arguments and mirrors device_id into QC005. It then signs the raw values through
 * toMap and only afterwards URL-encodes access_token. So qd_sc covers the unencoded token, while
 * the stored field holds the encoded one.
 */
package com.galrivan.iv.login.http;

import app.cashier.ParamSigner;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import app.json.EntryUtils;

public class ReqBindLogin implements Serializable {

    public String qd_sc;
    public String access_token;
    public String account_type;
    public String ott_version;
    public String agenttype;
    public String device_name;
    public String device_id;
    public String QC005;
    public String ptid;
    public String partner_env;


    public ReqBindLogin(String access_token, String account_type, String ott_version, String agenttype, String device_id, String device_name, String ptid, String partner_env) {
        this.access_token = access_token;
        this.account_type = account_type;
        this.ott_version = ott_version;
        this.agenttype = agenttype;
        this.device_id = device_id;
        this.QC005 = device_id;
        this.device_name = device_name;
        this.ptid = ptid;
        this.partner_env = partner_env;

        sign();

        try {
            // UTF-8 support is required on every Java platform, so this catch only satisfies the
            // checked exception. If it did fire, access_token would stay unencoded.
            this.access_token = URLEncoder.encode(this.access_token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void sign() {
        // Clearing the old signature first means it cannot feed into the new one through toMap.
        qd_sc = null;
        qd_sc = ParamSigner.buildSignedQuery(toMap());
    }

    public Map<String, String> toMap() {

        return EntryUtils.toFieldMap(this);
    }
}
