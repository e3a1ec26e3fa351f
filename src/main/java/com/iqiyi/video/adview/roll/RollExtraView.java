/*
 * Inflates an overlay into a parent layout that holds a video title, a back button, a
 * touch-capture wrapper and an app card shown with a roll ad, and forwards user actions to
 * OnExtraViewListener. The constructor inflates the views and binds the touch listener.
 * setExtraData sets the title and then calls adJustPosition, which places the title and top area
 * using page info and the player offset read from CupidAdHost. updateAdModel stores the ad and
 * calls updateData, which fills the card; cardAnim then reveals it, and when that finishes
 * valueAnim is posted to grow the card and fade in its button. mHasAnimated lets onActivityResume
 * run the reveal if nothing has started it, and adFinished clears the flag for the next ad.
 */
package com.iqiyi.video.adview.roll;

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
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.basecore.widget.EventRelativeLayout;

import com.velreren.qyui.utils.ColorUtils;
import app.log4.PlayerLog;

public class RollExtraView {
    private static final String TAG = "{RollExtraView}";
    private Context mContext;
    private AdDraweView mAdCardIcon;
    private TextView mAdCardTitle;
    private TextView mAdCardDes;
    private TextView mAdCardButton;
    private TextView mTitleView;
    private RelativeLayout mParentView;
    private TextView mBackBtn;
    private RelativeLayout mTopArea;
    private CupidAdHost mAdPresenter;
    private HashMap<String, String> mData;
    private String mTitle = "";
    /**
     * Converted from 10dp once, when the class loads, and used as the left, right and base top
     * padding of the top area.
     */
    private static final int PADDING_LAND = ScreenUtils.dip2px(10);
    private OnExtraViewListener mExtraListener;
    private OnClickAreaListener mOnClickAreaListener;
    private EventRelativeLayout mContainerWrapper;
    /**
     * The constructor overwrites this with the status bar height; adJustPosition uses it to push
     * the top area and title below the status bar.
     */
    private int mTopImmersive = -1;
    /**
     * Bound to the main looper, so the delayed card and button animations run on the UI thread.
     */
    private Handler mHandler;
    private RelativeLayout mRollCard;
    private CupidAD<PreAD> mCupidAd;
    /**
     * Latest animator fraction (0 to 1) from valueAnim; it drives both the button alpha and the
     * card growth.
     */
    private float mAnimNum;
    /**
     * Extra card height in pixels for the current frame, equal to the fraction times (button
     * height + card margin).
     */
    private float mButtonAnimValue;
    /**
     * Set once the card reveal has started from updateData or onActivityResume, so resume does not
     * start it a second time; adFinished clears it.
     */
    private boolean mHasAnimated;

    /**
     * Fields are assigned before initView runs, because inflation needs the parent and context,
     * and the touch listener it binds reads the presenter.
     */
    public RollExtraView(final Context context, final RelativeLayout parentView, final CupidAdHost adPresenter) {
        this.mContext = context;
        this.mParentView = parentView;
        this.mAdPresenter = adPresenter;
        this.mTopImmersive = ScreenUtils.getStatusBarHeight(this.mContext);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.initView();
    }

    /**
     * Builds a layout with the legacy constructor, copying the view's paint, spacing, padding flag
     * and ellipsize mode, and ellipsizing at width n.
     */
    private static StaticLayout getStaticLayout(final TextView textView, final int n) {
        return new StaticLayout(textView.getText(), 0, textView.getText().length(), textView.getPaint(), n, Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding(), textView.getEllipsize(), n);
    }

