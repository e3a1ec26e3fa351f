/*
 * Decides whether a coupon tip is shown beside a roll ad's skip control, and animates it in.
 * fetchCouponDataFromCache must run first: it caches the coupon data in mCouponData, and
 * isShowCounponsView returns false until that data exists. An A/B value read from player
 * preferences picks the tip text and also decides whether the animated path is used. When
 * animation is on, the skip layout is widened after a delay and the coupon text then slides in.
 * hideAd and resetSkipAnimatorView hide the text and return the layout to wrap-content width, and
 * view changes are posted to the UI thread.
 */
package com.iqiyi.video.adview.roll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import org.velreren.basecard.v3.utils.ObjAnimHelper.ViewWrapper;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Random;

import app.player2.PlayerPrefs;

import org.teldetix.video.playernetwork.UIThread;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.context.QyContext;

import app.elder.ElderModeChecker;

public class RollCouponHelper {
    private static final String BI_ABTEST_A = "contrast_A";
    private static final String BI_ABTEST_B = "test_B";
    private static final String BI_ABTEST_C = "test_C";
    private static final String BI_ABTEST_D = "test_D";
    private static final String BI_ABTEST_E = "test_E";
    private static final String BI_ABTEST_KEY = "movie_skip_ads";
    /**
     * Delay passed to executeDelayed in showCouponView before the width animation starts.
     */
    private static final int COUPON_ANIMATOR_DELAY = 2000;
    private static final int COUPON_TEXT_0 = 0;
    private static final int COUPON_TEXT_1 = 1;
    private static final int COUPON_TEXT_2 = 2;
    private TextView mAdCountTime;
    private TextView mAdSkipText;
    private CouponsData mCouponData;
    private TextView mCouponText;
    private ViewWrapper mLayoutWrapper;
    private Random mRandom = new Random();
    private boolean isSportVideo = false;
    /**
     * -1 means no mid-ad delivery type is stored; isShowCounponsView sets it on mid-ad calls and
     * hideAd clears it, and interceptorCouponAnimator reads it.
     */
    private int mDeliverType = -1;
    private int mSkipTxtLen = 0;
    private LinearLayout mAdSkipLayout;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    public RollCouponHelper(LinearLayout mAdSkipLayout, IPlayerStatisticsTool mIPlayerStatisticsTool) {
        this.mAdSkipLayout = mAdSkipLayout;
        this.mIPlayerStatisticsTool = mIPlayerStatisticsTool;
        initView();
    }

    /**
     * Returns "" when no coupon data is cached. For groups C, D and E, nextInt(2) yields 0 or 1,
     * so text or text2 is chosen at random. Every other group, including the default A, always
     * gets text. getText3 is never reached from here.
     */
    private String getCouponTip() {
        if (mCouponData == null) {
            return "";
        }
        String abTest = PlayerPrefs.getString(QyContext.getAppContext(), BI_ABTEST_KEY, BI_ABTEST_A);
        int type = 0;
        if (TextUtils.equals(BI_ABTEST_C, abTest) || TextUtils.equals(BI_ABTEST_D, abTest) || TextUtils.equals(BI_ABTEST_E, abTest)) {
            type = mRandom.nextInt(2);
        }
        return getCouponTipWithType(type);
    }

    private String getCouponTipWithType(int couponType) {
        switch (couponType) {
            case COUPON_TEXT_0: {
                return mCouponData.getText();
            }
            case COUPON_TEXT_1: {
                return mCouponData.getText2();
            }
            case COUPON_TEXT_2: {
                return mCouponData.getText3();
            }
            default: {
                return "";
            }
        }
    }

    private void initView() {
        this.mCouponText = (TextView) mAdSkipLayout.findViewById(R.id.skip_coupon);
        this.mAdSkipText = (TextView) mAdSkipLayout.findViewById(R.id.skip_ads_pre_ad);
        this.mAdCountTime = (TextView) mAdSkipLayout.findViewById(R.id.account_ads_time_pre_ad);
    }

    /**
     * True only on a mid-ad call when the stored type is 0 and the new type is 0 or 6. For
     * example, stored 0 and new 6 gives true, while stored 0 and new 3 gives false. The caller
     * then only re-shows the existing text and skips recomputing it and sending statistics.
     */
    private boolean interceptorCouponAnimator(boolean fromAdMiddle, int deliverType) {
        if (fromAdMiddle) {
            if (this.mDeliverType == 0) {
                if (!(mDeliverType == deliverType) && deliverType != 6) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Animation is on for every group except contrast_A and test_C. When the preference is unset
     * it defaults to contrast_A, so animation is off.
     */
    private boolean isOpenAnim() {
        String abTest = PlayerPrefs.getString(QyContext.getAppContext(), BI_ABTEST_KEY, BI_ABTEST_A);
        return !(TextUtils.equals(BI_ABTEST_A, abTest) || TextUtils.equals(BI_ABTEST_C, abTest));
    }

    /**
     * Estimates the coupon width per character as the layout width divided by the skip text length
     * plus 3. Example: a 200px layout with 7 skip characters gives 200/10 = 20px per character, so
     * a 5-character coupon needs 100px. Integer division truncates the result. The layout then
     * grows to skip width + countdown width + 30dp + couponWidth over 500ms, and the slide-in
     * starts when that animation ends.
     */
    private void performContentChangeAnim(String couponText) {
        mCouponText.setText(couponText);
        if (mLayoutWrapper == null) {
            // Created lazily and reused, so every later width animation drives the same wrapper
            // around mAdSkipLayout.
            mLayoutWrapper = ViewWrapper.wrap(mAdSkipLayout);
        }
        mSkipTxtLen = mAdSkipText.getText().length();
        int couponWidth = (mAdSkipLayout.getWidth() / (mSkipTxtLen + 3)) * couponText.length();
        ObjectAnimator animator = ObjectAnimator.ofInt(mLayoutWrapper, "width", mAdSkipLayout.getWidth(),
            mAdSkipText.getWidth() + mAdCountTime.getWidth() + PlayerTools.dpToPx(30) + couponWidth).setDuration(500);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                performTransAnimation(couponWidth);
            }
        });
    }

