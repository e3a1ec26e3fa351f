/*
 * Builds the overlay that offers up to three purchase or login choices over the player, using a
 * landscape, portrait or elder-mode layout. initView and show call loadViewContent2, which
 * inflates the layout and wires the clicks. renderWithData2 then stores the QiyiComBuyData, and
 * bindBuyData fills texts, images, button styles, bubbles and pingbacks from it. Each click either
 * packs the chosen QYPurchaseInfo into a Bundle for presenter.onLayerEvent or switches the layer
 * type through presenter.onLayerTypeChanged. onScreenSizeChanged cancels the bubble animation,
 * re-shows the layer when the port mode changes or on a fold screen, clears buyData and asks the
 * presenter to render again.
 */
package player.maskcontrol;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.velreren.baselib.utils.NumberUtils;

import app.audio2.AbsPlayerVipMaskLayer;
import app.audio2.AudioPlayer;

import res.ViewIds;
import res.LayoutIds;
import res.DrawableIds;
import res.StringIds;
import res.AnimIds;

import app.screen.ScreenUtils2;
import density.DensityUtils;
import theme.ThemeHelper;
import app.util2.ColorUtils;
import app.logging.Logger2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.player2.FoldScreenChecker;
import interpolator.CubicBezierInterpolator;
import org.teldetix.video.statistics.StatisticsHelper;

import java.util.List;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.model.ButtonPolishText;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.ColorConfig;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.RightsPerceptionRes;
import org.velreren.android.corejar.model.UpgradeTextItem;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;
import org.velreren.speaker.SpeakerPlayerDataCenter;

/**
 * Extends AbsPlayerVipMaskLayer and fills and reads its fields mViewContainer, mContext,
 * presenter, toggleImg and mBackImg.
 */
public class CommonVipBuyLayer extends AbsPlayerVipMaskLayer
{
    /**
     * Holds the latest bubble animation, either the icon slide or the loaded bubble effect, so
     * onScreenSizeChanged can cancel it before the layout is rebuilt.
     */
    private Animation slideAnimation;

    private RelativeLayout headerLayout;
    private RelativeLayout loginLayout;
    /**
     * BuyInfo given at construction. renderWithData2 reads its mQiyiComBuyData, and
     * startBubbleAnimation does nothing while it is null.
     */
    private BuyInfo buyInfo;
    /**
     * Port mode read from mVideoViewStatus after each inflate and size change. onScreenSizeChanged
     * compares it with the current mode to decide whether to rebuild the layer.
     */
    private int playPortMode;
    private TextView storyReplayText;
    private ImageView childrenPictureView;
    private TextView headTitleView;
    private TextView headTipView;
    /**
     * Data bound into the views. renderWithData2 sets it and onScreenSizeChanged clears it, and
     * the purchase and login click handlers check it before use.
     */
    private QiyiComBuyData buyData;
    private TextView leftPurchaseButton;
    private TextView rightPurchaseButton;
    private ImageView leftBubbleIcon;
    private View rightBubbleView;
    private View leftBubbleView;
    private TextView leftBubbleText;
    private ImageView rightBubbleIcon;
    private TextView rightBubbleText;
    /**
     * Elder font mode, set in initView. It picks the elder layouts, suppresses bubbles and the
     * children picture, and hides the head tip in portrait.
     */
    private boolean elderMode;
    private TextView backToMainText;
    private TextView loginTipView;
    private int rseatIndex;
    private int layoutIndex = 0;
    private boolean closeAnimating;
    /**
     * Set while onScreenSizeChanged re-shows the layer. cancelSplitViewLoad clears it during the
     * reload, and onScreenSizeChanged clears it again at the end.
     */
    private boolean reloadPending;
    private View backgroundView;
    private LinearLayout rightsContainer;
    private ImageView rightsIcon1;
    private ImageView rightsIcon2;
    private ImageView rightsIcon3;
    private ImageView rightsIcon4;

    /**
     * Stores buyInfo only and passes null as the base class's second argument. Views are created
     * later by initView.
     */
    public CommonVipBuyLayer(ViewGroup parentView, BuyInfo buyInfo, QYPelraVoLayerConfig config) {
        super(parentView, null, config);
        this.buyInfo = buyInfo;
    }

