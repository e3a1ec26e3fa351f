/*
 * Drives the twist-guide arrow and phone Lottie views from sensor degrees fed by
 * OrientationSensorListener. Settings come from the shake params map: direction 0 expects the
 * degree to fall from the anchor, 1 expects it to rise, and actAngle sets how many degrees fill
 * the arrow. The anchor follows the highest degree seen for direction 0 and the lowest for
 * direction 1. Both the arrow progress and getScreenDegreeRange therefore measure how far the
 * phone has come back from that extreme. The arrow animation is paused as soon as it starts and
 * moves only through setProgress, while the phone animation loops.
 */
package com.iqiyi.video.adview.commonverlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.util.LottieIdUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.velreren.baselib.utils.NumberUtils;

import java.util.Map;

import app.log4.PlayerLog;

/**
 * 摇一摇动画
 */
public class ShakeArrowAnimation {

    //表示方向的最多幅度
    private float mAnchor = Integer.MAX_VALUE;
    /**
     * Timestamp of the sample that last set mAnchor.
     */
    private long mLastChangeAnchorTime;

    //方向，0表示向左，1表示向右
    private int mDirection;
    private LottieAnimationView mArrow;
    private LottieAnimationView mPhone;
    private RelativeLayout mShakeRelativeLayout;

    private View mRoot;
    //触发所需的摇一摇幅度
    private int mActAngle = 30;
    private static String TAG = "ShakeArrowAnimation";

    private CupidAD<AdDisplayInfo> mCupidCommonOverlayAd;
    private Map<String, Object> mShakeParams;
    /**
     * Last degree that set the arrow progress; it only changes while mArrow exists, and
     * getScreenDegreeRange measures from it.
     */
    private float mCurrentDegree;

    /**
     * With this constructor mShakeParams stays null, so initData returns at once: direction stays
     * 0, angle stays 30, and neither animation is started.
     */
    public ShakeArrowAnimation(View root, CupidAD<AdDisplayInfo> cupidCommonOverlayAd){
        mRoot = root;
        mCupidCommonOverlayAd = cupidCommonOverlayAd;
        initView(root);
        initData();
    }

    /**
     * Views must be looked up before initData, which configures and starts them.
     */
    public ShakeArrowAnimation(View root, Map<String, Object> shakeParams) {
        mRoot = root;
        mShakeParams = shakeParams;
        initView(root);
        initData();
    }

    private void initLottieAnimation(){
        if(mPhone == null || mArrow == null){
            return;
        }
        int direction = mDirection;
        //assets 内lottie文件名字
        String arrow = "lottie/guide_arrow_l.json";
        // Any direction other than 0 selects the right-hand assets, while updateAnchor and
        // updateArrowAndPhone adjust an existing anchor or progress only for exactly 0 and 1.
        if(direction != 0){
            arrow = "lottie/guide_arrow_r.json";
        }
        mArrow.setImageAssetsFolder("images");
        mArrow.setAnimation(arrow);

        String phone = "lottie/guide_twist_phone_l.json";
        if(mDirection == 0){
            mPhone.setImageAssetsFolder("images");
            mPhone.setAnimation(phone);
        } else {
            phone = "lottie/guide_twist_phone_r.json";
            mPhone.setImageAssetsFolder("images");
            mPhone.setAnimation(phone);
        }
        String tipLottieId = String.valueOf(mShakeParams.get("tipLottieId"));
        String btnLottieId = String.valueOf(mShakeParams.get("btnLottieId"));
        PlayerLog.infoArgs(TAG, "initLottieAnimation()  tipLottieId : ", tipLottieId + " btnLottieId: ", btnLottieId);
        // Cached compositions replace the bundled assets only when both ids are non-empty and both
        // are found in the cache; otherwise the direction-based files set above stay.
        if(!TextUtils.isEmpty(tipLottieId) && !TextUtils.isEmpty(btnLottieId)) {
            LottieComposition tipCompoplt = LottieIdUtils.getCompositionFromCache(tipLottieId);
            LottieComposition btnCompoplt = LottieIdUtils.getCompositionFromCache(btnLottieId);
            if(tipCompoplt != null && btnCompoplt != null) {
                PlayerLog.info(TAG, "initLottieAnimation load cache animation");
                mArrow.setComposition(tipCompoplt);
                mPhone.setComposition(btnCompoplt);
            }
        }
    }

    public void adjustLocationAndScale(View commonOverlayInner, double offsetPercentage, boolean needAnim) {
        if(commonOverlayInner == null){
            return;
        }

        // Sizes scale from a 480-wide design; e.g. width 960 gives scale 2, a 172 by 58 arrow, and
        // a 140 by 144 phone raised 12 px. The width and height read here must be explicit pixel
        // values, and the three views must already have been found.
        float widthScale = commonOverlayInner.getLayoutParams().width / 480F;
        float scale = widthScale;

        float height = 72.0f * scale;//头部的手机图的高度
        float y = 29.0f * scale;//箭头高度

        RelativeLayout.LayoutParams arrowLP = (RelativeLayout.LayoutParams) mArrow.getLayoutParams();
        arrowLP.width = Math.round(86.0f * scale);
        arrowLP.height = Math.round(y);
        mArrow.setLayoutParams(arrowLP);

        RelativeLayout.LayoutParams phoneLP = (RelativeLayout.LayoutParams) mPhone.getLayoutParams();
        phoneLP.width = Math.round(70.0f * scale);
        phoneLP.height = Math.round(height);
        phoneLP.topMargin = Math.round(6.0f * scale) * -1;
        mPhone.setLayoutParams(phoneLP);

        RelativeLayout.LayoutParams relLP = (RelativeLayout.LayoutParams) mShakeRelativeLayout.getLayoutParams();
        // Example: with scale 2 and an inner height of 400, (400 - 144 - 58 + 12 - 40) / 2 = 85
        // px.
        relLP.bottomMargin = (int) ((commonOverlayInner.getLayoutParams().height - height - y + 6.0f * scale - 20 * scale) / 2.0f);
        relLP.rightMargin = Math.round(y);
        mShakeRelativeLayout.setLayoutParams(relLP);

        mShakeRelativeLayout.requestLayout();
    }