    /**
     * Rebuilds the TextView's wrapping with the Builder API, copying alignment, spacing, break
     * strategy, hyphenation and justification, so the line count matches what the view would draw
     * at width n.
     */
    private static StaticLayout getStaticLayout23(final TextView textView, final int n) {
        final StaticLayout.Builder hyphenationFrequency = StaticLayout.Builder.obtain(textView.getText(), 0, textView.getText().length(), textView.getPaint(), n).setAlignment(Layout.Alignment.ALIGN_NORMAL).setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR).setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier()).setIncludePad(textView.getIncludeFontPadding()).setBreakStrategy(textView.getBreakStrategy()).setHyphenationFrequency(textView.getHyphenationFrequency());
        int maxLines;
        // An unset max line count (-1) is treated as unlimited so the builder does not cap the
        // measured lines.
        if (textView.getMaxLines() == -1) {
            maxLines = Integer.MAX_VALUE;
        }
        else {
            maxLines = textView.getMaxLines();
        }
        hyphenationFrequency.setMaxLines(maxLines);
        hyphenationFrequency.setJustificationMode(textView.getJustificationMode());
        // Ellipsizing is copied only for views with no key listener, meaning non-editable text.
        if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
            hyphenationFrequency.setEllipsize(textView.getEllipsize()).setEllipsizedWidth(n);
        }
        return hyphenationFrequency.build();
    }

    /**
     * Measures how many lines the text takes at the given width after the compound paddings are
     * removed. It returns the smaller of that count and the view's max lines. Example: the text
     * wraps to 3 lines and maxLines is 2, so it returns 2; if it wraps to 1 line, it returns 1.
     */
    public static int getTextViewLines(final TextView textView, int i) {
        final int lineCount = getStaticLayout23(textView, i - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight()).getLineCount();
        i = textView.getMaxLines();
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " getTextViewLines ", i, "  ", lineCount);
        if (i > lineCount) {
            return lineCount;
        }
        return i;
    }
    
    /**
     * Hides the card, drops the current ad and clears mHasAnimated, so the next ad gets its reveal
     * animation again.
     */
    public void adFinished() {
        this.hideAdCardView();
        this.mCupidAd = null;
        this.mHasAnimated = false;
    }
    
    // Places the title, top area and back button according to the page's channel and viewport.
    public void adJustPosition() {
        // Nothing happens without a host, page info or title view.
        if (this.mAdPresenter != null && this.mAdPresenter.getPageInfoFormPortraitVideoByAd() != null) {
            if (this.mTitleView == null) {
                return;
            }
            final HashMap<String, String> pageInfoFormPortraitVideoByAd = this.mAdPresenter.getPageInfoFormPortraitVideoByAd();
            // The player scale, truncated to pixels, is used as the y position that the title must
            // sit above. The touch listener also uses it as the top of the player band.
            final int n = (int)this.mAdPresenter.getPlayerScale();
            Label_0472: {
                // secondTab and hotTab go to the block at the bottom. "other" shows the title in
                // viewport 3 or 4. Every other channel shows it only in viewport 4.
                if (!"secondTab".equals(pageInfoFormPortraitVideoByAd.get("key_channel_name")) && !"hotTab".equals(pageInfoFormPortraitVideoByAd.get("key_channel_name"))) {
                    if ("other".equals(pageInfoFormPortraitVideoByAd.get("key_channel_name"))) {
                        if ("3".equals(pageInfoFormPortraitVideoByAd.get("key_viewport")) || "4".equals(pageInfoFormPortraitVideoByAd.get("key_viewport"))) {
                            try {
                                final int textViewLines = getTextViewLines(this.mTitleView, this.mAdPresenter.getAdContainerHeight());
                                // The title is shown only if the space above the player is larger
                                // than the status bar plus one 21dp row and one 21dp row per line.
                                // Example at density 3: n=600, status bar 60, 2 lines gives
                                // 600-60-63-126=351>0, so the title is shown with topMargin
                                // 600-54-126=420.
                                if (n - ScreenUtils.getStatusBarHeight(this.mContext) - ScreenUtils.dip2px(21) - ScreenUtils.dip2px(21) * textViewLines > 0) {
                                    this.mTitleView.setVisibility(View.VISIBLE);
                                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.mTitleView.getLayoutParams();
                                    layoutParams.topMargin = n - ScreenUtils.dip2px(18) - textViewLines * ScreenUtils.dip2px(21);
                                    this.mTitleView.setLayoutParams(layoutParams);
                                }
                                else {
                                    this.mTitleView.setVisibility(View.GONE);
                                }
                                if (this.mTopArea != null && pageInfoFormPortraitVideoByAd.get("key_top_padding") != null) {
                                    try {
                                        // In this branch key_top_padding only acts as a switch,
                                        // and the top padding is always the status bar plus 10dp.
                                        this.mTopArea.setPadding(RollExtraView.PADDING_LAND, this.mTopImmersive + RollExtraView.PADDING_LAND, RollExtraView.PADDING_LAND, 0);
                                    }
                                    catch (Exception ex) {}
                                }
                                if (this.mBackBtn != null) {
                                    this.mBackBtn.setVisibility(View.VISIBLE);
                                }
                            }
                            catch (Exception ex2) {}
                        }
                        else if (this.mBackBtn != null) {
                            this.mBackBtn.setVisibility(View.GONE);
                            this.mTitleView.setVisibility(View.GONE);
                        }
                        else {
                            this.mTitleView.setVisibility(View.GONE);
                        }
                    }
                    else if ("4".equals(pageInfoFormPortraitVideoByAd.get("key_viewport"))) {
                        try {
                            final int textViewLines2 = getTextViewLines(this.mTitleView, this.mAdPresenter.getAdContainerHeight());
                            if (n - ScreenUtils.getStatusBarHeight(this.mContext) - ScreenUtils.dip2px(21) - ScreenUtils.dip2px(21) * textViewLines2 > 0) {
                                this.mTitleView.setVisibility(View.VISIBLE);
                                final RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)this.mTitleView.getLayoutParams();
                                layoutParams2.topMargin = n - ScreenUtils.dip2px(18) - textViewLines2 * ScreenUtils.dip2px(21);
                                this.mTitleView.setLayoutParams(layoutParams2);
                            }
                            else {
                                this.mTitleView.setVisibility(View.GONE);
                            }
                            if (this.mTopArea != null && pageInfoFormPortraitVideoByAd.get("key_top_padding") != null) {
                                try {
                                    this.mTopArea.setPadding(RollExtraView.PADDING_LAND, this.mTopImmersive + RollExtraView.PADDING_LAND, RollExtraView.PADDING_LAND, 0);
                                }
                                catch (Exception ex3) {}
                            }
                            if (this.mBackBtn != null) {
                                this.mBackBtn.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (Exception ex4) {}
                    }
                    else {
                        this.mTitleView.setVisibility(View.GONE);
                        if (this.mBackBtn != null) {
                            this.mBackBtn.setVisibility(View.GONE);
                        }
                    }
                    break Label_0472;
                }
                if ("3".equals(pageInfoFormPortraitVideoByAd.get("key_viewport")) || "4".equals(pageInfoFormPortraitVideoByAd.get("key_viewport"))) {
                    // Tab channels need key_top_padding. Without it the method returns before
                    // touching any view.
                    if (pageInfoFormPortraitVideoByAd.get("key_top_padding") == null) {
                        return;
                    }
                    try {
                        final int textViewLines3 = getTextViewLines(this.mTitleView, this.mAdPresenter.getAdContainerHeight());
                        // Same fit test as above, but the page's top padding is also subtracted.
                        // It is parsed as a float and truncated, so "45.7" counts as 45. A value
                        // that cannot be parsed throws into the outer catch, which skips every
                        // view change below.
                        if (n - this.mTopImmersive - ScreenUtils.dip2px(21) - ScreenUtils.dip2px(21) * textViewLines3 - Float.valueOf(pageInfoFormPortraitVideoByAd.get("key_top_padding")).intValue() > 0) {
                            this.mTitleView.setVisibility(View.VISIBLE);
                            final RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)this.mTitleView.getLayoutParams();
                            layoutParams3.topMargin = n - ScreenUtils.dip2px(18) - textViewLines3 * ScreenUtils.dip2px(21);
                            this.mTitleView.setLayoutParams(layoutParams3);
                        }
                        else {
                            this.mTitleView.setVisibility(View.GONE);
                        }
                        if (this.mTopArea != null && pageInfoFormPortraitVideoByAd.get("key_top_padding") != null) {
                            try {
                                // Here the top padding is the status bar plus the page's own
                                // padding value rather than 10dp.
                                this.mTopArea.setPadding(RollExtraView.PADDING_LAND, this.mTopImmersive + Float.valueOf(pageInfoFormPortraitVideoByAd.get("key_top_padding")).intValue(), RollExtraView.PADDING_LAND, 0);
                            }
                            catch (Exception ex5) {}
                            // The back button is hidden on tab pages, but only when the top area
                            // and padding exist.
                            if (this.mBackBtn != null) {
                                this.mBackBtn.setVisibility(View.GONE);
                            }
                        }
                        if (this.mRollCard != null) {
                            final RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams)this.mRollCard.getLayoutParams();
                            // On tab pages the card is raised 96dp from the bottom.
                            layoutParams4.bottomMargin = ScreenUtils.dip2px(96);
                            this.mRollCard.setLayoutParams(layoutParams4);
                        }
                    }
                    catch (Exception ex6) {}
                }
                else if (this.mBackBtn != null) {
                    this.mBackBtn.setVisibility(View.GONE);
                    this.mTitleView.setVisibility(View.GONE);
                }
                else {
                    this.mTitleView.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Touches inside the player band [scale, scale + ratio] record their position on the wrapper
     * and return false so they pass through. Outside the band, ACTION_DOWN is consumed so the
     * matching ACTION_UP reaches this listener. That UP fires onBgClick only when the click-area
     * listener reports full-screen clickable. Example: scale 300 and ratio 600 make y=450 inside
     * the band and y=950 outside it.
     */
    public void bindTouchListener() {
        if (this.mContainerWrapper == null) {
            return;
        }
        this.mContainerWrapper.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", RollExtraView.TAG, " bindTouchListener onTouch()");
                if (RollExtraView.this.mAdPresenter != null) {
                    final int n = (int)RollExtraView.this.mAdPresenter.getPlayerScale();
                    final int n2 = (int)RollExtraView.this.mAdPresenter.getPlayerRatio();
                    if (motionEvent == null || motionEvent.getY() < n || motionEvent.getY() > n + n2) {
                        if (motionEvent == null || motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                            if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                if (RollExtraView.this.mOnClickAreaListener != null && RollExtraView.this.mOnClickAreaListener.isFullScreenClickable() && RollExtraView.this.mExtraListener != null) {
                                    RollExtraView.this.mExtraListener.onBgClick();
                                }
                            }
                        }
                        else {
                            return true;
                        }
                    }
                    else {
                        if (RollExtraView.this.mContainerWrapper != null) {
                            RollExtraView.this.mContainerWrapper.setUpPosition((int)motionEvent.getX(), (int)motionEvent.getY());
                        }
                        return false;
                    }
                }
                // Without a presenter, and for outside moves, null events or an UP, the touch is
                // not consumed.
                return false;
            }
        });
    }
    
    /**
     * Scales the view vertically from 0 to 1 over 400ms. It makes the view visible when the
     * animation starts, because updateData leaves the card INVISIBLE. 600ms after the end it posts
     * valueAnim to grow the card for the button.
     */
    public void cardAnim(final View view) {
        if (view == null) {
            return;
        }
        final ObjectAnimator setDuration = ObjectAnimator.ofFloat(view, "scaleY", new float[] { 0.0f, 1.0f }).setDuration(400L);
        setDuration.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(final Animator animator) {
            }
            
            public void onAnimationEnd(final Animator animator) {
                if (RollExtraView.this.mHandler != null) {
                    RollExtraView.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RollExtraView.this.valueAnim();
                        }
                    }, 600L);
                }
            }
            
            public void onAnimationRepeat(final Animator animator) {
            }
            
            public void onAnimationStart(final Animator animator) {
                view.setVisibility(View.VISIBLE);
            }
        });
        setDuration.start();
    }
    
    public EventRelativeLayout getContainerWrapper() {
        return this.mContainerWrapper;
    }
    
    /**
     * Returns a new empty map when there is no wrapper, so callers never get null.
     */
    public Map<String, Object> getLocationProperties() {
        if (this.mContainerWrapper != null) {
            return this.mContainerWrapper.getLocationProperties();
        }
        return new HashMap<>();
    }
    
    /**
     * Also removes pending handler messages with what 0.
     */
    public void hideAdCardView() {
        if (this.mRollCard != null) {
            this.mRollCard.setVisibility(View.GONE);
        }
        if (this.mAdCardButton != null) {
            this.mAdCardButton.setVisibility(View.GONE);
        }
        if (this.mHandler != null) {
            this.mHandler.removeMessages(0);
        }
    }
    
    /**
     * The layout is inflated straight into the parent, so the lookups below search the parent's
     * hierarchy. bindTouchListener must come after mContainerWrapper is assigned, or it returns
     * without binding.
     */
    public void initView() {
        if (this.mParentView == null) {
            return;
        }
        final View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.qiyi_sdk_player_module_ad_extra_view, this.mParentView);
        this.mTitleView = (TextView)inflate.findViewById(R.id.tv_player_title);
        this.mContainerWrapper = (EventRelativeLayout)inflate.findViewById(R.id.container_wrapper);
        this.mTopArea = (RelativeLayout)inflate.findViewById(R.id.top_area_ad_extra);
        (this.mBackBtn = (TextView)inflate.findViewById(R.id.player_ads_back_pre_ad)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (RollExtraView.this.mExtraListener != null) {
                    RollExtraView.this.mExtraListener.onBackBtnClick();
                }
            }
        });
        this.bindTouchListener();
        this.mRollCard = (RelativeLayout)inflate.findViewById(R.id.rl_roll_card);
        this.mAdCardIcon = (AdDraweView)inflate.findViewById(R.id.dv_card_icon);
        this.mAdCardTitle = (TextView)inflate.findViewById(R.id.tv_ad_title);
        this.mAdCardDes = (TextView)inflate.findViewById(R.id.tv_ad_des);
        this.mAdCardButton = (TextView)inflate.findViewById(R.id.tv_ad_button);
    }
    
    /**
     * The card is eligible only when the ad has a creative, deliver type 6 and banner version 1,
     * and its app name, icon and button title are all non-empty.
     */
    public boolean isShowRollCard() {
        return this.mCupidAd != null && this.mCupidAd.getCreativeObject() != null && this.mCupidAd.getDeliverType() == 6 && !TextUtils.isEmpty(this.mCupidAd.getCreativeObject().getAppName()) && !TextUtils.isEmpty(this.mCupidAd.getCreativeObject().getAppIcon()) && !TextUtils.isEmpty(this.mCupidAd.getCreativeObject().getButtonTitle()) && this.mCupidAd.getShowBannerVer() == 1;
    }
    
    /**
     * Reveals the card 400ms after resume if it is eligible and no reveal has started. The flag is
     * set only when the posted runnable runs.
     */
    public void onActivityResume() {
        if (this.isShowRollCard() && !this.mHasAnimated && this.mHandler != null) {
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RollExtraView.this.cardAnim(RollExtraView.this.mRollCard);
                    RollExtraView.this.mHasAnimated = true;
                }
            }, 400L);
        }
    }
    
    /**
     * The card is hidden while the roll guide view is shown.
     */
    public void onRollGuideViewShow() {
        this.hideAdCardView();
    }
    
    /**
     * A map without v_title keeps the previous title, which starts empty. Positions are recomputed
     * afterwards because the title's line count affects where it fits.
     */
    public void setExtraData(final HashMap<String, String> mData) {
        this.mData = mData;
        if (this.mData != null && this.mData.get("v_title") != null) {
            this.mTitle = this.mData.get("v_title");
        }
        if (this.mTitleView != null) {
            this.mTitleView.setText(this.mTitle);
        }
        this.adJustPosition();
    }
    
    public void setExtraListener(final OnExtraViewListener mExtraListener) {
        this.mExtraListener = mExtraListener;
    }
    
    public void setOnClickAreaListener(final OnClickAreaListener mOnClickAreaListener) {
        this.mOnClickAreaListener = mOnClickAreaListener;
    }
    
    /**
     * Shows the card and button without animation, and only for an eligible ad.
     */
    public void showAdCardView() {
        if (this.isShowRollCard()) {
            if (this.mRollCard != null) {
                this.mRollCard.setVisibility(View.VISIBLE);
            }
            if (this.mAdCardButton != null) {
                this.mAdCardButton.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void unbindTouchListener() {
        if (this.mContainerWrapper != null) {
            this.mContainerWrapper.setOnTouchListener(null);
        }
    }
    
    /**
     * Replacing the ad rebuilds the card right away.
     */
    public void updateAdModel(final CupidAD<PreAD> mCupidAd) {
        this.mCupidAd = mCupidAd;
        this.updateData();
    }
    
    /**
     * Does nothing unless the context, ad, creative, card and button all exist. An eligible ad
     * resets the card to its base height, INVISIBLE, with the button GONE, so cardAnim can reveal
     * it and valueAnim can grow it from that height.
     */
    public void updateData() {
        if (this.mContext != null && this.mCupidAd != null && this.mCupidAd.getCreativeObject() != null && this.mRollCard != null && this.mAdCardButton != null) {
            if (this.isShowRollCard()) {
                this.mRollCard.setVisibility(View.INVISIBLE);
                this.mAdCardButton.setVisibility(View.GONE);
                this.mRollCard.getLayoutParams().height = this.mContext.getResources().getDimensionPixelOffset(R.dimen.roll_card_height);
                this.mRollCard.requestLayout();
                this.mRollCard.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        if (RollExtraView.this.mExtraListener != null) {
                            RollExtraView.this.mExtraListener.onCardClick();
                        }
                    }
                });
                // An empty icon URL leaves the previous image in place.
                if (this.mAdCardIcon != null && !TextUtils.isEmpty(this.mCupidAd.getCreativeObject().getAppIcon())) {
                    this.mAdCardIcon.setImageURI(this.mCupidAd.getCreativeObject().getAppIcon());
                }
                if (this.mAdCardTitle != null) {
                    this.mAdCardTitle.setText(this.mCupidAd.getCreativeObject().getAppName());
                }
                if (this.mAdCardDes != null) {
                    // The description row collapses when the creative has no title.
                    if (!TextUtils.isEmpty(this.mCupidAd.getCreativeObject().getTitle())) {
                        this.mAdCardDes.setText(this.mCupidAd.getCreativeObject().getTitle());
                        this.mAdCardDes.setVisibility(View.VISIBLE);
                    }
                    else {
                        this.mAdCardDes.setVisibility(View.GONE);
                    }
                }
                if (this.mAdCardButton != null) {
                    this.mAdCardButton.setText(this.mCupidAd.getCreativeObject().getButtonTitle());
                    this.mAdCardButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View view) {
                            if (RollExtraView.this.mExtraListener != null) {
                                RollExtraView.this.mExtraListener.onCardBtnClick();
                            }
                        }
                    });
                    final int[] array2;
                    final int[] array = array2 = new int[2];
                    // An empty start or end color falls back to the same fixed color string.
                    array2[0] = ColorUtils.parseColor(TextUtils.isEmpty(this.mCupidAd.getPorBannerStartColor()) ? "#23D41E" : this.mCupidAd.getPorBannerStartColor(), 2348062);
                    array2[1] = ColorUtils.parseColor(TextUtils.isEmpty(this.mCupidAd.getPorBannerEndColor()) ? "#23D41E" : this.mCupidAd.getPorBannerEndColor(), 2348062);
                    final GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, array);
                    // Type 0 is a linear gradient running left to right between the two colors,
                    // with 4dp corners.
                    background.setGradientType(0);
                    background.setCornerRadius((float)ScreenUtils.dip2px(4));
                    this.mAdCardButton.setBackgroundDrawable(background);
                }
                // The reveal starts here only when the host is not playing an ad. Otherwise it
                // waits for onActivityResume, and with no host it never starts here.
                if (this.mAdPresenter != null && !this.mAdPresenter.isAdPlaying()) {
                    this.cardAnim(this.mRollCard);
                    this.mHasAnimated = true;
                }
            }
            else {
                // An ad that is not eligible hides the card entirely.
                this.mRollCard.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Over 400ms the card height goes from its base to base + button + margin, and the button
     * fades in once the added height reaches the button height. Example: button 90px and margin
     * 30px. At t=0.75 the added height is 90, so the button turns visible with alpha 2*0.75-1=0.5.
     * At t=1 the card is 120px taller and the alpha is 1.
     */
    public void valueAnim() {
        if (this.mContext != null && this.mRollCard != null) {
            if (this.mAdCardButton == null) {
                return;
            }
            final ValueAnimator setDuration = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f }).setDuration(400L);
            // Reset so a repeated run starts from zero.
            this.mAnimNum = 0.0f;
            // The same params object is changed on every frame and then applied with
            // requestLayout.
            final ViewGroup.LayoutParams layoutParams = this.mRollCard.getLayoutParams();
            final int dimensionPixelOffset = this.mContext.getResources().getDimensionPixelOffset(R.dimen.roll_card_button_height);
            final int dimensionPixelOffset2 = this.mContext.getResources().getDimensionPixelOffset(R.dimen.roll_card_height);
            final int dimensionPixelOffset3 = this.mContext.getResources().getDimensionPixelOffset(R.dimen.roll_card_margin);
            setDuration.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    final float floatValue = (float)valueAnimator.getAnimatedValue();
                    PlayerLog.info("PLAY_SDK_AD_ROLL", "----curValue:" + floatValue);
                    RollExtraView.this.mAnimNum = floatValue;
                    // Before the threshold the button is still GONE from updateData, so this alpha
                    // has no visible effect.
                    RollExtraView.this.mAdCardButton.setAlpha(RollExtraView.this.mAnimNum);
                    RollExtraView.this.mButtonAnimValue = RollExtraView.this.mAnimNum * (dimensionPixelOffset + dimensionPixelOffset3);
                    if (RollExtraView.this.mButtonAnimValue >= dimensionPixelOffset) {
                        RollExtraView.this.mAdCardButton.setVisibility(View.VISIBLE);
                        RollExtraView.this.mAdCardButton.setAlpha(RollExtraView.this.mAnimNum * 2.0f - 1.0f);
                    }
                    layoutParams.height = (int)(dimensionPixelOffset2 + RollExtraView.this.mButtonAnimValue);
                    RollExtraView.this.mRollCard.requestLayout();
                }
            });
            setDuration.start();
        }
    }
    
    /**
     * Decides whether a tap outside the player band counts as a background click.
     */
    public interface OnClickAreaListener
    {
        boolean isFullScreenClickable();
    }
    
    /**
     * Receives the back button click, a background tap outside the player band, the card button
     * click and the card body click.
     */
    public interface OnExtraViewListener
    {
        void onBackBtnClick();
        
        void onBgClick();
        
        void onCardBtnClick();
        
        void onCardClick();
    }
}
