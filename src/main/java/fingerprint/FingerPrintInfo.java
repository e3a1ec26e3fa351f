/*
 * Supplies the fingerprint library with identity data. The TV flag and the server URL are fixed
 * answers, the auth cookie and user ID come from the passport module, and the device IDs come from
 * QyContext.
 */
package fingerprint;

import android.content.Context;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;
import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;

import org.velreren.context.QyContext;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public class FingerPrintInfo implements IFingerPrintInfo {

    @Override
    public boolean isTv() {
        return false;
    }

    @Override
    public DfpServerUrlEnum getServerUrl() {
        return DfpServerUrlEnum.DEFAULT;
    }

    @Override
    public String getAuthCookie() {
        // The passport module is looked up again on every call through getPassportApi; the result
        // is not cached.
        return getPassportApi().getAuthcookie();
    }

    @Override
    public String getUserId() {
        return getPassportApi().getUserId();
    }

    @Override
    public String getDeviceId(Context ctx) {
        // The Context argument is not used; the ID comes from QyContext alone.
        return QyContext.getQiyiId();
    }

    @Override
    public String getIqid(Context context) {
        return  QyContext.getIQID(context);
    }

    @Override
    public String getOaid(Context context) {
        return  QyContext.getOAID(context);
    }

    private IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }
}
