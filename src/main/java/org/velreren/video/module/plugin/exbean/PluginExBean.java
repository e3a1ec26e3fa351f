package org.velreren.video.module.plugin.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A message to the plugin module ("plugin"): the action, the plugin's package name and the
 * values in the bundle. The answer comes back as a PluginExBean whose bundle holds the result.
 */
public class PluginExBean extends ModuleBean {

    public static final Parcelable.Creator<PluginExBean> CREATOR = new Parcelable.Creator<PluginExBean>() {
        @Override
        public PluginExBean createFromParcel(Parcel source) {
            return new PluginExBean(source);
        }

        @Override
        public PluginExBean[] newArray(int size) {
            return new PluginExBean[size];
        }
    };

    private String packageName = "";

    private Bundle bundle;

    public PluginExBean(int action) {
        this.mAction = action;
        this.bundle = new Bundle(getClass().getClassLoader());
    }

    protected PluginExBean(Parcel in) {
        super(in);
        this.packageName = in.readString();
        this.bundle = in.readBundle(getClass().getClassLoader());
        if (this.bundle == null) {
            this.bundle = new Bundle(getClass().getClassLoader());
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName == null ? "" : packageName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** A null bundle keeps the current one. */
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            this.bundle = bundle;
        }
    }

    /** The field order must match the Parcel constructor. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(packageName);
        dest.writeBundle(bundle);
    }
}
