/*
 * Fills an inflated layout with an ad's developer, version, permission and privacy entries, and
 * opens a privacy web screen when the permission or privacy row is tapped. setData or
 * updateCupidAd passes the ad's extras string to showPrivacyData. That method parses the string,
 * fills the text views, shows or hides the two rows, and finally makes the root view the
 * container's only child. The root view is attached only if setContainer was called before the
 * data arrives, and a tap opens anything only if setActivity was called first.
 */
package com.iqiyi.video.adview.overlay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;

import webview.ad.AdExtraEntity;

import app.logging.Logger2;

public class OverlayPrivacyView {
    private static final String TAG = "OverlayPrivacyView";

    private final Context mContext;
    private OverlayAdData mData;
    private ViewGroup mContainer;
    private Activity mActivity;

    private View mRootView;
    private TextView mTvDevelop;
    private TextView mTvVersion;
    private TextView mTvPermission;
    private TextView mTvPrivacy;
    private LinearLayout mLlPermission;
    private LinearLayout mLlPrivacy;

    public OverlayPrivacyView(Context context) {
        mContext = context;
        initView();
    }

    /**
     * Inflates with no parent so the root can later be added to whichever container is set; on a
     * null result the child lookups are skipped.
     */
    private void initView() {
        mRootView = View.inflate(mContext, R.layout.qiyi_sdk_player_module_ad_privacy_layout, null);
        if (mRootView == null) {
            Logger2.error(TAG, " init view failed");
            return;
        }
        mTvDevelop = mRootView.findViewById(R.id.tv_develop);
        mTvVersion = mRootView.findViewById(R.id.tv_version);
        mTvPermission = mRootView.findViewById(R.id.tv_permission);
        mTvPrivacy = mRootView.findViewById(R.id.tv_privacy);
        mLlPermission = mRootView.findViewById(R.id.ll_permission);
        mLlPrivacy = mRootView.findViewById(R.id.ll_privacy);
    }

    /**
     * Stops with only a log entry when the extras string is empty, fails to parse or has no app
     * info, so whatever was shown before stays on screen.
     */
    private void showPrivacyData(String data) {
        if (TextUtils.isEmpty(data)) {
            Logger2.error(TAG, " setData data is empty!");
            return;
        }
        AdExtraEntity adExtra = AdExtraEntity.parse(data);
        if (adExtra == null) {
            Logger2.error(TAG, " setData adExtra is empty!");
            return;
        }
        AdExtraEntity.AppInfo appInfo = adExtra.getAppInfo();
        if (appInfo == null) {
            Logger2.error(TAG, " setData adExtra is empty!");
            return;
        }

        if (mRootView == null) {
            Logger2.error(TAG, " setData failed layout not inflate!");
        }
        // A missing developer or version is written as an empty string, so a view reused for
        // another ad does not keep the previous ad's text.
        if (appInfo.getDeveloper() != null && !TextUtils.isEmpty(appInfo.getDeveloper().getContent())) {
            mTvDevelop.setText(appInfo.getDeveloper().getContent());
        } else {
            mTvDevelop.setText("");
        }
        if (appInfo.getVersion() != null && !TextUtils.isEmpty(appInfo.getVersion().getContent())) {
            mTvVersion.setText(appInfo.getVersion().getContent());
        } else {
            mTvVersion.setText("");
        }
        // The permission row is shown and made clickable only when permission content exists.
        // Otherwise it is hidden and its click handling removed.
        if (appInfo.getPermission() != null && !TextUtils.isEmpty(appInfo.getPermission().getContent())) {
            mTvPermission.setText(appInfo.getPermission().getContent());
            mLlPermission.setVisibility(View.VISIBLE);
            // The URL is read once when the row is bound and captured by the listener; binding new
            // data installs a new listener with the new URL.
            final String permissionUrl = appInfo.getPermission().getUrl();
            mLlPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mActivity is read at tap time, so a tap before setActivity, or after it was
                    // set to null, does nothing.
                    if (mActivity == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The target screen is named by a class-name string and receives the URL under
                    // "privacy_h5" with "privacy_type" set to 1; it then slides in from the
                    // bottom.
                    intent.setComponent(new ComponentName(mActivity, "org.velreren.android.card.v3.ad.PrivacyH5Activity"));
                    intent.putExtra("privacy_h5", permissionUrl);
                    intent.putExtra("privacy_type", 1);
                    if (mActivity != null) {
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_bottom, 0);
                    }
                }
            });
        } else {
            mLlPermission.setVisibility(View.GONE);
            mLlPermission.setOnClickListener(null);
        }

        if (appInfo.getPrivacy() != null && !TextUtils.isEmpty(appInfo.getPrivacy().getContent())) {
            mTvPrivacy.setText(appInfo.getPrivacy().getContent());
            mLlPrivacy.setVisibility(View.VISIBLE);
            // The privacy row follows the same rules as the permission row, with the same target
            // screen and type value.
            final String privacyUrl = appInfo.getPrivacy().getUrl();
            mLlPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(mActivity, "org.velreren.android.card.v3.ad.PrivacyH5Activity"));
                    intent.putExtra("privacy_h5", privacyUrl);
                    intent.putExtra("privacy_type", 1);
                    if (mActivity != null) {
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_bottom, 0);
                    }
                }
            });
        } else {
            mLlPrivacy.setVisibility(View.GONE);
            mLlPrivacy.setOnClickListener(null);
        }

        // Removing all children first keeps a single copy of the root view in the container across
        // repeated calls; with no container set, the views are filled but not attached.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(mRootView);
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    /**
     * Null data is ignored and the earlier data is kept. The data records this view in
     * currentPrivacyView, and rendering happens only when the data carries a cupid ad.
     */
    public void setData(OverlayAdData data) {
        if (data == null) {
            return;
        }
        mData = data;
        data.currentPrivacyView = this;
        if (data.cupidAd != null) {
            showPrivacyData(mData.cupidAd.getAdExtrasInfo());
        }
    }

    /**
     * Re-renders from a new ad's extras without replacing the stored OverlayAdData.
     */
    public void updateCupidAd(CupidAD<CupidAdShopCreative> ad) {
        if (ad != null) {
            showPrivacyData(ad.getAdExtrasInfo());
        }
    }
}
