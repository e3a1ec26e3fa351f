/*
 * Builds the banner ad shown when playback is blocked by IP restriction, and reports its exposure
 * and clicks. getAdView rebuilds the banner on each call from the image URL stored in
 * SharedPreferences. It sizes the banner for full screen or half screen, and returns null when no
 * URL is stored. The rpage and block values chosen during that build are reused by the show and
 * click pingbacks, so getAdView must run before sendShowPingback or a click. Clicking the
 * container sends a click pingback and opens the stored landing URL as an H5 page.
 */
package com.iqiyi.video.adview.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageConfig;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;

/**
 * IP 限制无法播放时，显示播放页预设的 banner 广告
 */
public class PlayIpRestrictionBannerAd implements View.OnClickListener {
    private static final String TAG = "{PlayIpRestrictionBannerAd}";
    private static final String RSEAT = "blocking_adclick";
    /**
     * 竖屏封面图宽
     */
    private static final int HALF_AD_IMAGE_WIDTH = 205;
    /**
     * 竖屏封面图高
     */
    private static final int HALF_AD_IMAGE_HEIGHT = 39;
    /**
     * 竖屏标签宽
     */
    private static final int HALF_AD_LOGO_WIDTH = 20;
    /**
     * 竖屏标签高
     */
    private static final int HALF_AD_LOGO_HEIGHT = 10;
    /**
     * 横屏封面宽
     */
    private static final int LAND_AD_IMAGE_WIDTH = 265;
    /**
     * 横屏封面图高
     */
    private static final int LAND_AD_IMAGE_HEIGHT = 50;
    /**
     * 横屏标签宽
     */
    private static final int LAND_AD_LOGO_WIDTH = 30;
    /**
     * 横屏标签高
     */
    private static final int LAND_AD_LOGO_HEIGHT = 16;
    /**
     * 竖屏底部边广告图广告和标签的间距
     */
    private static final int HALF_AD_LOGO_LEFT_MARGIN = 5;
    /**
     * 横屏底部边广告图广告和标签的间距
     */
    private static final int LAND_AD_LOGO_LEFT_MARGIN = 6;
    /**
     * Preference keys for the banner image URL and the landing page URL; the image URL is read on
     * each build and the landing URL on each click, not kept in fields.
     */
    private String KEY_IP_RESTRICTION_AD_BANNER_IMG = "key_ip_restriction_ad_banner_img";
    private String KEY_IP_RESTRICTION_AD_BANNER_URL = "key_ip_restriction_ad_banner_url";
    /**
     * Page name for pingbacks; it stays empty until getAdView sets it to full_ply or half_ply.
     */
    private String rpage = "";
    /**
     * Block name for pingbacks. initData switches it to all_blocking_adshow_nolegores when no
     * image URL is found, and nothing in this class switches it back, so later show and click
     * pingbacks of this instance keep that value.
     */
    private String block = "all_blocking_adshow";
    /**
     * Created once and then reused, so a caller that kept the view from an earlier call sees its
     * children replaced on the next build.
     */
    private RelativeLayout mAdView;
    private boolean mIsCanShowAd;

    /**
     * 获取广告位view，没有广告物料时返回 null
     */
    public RelativeLayout getAdView(boolean isFullScreen) {
        // initView runs before the flag is read because initData sets mIsCanShowAd again on every
        // build.
        initView(isFullScreen);
        return mIsCanShowAd ? mAdView : null;
    }

