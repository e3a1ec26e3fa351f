/*
 * Holds an unbind request and signs it on construction. It carries a version field and has neither
 * QC005 nor device_name. The constructor copies the arguments, computes qd_sc over the raw values,
 * then URL-encodes access_token. toString prints every field, including the encoded token and the
 * signature.
 */
package com.galrivan.iv.login.http;

import app.cashier.ParamSigner;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import app.json.EntryUtils;

public class ReqUnBind implements Serializable {

    public String qd_sc;
    public String access_token;
    public String ott_version;
    public String agenttype;
    public String account_type;
    public String device_id;
    public String ptid;
    public String version;
    public String partner_env;

    /**
     * The version argument is stored in its own field and is separate from ott_version. Both are
     * included in the signed map.
     */
    public ReqUnBind(String access_token, String ott_version, String agenttype, String account_type, String device_id, String ptid, String version, String partner_env) {
        this.access_token = access_token;
        this.ott_version = ott_version;
        this.agenttype = agenttype;
        this.account_type = account_type;
        this.device_id = device_id;
        this.ptid = ptid;

        this.version = version;
        this.partner_env = partner_env;

        // Signs the raw token. After the next step access_token holds the encoded value, so signed
        // and stored forms differ.
        sign();

        try {
            this.access_token = URLEncoder.encode(this.access_token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Any change to a field after construction needs this to be called again, or qd_sc will no
     * longer match the field values.
     */
    public void sign() {
        qd_sc = null;
        qd_sc = ParamSigner.buildSignedQuery(toMap());
    }

    public Map<String, String> toMap() {

        return EntryUtils.toFieldMap(this);
    }

    @Override
    public String toString() {
        // Shows access_token after URL encoding and includes qd_sc, so log output carries both the
        // token and the signature.
        return "ReqUnBind{" +
                "access_token='" + access_token + '\'' +
                ", agenttype='" + agenttype + '\'' +
                ", ott_version='" + ott_version + '\'' +
                ", device_id='" + device_id + '\'' +
                ", qd_sc='" + qd_sc + '\'' +
                ", version='" + version + '\'' +
                ", ptid='" + ptid + '\'' +
                ", partner_env='" + partner_env + '\'' +
                ", account_type='" + account_type + '\'' +
                '}';
    }
}
