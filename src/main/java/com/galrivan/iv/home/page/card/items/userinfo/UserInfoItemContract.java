/*
 * Defines the two halves of the user-info card. A View exposes its Android view and accepts an
 * icon bitmap or a name, and a Presenter, extending ItemHolder, receives that view and reacts to
 * bind, show, hide and unbind events.
 */
package com.galrivan.iv.home.page.card.items.userinfo;

import android.graphics.Bitmap;

import com.norlelor.uikit.model.ItemInfoModel;

import app.uikit.view.ItemHolder;

public class UserInfoItemContract {

    public interface View {

        android.view.View getAndroidView();

        void setDefaultUserIcon();

        void setUserIcon(Bitmap bitmap);

        void setUserName(String title);
    }

    public interface Presenter extends ItemHolder {

        void setView(View view);

        void doOnBind();

        void doOnShow();

        void doOnHide();

        void doOnUnBind();

        @Override
        void setFocusRes(String res);

        @Override
        String getFocusRes();

        @Override
        String getTheme();

        @Override
        ItemInfoModel getModel();

        @Override
        String getSkinEndsWith();

    }
}
