/*
 * Carries a module action code and an optional Bundle between processes as a Parcelable
 * ModuleBean. The int constructor adds this module's bits to an action whose high bits are empty.
 * The Parcel constructor and writeToParcel handle the superclass fields first and mBundle second.
 */
package org.velreren.video.module.qypage.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class QyPageExBean extends ModuleBean {
    /**
     * Not written to the Parcel, so it is null on instances rebuilt by CREATOR.
     */
    public Context mContext;
    public Bundle mBundle;

    public static final Parcelable.Creator<QyPageExBean> CREATOR = new Parcelable.Creator<QyPageExBean>() {
        public QyPageExBean createFromParcel(Parcel source) {
            return new QyPageExBean(source);
        }
        public QyPageExBean[] newArray(int size) {
            return new QyPageExBean[size];
        }
    };

    /**
     * 创建QyPageExBean ，如果action没带有任何模块信息则加上本模块的标识
     */
    public QyPageExBean(int action) {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            // Example: action 0x12 has no bits in 0xFFC00000, so it becomes 0x5800012.
            mAction = action | 0x5800000;
        }
    }

    protected QyPageExBean(Parcel p) {
        super(p);
        // Must follow super(p) to match writeToParcel, which writes the superclass fields before
        // the Bundle.
        mBundle = p.readBundle();
    }

    private boolean checkHasModule(int action) {
        // Tests the top ten bits, which also hold 0x5800000, so an action tagged by the
        // constructor passes.
        return (action & 0xFFC00000) > 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeBundle(mBundle);
    }
}
