package com.iqiyi.passportsdk.host;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

import app.passport3.LegacyUserInfo;
import passport.sdk.UserInfoHelper;

/**
 * The old-style user and client details the passport SDK asks the host for
 * (PassportSdk.getModuleApi()), read from the signed-in user and the device. The page colours keep
 * their defaults, so the passport pages show their own colours.
 */
public class HostLegacyUserInfo implements LegacyUserInfo {

    private final Context context;

    public HostLegacyUserInfo(Context context) {
        this.context = context;
    }

    @Override
    public String getPlatform() {
        return PlatformUtil.getPlatformId(context);
    }

    @Override
    public String getChannel() {
        return PlatformUtil.getChannelId(context);
    }

    /**
     * The home service only (see PassportManager.isOverseas).
     */
    @Override
    public String getRegion() {
        return "cn";
    }

    @Override
    public String getClientVersion() {
        return QyContext.getClientVersion(context);
    }

    @Override
    public String getUserName() {
        return UserInfoHelper.getUserName();
    }

    @Override
    public String getAvatarUrl() {
        return UserInfoHelper.getUserIcon();
    }

    @Override
    public String getLoginType() {
        return String.valueOf(UserInfoHelper.getLoginType());
    }

    @Override
    public String getDeviceName() {
        return Build.MODEL;
    }

    @Override
    public String getCookie() {
        return UserInfoHelper.getAuthCookie();
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().toString();
    }
}
