/*
 * Runs a bind or unbind check against the login service, depending on a stored action code. When
 * run, it calls isPhoneBound on the LoginService from ServiceManager, passing "account_bind" when
 * the action equals STATUS_BIND and "account_unbind" otherwise. The action int is the only state
 * written to and read from a Parcel.
 */
package org.velreren.video.transform;

import android.os.Parcel;
import android.os.Parcelable;

import com.galrivan.iv.ivcore.transform.TransformItem;

import app.locator.ServiceManager;
import app.login5.LoginService;

public class AccountBindTransformItem extends TransformItem{

    public static final int STATUS_BIND = 1;

    private int bindAction;

    public AccountBindTransformItem(int action) {
        bindAction = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void onRun() {
        // Only the value 1 takes the bind branch; any other value, such as 0 or 2, falls through
        // to the unbind call.
        if (bindAction == STATUS_BIND ) {
            ServiceManager.getService(LoginService.class).isPhoneBound("account_bind");
        }
        else {
            ServiceManager.getService(LoginService.class).isPhoneBound("account_unbind");
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bindAction);
    }

    public static final Parcelable.Creator<AccountBindTransformItem> CREATOR = new Creator<AccountBindTransformItem>() {
        @Override
        public AccountBindTransformItem createFromParcel(Parcel source) {
            // Reads the single int that writeToParcel wrote, then rebuilds the item through the
            // public constructor.
            int bindVal = source.readInt();
            return new AccountBindTransformItem(bindVal);
        }

        @Override
        public AccountBindTransformItem[] newArray(int size) {
            return new AccountBindTransformItem[size];
        }
    };
}
