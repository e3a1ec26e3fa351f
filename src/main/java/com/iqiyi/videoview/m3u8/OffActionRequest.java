/*
 * Builds a request parameter set for one tv id and signs it. The constructor fills the device,
 * product, version and time fields. sign() then sends the sorted, non-empty String fields,
 * gathered by reflection, to ParamSigner and stores the result in qd_sc. Because toMap reads the
 * declared fields, adding a String field changes what gets signed.
 */
package com.iqiyi.videoview.m3u8;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import app.account.PassportUtils;

import app.cashier.ParamSigner;

import app.config3.AppConfig2;

import org.velreren.context.QyContext;

import passport.sdk.UserInfoHelper;

import app.logging.Logger2;

public class OffActionRequest {
    private String qd_sc;

    private String device_id;

    private String tv_id;

    private String ts;

    private String v;

    private String ptid;

    private String qd_v;

    private String cversion;

    private String version;

    private String agenttype;

    /**
     * Field initializers run before the constructor body, so authcookie is already set when the
     * constructor calls sign().
     */
    private String authcookie = UserInfoHelper.getAuthCookie();

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OffActionRequest{");
        sb.append("authcookie='").append(authcookie).append('\'');
        sb.append(", agenttype='").append(agenttype).append('\'');
        sb.append(", qd_sc='").append(qd_sc).append('\'');
        sb.append(", device_id='").append(device_id).append('\'');
        sb.append(", tv_id='").append(tv_id).append('\'');
        sb.append(", ptid='").append(ptid).append('\'');
        sb.append(", version='").append(version).append('\'');
        sb.append(", cversion='").append(cversion).append('\'');
        sb.append(", qd_v='").append(qd_v).append('\'');
        sb.append(", ts='").append(ts).append('\'');
        sb.append(", v='").append(v).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public OffActionRequest(String p_tv_id) {
        agenttype = AppConfig2.INSTANCE.getProductId();
        device_id = QyContext.getQiyiId(QyContext.getAppContext());
        tv_id = p_tv_id;
        ptid = AppConfig2.INSTANCE.getPtid();
        version = AppConfig2.INSTANCE.getVersion();
        cversion = "0";
        qd_v = "8";
        // ts is the current time in milliseconds as a decimal string. It is fixed when the object
        // is built, and any later sign() call reuses it.
        ts = System.currentTimeMillis() + "";
        v = "1";
        // Must come last, because sign() reads every field set above.
        sign();
    }

    /**
     * Reads every field declared on the object's runtime class, not its superclasses, into a
     * TreeMap, so the keys come out in String order. For this class the order is agenttype,
     * authcookie, cversion, device_id, ptid, qd_sc, qd_v, ts, tv_id, v, version. A field whose
     * value is not a String fails the cast: the exception is printed and that field is skipped.
     */
    public static Map<String, String> entityToMap(Object object) {
        Map<String, String> result = new TreeMap<>();
        for (Field f: object.getClass().getDeclaredFields()) {
            try {
                boolean flag = f.isAccessible();
                f.setAccessible(true);
                String fieldName = f.getName();
                Object object2 = f.get(object);
                String value = (String) object2;
                if (!PassportUtils.isEmpty(value)) {	//空字符串不存入Map
                    result.put(fieldName, value);
                }
                f.setAccessible(flag);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        // only the keys are logged, values may hold credentials
        Logger2.log("EntryUtils", result.keySet().toString());
        return result;
    }

    public void sign() {
        // Clearing qd_sc first keeps the earlier signature's value out of the map that gets
        // signed.
        qd_sc = null;
        qd_sc = ParamSigner.buildSignedQuery(this.toMap());
    }

    public Map<String, String> toMap() {
        return entityToMap(this);
    }

}
