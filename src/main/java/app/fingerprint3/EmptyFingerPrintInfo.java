/*
 * Fingerprint info that supplies fixed neutral values: not a TV, the default server URL, and an
 * empty string for every id, cookie and user field, whatever Context is passed. FingerPrintConfig
 * holds an instance of it until another info is assigned.
 */
package app.fingerprint3;

import android.content.Context;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;
import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;

public class EmptyFingerPrintInfo implements IFingerPrintInfo {
    @Override
    public boolean isTv() {
        return false;
    }

    @Override
    public DfpServerUrlEnum getServerUrl() {
        return DfpServerUrlEnum.DEFAULT;
    }

    @Override
    public String getDeviceId(Context context) {
        return "";
    }

    @Override
    public String getAuthCookie() {
        return "";
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getOaid(Context context) {
        return "";
    }

    @Override
    public String getIqid(Context context) {
        return "";
    }
}
