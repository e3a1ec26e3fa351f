/*
 * Supplies device and user values to the pingback library; PB2Initializer passes it to
 * PingbackInitializer as its PingbackParamsProvider. Each getter uses the application context from
 * QyContext and delegates to PingbackUtils, AppConfig2 or PlatformUtil. Language is fixed to
 * "zh_CN", and getExtraParam keeps the superclass value.
 */
package app.pingback;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

import app.config3.AppConfig2;
import pingbackparams.PingbackParamsProvider;

public class SpeakerDeviceInfo extends PingbackParamsProvider {
    @Override
    public String getQiyiIdV2() {
        return PingbackUtils.getQiyiIdV2(QyContext.getAppContext());
    }

    @Override
    public String getMkey() {
        return PingbackUtils.getMkeyPhone();
    }

    @Override
    public String getSid() {
        return PingbackUtils.getSid(QyContext.getAppContext());
    }

    @Override
    public String getDfp() {
        return PingbackUtils.getDfp(QyContext.getAppContext());
    }

    @Override
    public String getAreaMode() {
        return PingbackUtils.getAreaMode();
    }

    @Override
    public String getExtraParam() {
        return super.getExtraParam();
    }

    @Override
    public Context getContext() {
        return QyContext.getAppContext();
    }

    @Override
    public String getVipTypes() {
        // Falls back to "-1" when the passport module is absent or returns nothing.
        return PingbackUtils.getVipTypes();
    }

    @Override
    public String getPlatformId() {
        return PlatformUtil.m(QyContext.getAppContext());
    }

    @Override
    public String getQiyiId() {
        return PingbackUtils.getQiyiId(QyContext.getAppContext());
    }

    @Override
    public String getUserName() {
        // Falls back to "0" when no user name is known.
        return PingbackUtils.getCachedValue();
    }

    @Override
    public String getCookie() {
        // Cookie and extra info both come from the shared AppConfig2 instance.
        return AppConfig2.INSTANCE.cookie();
    }

    @Override
    public String getLanguage() {
        return "zh_CN";
    }

    @Override
    public String getExtraInfo() {
        return AppConfig2.INSTANCE.getExtraInfo();
    }
}
