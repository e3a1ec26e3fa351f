package com.iqiyi.passportsdk.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import androidx.core.util.Pools;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

import app.callback.HttpRequestConfig;
import app.passport3.PassportConfig;

/**
 * A request to the passport module, reused through a small pool: take one with obtain and hand
 * it back with release. The action carries the passport module id in its high bits; each
 * request fills only the fields its action reads.
 */
public class PassportExBean extends ModuleBean {

    /** The passport module's id bits, added to an action that carries none. */
    private static final int MODULE_PASSPORT = 0x800000;
    private static final int MODULE_BITS = 0xffc00000;

    private static final Pools.SynchronizedPool<PassportExBean> POOL = new Pools.SynchronizedPool<>(5);

    public Context context;
    public Bundle bundle;
    /** The auth cookie for the login and renew actions. */
    public String authcookie;
    /** For logout: true when the app logs out by itself rather than the user asking. */
    public boolean isStatic;
    public Callback passportCallback;
    public PassportConfig passportConfig;
    /** Where the login page was opened from. */
    public String plug;
    /** The contacts to import, as the server expects them. */
    public String contacts;
    public UserInfo userInfo;
    public HttpRequestConfig httpRequest;
    /** A failed login's server answer (its code and message); null for a network error. */
    public UserInfo.LoginResponse errResponse;

    private PassportExBean(int action) {
        mAction = withModule(action);
    }

    private static int withModule(int action) {
        return (action & MODULE_BITS) == 0 ? action | MODULE_PASSPORT : action;
    }

    /**
     * A bean for the action, from the pool when one is free; its fields are cleared.
     */
    public static PassportExBean obtain(int action) {
        PassportExBean bean = POOL.acquire();
        if (bean == null) {
            return new PassportExBean(action);
        }
        bean.mAction = withModule(action);
        return bean;
    }

    /**
     * A bean with no action yet.
     */
    public static PassportExBean obtain() {
        return obtain(0);
    }

    /**
     * Clears the bean and returns it to the pool; it must not be used afterwards.
     */
    public static void release(PassportExBean bean) {
        if (bean == null) {
            return;
        }
        bean.clear();
        try {
            POOL.release(bean);
        } catch (IllegalStateException e) {
            // already in the pool
        }
    }

    private void clear() {
        mAction = 0;
        mArgs.clear();
        context = null;
        bundle = null;
        authcookie = null;
        isStatic = false;
        passportCallback = null;
        passportConfig = null;
        plug = null;
        contacts = null;
        userInfo = null;
        httpRequest = null;
        errResponse = null;
    }

    protected PassportExBean(Parcel in) {
        super(in);
        bundle = in.readBundle(getClass().getClassLoader());
        authcookie = in.readString();
        isStatic = in.readInt() == 1;
        plug = in.readString();
        contacts = in.readString();
    }

    /**
     * Only the plain fields cross processes; the context, callbacks and configs stay behind.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(bundle);
        dest.writeString(authcookie);
        dest.writeInt(isStatic ? 1 : 0);
        dest.writeString(plug);
        dest.writeString(contacts);
    }

    public static final Creator<PassportExBean> CREATOR = new Creator<PassportExBean>() {
        @Override
        public PassportExBean createFromParcel(Parcel in) {
            return new PassportExBean(in);
        }

        @Override
        public PassportExBean[] newArray(int size) {
            return new PassportExBean[size];
        }
    };
}