    /**
     * 初始化视图
     */
    private void initView(boolean isFullScreen) {
        // Set first so that the empty-URL pingback sent from initData already carries the right
        // page.
        rpage = isFullScreen ? "full_ply" : "half_ply";
        if (mAdView == null) {
            mAdView = new RelativeLayout(QyContext.getAppContext());
        }
        mAdView.setOnClickListener(this);

        AdDraweView mAdImageView = new AdDraweView(QyContext.getAppContext());
        mAdImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        AdDraweView mLogoImageView = new AdDraweView(QyContext.getAppContext());

        RelativeLayout.LayoutParams adImageViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full screen uses a 265x50 dp image and a 30x16 dp logo with a 6 dp margin; half screen
        // uses 205x39 dp, 20x10 dp and 5 dp.
        if (isFullScreen) {
            adImageViewLayoutParams.width = DensityUtils.dip2px(QyContext.getAppContext(), LAND_AD_IMAGE_WIDTH);
            adImageViewLayoutParams.height = DensityUtils.dip2px(QyContext.getAppContext(), LAND_AD_IMAGE_HEIGHT);

            logoLayoutParams.width = DensityUtils.dip2px(QyContext.getAppContext(), LAND_AD_LOGO_WIDTH);
            logoLayoutParams.height = DensityUtils.dip2px(QyContext.getAppContext(), LAND_AD_LOGO_HEIGHT);
            logoLayoutParams.leftMargin = DensityUtils.dip2px(QyContext.getAppContext(), LAND_AD_LOGO_LEFT_MARGIN);
        } else {
            adImageViewLayoutParams.width = DensityUtils.dip2px(QyContext.getAppContext(), HALF_AD_IMAGE_WIDTH);
            adImageViewLayoutParams.height = DensityUtils.dip2px(QyContext.getAppContext(), HALF_AD_IMAGE_HEIGHT);

            logoLayoutParams.width = DensityUtils.dip2px(QyContext.getAppContext(), HALF_AD_LOGO_WIDTH);
            logoLayoutParams.height = DensityUtils.dip2px(QyContext.getAppContext(), HALF_AD_LOGO_HEIGHT);
            logoLayoutParams.leftMargin = DensityUtils.dip2px(QyContext.getAppContext(), HALF_AD_LOGO_LEFT_MARGIN);
        }
        // Fresh image views are made on every build, so the previous ones are dropped here to keep
        // them from stacking up.
        mAdView.removeAllViews();
        // No RelativeLayout rule is set, so both children sit at the top-left; the logo is added
        // second, so it draws over the image, shifted right by its left margin.
        mAdView.addView(mAdImageView, adImageViewLayoutParams);
        mAdView.addView(mLogoImageView, logoLayoutParams);

        initData(mAdImageView, mLogoImageView);
    }

    /**
     * 初始化数据
     */
    private void initData(AdDraweView mAdImageView, AdDraweView mLogoImageView) {
        String materialUrl = SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_IP_RESTRICTION_AD_BANNER_IMG, "");
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "material url: ", materialUrl);
        // Only a non-empty URL enables the ad; the image gets rounded corners of radius 4 and the
        // logo uses a bundled drawable.
        if (!StringUtils2.isEmpty(materialUrl)) {
            mIsCanShowAd = true;
            mAdImageView.setImageURI(materialUrl, new AdImageConfig.Builder().cornersRadius(4).build());
            mLogoImageView.setImageDrawable(QyContext.getAppContext().getResources().getDrawable(R.drawable.player_ip_restriction_banner_ad_flag));
        } else {
            // 图片地址为空，发送上报为无角标的曝光
            mIsCanShowAd = false;
            block = "all_blocking_adshow_nolegores";
            // This exposure goes out at once, during getAdView, while the normal exposure waits
            // for sendShowPingback.
            sendUrlBrokenPingback();
        }
    }

    /**
     * 发送曝光
     */
    public void sendShowPingback() {
        // Uses the rpage and block from the latest getAdView call.
        StatisticsHelper.sendBlockShowPingback(rpage, block);
    }

    /**
     * 上报广告物料地址为空的曝光
     */
    private void sendUrlBrokenPingback() {
        StatisticsHelper.sendBlockShowPingback(rpage, block);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the container itself open the landing page.
        if (v == mAdView) {
            toDetailPage();
        }
    }

    /**
     * 上报点击并打开广告落地页
     */
    private void toDetailPage() {
        // The click pingback is sent before the URL is read, so it is reported even when the
        // stored URL is empty.
        StatisticsHelper.sendClickPingback(rpage, block, RSEAT);
        String url = SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_IP_RESTRICTION_AD_BANNER_URL, "");
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, "ad click url: ", url);
        WebviewTool.openH5(QyContext.getAppContext(), url);
    }
}
