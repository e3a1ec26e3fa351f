/*
 * Pooled, parcelable ModuleBean that carries generic int, long, string and boolean slots, plus a
 * package name, start intent, observer, context and bundle. obtain takes a bean from a
 * synchronized pool of up to 20, or creates one. Both paths add module bits to the action when it
 * has none above the low 22 bits. release clears the slots and returns the bean to the pool, so
 * the caller must stop using it after that. The context and observer are never parcelled.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

public class PluginCenterExBean extends ModuleBean {
    public static final Parcelable.Creator<PluginCenterExBean> CREATOR = new PluginCenterExBeanCreator();
    private static final Pools.SynchronizedPool<PluginCenterExBean> pool = new Pools.SynchronizedPool<>(20);
    private Bundle bundle;
    public boolean bValue1;
    public long lVal1;
    public Context mContext;
    public int iVal1;
    public int iVal2;
    public PluginObserver observer;
    public String packageName;
    public String sValue1;
    public String sValue2;
    public Intent startIntent;

    static class PluginCenterExBeanCreator implements Parcelable.Creator<PluginCenterExBean> {
        PluginCenterExBeanCreator() {
        }

        public PluginCenterExBean createFromParcel(Parcel source) {
            return new PluginCenterExBean(source);
        }

        public PluginCenterExBean[] newArray(int size) {
            return new PluginCenterExBean[size];
        }
    }

    public static PluginCenterExBean obtain() {
        return obtain(0);
    }

    public static PluginCenterExBean obtain(int action) {
        PluginCenterExBean bean = pool.acquire();
        if (bean != null) {
            if (!checkHasModule(action)) {
                action |= 0x3800000;
            }
            // A pooled bean's old action is overwritten here. Its other slots were already cleared
            // by release.
            bean.mAction = action;
        } else {
            bean = new PluginCenterExBean(action);
        }
        return bean;
    }

    private PluginCenterExBean(int action) {
        this.bundle = new Bundle(getClass().getClassLoader());
        if (!checkHasModule(action)) {
            action |= 0x3800000;
        }
        this.mAction = action;
    }

    protected PluginCenterExBean(Parcel in) {
        super(in);
        this.bundle = new Bundle(getClass().getClassLoader());
        this.iVal1 = in.readInt();
        this.iVal2 = in.readInt();
        this.lVal1 = in.readLong();
        this.sValue1 = in.readString();
        this.sValue2 = in.readString();
        this.bValue1 = in.readInt() == 1;
        this.packageName = in.readString();
        // Reads must follow exactly the order used in writeToParcel, or every later field is
        // misread.
        this.startIntent = (Intent) in.readParcelable(Intent.class.getClassLoader());
        this.bundle = in.readBundle(getClass().getClassLoader());
    }

    // True when the action already carries module bits above the low 22 bits.
    private static boolean checkHasModule(int action) {
        // Example: action 5 masks to 0, so obtain turns it into 0x3800005. An action with the sign
        // bit set gives a negative masked value and also gets the bits.
        return (action & ~0x3fffff) > 0;
    }

    public static void release(PluginCenterExBean data) {
        data.mContext = null;
        data.packageName = "";
        data.iVal1 = 0;
        data.iVal2 = 0;
        data.lVal1 = 0;
        data.sValue1 = "";
        data.sValue2 = "";
        data.bValue1 = false;
        data.startIntent = null;
        data.observer = null;
        // A fresh Bundle is used instead of clearing the old one, so a bundle already handed out
        // by getBundle is not emptied.
        data.bundle = new Bundle(data.getClass().getClassLoader());
        // If the pool already holds 20 beans, this one is simply dropped. Releasing a bean that is
        // already in the pool makes the androidx pool throw IllegalStateException.
        pool.release(data);
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public void setBundle(Bundle bundle) {
        // A null argument is ignored, so setBundle never replaces the bundle with null.
        if (bundle != null) {
            this.bundle = bundle;
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        // mContext and observer are not written, so a bean rebuilt from a parcel has both null.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.iVal1);
        dest.writeInt(this.iVal2);
        dest.writeLong(this.lVal1);
        dest.writeString(this.sValue1);
        dest.writeString(this.sValue2);
        dest.writeInt(this.bValue1 ? 1 : 0);
        dest.writeString(this.packageName);
        dest.writeParcelable(this.startIntent, flags);
        dest.writeBundle(this.bundle);
    }
}
