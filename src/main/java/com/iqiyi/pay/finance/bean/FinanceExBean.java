/*
 * Carries a Context and eight string parameters as a ModuleBean identified by an action number.
 * Instances come from obtain, which normalizes the action and reuses a bean from a synchronized
 * pool of up to five when one is free. Beans go back through release, which blanks the parameter
 * fields first. A bean must not be used after release, since obtain may hand it out again.
 * Parceling writes and reads the eight strings in one fixed order after the ModuleBean part; the
 * Context is never written.
 */
package com.iqiyi.pay.finance.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.core.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

import app.logging.Logger2;

@Keep
public class FinanceExBean extends ModuleBean {
    private static final int POOL_SIZE = 5;
    private static final Pools.SynchronizedPool<FinanceExBean> FINANCE_EX_BEAN_POOL =
            new Pools.SynchronizedPool<>(POOL_SIZE);

    public Context context = null;
    public String url = "";
    public String hasSetPwd = "";
    public String packageName = "";
    public String partner = "";
    public String platform = "";
    public String source = "";
    public String sourceType = "";
    public String jsonData = "";

    private FinanceExBean(int action) {
        this.mAction = action;
    }

    /**
     * Must read the strings in exactly the order writeToParcel writes them, after super has read
     * its own part. context is not in the parcel and stays null.
     */
    protected FinanceExBean(Parcel in) {
        super(in);
        url = in.readString();
        hasSetPwd = in.readString();
        packageName = in.readString();
        partner = in.readString();
        platform = in.readString();
        source = in.readString();
        sourceType = in.readString();
        jsonData = in.readString();
    }

    private static boolean checkHasModule(int action) {
        // The mask keeps bits 22 to 31. For action 5 the result is 0, so the check fails. For an
        // action with bit 31 set the result is negative, so it fails too. Only a value with some
        // of bits 22 to 30 set and bit 31 clear counts as having a module.
        int moduleCode = 0xFFC00000 & action;
        if (moduleCode <= 0) {
            return false;
        } else {
            return true;
        }
    }

    public static FinanceExBean obtain(int action) {
        if (!checkHasModule(action)) {
            // Worked example: action 5 becomes 5 | 0x8800000 = 0x8800005. Its masked part,
            // 0x8800000, is positive, so a second check would pass.
            action = action | 0x8800000;
        }
        // acquire returns null when the pool is empty, and a new bean is built in that case. A
        // pooled bean gets the new action and is reset again, so no parameter from its last use
        // survives.
        FinanceExBean exBean = FINANCE_EX_BEAN_POOL.acquire();
        if (exBean != null) {
            exBean.mAction = action;
            exBean.reset();
        } else {
            exBean = new FinanceExBean(action);
        }
        return exBean;
    }


    public static void release(FinanceExBean financeExBean) {
        if (financeExBean != null) {
            financeExBean.reset();
            // The bean is reset before it enters the pool. androidx's SynchronizedPool.release
            // throws IllegalStateException when the same instance is already pooled, so a double
            // release is only logged. When the pool already holds five beans, release returns
            // false and the bean is simply dropped.
            try {
                FINANCE_EX_BEAN_POOL.release(financeExBean);
            } catch (IllegalStateException e) {
                Logger2.log("IllegalStateException");
            }
        }
    }


    private void reset() {
        context = null;
        url = "";
        hasSetPwd = "";
        packageName = "";
        partner = "";
        platform = "";
        source = "";
        sourceType = "";
        jsonData = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.url);
        out.writeString(this.hasSetPwd);
        out.writeString(this.packageName);
        out.writeString(this.partner);
        out.writeString(this.platform);
        out.writeString(this.source);
        out.writeString(this.sourceType);
        out.writeString(this.jsonData);
    }

    public static final Parcelable.Creator<FinanceExBean> CREATOR =
            new Parcelable.Creator<FinanceExBean>() {
                @Override
                public FinanceExBean createFromParcel(Parcel source) {
                    return new FinanceExBean(source);
                }

                @Override
                public FinanceExBean[] newArray(int size) {
                    return new FinanceExBean[size];
                }
            };
}
