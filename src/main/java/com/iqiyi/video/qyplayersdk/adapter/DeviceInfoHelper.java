/*
 * Singleton IDeviceInfoAdapter that forwards every device query to a static delegate installed
 * with setDelegate. Callers can use getInstance(), which goes through this forwarding, or
 * getDelegate(), which returns the delegate itself. getDelegate throws a RuntimeException while no
 * delegate is set. The instance methods read the field directly, so they throw
 * NullPointerException in that case instead.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public class DeviceInfoHelper implements IDeviceInfoAdapter {

    private static IDeviceInfoAdapter delegate;

    /**
     * Created when the class loads and holding no fields of its own, so every caller shares the
     * one static delegate through it.
     */
    private static final DeviceInfoHelper INSTANCE = new DeviceInfoHelper();

    /** The shared helper; its methods need setDelegate to have run. */
    public static DeviceInfoHelper getInstance() {
        return INSTANCE;
    }

    public static IDeviceInfoAdapter getDelegate() {
        if (delegate == null) {
            throw new RuntimeException("DeviceInfoHelper hasn't been init");
        }
        return delegate;
    }

    /**
     * Overwrites any earlier delegate; null makes getDelegate throw again.
     */
    public static void setDelegate(IDeviceInfoAdapter delegate) {
        DeviceInfoHelper.delegate = delegate;
    }

    @Override
    public String getApkVersion(Context context) {
        return delegate.getApkVersion(context);
    }

    @Override
    public String getDeviceId(Context context) {
        return delegate.getDeviceId(context);
    }

    @Override
    public String getDfp(Context context) {
        return delegate.getDfp(context);
    }

    @Override
    public String getGrayVersion() {
        return delegate.getGrayVersion();
    }

    @Override
    public String getIqid(Context context) {
        return delegate.getIqid(context);
    }

    @Override
    public String getMkey() {
        return delegate.getMkey();
    }

    @Override
    public String getMod() {
        return delegate.getMod();
    }

    @Override
    public String getPlatform(Context context) {
        return delegate.getPlatform(context);
    }

    @Override
    public String getResolution(Context context) {
        return delegate.getResolution(context);
    }

    @Override
    public String getSid() {
        return delegate.getSid();
    }

    @Deprecated
    @Override
    public String getWlanMacAddress(Context context) {
        // Still forwarded as is despite the deprecation, so the delegate decides what it returns.
        return delegate.getWlanMacAddress(context);
    }
}
