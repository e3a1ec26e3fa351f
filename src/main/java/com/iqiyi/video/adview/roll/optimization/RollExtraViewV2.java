/*
 * Builds and drives the overlay drawn over a pre-roll video ad: a title and back button at the
 * top, a touch-filtering wrapper around the ad area, and an optional app card whose button
 * animates in. The constructor inflates the layout into the given parent and binds the wrapper's
 * touch listener. setExtraData sets the title and calls adJustPosition, which places the title,
 * top padding and card from the host's portrait page info. updateAdModel stores the ad and fills
 * the card. The reveal runs cardAnim, then valueAnim 600 ms later, and mHasAnimated stops
 * onActivityResume from starting it again until adFinished clears the flag.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.widget.EventRelativeLayout;

import app.log4.PlayerLog;
import com.velreren.qyui.utils.ColorUtils;

/**
 * 视频前贴片的额外信息部分
 */
public class RollExtraViewV2 {
    private static final String TAG = "{RollExtraView}";
    /**
     * Horizontal padding of the top area; the "other" and default branches of adJustPosition also
     * use it as the offset below the status bar.
     */
    private static final int PADDING_LAND = PlayerTools.dpToPx(10);
    private HashMap<String, String> mData;
    /**
     * Stays -1 only until the constructor replaces it with the status bar height; it is added to
     * the top offsets in adJustPosition.
     */
    private int mTopImmersive = -1; //沉浸式状态栏高度

    /**
     * Starts empty so setText never receives null, and keeps its previous value when new extra
     * data has no "v_title".
     */
    private String mTitle = ""; //剧名

    private Context mContext;
    private RelativeLayout mParentView;
    private CupidAdHost mAdPresenter;
    private OnExtraViewListener mExtraListener;
    private OnClickAreaListener mOnClickAreaListener;

    private TextView mTitleView; //剧名
    private TextView mBackBtn;  //返回按钮
    private RelativeLayout mTopArea;

    private EventRelativeLayout mContainerWrapper;

    private RelativeLayout mRollCard;
    private AdDraweView mAdCardIcon;
    private TextView mAdCardTitle;
    private TextView mAdCardDes;
    private TextView mAdCardButton;
    /**
     * Bound to the main looper so the delayed animation steps run on the UI thread.
     */
    private Handler mHandler;
    private CupidAD<PreAD> mCupidAd;
    /**
     * Set when a reveal is started from updateData or onActivityResume and cleared by adFinished,
     * so onActivityResume does not start it again for the same ad.
     */
    private boolean mHasAnimated;
    /**
     * Current fraction, from 0 to 1, of the running valueAnim.
     */
    private float mAnimNum;
    /**
     * Extra card height in pixels for the current valueAnim fraction.
     */
    private float mButtonAnimValue;

    /**
     * A null parent makes initView return early and leaves every view null; the later methods then
     * do nothing because of their null checks.
     */
    public RollExtraViewV2(Context context,RelativeLayout view,CupidAdHost host){
        mContext = context;
        mParentView = view;
        mAdPresenter = host;
        mTopImmersive = PlayerTools.getStatusBarHeight(context);
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    @SuppressWarnings("deprecation")
    private static StaticLayout getStaticLayout(TextView textView, int width) {
        return new StaticLayout(textView.getText(), 0, textView.getText().length(), textView.getPaint(), width,
            Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(),
            textView.getIncludeFontPadding(), textView.getEllipsize(), width);
    }

    /**
     * Copies the view's spacing, padding, break strategy, hyphenation and max lines into the
     * builder so the measured line count matches the view's settings; a max-lines value of -1
     * becomes Integer.MAX_VALUE.
     */
    private static StaticLayout getStaticLayout23(TextView tv, int width) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(tv.getText(), 0, tv.getText().length(),
            tv.getPaint(), width).setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
            .setLineSpacing(tv.getLineSpacingExtra(), tv.getLineSpacingMultiplier())
            .setIncludePad(tv.getIncludeFontPadding())
            .setBreakStrategy(tv.getBreakStrategy())
            .setHyphenationFrequency(tv.getHyphenationFrequency())
            .setMaxLines(tv.getMaxLines() == -1 ? Integer.MAX_VALUE : tv.getMaxLines());

        builder.setJustificationMode(tv.getJustificationMode());

        // Ellipsizing is applied only when the view has an ellipsize mode and no key listener.
        if (tv.getEllipsize() != null) {
            if (tv.getKeyListener() == null) {
                builder.setEllipsize(tv.getEllipsize()).setEllipsizedWidth(width);
            }
        }
        return builder.build();
    }