    public void forceUpdateAnchor(RotationDegreeData data) {
        if(data == null){
            return;
        }
        // Sets the anchor to this sample outright; because the degree then equals the anchor, the
        // arrow drops to 0 and getScreenDegreeRange returns 0.
        mAnchor = data.mScreenDegree;
        mLastChangeAnchorTime = data.mTimeStamp;
        //更新视图进度
        PlayerLog.info(TAG, "onSensorChanged value forceUpdateAnchor :" + mAnchor);
        updateArrowAndPhone(data.mScreenDegree);
    }

    public float getScreenDegreeRange(){
        float range = 0;
        if(mDirection == 0){
            // Example for direction 0: anchor 380 and current 350 give 30; a negative difference,
            // from a twist the wrong way, is clamped to 0.
            range = mAnchor - mCurrentDegree;
        } else {
            range = mCurrentDegree - mAnchor;
        }
        range = Math.max(range, 0);
        return range;
    }

    public void initData() {

        if(mShakeParams == null){
            return;
        }

        mDirection = NumberUtils.getInt(mShakeParams.get("direction"), 0);

        // This angle only scales the arrow progress; the trigger threshold is the listener's own
        // mActAngle.
        mActAngle = NumberUtils.getInt(mShakeParams.get("actAngle"), 30);

        if (null != mShakeRelativeLayout ) {
            mShakeRelativeLayout.setVisibility(View.VISIBLE);
        }
        initLottieAnimation();

        if(mArrow != null) {
            mArrow.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mArrow.setProgress(0F);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mArrow.setProgress(0F);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Pausing and zeroing as soon as playback starts keeps the arrow still, so
                    // only setProgress calls from sensor data move it.
                    mArrow.pauseAnimation();
                    mArrow.setProgress(0F);
                }
            });

            mArrow.playAnimation();
            mArrow.setVisibility(View.VISIBLE);
        }

        if(mPhone != null) {
            mPhone.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                        PlayerLog.info(TAG, "phone lottie onAnimationCancel");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                        PlayerLog.info(TAG, "phone lottie onAnimationEnd");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                        PlayerLog.info(TAG, "phone lottie onAnimationStart");
                }
            });
            // Unlike the arrow, the phone loops without end as a standing hint.
            mPhone.setRepeatCount(ValueAnimator.INFINITE);
            mPhone.playAnimation();
            mPhone.setVisibility(View.VISIBLE);
        }
    }

    public void initView(View root) {
        if(root == null){
            return;
        }
        // With a null root all three views stay null; initLottieAnimation and the initData blocks
        // check for null views, while adjustLocationAndScale expects them to have been found.
        mShakeRelativeLayout = root.findViewById(R.id.ll_lottie_shake);
        mArrow = root.findViewById(R.id.ad_shake_arrow);
        mPhone = root.findViewById(R.id.ad_shake_phone);
    }

    /**
     * 重置锚点和箭头进度
     */
    public void resetDegree() {
        // Back to the unset sentinel, so the next setRotationDegreeData adopts its sample as the
        // new anchor.
        mAnchor = Integer.MAX_VALUE;
        if(mArrow != null){
            mArrow.setProgress(0f);
        }
    }

    public void setRotationDegreeData(RotationDegreeData data){
        if(data == null){
            return;
        }
        // The anchor is updated first so that an unset sentinel is replaced before progress is
        // computed; otherwise direction 0 would see a huge gap and jump to full progress.
        updateAnchor(data);
        updateArrowAndPhone(data.mScreenDegree);
    }

    public void updateAnchor(RotationDegreeData data){
        if(data == null){
            return;
        }
        // Integer.MAX_VALUE marks that there is no anchor yet; the first sample becomes the
        // anchor.
        if(mAnchor == Integer.MAX_VALUE){
            mAnchor = data.mScreenDegree;
            mLastChangeAnchorTime = data.mTimeStamp;
        }
        // The anchor only moves further toward the start of the expected twist, up for direction 0
        // and down for direction 1; e.g. direction 0 with anchor 370 and samples 375 then 360 ends
        // at 375.
        if(mDirection == 0){
            if(mAnchor < data.mScreenDegree){
                mAnchor = data.mScreenDegree;
                mLastChangeAnchorTime = data.mTimeStamp;
            }
        } else if(mDirection == 1) {
            if(mAnchor > data.mScreenDegree){
                mAnchor = data.mScreenDegree;
                mLastChangeAnchorTime = data.mTimeStamp;
            }
        }
        PlayerLog.info(TAG, "onSensorChanged value anchor :" + mAnchor);
    }

    public void updateArrowAndPhone(float degree){

        //视图进度，为0时表示未开始，为1表示完成
        float progress = 0f;
        if(mDirection == 0){
            if(degree < mAnchor){
                // Example: anchor 375, degree 360 and angle 30 give 15 / 30 = 0.5; beyond 30
                // degrees it caps at 1.
                progress = Math.min(( mAnchor - degree)/ mActAngle, 1f);
            }
        } else if(mDirection == 1){
            if(degree > mAnchor){
                progress = Math.min((degree - mAnchor)/ mActAngle, 1f);
            }
        }
        // progress is never negative here, so this depends only on mArrow being present.
        if(mArrow != null && progress >= 0f){
            mArrow.setProgress(progress);
            mCurrentDegree = degree;
        }
    }
}