    /**
     * Makes the text visible and slides it in from couponWidth to 0, then plays a 3dp nudge back
     * to 0. The two run one after the other under an anticipate-overshoot interpolator, and the
     * set's 400ms duration applies to each child.
     */
    private void performTransAnimation(final int couponWidth) {
        mCouponText.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCouponText, "translationX", couponWidth, 0);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(mCouponText, "translationX", PlayerTools.dpToPx(3), 0);
        set.setInterpolator(new AnticipateOvershootInterpolator(1f));
        set.playSequentially(animator, inAnimator);
        set.setDuration(400);
        set.start();
    }

    /**
     * Undoes the fixed width left by the width animation by restoring WRAP_CONTENT on the UI
     * thread. Nothing happens when the layout is null.
     */
    private void resetSkipLayout() {
        if (mAdSkipLayout != null) {
            UIThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = mAdSkipLayout.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mAdSkipLayout.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * 获取优惠券的数据
     *
     * @param presenter 广告presenter
     */
    public CouponsData fetchCouponDataFromCache(PlayerControl playerInvoker, CupidAdHost presenter, boolean isSportVideo) {
        // The first non-null result is kept. Later calls return it and ignore their presenter and
        // isSportVideo arguments, so the sport flag is recorded only while no data is cached.
        if (mCouponData != null) {
            return mCouponData;
        }

        this.isSportVideo = isSportVideo;

        CupidPlayData playData = presenter.getCupidPlayData();
        if (playData != null && !StringUtils2.isEmpty(playData.getCodeForAd())) {
            // When both the sport type and the pay type are non-negative, the lookup also uses the
            // category and league ids; otherwise it uses the code alone.
            if (playData.getSportType() > -1 && playData.getPayType() > -1) {
                mCouponData = CouponsUtils.fetchSingleCouponsData(playData.getCodeForAd(), playData.getSportType(), playData.getPayType(), playData.getCategoryId(), playData.getLeagueId());
            } else {
                mCouponData = CouponsUtils.fetchSingleCouponsData(playData.getCodeForAd());
            }
        }
        // Falls back to the generic sport or non-sport code when there is no play data, the code
        // is empty, or the lookup returned null.
        if (mCouponData == null) {
            mCouponData = CouponsUtils.fetchSingleCouponsData(this.isSportVideo ? CouponsUtils.CODE_AD_SPORT : CouponsUtils.CODE_AD);
        }
        return mCouponData;
    }

    public void hideAd() {
        // Clearing the stored type stops the next mid-ad call from being intercepted as a repeat.
        mDeliverType = -1;
        resetSkipAnimatorView();
    }

    @SuppressLint("StringFormatInvalid")
    public boolean isShowCounponsView(boolean fromAdMiddle, boolean isRolling, int deliverType) {
        // Returns false until the views are bound and fetchCouponDataFromCache has cached data.
        if (mAdSkipText == null || mCouponData == null || mCouponText == null) {
            return false;
        }
        if (ElderModeChecker.isElderModeEnabled()) {
            return false;
        }
        // A repeat of a compatible mid-ad delivery only makes the text visible again and reports
        // it as shown.
        if (interceptorCouponAnimator(fromAdMiddle, deliverType)) {
            UIThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    mCouponText.setVisibility(View.VISIBLE);
                }
            });
            return true;
        }
        if (fromAdMiddle) {

            // Only mid-ad calls record the delivery type that interceptorCouponAnimator compares
            // against.
            mDeliverType = deliverType;
        }
        final String couponText = getCouponTip();
        if (!TextUtils.isEmpty(couponText)) {
            // Each time, the view is reset first. With animation off, the text is set and shown
            // directly; with it on, showCouponView shows it later.
            UIThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    resetSkipAnimatorView();
                    if (!isOpenAnim()) {
                        mCouponText.setText(couponText);
                        mCouponText.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Only mid-ad calls start the delayed animation and send the three coupon-show
            // statistics events.
            if (fromAdMiddle) {
                showCouponView(couponText);
                mIPlayerStatisticsTool.onStatisticsShowAdCoupons(mCouponData,isRolling);
                mIPlayerStatisticsTool.onStatisticsShowAdCouponsV2(mCouponData,isRolling);
                mIPlayerStatisticsTool.onStatisticsContentShowAdCoupons(mCouponData,isRolling);
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the coupon text. For sport videos, the main coupon text goes into the skip text view
     * and the layout is reset. For other videos the layout is reset only when animation is on,
     * because only the animated path changes its width.
     */
    public void resetSkipAnimatorView() {
        if (mCouponText != null && mCouponData != null) {
            mCouponText.setVisibility(View.GONE);
            if (isSportVideo) {
                mAdSkipText.setText(mCouponData.getText());
                resetSkipLayout();
                return;
            }
            if (!isOpenAnim()) {
                return;
            }
            resetSkipLayout();
        }
    }

    public void showCouponView(final String couponText) {
        // Sport videos and groups with animation off get no animation, since their text was
        // already shown directly.
        if (isSportVideo || !isOpenAnim()) {
            return;
        } else {
            UIThread.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    performContentChangeAnim(couponText);
                }
            }, COUPON_ANIMATOR_DELAY);
        }
    }
}
