/*
 * Binds a user-info card item to its view: on bind it resets the view to a default icon and name,
 * then fills its own icon URL and name fields, and on show it pushes the stored name to the view
 * when it is non-empty. On hide and unbind it resets the view to the defaults again. The view
 * comes in through setView and may be null, so the reset helpers skip their work when it is
 * absent.
 */
package com.galrivan.iv.home.page.card.items.userinfo;

import android.text.TextUtils;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.utils.ResourceUtil;

import popup.DrawableIds;

public class UserInfoItem extends Item implements UserInfoItemContract.Presenter {
    private UserInfoItemContract.View mView;

    private String mUserIconUrl = "";
    private String mUserName = "";

    /**
     * Assigns fixed values to both fields without any lookup, so every bind leaves the same icon
     * URL and name.
     */
    private void fetchUserInfo() {
        mUserIconUrl = "https://images.example/common/lego/20190807/b17660b8795e455a8520cdf903855377.jpg";
        mUserName = "示例铁杆粉丝";
    }

    private void loadIcon() {

        if (TextUtils.isEmpty(mUserIconUrl)) {
            return;
        }
        if (mView != null) {
            mView.getAndroidView();
        }
    }


    private void setDefaultUserIcon() {
        if (mView != null) {
            mView.setUserIcon(ResourceUtil.getBitmap(DrawableIds.defaultUserIcon));
        }
    }

    private void setUserDefaultName() {
        if (mView != null) {
            mView.setUserName("用户名");
        }
    }

    @Override
    public void setView(UserInfoItemContract.View view) {
        this.mView = view;
    }

    @Override
    public int getHeight() {
        return ResourceUtil.getPx(500);
    }

    @Override
    public int getWidth() {
        return ResourceUtil.getPx(1752);
    }


    @Override
    public int getType() {
        return 10003;
    }

    /**
     * Defaults are pushed before the fields are filled, so the view shows placeholders until
     * doOnShow replaces the name.
     */
    @Override
    public void doOnBind() {
        setDefaultUserIcon();
        setUserDefaultName();
        fetchUserInfo();
    }

    @Override
    public void doOnShow() {
        if (!TextUtils.isEmpty(mUserIconUrl)) {
            loadIcon();
        }

        if (!TextUtils.isEmpty(mUserName)) {
            mView.setUserName(mUserName);
        }
    }

    @Override
    public void doOnHide() {
        setDefaultUserIcon();
        setUserDefaultName();
    }

    @Override
    public void doOnUnBind() {
        setDefaultUserIcon();
        setUserDefaultName();
    }
}