    /**
     * Makes the back-to-main text, story-line text and toggle image INVISIBLE, so they keep their
     * space in the header; hideView skips any view the layout lacks.
     */
    private void hideHeaderViews() {
        if (mViewContainer == null) {
            return;
        }

        View backToMainVideoView = mViewContainer.findViewById(ViewIds.back_to_main_video);
        hideView(backToMainVideoView);

        View toStoryLineTextView = mViewContainer.findViewById(ViewIds.to_story_line);
        hideView(toStoryLineTextView);

        View toggleImgView = mViewContainer.findViewById(ViewIds.toggle_img);
        hideView(toggleImgView);
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears reloadPending after an inflate started by onScreenSizeChanged and logs that the
     * reload returned. It does nothing in elder mode or without a container.
     */
    private void cancelSplitViewLoad(RelativeLayout splitRelativeLayout, boolean isElder) {
        if (!isElder && splitRelativeLayout != null && reloadPending) {
            reloadPending = false;
            Logger2.logError("QyCommonVipBuyLayer", " loadSplitViewContent from onScreenSizeChanged return ");
        }
    }

    /**
     * Replaces the container's children with a freshly inflated layout and rebinds every view
     * field and click listener. The new views show only their layout defaults until bindBuyData
     * fills them.
     */
    private void loadViewContent2() {
        if (this.mContext == null || this.mViewContainer == null) {
            Logger2.logError("QyCommonVipBuyLayer", "loadViewContent()Error: mViewContainer or mContext==null");
            return;
        }

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        boolean isLandscape = ScreenUtils2.isLandscape();

        // Removing all children first stops repeated calls from stacking layouts, since both
        // initView and show() land here.
        this.mViewContainer.removeAllViews();

        // Four layouts are possible: orientation picks landscape or portrait, and elderMode picks
        // the elder variant of each.
        if (isLandscape) {
            if (!this.elderMode) {
                this.mViewContainer.addView(LayoutInflater.from(this.mContext).inflate(LayoutIds.player_float_qycom_buy_landscape, null), param);
            } else {
                this.mViewContainer.addView(LayoutInflater.from(this.mContext).inflate(LayoutIds.player_float_qycom_buy_landscape_elder, null), param);
            }
            Logger2.logInfo("QyCommonVipBuyLayer", "Loaded XML for Landscape");
        } else {
            if (!this.elderMode) {
                this.mViewContainer.addView(LayoutInflater.from(this.mContext).inflate(LayoutIds.player_float_qycom_buy_portrait, null), param);
            } else {
                this.mViewContainer.addView(LayoutInflater.from(this.mContext).inflate(LayoutIds.player_float_qycom_buy_portrait_elder, null), param);
            }
            Logger2.logInfo("QyCommonVipBuyLayer", "Loaded XML for Portrait");
        }

        if (this.mVideoViewStatus != null) {
            this.playPortMode = this.mVideoViewStatus.getPlayPortMode();
        }

        // Returning true consumes every touch on the container, so gestures do not pass through
        // the overlay to views behind it.
        this.mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.headerLayout = ((RelativeLayout)this.mViewContainer.findViewById(ViewIds.header_layout));
        this.mBackImg = ((ImageView)this.mViewContainer.findViewById(ViewIds.back_img));
        this.backToMainText = ((TextView)this.mViewContainer.findViewById(ViewIds.back_to_main_video));
        this.storyReplayText = ((TextView)this.mViewContainer.findViewById(ViewIds.story_replay_text));

        // The back image switches the presenter to layer type 1.
        this.mBackImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Logger2.logInfo("QyCommonVipBuyLayer", "clicked BackImg");
                if (CommonVipBuyLayer.this.presenter != null) {
                    CommonVipBuyLayer.this.presenter.onLayerTypeChanged(1);
                }
            }
        });

        this.toggleImg = ((ImageView)this.mViewContainer.findViewById(ViewIds.toggle_img));
        this.headTitleView = ((TextView)this.mViewContainer.findViewById(ViewIds.head_title));
        this.headTipView = ((TextView)this.mViewContainer.findViewById(ViewIds.head_tip));
        this.childrenPictureView = ((ImageView)this.mViewContainer.findViewById(ViewIds.children_picture));
        this.leftPurchaseButton = ((TextView)this.mViewContainer.findViewById(ViewIds.left_purchase_btn));
        this.rightPurchaseButton = ((TextView)this.mViewContainer.findViewById(ViewIds.right_purchase_btn));
        this.loginLayout = ((RelativeLayout)this.mViewContainer.findViewById(ViewIds.login_layout));
        this.loginTipView = ((TextView)this.mViewContainer.findViewById(ViewIds.login_tip));

        this.leftBubbleView = this.mViewContainer.findViewById(ViewIds.left_bubble);
        this.leftBubbleText = ((TextView)this.mViewContainer.findViewById(ViewIds.left_bubble_text));
        this.leftBubbleIcon = ((ImageView)this.mViewContainer.findViewById(ViewIds.left_bubble_icon));
        this.rightBubbleView = this.mViewContainer.findViewById(ViewIds.right_bubble);
        this.rightBubbleText = ((TextView)this.mViewContainer.findViewById(ViewIds.right_bubble_text));
        this.rightBubbleIcon = ((ImageView)this.mViewContainer.findViewById(ViewIds.right_bubble_icon));


        // The left button maps to the second purchase entry (index 1) and needs at least two
        // entries. setLockedContent marks the entry when getLockContent() is 2, before the entry
        // is sent with event 45.
        this.leftPurchaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger2.logInfo("QyCommonVipBuyLayer", "clicked LeftPurchaseBtn");
                if ((CommonVipBuyLayer.this.presenter == null) || (CommonVipBuyLayer.this.buyData == null)) {
                    return;
                }
                List<QYPurchaseInfo> list = CommonVipBuyLayer.this.buyData.getPurchaseData();
                if ((list == null) || (list.size() < 2)) {
                    return;
                }
                QYPurchaseInfo info = list.get(1);
                info.setLockedContent(CommonVipBuyLayer.this.buyData.getLockContent() == 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("QYPurchaseInfo", info);
                CommonVipBuyLayer.this.presenter.onLayerEvent(45, bundle);
                // The promotion pingback is sent only when the entry carries bubble text, which
                // matches the bubbles that showBubble displays.
                if (!(TextUtils.isEmpty(info.getButtonBubble()))) {
                    CommonVipBuyLayer.this.sendQiyueInteractPingback(info.getButtonPromotion(), CommonVipBuyLayer.this.buildBlockKey(info.getButtonPromotion()), CommonVipBuyLayer.this.buildRseatKey(info.getButtonPromotion()));
                }
                CommonVipBuyLayer.this.sendInteractPingback(info.getButtonPingback());
            }
        });

        // The right button maps to the first purchase entry (index 0). Unlike the left button it
        // also sends a preview-finish pingback, with rseat "open" when the entry has none.
        this.rightPurchaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger2.logInfo("QyCommonVipBuyLayer", "clicked RightPurchaseBtn");
                if ((CommonVipBuyLayer.this.presenter == null) || (CommonVipBuyLayer.this.buyData == null)) {
                    return;
                }
                List<QYPurchaseInfo> list = CommonVipBuyLayer.this.buyData.getPurchaseData();
                if ((list == null) || (list.size() < 1)) {
                    return;
                }
                QYPurchaseInfo info = list.get(0);
                info.setLockedContent(CommonVipBuyLayer.this.buyData.getLockContent() == 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("QYPurchaseInfo", info);
                CommonVipBuyLayer.this.presenter.onLayerEvent(45, bundle);
                if (!(TextUtils.isEmpty(info.getButtonBubble()))){
                    CommonVipBuyLayer.this.sendQiyueInteractPingback(info.getButtonPromotion(),CommonVipBuyLayer.this.buildBlockKey(info.getButtonPromotion()),CommonVipBuyLayer.this.buildRseatKey(info.getButtonPromotion()));
                }
                CommonVipBuyLayer.this.sendPreviewFinishPingback(TextUtils.isEmpty(info.getButtonRseat())?"open":info.getButtonRseat(), rseatIndex);
                CommonVipBuyLayer.this.sendInteractPingback(info.getButtonPingback());
            }
        });

        // With exactly three entries, the login row acts as the third purchase. Otherwise
        // bottomType chooses between the login layer and a jump built from bottomType and
        // bottomAddr. Example: two entries and bottomType "0" switch to layer type 19 and send the
        // "login" pingback.
        this.loginLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger2.logInfo("QyCommonVipBuyLayer", "clicked Login Or 3rd Btn");
                if ((CommonVipBuyLayer.this.presenter == null) || (CommonVipBuyLayer.this.buyData == null)) {
                    return;
                }
                List<QYPurchaseInfo> list = CommonVipBuyLayer.this.buyData.getPurchaseData();
                if ((list != null) && (list.size() == 3)) {
                    QYPurchaseInfo info = list.get(2);
                    info.setLockedContent(CommonVipBuyLayer.this.buyData.getLockContent() == 2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("QYPurchaseInfo", info);
                    CommonVipBuyLayer.this.presenter.onLayerEvent(45, bundle);
                    CommonVipBuyLayer.this.sendPreviewFinishPingback(TextUtils.isEmpty(info.getButtonRseat())?"open":info.getButtonRseat(), rseatIndex);
                    return;
                }

                String type = CommonVipBuyLayer.this.buyData.getBottomType();
                if ((TextUtils.isEmpty(type)) || (TextUtils.equals("0", type))) {
                    CommonVipBuyLayer.this.presenter.onLayerTypeChanged(19);
                    CommonVipBuyLayer.this.sendPreviewFinishPingback("login", rseatIndex);
                    return;
                }

                String addr = CommonVipBuyLayer.this.buyData.getBottomAddr();
                // A new QYPurchaseInfo carries only the type and address, so the presenter gets
                // the same event 45 Bundle shape as from the button clicks.
                QYPurchaseInfo info = new QYPurchaseInfo();
                info.setButtonType(type);
                info.setButtonAddr(addr);
                Bundle bundle = new Bundle();
                bundle.putSerializable("QYPurchaseInfo", info);
                CommonVipBuyLayer.this.presenter.onLayerEvent(45, bundle);
            }
        });

        // The replay text gets a listener only when the inflated layout contains it.
        if (this.storyReplayText != null) {
            this.storyReplayText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Logger2.logInfo("QyCommonVipBuyLayer", "clicked ToStoryLineReplayText");

                    // A touchable presenter goes to layer type 43, any other to 37.
                    if (CommonVipBuyLayer.this.presenter != null){
                        if (CommonVipBuyLayer.this.presenter.isTouchable()){
                            CommonVipBuyLayer.this.presenter.onLayerTypeChanged(43);
                        }else{
                            CommonVipBuyLayer.this.presenter.onLayerTypeChanged(37);
                        }
                    }

                }
            });
        }

        // Switches to layer type 38 and hides this layer, only when a presenter exists.
        this.backToMainText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger2.logInfo("QyCommonVipBuyLayer", "clicked BackToMainVideoText");
                if (CommonVipBuyLayer.this.presenter != null) {
                    CommonVipBuyLayer.this.presenter.onLayerTypeChanged(38);
                    CommonVipBuyLayer.this.hide();
                }
            }
        });

        // The rights container and its four icons are looked up only for the landscape non-elder
        // layout.
        if ((isLandscape) && (!this.elderMode)) {
            this.rightsContainer = ((LinearLayout)this.mViewContainer.findViewById(ViewIds.rights_container));
            this.rightsIcon1 = ((ImageView)this.mViewContainer.findViewById(ViewIds.rights_icon_1));
            this.rightsIcon2 = ((ImageView)this.mViewContainer.findViewById(ViewIds.rights_icon_2));
            this.rightsIcon3 = ((ImageView)this.mViewContainer.findViewById(ViewIds.rights_icon_3));
            this.rightsIcon4 = ((ImageView)this.mViewContainer.findViewById(ViewIds.rights_icon_4));

        }

        // Each inflate sends a local broadcast carrying this player's hash, so receivers in the
        // same process can tell which player asks to hide its interact banner.
        Intent intent = new Intent();
        intent.setAction("VIP_PLAYER_HIDE_INTERACT_BANNER");
        intent.putExtra("playerHashCode", this.videoViewHash);
        LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(intent);
        // Runs last so that an inflate started by onScreenSizeChanged clears reloadPending once
        // the new layout is in place.
        cancelSplitViewLoad(this.mViewContainer, this.elderMode);
    }

    /**
     * Fills the inflated views from buyData: blurred background, header texts and visibility,
     * children picture and audio, up to two purchase buttons with bubbles, the login row, the
     * explain or cast icon, rights icons and pingbacks. buyData and presenter are used without
     * null checks, so callers set them first. renderWithData2 checks both, and
     * onSplitScreenAnimationStart checks buyData.
     */
    private void bindBuyData(boolean isLandscape) {
        String headTitle = this.buyData.getHeadTitle();
        int lockContent = this.buyData.getLockContent();
        String headViewingTip = this.buyData.getHeadViewingTip();
        String headSubheading = this.buyData.getHeadSubheading();

        // The blurred background comes from the album's flow background image, fetched
        // asynchronously. No request is made when the album info or URL is missing.
        PlayerAlbumInfo albumInfo = SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo();
        if ((albumInfo != null) && (!TextUtils.isEmpty(albumInfo.getFlowBgImg())))
        {
            ImageLoader.getBitmapRawData(this.mContext, albumInfo.getFlowBgImg(), true, new AbstractImageLoader.ImageListener() {
                public void onErrorResponse(int errorCode) {
                    Logger2.logError("QyCommonVipBuyLayer", "loadBlurImgError:code=" + errorCode);
                }

                // Blurs the bitmap in place with Fresco's iterative box blur, then stacks it under
                // a solid color layer. blur_background is looked up again because the layout may
                // have been re-inflated before the image arrived. A RuntimeException from the blur
                // or drawable steps is logged and leaves the background unchanged.
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    try {
                        NativeBlurFilter.iterativeBoxBlur(bitmap, 4, 10);
                        Drawable[] layers = new Drawable[2];
                        layers[0] = new BitmapDrawable(bitmap);
                        layers[1] = new ColorDrawable(-1728053248);
                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        if (CommonVipBuyLayer.this.mViewContainer != null) {
                            View view = CommonVipBuyLayer.this.mViewContainer.findViewById(ViewIds.blur_background);
                            if (view != null) {
                                view.setBackground(layerDrawable);
                            }
                        }
                    } catch (RuntimeException e) {
                        Logger2.logErrorDetail("QyCommonVipBuyLayer", "loadBlurImgException:", e.getMessage());
                        Logger2.logException("QyCommonVipBuyLayer", e);
                        e.printStackTrace();
                    }
                }
            });
        }

        // Header controls depend on touchability and full-screen-only mode. When not touchable or
        // full-screen-only: layer type 0 shows back-to-main, type 1 shows replay unless
        // full-screen-only, and other types hide replay. When touchable and not full-screen-only:
        // back-to-main is hidden and replay shows with the buy text.
        int presenterLayerType = this.presenter.getLayerType();
        boolean isFullScreenOnly = this.presenter.isFullScreenOnly();

        if ((!this.presenter.isTouchable()) || (isFullScreenOnly)) {
            if (presenterLayerType == 0) {
                this.backToMainText.setVisibility(View.VISIBLE);
                this.headTitleView.setText(StringIds.player_timer_tip_cannot_control);
                this.storyReplayText.setVisibility(View.GONE);
            } else if (presenterLayerType == 1) {
                if (isFullScreenOnly){
                    this.storyReplayText.setVisibility(View.GONE);
                }else{
                    this.backToMainText.setVisibility(View.GONE);
                    this.headTitleView.setText(StringIds.player_timer_tip_cannot_control);
                    this.storyReplayText.setVisibility(View.VISIBLE);
                }
            }else{
                this.storyReplayText.setVisibility(View.GONE);
            }
        } else {
            this.backToMainText.setVisibility(View.GONE);
            this.headTitleView.setText(StringIds.player_timer_tip_cannot_control);
            this.storyReplayText.setText(StringIds.qiyi_vip_buy);
            this.storyReplayText.setVisibility(View.VISIBLE);
        }

        // For lockContent 11 the title and tip come from headTitle and headViewingTip. Each is set
        // only when non-empty, so an empty value keeps the text set above or from the layout.
        if (lockContent == 11){
            if (!TextUtils.isEmpty(headTitle)) {
                this.headTitleView.setVisibility(View.VISIBLE);
                this.headTitleView.setText(headTitle);
            }

            if (!TextUtils.isEmpty(headViewingTip)) {
                this.headTipView.setVisibility(View.VISIBLE);
                this.headTipView.setText(headViewingTip);
                this.headTipView.setTextColor(-1);
            }
        }else{
            // Other lock values put the viewing tip in the title and the subheading in the tip
            // row. An empty subheading hides the tip row.
            if (!TextUtils.isEmpty(headViewingTip)){
                this.headTitleView.setVisibility(View.VISIBLE);
                this.headTitleView.setText(headViewingTip);
            }

            this.buyData.getHeadAssetTip();

            this.headTipView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(headSubheading)){
                this.headTipView.setText(headSubheading);
            }else{
                this.headTipView.setVisibility(View.GONE);
            }
        }

        String childrenPictureUrl = this.buyData.getChildrenPictureUrl();
        // Elder portrait hides the tip and sets the head area to 75 dp when a children picture URL
        // exists, otherwise 60 dp, converted to pixels.
        if ((this.elderMode) && (!isLandscape)) {
            this.headTipView.setVisibility(View.GONE);
            View view = this.mViewContainer.findViewById(ViewIds.head_area);
            if (view != null) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                float height = TextUtils.isEmpty(childrenPictureUrl) ? 60.0F : 75.0F;
                layoutParams.height = DensityUtils.dipToPx(this.mContext, height);
                view.setLayoutParams(layoutParams);
            }
        }

        // A children picture URL gives the title a gray rounded background even in elder mode,
        // where the picture itself is hidden. Without a URL the title loses both its background
        // and its padding.
        if (!TextUtils.isEmpty(childrenPictureUrl)) {
            if (!this.elderMode) {
                this.childrenPictureView.setTag(childrenPictureUrl);
                ImageLoader.loadImage(this.childrenPictureView);
                this.childrenPictureView.setVisibility(View.VISIBLE);
            } else {
                this.childrenPictureView.setVisibility(View.GONE);
            }
            this.headTitleView.setBackgroundDrawable(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(DrawableIds.bg_corner_gray));
            this.headTitleView.setPadding(this.headTitleView.getPaddingLeft(), this.headTitleView.getPaddingTop(), this.headTitleView.getPaddingRight(), this.headTitleView.getPaddingBottom());
        }else{
            this.headTitleView.setBackgroundDrawable(null);
            this.headTitleView.setPadding(0, 0, 0, 0);
        }

        // Children audio plays through the AudioPlayer bound to this player's hash.
        String childrenAudioUrl = this.buyData.getChildrenAudioUrl();
        if (!TextUtils.isEmpty(childrenAudioUrl)) {
            AudioPlayer.getInstance(this.videoViewHash).play(childrenAudioUrl);
        }

        // Entry 0 drives the right button and entry 1 the left one. The left button starts hidden
        // and shows only if a second entry exists. Example: one entry shows just the right button.
        // A null or empty list logs an error and leaves both buttons as the layout set them.
        List<QYPurchaseInfo> purchaseData = this.buyData.getPurchaseData();
        if ((purchaseData != null) && (purchaseData.size() > 0)) {
            if (purchaseData.get(0) != null) {
                this.leftPurchaseButton.setVisibility(View.GONE);
                this.rightPurchaseButton.setVisibility(View.VISIBLE);
                // With lockContent 11 the right button gets a resource background and white text.
                // applyButtonStyle below replaces that background whenever the button text is
                // non-empty.
                if (this.buyData.getLockContent() == 11) {
                    this.rightPurchaseButton.setBackgroundResource(DrawableIds.qiyi_vip_buy_current_btn_bg);
                    this.rightPurchaseButton.setTextColor(Color.parseColor("#FFFFFF"));
                }
                QYPurchaseInfo purchaseInfo = purchaseData.get(0);
                String text = purchaseInfo.getButtonText();
                if (!TextUtils.isEmpty(text)) {
                    setButtonText(this.rightPurchaseButton, text, purchaseInfo.getButtonUpgradeTextDics());
                    // Server colors from the entry override these default border and gradient
                    // colors; each corner gets 3 dp.
                    applyButtonStyle(purchaseInfo.getButtonBackground(), purchaseInfo.getButtonFrameColor(), this.rightPurchaseButton, 16777215, -6990, -3697836, 3, 3, 3, 3);
                    sendBlockPingback(purchaseInfo.getButtonBlock());
                }

                showBubble(purchaseInfo, this.rightBubbleView, this.rightBubbleText, this.rightBubbleIcon);
                // The right entry sends both the jump and the click pingback; the left entry below
                // sends only the jump one.
                sendInteractJumpPingback(purchaseInfo.getButtonPingback());
                sendInteractClickPingback(purchaseInfo.getButtonPingback());
            }

            if ((purchaseData.size() > 1) && (purchaseData.get(1) != null)) {
                this.leftPurchaseButton.setVisibility(View.VISIBLE);

                if (this.buyData.getLockContent() == 11) {
                    this.leftPurchaseButton.setTextColor(Color.parseColor("#462800"));
                    this.leftPurchaseButton.setBackgroundResource(DrawableIds.qiyi_vip_buy_adv_btn_bg);
                }

                QYPurchaseInfo purchaseInfo = purchaseData.get(1);
                String text = purchaseInfo.getButtonText();
                if (!TextUtils.isEmpty(text)) {
                    setButtonText(this.leftPurchaseButton, text, purchaseInfo.getButtonUpgradeTextDics());
                    applyButtonStyle(purchaseInfo.getButtonBackground(), purchaseInfo.getButtonFrameColor(), this.leftPurchaseButton, -2247035, 16777215, 16777215, 3, 3, 3, 3);
                    sendBlockPingback(purchaseInfo.getButtonBlock());
                }

                showBubble(purchaseInfo, this.leftBubbleView, this.leftBubbleText, this.leftBubbleIcon);
                sendInteractJumpPingback(purchaseInfo.getButtonPingback());
            }
        } else {
            Logger2.logError("QyCommonVipBuyLayer", "ShowButtonError: Button Count == 0");
        }

        String loginTip = this.buyData.getLoginTip();
        // Exactly three entries make the login row show the third entry: its polish text when
        // non-empty, else its button text. With no polish text object, the row keeps the layout's
        // tip text. Otherwise a non-empty loginTip shows the row, and with neither the row is
        // hidden.
        if ((purchaseData != null) && (purchaseData.size() == 3)) {
            QYPurchaseInfo purchaseInfo = purchaseData.get(2);
            ButtonPolishText polishText = purchaseInfo.getButtonPolishText();
            String text;
            if (polishText != null) {
                text = polishText.getText();
                if (TextUtils.isEmpty(text)) {
                    String buttonText = purchaseInfo.getButtonText();
                    if (!TextUtils.isEmpty(buttonText)) {
                        this.loginTipView.setText(buttonText);
                    }
                } else {
                    this.loginTipView.setText(text);
                }
            }
            this.loginLayout.setVisibility(View.VISIBLE);
            sendBlockPingback(purchaseInfo.getButtonBlock());
        } else if (!TextUtils.isEmpty(loginTip)) {
            this.loginTipView.setText(loginTip);
            this.loginLayout.setVisibility(View.VISIBLE);
        } else {
            this.loginLayout.setVisibility(View.GONE);
        }

        // In one bind the toggle image serves either the explain link, which raises event 46 with
        // the URL, or the cast control from updateCastIcon and updateDlanExitButton.
        final String explainUrl = this.buyData.getExplainUrl();
        if (!TextUtils.isEmpty(explainUrl)) {
            if (this.toggleImg != null) {
                Logger2.logInfo("QyCommonVipBuyLayer", "show ExplainUrl:url=" + explainUrl);
                this.toggleImg.setImageResource(DrawableIds.play_ic_explain);
                this.toggleImg.setVisibility(View.VISIBLE);
                this.toggleImg.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Logger2.logInfo("QyCommonVipBuyLayer", "clicked ExplainUrl:url=" + explainUrl);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ExplainUrl", explainUrl);
                        CommonVipBuyLayer.this.presenter.onLayerEvent(46, bundle);
                    }
                });
            }
        } else {
            Logger2.logInfo("QyCommonVipBuyLayer", "updateCastIcon:isDLAN=" + FeatureSwitchHelper.isFeatureSupported(this.videoViewHash));
            updateCastIcon(FeatureSwitchHelper.isFeatureSupported(this.videoViewHash));
            updateDlanExitButton();
        }

        // rightsContainer is non-null only after the landscape non-elder layout has been inflated.
        if (this.rightsContainer != null) {
            List<RightsPerceptionRes> rightsRes = this.buyData.getRightsPerceptionReses();
            showRightsIcons(rightsRes);
        }

        // When the layer config turns off the portrait back control, the header views are hidden
        // after the steps above may have made them visible.
        if ((this.mQYPelraVoLayerConfig != null) && (!this.mQYPelraVoLayerConfig.isShowPortraitBack())) {
            hideHeaderViews();
        }

        //add block
        if (this.buyData.getShowBlock() != null) {
            sendBlockPingback(this.buyData.getShowBlock());
        }
        // The auto-jump pingback is sent on every bind, including rebinds from
        // onSplitScreenAnimationStart.
        sendAutoJumpPingback(rseatIndex, layoutIndex);
    }

    /**
     * Picks the background and border colors for a button or bubble. Background type 1 with a
     * value gives a solid fill (start equals end). Type 2 with a comma gives a two-color gradient
     * from the first two parts, so "#FF8000,#FF0000" runs from the first color to the second. Any
     * other input keeps the caller's defaults. Only type 1 overrides the border color, and the
     * result is drawn with a 1 dp stroke.
     */
    private void applyButtonStyle(ColorConfig butBackColor, ColorConfig borderColor, TextView targetView, int borderColorOri, int gradientStart, int gradientEnd, int leftTopRadius, int rightTopRadius, int leftBottomRadius, int rightBottomRadius) {
        int borderColorRes = borderColorOri;
        int gradientBackgroundStart = gradientStart;
        int gradientBackgroundEnd = gradientEnd;
        String borderBgColor;
        if (targetView == null) {
            return;
        }

        if ((butBackColor != null) && (butBackColor.type == 1) && (!TextUtils.isEmpty(butBackColor.value))) {
            gradientBackgroundStart = gradientBackgroundEnd = ColorUtils.parseColor(butBackColor.value);
        } else if ((butBackColor != null) && (butBackColor.type == 2)) {
            borderBgColor = butBackColor.value;
            // A type 2 value without a comma keeps the default gradient instead of being split.
            if ((!TextUtils.isEmpty(borderBgColor)) && (borderBgColor.contains(","))) {
                String[] bgColorArray = borderBgColor.split(",");
                gradientBackgroundStart = ColorUtils.parseColor(bgColorArray[0]);
                gradientBackgroundEnd = ColorUtils.parseColor(bgColorArray[1]);
            }
        }
        if ((borderColor != null) && (borderColor.type == 1) && (!TextUtils.isEmpty(borderColor.value))) {
            borderColorRes = ColorUtils.parseColor(borderColor.value);
        }

        applyGradientBackground(targetView, 1, borderColorRes, gradientBackgroundStart, gradientBackgroundEnd, GradientDrawable.Orientation.LEFT_RIGHT, leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);
    }

    /**
     * Shows plain text when there are no upgrade items. Otherwise it builds a SpannableString in
     * which each type 0 item styles the first occurrence of its keyword. The typeface is set on
     * the whole TextView for each such item, so the last matched item decides boldness: an item
     * marked "1" followed by an unmarked one ends up NORMAL.
     */
    private static void setButtonText(TextView targetTextView, String text, List<UpgradeTextItem> textItems) {
        if ((targetTextView == null) || (TextUtils.isEmpty(text))) {
            return;
        }
        if ((textItems == null) || (textItems.size() < 1)) {
            targetTextView.setText(text);
            return;
        }

        SpannableString spannableString = new SpannableString(text);
        for (int i = 0; i < textItems.size(); i++) {
            UpgradeTextItem textItem = textItems.get(i);
            String itemColor = textItem.getColor();

            int sizePortrait = NumberUtils.parseInt(textItem.getPortraitSize());
            int sizeLandscape = NumberUtils.parseInt(textItem.getLandscapeSize());

            // A missing or non-positive landscape size falls back to the portrait size. Example:
            // portrait 14 and landscape 0 give 14 in both orientations.
            if (sizeLandscape <= 0) {
                sizeLandscape = sizePortrait;
            }

            int itemSize = ScreenUtils2.isLandscape() ? sizeLandscape : sizePortrait;

            if (textItem.getType() == 0) {
                String keyword = textItem.getKeyword();
                int pos = text.indexOf(keyword);
                if (pos == -1) {
                    break;
                }

                if (itemSize > 0) {
                    spannableString.setSpan(new AbsoluteSizeSpan(36, true), pos, pos + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (!TextUtils.isEmpty(itemColor)) {
                    String darkColor = textItem.getDarkColor();
                    // Dark mode uses darkColor when it is set and otherwise keeps the normal
                    // color.
                    if (TextUtils.isEmpty(darkColor)) {
                        darkColor = itemColor;
                    }
                    if (ThemeHelper.isDarkMode(QyContext.getAppContext())){
                        itemColor = darkColor;
                    }
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(itemColor)), pos, pos + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                targetTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                if ("1".equals(textItem.isBold())) {
                    targetTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
            }
        }
        targetTextView.setText(spannableString);
    }

    /**
     * Builds a rectangular GradientDrawable (shape 0) with a dp stroke, per-corner radii converted
     * to pixels and given as x and y pairs, and the two colors along the given orientation. It
     * replaces any background the view had.
     */
    private static void applyGradientBackground(View targetView, int borderWidth, int borderColor, int gradientBackgroundStart, int gradientBackgroundEnd, GradientDrawable.Orientation orientation, int leftTopRadius, int rightTopRadius, int leftBottomRadius, int rightBottomRadius) {
        int radiusLeftTop = DensityUtils.dipToPx(targetView.getContext(), leftTopRadius);
        int radiusRightTop = DensityUtils.dipToPx(targetView.getContext(), rightTopRadius);
        int radiusLeftBottom = DensityUtils.dipToPx(targetView.getContext(), leftBottomRadius);
        int radiusRightBottom = DensityUtils.dipToPx(targetView.getContext(), rightBottomRadius);

        GradientDrawable gradientBackground = new GradientDrawable();
        gradientBackground.setShape(0);
        gradientBackground.setStroke(DensityUtils.dipToPx(targetView.getContext(), borderWidth), borderColor);
        gradientBackground.setCornerRadii(new float[]{radiusLeftTop, radiusLeftTop, radiusRightTop, radiusRightTop, radiusLeftBottom, radiusLeftBottom, radiusRightBottom, radiusRightBottom});
        gradientBackground.setOrientation(orientation);
        gradientBackground.setColors(new int[]{gradientBackgroundStart, gradientBackgroundEnd});
        targetView.setBackgroundDrawable(gradientBackground);
    }

    /**
     * A bubble appears only with non-empty bubble text outside elder mode. Otherwise the bubble is
     * made INVISIBLE, so the row keeps its space. A visible bubble is styled, animated and
     * reported with a bubble pingback.
     */
    private void showBubble(final QYPurchaseInfo tmpPurchaseInfo, View bubbleView, TextView bubbleText, final ImageView bubbleIcon) {
        String bubbleString = tmpPurchaseInfo.getButtonBubble();
        if ((!TextUtils.isEmpty(bubbleString)) && (!this.elderMode)) {
            bubbleText.setText(bubbleString);
            bubbleView.setVisibility(View.VISIBLE);

            applyButtonStyle(tmpPurchaseInfo.getButtonBubbleBackground(),
                    tmpPurchaseInfo.getButtonBubbleFrameColor(),
                    bubbleText,
                    16777215,
                    -37813,
                    -49842, 4, 4, 4, 1);

            startBubbleAnimation(tmpPurchaseInfo, bubbleView, bubbleText, bubbleIcon);

            this.sendBubblePingback(tmpPurchaseInfo.getButtonPromotion(), this.buildBlockKey(tmpPurchaseInfo.getButtonPromotion()));
        } else {
            bubbleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs only when the entry's promotion cover has a dynamic effect of type "1"; a missing
     * promotion, cover or effect ends it silently. Kinetic type "2" slides the icon and type "3"
     * plays the bubble_effect animation on the whole bubble. Both start 1000 ms later, posted on
     * the view.
     */
    private void startBubbleAnimation(final QYPurchaseInfo tmpPurchaseInfo, final View bubbleView, TextView bubbleText, final ImageView bubbleIcon) {
        if ((bubbleView == null) || (bubbleIcon == null) || (bubbleText == null) || (this.buyInfo == null)) {
            return;
        }

        BuyInfo.NewPromotionTips promotionTips = tmpPurchaseInfo.getButtonPromotion();
        if (promotionTips == null) {
            return;
        }

        BuyInfo.Cover cover = promotionTips.cover;
        if (cover == null) {
            return;
        }

        BuyInfo.SupportDynamicEffect supportDynamicEffect = cover.supportDynamicEffect;
        if ((supportDynamicEffect == null) || (!"1".equals(supportDynamicEffect.type))) {
            return;
        }
        if ("2".equals(supportDynamicEffect.kineticType)) {
            bubbleIcon.postDelayed(new Runnable() {
                public void run() {
                    bubbleIcon.setVisibility(View.VISIBLE);

                    // The from-X type 1 (RELATIVE_TO_SELF) starts the icon one icon width to the
                    // left. The other types are 2 (RELATIVE_TO_PARENT), so it ends one parent
                    // width to the right. It moves over one second and is hidden when it ends.
                    CommonVipBuyLayer.this.slideAnimation = new TranslateAnimation(1, -1.0F, 2, 1.0F, 2, 0.0F, 2, 0.0F);
                    CommonVipBuyLayer.this.slideAnimation.setInterpolator(new CubicBezierInterpolator(0.32F, 0.1F, 0.48F, 1.0F));
                    CommonVipBuyLayer.this.slideAnimation.setDuration(1000L);
                    CommonVipBuyLayer.this.slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            bubbleIcon.setVisibility(View.INVISIBLE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    bubbleIcon.startAnimation(CommonVipBuyLayer.this.slideAnimation);
                }
            }, 1000L);
        } else if ("3".equals(supportDynamicEffect.kineticType)) {
            bubbleView.postDelayed(new Runnable() {
                public void run() {
                    CommonVipBuyLayer.this.slideAnimation = AnimationUtils.loadAnimation(CommonVipBuyLayer.this.mContext, AnimIds.bubble_effect);
                    bubbleView.startAnimation(CommonVipBuyLayer.this.slideAnimation);
                }
            }, 1000L);
        }
    }

    /**
     * Shows up to four rights icons in order. Entries past the fourth are ignored, and a null or
     * empty list hides the container. Example: three entries fill icons 1 to 3. Each icon URL goes
     * into the view's tag before ImageLoader.loadImage is called on that view, the same pattern as
     * the children picture.
     */
    private void showRightsIcons(List<RightsPerceptionRes> rightsPerceptionReses) {
        if ((rightsPerceptionReses == null) || (rightsPerceptionReses.size() <= 0)) {
            this.rightsContainer.setVisibility(View.GONE);
            return;
        }

        this.rightsContainer.setVisibility(View.VISIBLE);
        int resSize = rightsPerceptionReses.size();
        if (resSize >= 1) {
            this.rightsIcon1.setTag((rightsPerceptionReses.get(0)).getIcon());
            ImageLoader.loadImage(this.rightsIcon1);
            if (resSize >= 2) {
                this.rightsIcon2.setTag((rightsPerceptionReses.get(1)).getIcon());
                ImageLoader.loadImage(this.rightsIcon2);
                if (resSize >= 3) {
                    this.rightsIcon3.setTag((rightsPerceptionReses.get(2)).getIcon());
                    ImageLoader.loadImage(this.rightsIcon3);
                    if (resSize >= 4) {
                        this.rightsIcon4.setTag((rightsPerceptionReses.get(3)).getIcon());
                        ImageLoader.loadImage(this.rightsIcon4);
                    }
                }
            }
        }
    }

    /**
     * Copies the back image's padding onto the header layout so both sit on the same insets. In
     * show() it runs after the back image padding has been synced.
     */
    private void syncHeaderPadding() {
        if ((this.headerLayout != null) && (this.mBackImg != null)) {
            this.headerLayout.setPadding(this.mBackImg.getPaddingLeft(), this.mBackImg.getPaddingTop(), this.mBackImg.getPaddingRight(), this.mBackImg.getPaddingBottom());
        }
    }

    /**
     * Switches the toggle image between the exit and enter cast icons, based on
     * FeatureSwitchHelper for this player's hash. Exit raises layer type 17. Enter cancels the
     * timer first, raises type 25 when a presenter exists, and sends the cast click pingback even
     * without one.
     */
    protected void updateDlanExitButton() {
        if (FeatureSwitchHelper.isFeatureSupported(this.videoViewHash)) {
            if (this.toggleImg == null) {
                return;
            }

            Logger2.logInfo("QyCommonVipBuyLayer", "showDLanEixtButton");
            this.toggleImg.setImageResource(DrawableIds.player_dlan_exit);
            this.toggleImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (CommonVipBuyLayer.this.presenter != null) {
                        Logger2.logInfo("QyCommonVipBuyLayer", "clicked exit DLAN");
                        CommonVipBuyLayer.this.presenter.onLayerTypeChanged(17);
                    }
                }
            });
        } else {
            if (this.toggleImg == null) {
                return;
            }

            Logger2.logInfo("QyCommonVipBuyLayer", "hideDLanEixtButton");
            this.toggleImg.setImageResource(DrawableIds.player_dlan_enter);
            this.toggleImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    CommonVipBuyLayer.this.cancelTimer();
                    if (CommonVipBuyLayer.this.presenter != null) {
                        Logger2.logInfo("QyCommonVipBuyLayer", "clicked IN DLAN");
                        CommonVipBuyLayer.this.presenter.onLayerTypeChanged(25);
                    }
                    StatisticsHelper.sendCastClickPingback();
                }
            });
        }
    }

    /**
     * Calls layerHost.onCastIconShow only when the icon goes from not visible to visible while the
     * layer is showing, so repeated binds do not report it twice. With needCast false the icon is
     * hidden with GONE.
     */
    void updateCastIcon(boolean needCast) {
        if (this.toggleImg != null) {
            if (needCast) {
                if ((this.toggleImg.getVisibility() != View.VISIBLE) && (this.mIsShowing) && (this.layerHost != null)) {
                    this.layerHost.onCastIconShow();
                }
                this.toggleImg.setVisibility(View.VISIBLE);
            } else {
                this.toggleImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void renderWithData2(BuyInfo buyInfo) {
        Logger2.logInfo("QyCommonVipBuyLayer", "renderWithData() called: buyInfo=" + this.buyInfo);
        if ((this.mContext == null) || (this.buyInfo == null) || (this.buyInfo.mQiyiComBuyData == null) || (this.presenter == null)) {
            Logger2.logError("QyCommonVipBuyLayer", "renderWithData Error: data NULL");
            return;
        }

        this.buyData = this.buyInfo.mQiyiComBuyData;
        bindBuyData(ScreenUtils2.isLandscape());
    }

    @Override
    public void addCustomView2(View view, RelativeLayout.LayoutParams rlLayoutParams) {
        // Custom views are not added while the toggle icon is showing.
        if ((this.toggleImg != null) && (this.toggleImg.getVisibility() == View.VISIBLE)) {
            return;
        }

        if (this.mCustomViewLayout == null) {
            return;
        }

        if ((view != null) && (view.getParent() != null)) {
            if (view.getParent() == this.mCustomViewLayout) {
                return;
            }
            ((ViewGroup)view.getParent()).removeView(view);
        }

        if (rlLayoutParams != null) {
            this.mCustomViewLayout.addView(view, rlLayoutParams);
        } else {
            this.mCustomViewLayout.addView(view);
        }
    }

    @Override
    public void initView() {
        this.elderMode = FontUtils.getFontSizeType() == FontUtils.FontSizeType.ELDER;

        if (this.mContext != null) {
            this.mViewContainer = new RelativeLayout(this.mContext);
        }

        loadViewContent2();
    }

    @Override
    public void onAnimationUpdate(boolean isComplete, int currentTranslateY, int nativeViewTranslateHeight) {
        if (isComplete) {
            return;
        }

        float gapBareRatio = (nativeViewTranslateHeight - currentTranslateY) * 10000.0F / nativeViewTranslateHeight / 10000.0F;
        if ((this.mViewContainer == null) || (this.backgroundView == null)) {
            return;
        }

        this.backgroundView.setAlpha(1.0F - gapBareRatio);

        Logger2.logDebug("QyCommonVipBuyLayer", new Object[] {" split vip layer onAnimationUpdate background view setAlpha ", Float.valueOf(1.0F - gapBareRatio)});
    }

    @Override
    public void onScreenSizeChanged(boolean full, int width, int height) {
        super.onScreenSizeChanged(full, width, height);
        if (!this.mIsShowing) {
            return;
        }

        // Cancelling first stops a bubble animation from running on views that the reload may
        // replace.
        if (this.slideAnimation != null) {
            this.slideAnimation.cancel();
            this.slideAnimation = null;
        }

        // Starts as true, so a missing mVideoViewStatus always forces a reload. With a status,
        // only a changed port mode forces one, unless the device is a fold screen.
        boolean isPortraitPlayingChange = true;
        if ((this.mVideoViewStatus != null) && (this.playPortMode == this.mVideoViewStatus.getPlayPortMode())) {
            isPortraitPlayingChange = false;
        }

        if (isPortraitPlayingChange || (FoldScreenChecker.isFoldScreen(this.mContext))) {
            // hide then show re-inflates through loadViewContent2 while reloadPending is set.
            hide();
            this.reloadPending = true;
            show();
        }
        if (this.mVideoViewStatus != null) {
            this.playPortMode = this.mVideoViewStatus.getPlayPortMode();
        }

        // Clearing buyData stops onSplitScreenAnimationStart from rebinding old data until the
        // presenter renders again.
        this.buyData = null;
        if (this.presenter != null) {
            this.presenter.renderWithData();
        }

        syncHeaderPadding();
        // Reset here too, because cancelSplitViewLoad leaves the flag set in elder mode.
        this.reloadPending = false;
    }

    @Override
    public void onSplitScreenAnimationStart(boolean isOpenSplitScreenMode) {
        // Rebinds only when split screen is closing and data was already bound, refilling the
        // current views with the orientation read at that moment.
        if ((!isOpenSplitScreenMode) && (this.buyInfo != null) && (this.buyData != null)) {
            bindBuyData(ScreenUtils2.isLandscape());
        }
    }

    @Override
    public void onSplitScreenModeCloseAnimationEnd() {
        this.closeAnimating = false;
    }

    @Override
    public void show() {
        Logger2.logInfo("QyCommonVipBuyLayer", "show() called");
        super.show();
        this.closeAnimating = false;
        loadViewContent2();
        super.processBackVisibility(ScreenUtils2.isLandscape());
        resetViewPadding();
        syncBackImgPadding();
        syncHeaderPadding();

        // Reports the cast icon when the new layout shows the toggle image and buyData has no
        // explain URL, which means the toggle image is serving as the cast control.
        if ((this.toggleImg != null) && (this.toggleImg.getVisibility() == View.VISIBLE) && (this.buyData != null) && (TextUtils.isEmpty(this.buyData.getExplainUrl())) && (this.layerHost != null)){
            this.layerHost.onCastIconShow();
        }
    }
}
