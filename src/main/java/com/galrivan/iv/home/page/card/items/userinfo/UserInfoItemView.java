/*
 * Renders the user-info card as a focusable RelativeLayout that inflates its layout and keeps
 * references to the poster image and the title text. It relays the item lifecycle to a presenter:
 * onBind stores the presenter, hands it this view and calls doOnBind, while onShow and onHide
 * forward to the stored presenter. onUnbind forwards, then detaches the view and clears the
 * reference. The show, hide and unbind calls act on the presenter stored at bind time, not on
 * their argument.
 */
package com.galrivan.iv.home.page.card.items.userinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import popup.DrawableIds;
import popup.IdRes;
import popup.LayoutRes;

import com.norlelor.uikit.utils.ResourceUtil;

import lifecycle.ItemLifecycle;

public class UserInfoItemView extends RelativeLayout
        implements ItemLifecycle<UserInfoItemContract.Presenter>, UserInfoItemContract.View {

    private ImageView mPosterImageView;
    private TextView mTitleTextView;
    private UserInfoItemContract.Presenter mPresenter;

    public UserInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UserInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoItemView(Context context) {
        super(context);
        init(context);
    }


    /**
     * Every constructor calls this, so the child lookups always run after inflating into this
     * layout. FOCUS_BEFORE_DESCENDANTS lets the card itself take focus before its children.
     */
    private void init(Context context) {
        setFocusable(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        LayoutInflater.from(context).inflate(LayoutRes.userInfoItem, this, true);
        mPosterImageView = findViewById(IdRes.posterImage);
        mTitleTextView = findViewById(IdRes.titleText);
    }


    @Override
    public void onBind(UserInfoItemContract.Presenter presenter) {
        // The presenter is stored even when it is null, so a null bind turns the later show, hide
        // and unbind calls into no-ops.
        mPresenter = presenter;
        if (presenter == null) {
            return;
        }
        presenter.setView(this);
        presenter.doOnBind();
    }

    @Override
    public void onShow(UserInfoItemContract.Presenter presenter) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.doOnShow();
    }

    @Override
    public void onHide(UserInfoItemContract.Presenter presenter) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.doOnHide();
    }

    @Override
    public void onUnbind(UserInfoItemContract.Presenter presenter) {
        if (mPresenter == null) {
            return;
        }
        // doOnUnBind runs while the view is still attached, so its reset reaches this view;
        // setView(null) afterwards stops the presenter from touching it.
        mPresenter.doOnUnBind();
        mPresenter.setView(null);
        mPresenter = null;
    }

    @Override
    public android.view.View getAndroidView() {
        return this;
    }

    @Override
    public void setDefaultUserIcon() {
        mPosterImageView.setImageDrawable(ResourceUtil.getDrawable(DrawableIds.defaultUserIconDrawable));
    }

    @Override
    public void setUserIcon(Bitmap bitmap) {
        mPosterImageView.setImageBitmap(bitmap);
    }

    @Override
    public void setUserName(String title) {
        mTitleTextView.setText(title);
    }
}