    /**
     * Removes the compound paddings from the width, lays the text out and returns the smaller of
     * the layout's line count and the view's max lines. Example: width 1000, paddings 20 and 20
     * give a 960 px layout; if the text wraps to 3 lines and max lines is 2, the result is 2.
     */
    public static int getTextViewLines(TextView textView, int width) {
        int paddingLeft = textView.getCompoundPaddingLeft();
        int paddingRight = textView.getCompoundPaddingRight();
        StaticLayout staticLayout = getStaticLayout23(textView, width - paddingLeft - paddingRight);
        int lineCount = staticLayout.getLineCount();
        int maxLines = textView.getMaxLines();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " getTextViewLines ", maxLines, "  ", lineCount);
        if(maxLines > lineCount){
            return lineCount;
        }else{
            return maxLines;
        }
    }

    /**
     * 广告播放完毕，清理掉数据
     */
    public void adFinished(){
        hideAdCardView();
        mCupidAd = null;
        mHasAnimated = false;
    }

    /**
     * 根据竖屏视频页面信息进行布局调整
     */
    public void adJustPosition() {
        if (mAdPresenter == null || mAdPresenter.getPageInfoFormPortraitVideoByAd() == null || mTitleView == null) {
            return;
        }

        HashMap<String, String> portraitVideoData = mAdPresenter.getPageInfoFormPortraitVideoByAd();
        // The player scale is used here as a vertical pixel position, and the title is placed just
        // above it.
        int mAdContainerHeight = (int) mAdPresenter.getPlayerScale();

        // The tab channels only adjust for viewports "3" and "4"; any other viewport hides the
        // title and back button.
        if("secondTab".equals(portraitVideoData.get("key_channel_name")) || "hotTab".equals(portraitVideoData.get("key_channel_name"))){
            if ("3".equals(portraitVideoData.get("key_viewport")) || "4".equals(portraitVideoData.get("key_viewport"))) {
                // Without a top padding value this branch changes nothing, not even visibility.
                if (portraitVideoData.get("key_top_padding") == null) {
                    return;
                }
                // A non-numeric "key_top_padding" throws NumberFormatException from the parse; the
                // catch ends the branch and keeps any changes already made.
                try {
                    int viewLines = getTextViewLines(mTitleView, mAdPresenter.getAdContainerHeight());
                    // The title shows only if it fits below the status bar and page top padding.
                    // Example at density 3: position 600, status bar 60, 21 dp = 63, 2 lines,
                    // padding 100 gives 600-60-63-126-100 = 251 > 0, so it shows with topMargin
                    // 600-54-126 = 420.
                    if (mAdContainerHeight - mTopImmersive - PlayerTools.dpToPx(21) - PlayerTools.dpToPx(21) * viewLines - Float.valueOf(portraitVideoData.get("key_top_padding")).intValue() > 0) {
                        mTitleView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                        layoutParams.topMargin = mAdContainerHeight - PlayerTools.dpToPx(18) - PlayerTools.dpToPx(21) * viewLines;
                        mTitleView.setLayoutParams(layoutParams);
                    } else {
                        mTitleView.setVisibility(View.GONE);
                    }
                    if (mTopArea != null && portraitVideoData.get("key_top_padding") != null) {
                        try {
                            // Here the top area sits below the status bar plus the page's own top
                            // padding, and the back button is hidden.
                            mTopArea.setPadding(PADDING_LAND, mTopImmersive + Float.valueOf(portraitVideoData.get("key_top_padding")).intValue(), PADDING_LAND, 0);
                        } catch (Exception ex) {
                            // java.lang.NumberFormatException
                        }
                        if (mBackBtn != null) {
                            mBackBtn.setVisibility(View.GONE);
                        }
                    }
                    if(mRollCard != null){
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRollCard.getLayoutParams();
                        // In these tabs the card is lifted 96 dp from the bottom.
                        layoutParams.bottomMargin = PlayerTools.dpToPx(96);
                        mRollCard.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {
                    //NumberFormatException
                }
            } else {
                if (mBackBtn != null) {
                    mBackBtn.setVisibility(View.GONE);
                }
                mTitleView.setVisibility(View.GONE);
            }
        }else if("other".equals(portraitVideoData.get("key_channel_name"))){
            if ("3".equals(portraitVideoData.get("key_viewport")) || "4".equals(portraitVideoData.get("key_viewport"))) {
                try {
                    int viewLines = getTextViewLines(mTitleView, mAdPresenter.getAdContainerHeight());
                    if (mAdContainerHeight - PlayerTools.getStatusBarHeight(mContext) - PlayerTools.dpToPx(21) - PlayerTools.dpToPx(21) * viewLines > 0) {
                        mTitleView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                        layoutParams.topMargin = mAdContainerHeight - PlayerTools.dpToPx(18) - PlayerTools.dpToPx(21) * viewLines;
                        mTitleView.setLayoutParams(layoutParams);
                    } else {
                        mTitleView.setVisibility(View.GONE);
                    }
                    if (mTopArea != null && portraitVideoData.get("key_top_padding") != null) {
                        try {
                            mTopArea.setPadding(PADDING_LAND, mTopImmersive + PADDING_LAND, PADDING_LAND, 0);
                        } catch (Exception ex) {
                            // ignored
                        }
                    }
                    if (mBackBtn != null) {
                        mBackBtn.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // ignored
                }
            } else {
                if (mBackBtn != null) {
                    mBackBtn.setVisibility(View.GONE);
                }
                mTitleView.setVisibility(View.GONE);
            }
        }else {
            if ("4".equals(portraitVideoData.get("key_viewport"))) {
                try {
                    int viewLines = getTextViewLines(mTitleView, mAdPresenter.getAdContainerHeight());
                    if (mAdContainerHeight - PlayerTools.getStatusBarHeight(mContext) - PlayerTools.dpToPx(21) - PlayerTools.dpToPx(21) * viewLines > 0) {
                        mTitleView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
                        layoutParams.topMargin = mAdContainerHeight - PlayerTools.dpToPx(18) - PlayerTools.dpToPx(21) * viewLines;
                        mTitleView.setLayoutParams(layoutParams);
                    } else {
                        mTitleView.setVisibility(View.GONE);
                    }
                    if (mTopArea != null && portraitVideoData.get("key_top_padding") != null) {
                        try {
                            mTopArea.setPadding(PADDING_LAND, mTopImmersive + PADDING_LAND, PADDING_LAND, 0);
                        } catch (Exception ex) {
                            // ignored
                        }
                    }
                    if (mBackBtn != null) {
                        mBackBtn.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // ignored
                }
            } else {
                mTitleView.setVisibility(View.GONE);
                if (mBackBtn != null) {
                    mBackBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 在广告外周添加监听，保证区域内事件完整。
     */
    public void bindTouchListener() {
        // Touches inside the ad band pass through to the views below after the wrapper records the
        // position. Outside the band a DOWN is consumed so the rest of the gesture arrives here,
        // and the UP reports a background click when the full screen is clickable.
        if (mContainerWrapper != null) {
            mContainerWrapper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " bindTouchListener onTouch()");
                    if (mAdPresenter != null) {
                        int top = (int) mAdPresenter.getPlayerScale();
                        int roll_height = (int) mAdPresenter.getPlayerRatio();
                        // Example: top 300 and height 500 give a band from 300 to 800, so y 450
                        // passes through and y 900 is treated as background.
                        if (event != null && event.getY() >= top && event.getY() <= top + roll_height) {
                            if (mContainerWrapper != null) {
                                mContainerWrapper.setUpPosition((int) event.getX(), (int) event.getY());
                            }
                            return false;
                        } else if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Consuming DOWN is what makes the later UP of the same gesture reach
                            // this listener.
                            return true;
                        } else if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
                            if (mOnClickAreaListener != null && mOnClickAreaListener.isFullScreenClickable()) {
                                if (mExtraListener != null) {
                                    mExtraListener.onBgClick();
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Scales the view vertically from 0 to 1 over 400 ms and makes it visible as the animation
     * starts, since updateData left it INVISIBLE. When the scale ends, valueAnim is posted 600 ms
     * later to grow the card.
     */
    public void cardAnim(final View view) {
        if (view == null) {
            return;
        }

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        scaleYAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(mHandler != null){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            valueAnim();
                        }
                    },600);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleYAnim.setDuration(400).start();
    }

    /**
     * 获取广告外周容器
     */
    public EventRelativeLayout getContainerWrapper(){
        return mContainerWrapper;
    }

    /**
     * Returns an empty map instead of null when the wrapper is absent.
     */
    public Map<String, Object> getLocationProperties(){
        if (mContainerWrapper != null) {
            return mContainerWrapper.getLocationProperties();
        }
        return new HashMap<>();
    }

    public void hideAdCardView(){
        if(mRollCard != null){
            mRollCard.setVisibility(View.GONE);
        }
        if(mAdCardButton != null){
            mAdCardButton.setVisibility(View.GONE);
        }
        if(mHandler != null){
            // Clears pending what-0 messages on mHandler along with hiding the card.
            mHandler.removeMessages(0);
        }
    }

    /**
     * The layout is inflated and attached to the parent. The back button is dereferenced without a
     * check, so the layout must contain it.
     */
    public void initView() {
        if(mParentView == null){
            return;
        }
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_extra_view,mParentView);
        mTitleView = (TextView)rootView.findViewById(R.id.tv_player_title);
        mContainerWrapper = (EventRelativeLayout)rootView.findViewById(R.id.container_wrapper);
        mTopArea = (RelativeLayout)rootView.findViewById(R.id.top_area_ad_extra);
        mBackBtn = (TextView) rootView.findViewById(R.id.player_ads_back_pre_ad);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mExtraListener != null){
                    mExtraListener.onBackBtnClick();
                }
            }
        });
        // Bound here once at init; unbindTouchListener removes it.
        bindTouchListener();

        mRollCard = (RelativeLayout)rootView.findViewById(R.id.rl_roll_card);
        mAdCardIcon = (AdDraweView)rootView.findViewById(R.id.dv_card_icon);
        mAdCardTitle = (TextView)rootView.findViewById(R.id.tv_ad_title);
        mAdCardDes = (TextView)rootView.findViewById(R.id.tv_ad_des);
        mAdCardButton = (TextView)rootView.findViewById(R.id.tv_ad_button);
    }

    /**
     * 判断是否显示卡片，ver字段为1时显示
     */
    public boolean isShowRollCard(){
        if(mCupidAd != null && mCupidAd.getCreativeObject() != null){
            if(mCupidAd.getDeliverType() == 6 && !TextUtils.isEmpty(mCupidAd.getCreativeObject().getAppName()) && !TextUtils.isEmpty(mCupidAd.getCreativeObject().getAppIcon()) && !TextUtils.isEmpty(mCupidAd.getCreativeObject().getButtonTitle())){
                return mCupidAd.getShowBannerVer() == 1;
            }
        }
        return false;
    }

    /**
     * Starts the reveal after 400 ms if the card applies and has not animated yet; the flag is set
     * inside the posted task, not when it is posted.
     */
    public void onActivityResume(){
        if(isShowRollCard() && !mHasAnimated){
            if(mHandler != null){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cardAnim(mRollCard);
                        mHasAnimated = true;
                    }
                },400);
            }
        }
    }

    public void onRollGuideViewShow(){
        // The guide view takes the card's place, so the card is hidden and its pending steps are
        // cleared.
        hideAdCardView();
    }

    /**
     * 刷新额外View
     */
    public void setExtraData(HashMap<String, String> data) {
        mData = data;
        if (mData != null) {
            if (mData.get("v_title") != null) {
                mTitle = mData.get("v_title");
            }
        }

        if (mTitleView != null) {
            mTitleView.setText(mTitle);
        }

        adJustPosition();
    }

    /**
     * 设置监听类
     */
    public void setExtraListener(OnExtraViewListener listener) {
        mExtraListener = listener;
    }

    /**
     * 判断全屏是否可点击
     */
    public interface OnClickAreaListener {
        boolean isFullScreenClickable();
    }

    public void setOnClickAreaListener(OnClickAreaListener listener) {
        mOnClickAreaListener = listener;
    }

    /**
     * Only toggles visibility; it neither refills the card nor animates it.
     */
    public void showAdCardView(){
        if(isShowRollCard()){
            if(mRollCard != null){
                mRollCard.setVisibility(View.VISIBLE);
            }
            if(mAdCardButton != null){
                mAdCardButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 移除监听
     */
    public void unbindTouchListener(){
        if(mContainerWrapper != null){
            mContainerWrapper.setOnTouchListener(null);
        }
    }

    /**
     * Replaces the current ad and refills the card from it right away.
     */
    public void updateAdModel(CupidAD<PreAD> cupidAD){
        mCupidAd = cupidAD;
        updateData();
    }

    public void updateData(){
        // Needs a context, an ad with a creative, the card and its button; otherwise the card is
        // left untouched.
        if(mContext == null || mCupidAd == null || mCupidAd.getCreativeObject() == null || mRollCard == null || mAdCardButton == null){
            return;
        }
        if(isShowRollCard()){
            // The card stays INVISIBLE until cardAnim shows it, and the button stays GONE until
            // valueAnim reveals it.
            mRollCard.setVisibility(View.INVISIBLE);
            mAdCardButton.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParamsRoll = mRollCard.getLayoutParams();
            // Resets the card to its base height, because valueAnim grows it by the button height
            // plus margin.
            layoutParamsRoll.height = mContext.getResources().getDimensionPixelOffset(R.dimen.roll_card_height);
            mRollCard.requestLayout();
            mRollCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mExtraListener != null){
                        mExtraListener.onCardClick();
                    }
                }
            });
            if(mAdCardIcon != null && !TextUtils.isEmpty(mCupidAd.getCreativeObject().getAppIcon())){
                mAdCardIcon.setImageURI(mCupidAd.getCreativeObject().getAppIcon());
            }
            if(mAdCardTitle != null){
                mAdCardTitle.setText(mCupidAd.getCreativeObject().getAppName());
            }
            if(mAdCardDes != null){
                if(!TextUtils.isEmpty(mCupidAd.getCreativeObject().getTitle())){
                    mAdCardDes.setText(mCupidAd.getCreativeObject().getTitle());
                    mAdCardDes.setVisibility(View.VISIBLE);
                }else{
                    mAdCardDes.setVisibility(View.GONE);
                }
            }
            if(mAdCardButton != null){
                mAdCardButton.setText(mCupidAd.getCreativeObject().getButtonTitle());
                mAdCardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mExtraListener != null){
                            mExtraListener.onCardBtnClick();
                        }
                    }
                });
                // An empty start or end color falls back to the default green; parseColor also
                // falls back to 0x23d41e when parsing fails.
                String startColor = "#23D41E";
                if (!TextUtils.isEmpty(mCupidAd.getPorBannerStartColor())) {
                    startColor = mCupidAd.getPorBannerStartColor();
                }
                String endColor = "#23D41E";
                if (!TextUtils.isEmpty(mCupidAd.getPorBannerEndColor())) {
                    endColor = mCupidAd.getPorBannerEndColor();
                }
                int[] backgroundColor = new int[]{ColorUtils.parseColor(startColor, 0x23d41e), ColorUtils.parseColor(endColor, 0x23d41e)};
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backgroundColor);
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                drawable.setCornerRadius(PlayerTools.dpToPx(4));
                mAdCardButton.setBackgroundDrawable(drawable);
            }
            // The card is animated at once only when the ad is not playing; otherwise it stays
            // invisible until onActivityResume or showAdCardView.
            if(mAdPresenter != null && !mAdPresenter.isAdPlaying()){
                cardAnim(mRollCard);
                mHasAnimated = true;
            }
        }else{
            mRollCard.setVisibility(View.GONE);
        }
    }

    /**
     * Animates a fraction from 0 to 1 over 400 ms and grows the card by fraction × (button height
     * + margin). Example: button 90 and margin 30 give 120; at 0.5 the extra is 60 and the button
     * is still GONE; at 0.75 it reaches 90, so the button shows with alpha 0.5; at 1 the card is
     * 120 taller with alpha 1.
     */
    public void valueAnim(){
        if(mContext == null || mRollCard == null || mAdCardButton == null){
            return;
        }
        ValueAnimator firstJumpAnim = ValueAnimator.ofFloat(0, 1);
        firstJumpAnim.setDuration(400);
        mAnimNum = 0;
        final ViewGroup.LayoutParams layoutParams = mRollCard.getLayoutParams();
        final int buttonHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.roll_card_button_height);
        final int height = mContext.getResources().getDimensionPixelOffset(R.dimen.roll_card_height);
        final int topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.roll_card_margin);
        firstJumpAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (float) animation.getAnimatedValue();
                PlayerLog.info("PLAY_SDK_AD_ROLL", "----curValue:" + curValue);
                mAnimNum = curValue;
                mAdCardButton.setAlpha(mAnimNum);
                mButtonAnimValue = mAnimNum * (buttonHeight + topMargin);
                if (mButtonAnimValue >= buttonHeight) {
                    mAdCardButton.setVisibility(View.VISIBLE);
                    // Remaps alpha so the button fades from 0.5 to 1 once it becomes visible.
                    mAdCardButton.setAlpha(mAnimNum * 2 - 1);
                }
                // The height is truncated to whole pixels on each frame.
                layoutParams.height = (int) (height + mButtonAnimValue);
                mRollCard.requestLayout();
            }
        });
        firstJumpAnim.start();
    }

    /**
     * Callbacks for the back button, card and card button clicks, and for background taps outside
     * the ad band.
     */
    public interface OnExtraViewListener {
        /**
         * 返回按钮点击
         */
        void onBackBtnClick();

        void onCardClick();

        void onCardBtnClick();

        /**
         * 区域内背景点击
         */
        void onBgClick();
    }

}
