/*
 * Builds an Android banner ad on a ConstraintLayout. bind copies fields from an AdInfo and creates
 * the close button, main image, ad logo and an optional download button. It then picks one of
 * several layouts by the ordinal of the banner style and links the child views to each other
 * through resource ids. dispatchTouchEvent records touch coordinates before any child sees the
 * event. onClick turns a tap on the root, close button or download button into a ClickBean for a
 * weakly held ClickCallback, which also receives the main image's load status through onResult.
 * setupShakeView anchors a shake or slide guide to the main image that bind adds, and showContent
 * and hideContent toggle the title and shake guide.
 */
package com.norvabex.sspsdk.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.constraintlayout.widget.Guideline;

import com.norvabex.sspsdk.ColorRes;
import com.norvabex.sspsdk.DrawableRes;
import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.interaction.QySharkView;
import com.norvabex.sspsdk.component.interaction.SlideGuideView;
import com.norvabex.sspsdk.component.webview.BadgeFactory;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.DownloadType;

import callback.Callback2;
import callback.ClickCallback;
import callback.ViewClickHandler;

import app.logging.Logger2;
import app.screen.ScreenUtils2;
import common.ViewUtils;

import shake.ShakeView;

import app.ssp.util.SspUtils;

import ad.click.DownloadButtonPresenter;

import ad.info.AdInfo;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Ad data is copied by bind into protected fields. The view is the click listener for the root,
 * close button and download button, and the Callback2<Integer> that receives the main image's load
 * result.
 */
class BannerView extends ConstraintLayout implements View.OnClickListener, Callback2<Integer> {
    /**
     * Ad passed to bind. setupShakeView reads its action type and setupBadgeView its app info, so
     * both work only after bind has stored it.
     */
    protected AdInfo bannerAd;
    /**
     * Its ordinal selects the layout branch in bind, and getImageRadius reads the image ratio from
     * it. A null style makes bind throw at style.ordinal().
     */
    protected QyBannerStyle style;
    /**
     * Held weakly, so a callback with no other strong reference can be collected, and later clicks
     * and load statuses are then only logged.
     */
    protected WeakReference<ClickCallback> clickCallbackRef;

    /**
     * Render type; the value "html" makes bind stop after copying fields, with no child views
     * built.
     */
    protected String templateType;
    protected String title;
    protected String description;
    protected String logoUrl;
    protected String apkName;
    protected String downloadUrl;
    protected String advertiser;
    protected String imageUrl;
    /**
     * UNKNOWN means no download button is created. DIRECT_DOWNLOAD keeps the button's own initial
     * text and, in the image-only layouts, adds it hidden.
     */
    protected DownloadType clickThroughType;


    // UI Components
    private TextView titleView = null;
    /**
     * Ad logo drawable, placed at a corner by most layouts; hideIconView hides it.
     */
    private ImageView iconView = null;
    private TextView labelView = null;
    private QYNiceImageView logoImageView = null;
    /**
     * Stays null when the click type is UNKNOWN; onClick copies its click type and extra info into
     * every ClickBean whenever it exists.
     */
    DownloadButtonView downloadButton = null;
    private ImageView closeButton = null;
    /**
     * Either a QySharkView or a SlideGuideView, cast to View for layout; assigned only by
     * setupShakeView.
     */
    ShakeView shakeView;
    private TextView shakeHintView;
    private View spacerView = null;
    private TextView badgeView = null;
    /**
     * Empty marker view that animateShakeToGuide moves the shake icon onto. Only ordinals 3, 2, 1
     * and the default branch create it, so under ordinals 5 and 4 the animation returns at once.
     */
    private View guideView = null;

    /**
     * Read only inside bind, so it must be set before bind to change which layout gets a close
     * button.
     */
    private boolean showCloseButton = true;

    protected boolean fullWidth = false;

    // 图片部分单独维护
    protected View mainImageView = null;

    /**
     * Screen coordinates of the latest ACTION_DOWN, sent as the click position.
     */
    protected float rawDownX = 0f;
    protected float rawDownY = 0f;

    /**
     * View-local coordinates of the latest ACTION_DOWN. The -999 value stays until the first down
     * event, so a click fired without a touch reports -999.
     */
    protected float downX = -999f;
    protected float downY = -999f;

    /**
     * Set to the down point in dispatchTouchEvent and sent as the second coordinate pair in
     * setPositions.
     */
    protected float lastX = -999f;
    protected float lastY = -999f;

    /**
     * Built per layout branch in bind and consumed by addDownloadButton, so each branch assigns it
     * before that call.
     */
    private ConstraintLayout.LayoutParams downloadParams;

    /**
     * Adds an interaction guide over the main image for action types 4 and 7, except for the full
     * detail page, strip and title-button styles. The guide and its hint form a packed vertical
     * chain centred on the mainImage id, so bind must have added that view first. A second call
     * adds another guide and replaces shakeView and shakeHintView.
     */
    @SuppressLint("SetTextI18n")
    void setupShakeView() {
        int interactionType = bannerAd.getActionType();
        // 4: 摇一摇, 7: 滑动屏幕
        if (!QyBannerStyle.QYBANNER_FULL_DETAIL_PAGE.equals(style) &&
                !QyBannerStyle.QYBANNER_STRIP.equals(style) &&
                !QyBannerStyle.QYBANNER_TITLEBUTTON.equals(style) &&
                (interactionType == 4 || interactionType == 7)) {
            // MATCH_PARENT is only a starting value; each branch below overwrites width and
            // height.
            LayoutParams operatingLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // Created before the branch so that both branches can set its text.
            shakeHintView = new TextView(getContext());

            if (interactionType == 4) {
                // Shake branch: a circular icon in an 80dp square that starts its animation at
                // once and reports shakes to a ShakeListener built with this view.
                QySharkView sharkView = new QySharkView(getContext());
                sharkView.setImageResource(DrawableRes.shakeIcon);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(sharkView.getResources().getColor(ColorRes.shakeBackground));
                sharkView.setBackground(drawable);
                sharkView.start();
                sharkView.setShakeCallback(new ShakeListener(this));

                shakeView = sharkView;

                // The 1:1 ratio repeats the square already fixed by the equal 80dp width and
                // height.
                operatingLayoutParams.width = ScreenUtils2.dp2px(getContext(), 80);
                operatingLayoutParams.height = ScreenUtils2.dp2px(getContext(), 80);
                operatingLayoutParams.dimensionRatio = "1:1";

                // After 2000 ms the icon is moved and shrunk onto guideView and the hint is
                // hidden; with no guideView in the layout, the runnable does nothing.
                BannerView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateShakeToGuide(BannerView.this);
                    }
                }, 2000);
                // The hint is the prefix followed by the ad's button text, which bind stored in
                // description.
                shakeHintView.setText("摇一摇 " + description);
            } else {
                // Slide branch: a 250x85dp guide that animates for five seconds and is then
                // removed from view.
                operatingLayoutParams.width = ScreenUtils2.dp2px(getContext(), 250);
                operatingLayoutParams.height = ScreenUtils2.dp2px(getContext(), 85);

                SlideGuideView slideGuideView = new SlideGuideView(getContext(), null, 0);
                slideGuideView.start();
                shakeView = slideGuideView;

                // The cast holds because this branch set shakeView to a SlideGuideView, and only
                // another setupShakeView call reassigns it.
                BannerView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shakeView != null) {
                            shakeView.stop();
                            ((SlideGuideView) shakeView).setVisibility(View.GONE);
                        }
                        if (shakeHintView != null) {
                            shakeHintView.setVisibility(View.GONE);
                        }
                    }
                }, 5000);
                shakeHintView.setText("滑动屏幕 " + description);
            }

            if (shakeView == null) {
                return;
            }

            ((View) shakeView).setId(ResIds.interactionView);
            // Left and right to the image centre the guide horizontally. Top to the image and
            // bottom to the hint open the packed chain that the hint closes at the image bottom.
            operatingLayoutParams.rightToRight = ResIds.mainImage;
            operatingLayoutParams.leftToLeft = ResIds.mainImage;
            operatingLayoutParams.topToTop = ResIds.mainImage;
            operatingLayoutParams.bottomToTop = ResIds.interactionHint;
            operatingLayoutParams.verticalChainStyle = LayoutParams.CHAIN_PACKED;
            addView((View) shakeView, operatingLayoutParams);

            // This id must match the one that the guide's bottomToTop names; the two
            // cross-references make up the chain.
            shakeHintView.setId(ResIds.interactionHint);
            shakeHintView.setSingleLine();
            shakeHintView.setTextColor(Color.WHITE);
            shakeHintView.getPaint().setFakeBoldText(true);
            // A blurred shadow with no offset, radius 3, keeps the white text readable over any
            // image.
            shakeHintView.setShadowLayer(3f, 0f, 0f, getResources().getColor(ColorRes.textShadow));
            shakeHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textLayoutParams.rightToRight = ResIds.mainImage;
            textLayoutParams.leftToLeft = ResIds.mainImage;
            textLayoutParams.topToBottom = ResIds.interactionView;
            textLayoutParams.bottomToBottom = ResIds.mainImage;
            // A 7dp gap separates the hint from the guide inside the packed chain.
            textLayoutParams.setMargins(0, ScreenUtils2.dp2px(getContext(), 7), 0, 0);
            addView(shakeHintView, textLayoutParams);
        }
    }

    /**
     * Only creates the empty layout; no children exist until bind runs.
     */
    public BannerView(Context context) {
        super(context);
    }

    /**
     * Moves and scales the shake view so that its centre lands on guideView's centre and its size
     * matches guideView's. Positions are layout left/top plus half sizes, and scaling uses the
     * default centre pivot. Example: shake at (100,50) sized 240x240 and guide at (500,400) sized
     * 81x81 give centres (220,170) and (540.5,440.5). That is a move of 320.5 in X and 270.5 in Y,
     * with scale 81/240 = 0.3375, over 1000 ms.
     */
    static void animateShakeToGuide(BannerView bannerView) {
        // Layouts without a guide target leave the shake icon where it is.
        if (bannerView.guideView == null) {
            return;
        }

        int shakeWidth = ((View) bannerView.shakeView).getWidth();
        int shakeHeight = ((View) bannerView.shakeView).getHeight();
        int guideWidth = bannerView.guideView.getWidth();
        int guideHeight = bannerView.guideView.getHeight();

        // getLeft and getTop give the positions laid out inside this ConstraintLayout, so the
        // deltas are measured in its coordinates.
        int[] shakeViewLocation = new int[]{((View) bannerView.shakeView).getLeft(), ((View) bannerView.shakeView).getTop()};
        int[] rectLocation = new int[]{bannerView.guideView.getLeft(), bannerView.guideView.getTop()};

        ((View) bannerView.shakeView).animate()
                .translationXBy(rectLocation[0] + guideWidth / 2f - (shakeViewLocation[0] + shakeWidth / 2f))
                .translationYBy(rectLocation[1] + guideHeight / 2f - (shakeViewLocation[1] + shakeHeight / 2f))
                .scaleX(guideWidth / (float) shakeWidth)
                .scaleY(guideHeight / (float) shakeHeight)
                .setDuration(1000).start();
        // INVISIBLE rather than GONE keeps the hint's space, so the chain does not collapse and
        // shift the icon's laid-out position while it animates.
        if (bannerView.shakeHintView != null) {
            bannerView.shakeHintView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates the badge only when the ad has app info; otherwise badgeView stays null, which bind
     * and onClick test. The badge is not added here; each layout branch places it.
     */
    private void setupBadgeView() {
        if (bannerAd.hasAppInfo()) {
            badgeView = BadgeFactory.create(getContext(), bannerAd.getAppInfo());
            // text style
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setTextColor(Color.WHITE);
            // The background comes from a colour resource id through setBackgroundResource.
            badgeView.setBackgroundResource(ColorRes.badgeBackground);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        }
    }

    /**
     * Adds the button with the downloadParams of the current layout branch. An UNKNOWN click type
     * or a null button adds nothing.
     */
    private void addDownloadButton() {
        if (DownloadType.UNKNOWN.equals(clickThroughType)) {
            return;
        }
        if (downloadButton != null) {
            addView(downloadButton, downloadParams);
        }
    }

    // 点击区域
    protected ClickArea2 getClickAreaType(View view){
        return ClickArea2.GRAPHIC;
    }

    // 点击回调
    public void setClickCallback(ClickCallback clickCallback) {
        // Only a weak reference is kept, so the caller must hold the callback strongly for events
        // to arrive.
        this.clickCallbackRef = new WeakReference<>(clickCallback);
    }

    /**
     * With no callback set it returns silently; with a collected callback it logs and drops the
     * event.
     */
    protected void notifyClick(ClickBean clickBean){
        if (this.clickCallbackRef == null) return;
        ClickCallback clickCallback = this.clickCallbackRef.get();
        if (clickCallback == null) {
            Logger2.log("clickCallback: null");
            return;
        }
        clickCallback.onClick(clickBean);
    }

    // 加载回调
    @Override
    public void onResult(Integer code){
        // Unboxing the Integer throws NullPointerException if code is null.
        int status = code;
        // With no callback ever set the status is dropped silently; with a collected one it is
        // logged and dropped.
        if(clickCallbackRef != null){
            ClickCallback callback =  clickCallbackRef.get();
            if(callback == null){
                Logger2.log("loadStatus: null");
                return;
            }

            callback.onLoadStatus(status);
        }
    }

    /**
     * Fills the fields from adInfo and builds the child views for style. Meant for a fresh view: a
     * second call adds another full set of children with the same ids unless clearViews ran first.
     */
    @SuppressLint("Clickable((View) mInteractionView)ccessibility")
    public void bind(AdInfo adInfo, boolean fullWidth, QyBannerStyle style) {
        // Set first because every layout branch constrains children to bannerRoot.
        this.setId(ResIds.bannerRoot);

        // 初始化数据源
        bannerAd = adInfo;
        this.style = style;
        this.fullWidth = fullWidth;


        imageUrl = adInfo.getUrl();
        templateType = adInfo.getRenderType();
        description = adInfo.getButtonText();
        advertiser = adInfo.getAppName();
        logoUrl = adInfo.getAppIcon();
        downloadUrl = adInfo.getClickThroughUrl();
        clickThroughType = adInfo.getClickType();

        // optString returns an empty string for absent keys, so a missing title leads to the
        // hidden or invisible title handling in each branch.
        JSONObject creativeObject = adInfo.getCreativeObjectOrEmpty();
        title = creativeObject.optString("title");
        apkName = creativeObject.optString("apkName");

        // HTML ads get their fields but no native child views or click listener.
        if ("html".equals(templateType)) {
            return;
        }

        // For this order type a spacer is added with default params. The download button then gets
        // no presenter or listener, and the root gets no click or touch handling (see the return
        // near the end).
        if (this.bannerAd.isSpecialOrderType()) {
            spacerView = new View(getContext());
            addView(spacerView);
        }

        // Created for every layout but added only by branches whose showCloseButton check passes.
        closeButton = new ImageView(getContext());
        closeButton.setId(ResIds.closeButton);
        closeButton.setImageResource(DrawableRes.closeIcon);

        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Close taps go to onClick, which opens a ViewClickHandler instead of reporting straight
        // away.
        closeButton.setOnClickListener(this);

        // Must run before the switch, because every branch adds mainImageView and refers to the
        // mainImage id.
        initImage();

        iconView = new ImageView(getContext());
        iconView.setId(ResIds.adLogo);
        iconView.setImageResource(DrawableRes.adLogo);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (!DownloadType.UNKNOWN.equals(clickThroughType)) {
            // 下载按钮
            downloadButton = new DownloadButtonView(getContext());
            downloadButton.setId(ResIds.downloadButton);
            downloadButton.setWidth(ScreenUtils2.dp2px(getContext(), 85f));
            downloadButton.setHeight(ScreenUtils2.dp2px(getContext(), 30f));
            downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            downloadButton.setBackgroundColor(0xff0cc465);
            downloadButton.setButtonTextColor(0xffffffff);
            // Only ordinary orders get a presenter and a click listener; special-order buttons are
            // display only.
            if (!bannerAd.isSpecialOrderType()) {
                DownloadButtonPresenter buttonPresenter = new DownloadButtonPresenter(downloadButton, null);
                buttonPresenter.setData(downloadUrl, apkName);
                downloadButton.setPresenter(buttonPresenter);
                downloadButton.setOnClickListener(this);
            }

            // For non-direct-download ads the button starts with the ad's button text; direct
            // downloads keep the default text of DownloadButtonView.
            if (!DownloadType.DIRECT_DOWNLOAD.equals(clickThroughType)) {
                downloadButton.setInitText(bannerAd.getButtonText());
            }
        }


        Logger2.logWithTag("ssp_BannerView", "wrapper banner,click through:", clickThroughType, ",style:", style);
        // Branches are keyed on the enum ordinal, not on constant names, so reordering the
        // QyBannerStyle constants changes which layout a style gets.
        switch (style.ordinal()) {
            // Ordinal 5 stacks image, title, ad mark, download button and badge in one vertical
            // chain. It is packed with bias 0, so the group sits at the top of the root.
            case 5: {
                setupBadgeView();
                LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
                iconLayoutParams.topToTop = ResIds.bannerRoot;
                iconLayoutParams.leftToLeft = ResIds.bannerRoot;
                iconLayoutParams.rightToRight = ResIds.bannerRoot;
                iconLayoutParams.bottomToTop = ResIds.title;
                iconLayoutParams.verticalChainStyle = LayoutParams.CHAIN_PACKED;
                iconLayoutParams.verticalBias = 0f;
                iconLayoutParams.dimensionRatio = getImageRadius();
                // Rounds the image's corners by 8.
                ScreenUtils2.setRoundCorner(mainImageView, 8f);
                addView(mainImageView, iconLayoutParams);

                titleView = new TextView(getContext());
                titleView.setId(ResIds.title);
                titleView.setText(this.title);
                titleView.setTextColor(Color.WHITE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils2.adjustTextSize(getContext(), 16));
                titleView.getPaint().setFakeBoldText(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setMaxLines(2);
                // INVISIBLE keeps the title's space when it is empty, so the chain spacing below
                // stays the same.
                titleView.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);

                Constraints.LayoutParams titleLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                titleLayoutParams.topToBottom = ResIds.mainImage;
                titleLayoutParams.bottomToTop = ResIds.adMark;
                titleLayoutParams.rightToRight = ResIds.mainImage;
                titleLayoutParams.leftToLeft = ResIds.mainImage;
                titleLayoutParams.topMargin = ScreenUtils2.dp2px(getContext(), 8);
                addView(titleView, titleLayoutParams);

                TextView adMarkView = new TextView(getContext());
                // The ad mark shows the DSP name followed by a fixed suffix.
                adMarkView.setText(bannerAd.getDspName() + "广告");
                adMarkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils2.adjustTextSize(getContext(), 14));
                adMarkView.setId(ResIds.adMark);
                adMarkView.setTextColor(0xAAFFFFFF);
                adMarkView.getPaint().setFakeBoldText(true);
                Constraints.LayoutParams adMarkLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                adMarkLayoutParams.topToBottom = ResIds.title;
                adMarkLayoutParams.bottomToTop = ResIds.downloadButton;
                adMarkLayoutParams.rightToRight = ResIds.mainImage;
                adMarkLayoutParams.leftToLeft = ResIds.mainImage;
                adMarkLayoutParams.topMargin = ScreenUtils2.dp2px(getContext(), 2);
                addView(adMarkView, adMarkLayoutParams);


                // This branch adds the button with its own 198x49dp params instead of calling
                // addDownloadButton, and only for non-UNKNOWN click types; the badge is added only
                // then too.
                if (!DownloadType.UNKNOWN.equals(clickThroughType)) {
                    if (badgeView != null) {
                        Constraints.LayoutParams badgeLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        badgeLayoutParams.topToBottom = ResIds.downloadButton;
                        badgeLayoutParams.leftToLeft = ResIds.mainImage;
                        badgeLayoutParams.rightToRight = ResIds.mainImage;
                        badgeLayoutParams.bottomToBottom = ResIds.bannerRoot;
                        // These two margins are raw pixel values, not converted from dp like the
                        // others.
                        badgeLayoutParams.topMargin = 8;
                        badgeLayoutParams.bottomMargin = 8;
                        addView(badgeView, badgeLayoutParams);
                    }

                    downloadParams = new Constraints.LayoutParams(ScreenUtils2.dp2px(getContext(), 198), ScreenUtils2.dp2px(getContext(), 49));
                    downloadParams.topToBottom = ResIds.adMark;
                    // hasAppInfo matches badgeView != null, because setupBadgeView creates the
                    // badge exactly when hasAppInfo is true.
                    if (bannerAd.hasAppInfo()) {
                        downloadParams.bottomToTop = ResIds.badgeView;
                    } else {
                        downloadParams.bottomToBottom = ResIds.bannerRoot;
                    }
                    downloadParams.startToStart = ResIds.mainImage;
                    downloadParams.endToEnd = ResIds.mainImage;
                    downloadParams.topMargin = ScreenUtils2.dp2px(getContext(), 30);
                    if (downloadButton != null) {
                        // Half the height gives a pill shape; if dp2px returns 147 for 49dp, the
                        // radius is 73 by integer division.
                        downloadButton.setCornerRadius(ScreenUtils2.dp2px(getContext(), 49) / 2);
                        // Overrides the 12dp text size set when the button was created.
                        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        addView(downloadButton, downloadParams);
                    }
                }

                break;
            }
            // Ordinal 4 splits on creative type: "banner_pic" is an image-only card, and anything
            // else is a horizontal row.
            case 4: {
                // Image-only card: the image fills the root, with the logo at top left and the
                // close button at top right, both inset 5dp.
                if (TextUtils.equals("banner_pic", bannerAd.getCreativeType())) {
                    LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
                    imageLayoutParams.topToTop = ResIds.bannerRoot;
                    imageLayoutParams.leftToLeft = ResIds.bannerRoot;
                    imageLayoutParams.rightToRight = ResIds.bannerRoot;
                    imageLayoutParams.bottomToBottom = ResIds.bannerRoot;
                    imageLayoutParams.dimensionRatio = getImageRadius();
                    addView(mainImageView, imageLayoutParams);

                    LayoutParams titleInParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    titleInParam.topToTop = ResIds.mainImage;
                    titleInParam.leftToLeft = ResIds.mainImage;
                    titleInParam.topMargin = ScreenUtils2.dp2px(getContext(), 5);
                    titleInParam.leftMargin = ScreenUtils2.dp2px(getContext(), 5);
                    addView(iconView, titleInParam);

                    if (showCloseButton) {
                        Constraints.LayoutParams closeParams = new Constraints.LayoutParams(ScreenUtils2.dp2px(getContext(), 15), ScreenUtils2.dp2px(getContext(), 15));
                        closeParams.rightToRight = ResIds.mainImage;
                        closeParams.topToTop = ResIds.mainImage;
                        closeParams.rightMargin = ScreenUtils2.dp2px(getContext(), 5);
                        closeParams.topMargin = ScreenUtils2.dp2px(getContext(), 5);
                        addView(closeButton, closeParams);
                    }

                    // DIRECT_DOWNLOAD differs from UNKNOWN, so the button exists here. It is added
                    // hidden with default params, and onClick still copies its click type into
                    // each ClickBean.
                    if (DownloadType.DIRECT_DOWNLOAD.equals(clickThroughType)) {
                        downloadButton.setVisibility(View.GONE);
                        addView(downloadButton);
                    }
                } else {
                    // Row layout: image 100x50dp at the start, title in the middle, download
                    // button at the end, all vertically centred.
                    int margin = ScreenUtils2.dp2px(getContext(), 5);
                    titleView = new TextView(getContext());
                    titleView.setId(ResIds.title);
                    titleView.setText(this.title);
                    titleView.setTextColor(Color.BLACK);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils2.adjustTextSize(getContext(), 14));
                    titleView.getPaint().setFakeBoldText(true);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    // setLines(2) fixes the height at two lines even for a one-line title.
                    titleView.setLines(2);
                    titleView.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);

                    Constraints.LayoutParams logoLayoutParams = new Constraints.LayoutParams(ScreenUtils2.dp2px(getContext(), 100), ScreenUtils2.dp2px(getContext(), 50));
                    logoLayoutParams.bottomToBottom = ResIds.bannerRoot;
                    logoLayoutParams.topToTop = ResIds.bannerRoot;
                    logoLayoutParams.startToStart = ResIds.bannerRoot;
                    logoLayoutParams.leftMargin = margin;
                    logoLayoutParams.bottomMargin = margin;
                    logoLayoutParams.topMargin = margin;
                    addView(mainImageView, logoLayoutParams);

                    // The button's startToEnd to the title and the title's endToStart to the
                    // button link the two horizontally.
                    downloadParams = new Constraints.LayoutParams(ScreenUtils2.dp2px(getContext(), 70), ScreenUtils2.dp2px(getContext(), 36));
                    downloadParams.topToTop = ResIds.bannerRoot;
                    downloadParams.bottomToBottom = ResIds.bannerRoot;
                    downloadParams.endToEnd = ResIds.bannerRoot;
                    downloadParams.startToEnd = ResIds.title;
                    downloadParams.topMargin = margin;
                    downloadParams.bottomMargin = margin;
                    downloadParams.leftMargin = margin;
                    downloadParams.rightMargin = ScreenUtils2.dp2px(getContext(), 18);
                    // Added before the title exists; ConstraintLayout resolves id references at
                    // layout time, so the order of addView calls does not matter.
                    addDownloadButton();

                    Constraints.LayoutParams titleInParam = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                    titleInParam.bottomToBottom = ResIds.bannerRoot;
                    titleInParam.topToTop = ResIds.bannerRoot;
                    titleInParam.startToEnd = ResIds.mainImage;
                    titleInParam.endToStart = ResIds.downloadButton;
                    titleInParam.rightMargin = margin;
                    titleInParam.leftMargin = margin;
                    titleInParam.topMargin = margin;
                    titleInParam.bottomMargin = margin;
                    addView(titleView, titleInParam);

                    // The ad logo sits at the bottom-start corner of the root, over the image.
                    LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    iconParams.bottomToBottom = ResIds.bannerRoot;
                    iconParams.startToStart = ResIds.bannerRoot;
                    addView(iconView, iconParams);

                    if (showCloseButton) {
                        Constraints.LayoutParams closeParams = new Constraints.LayoutParams(ScreenUtils2.dp2px(getContext(), 15), ScreenUtils2.dp2px(getContext(), 15));
                        closeParams.rightToRight = ResIds.bannerRoot;
                        closeParams.topToTop = ResIds.bannerRoot;
                        closeParams.rightMargin = margin;
                        closeParams.topMargin = margin;
                        addView(closeButton, closeParams);
                    }
                }
                break;
            }
            // Ordinal 3 has a header row (round logo and title), then the image, then a footer row
            // (ad mark, advertiser, download button, close).
            case 3: {
                // 角标视图
                setupBadgeView();
                logoImageView = new QYNiceImageView(getContext());
                logoImageView.setId(ResIds.logoImage);
                logoImageView.loadUrl(logoUrl);
                logoImageView.setCircle(true);
                logoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The logo is hidden when its URL is blank, which also collapses the image's top
                // margin below when the title is hidden too.
                logoImageView.setVisibility(SspUtils.isBlank(logoUrl) ? View.GONE : View.VISIBLE);

                int sideLength = ScreenUtils2.dp2px(getContext(), 36);
                LayoutParams logoImageLayoutParams = new LayoutParams(sideLength, sideLength);
                logoImageLayoutParams.topToTop = ResIds.bannerRoot;
                logoImageLayoutParams.bottomToTop = ResIds.mainImage;
                logoImageLayoutParams.leftToLeft = ResIds.bannerRoot;
                logoImageLayoutParams.leftMargin = ScreenUtils2.dp2px(getContext(), 12);
                logoImageLayoutParams.topMargin = ScreenUtils2.dp2px(getContext(), 10);
                logoImageLayoutParams.bottomMargin = ScreenUtils2.dp2px(getContext(), 10);
                addView(logoImageView, logoImageLayoutParams);

                titleView = new TextView(getContext());
                titleView.setId(ResIds.title);
                titleView.setText(this.title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils2.adjustTextSize(getContext(), 14));
                titleView.getPaint().setFakeBoldText(true);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setVisibility(SspUtils.isBlank(this.title) ? View.GONE : View.VISIBLE);
                Constraints.LayoutParams titleParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                titleParams.topToTop = ResIds.bannerRoot;
                titleParams.bottomToTop = ResIds.mainImage;
                titleParams.startToEnd = ResIds.logoImage;
                titleParams.endToEnd = ResIds.bannerRoot;
                titleParams.leftMargin = ScreenUtils2.dp2px(getContext(), 8);
                titleParams.rightMargin = ScreenUtils2.dp2px(getContext(), 74);
                // When the logo is GONE, the title's start margin becomes 12dp, taking the logo's
                // place at the left edge.
                titleParams.goneLeftMargin = ScreenUtils2.dp2px(getContext(), 12);
                addView(titleView, titleParams);

                Constraints.LayoutParams mainMediaLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
                mainMediaLayoutParams.dimensionRatio = getImageRadius();
                mainMediaLayoutParams.leftToLeft = ResIds.bannerRoot;
                mainMediaLayoutParams.rightToRight = ResIds.bannerRoot;
                mainMediaLayoutParams.topToTop = ResIds.bannerRoot;
                // The header takes 56dp only when the logo or the title shows. Example: a blank
                // logo URL and a blank title make both GONE, giving a top margin of 0.
                mainMediaLayoutParams.topMargin = ScreenUtils2.dp2px(getContext(),
                        logoImageView.getVisibility() == View.GONE && titleView.getVisibility() == View.GONE ? 0 : 56);
                addView(mainImageView, mainMediaLayoutParams);

                // A 27dp target square inset 14dp from the image's bottom-right corner, where
                // animateShakeToGuide moves the shake icon.
                guideView = new View(getContext());
                guideView.setId(ResIds.guideTarget);
                LayoutParams guideParams = new LayoutParams(ScreenUtils2.dp2px(getContext(), 27), ScreenUtils2.dp2px(getContext(), 27));
                guideParams.rightToRight = ResIds.mainImage;
                guideParams.bottomToBottom = ResIds.mainImage;
                guideParams.rightMargin = ScreenUtils2.dp2px(getContext(), 14);
                guideParams.bottomMargin = ScreenUtils2.dp2px(getContext(), 14);
                addView(guideView, guideParams);

                // 角标
                if (badgeView != null) {
                    Constraints.LayoutParams badgeViewLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    badgeViewLayoutParams.topToTop = ResIds.mainImage;
                    badgeViewLayoutParams.rightToRight = ResIds.mainImage;
                    badgeViewLayoutParams.leftToRight = ResIds.mainImage;
                    addView(badgeView, badgeViewLayoutParams);
                }

                TextView adMarkView = new TextView(getContext());
                adMarkView.setText("广告");
                adMarkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils2.adjustTextSize(getContext(), 12));
                adMarkView.setId(ResIds.adMark);
                adMarkView.setTextColor(0xff6d7380);
                adMarkView.getPaint().setFakeBoldText(true);
                // The ad mark opens the footer row at the left, 12dp in, below the image.
                Constraints.LayoutParams titleMarkLayoutParams = new Constraints.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                titleMarkLayoutParams.topToBottom = ResIds.mainImage;
                titleMarkLayoutParams.leftToLeft = ResIds.bannerRoot;
                titleMarkLayoutParams.bottomToBottom = ResIds.bannerRoot;
                titleMarkLayoutParams.leftMargin = ScreenUtils2.dp2px(getContext(), 12);
                addView(adMarkView, titleMarkLayoutParams);

                labelView = new TextView(getContext());
                labelView.setId(ResIds.label);
                labelView.setText(advertiser);
                labelView.setTextColor(0xff6d7380);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils2.adjustTextSize(getContext(), 12));
                labelView.getPaint().setFakeBoldText(true);
                labelView.setSingleLine();
                labelView.setEllipsize(TextUtils.TruncateAt.END);
                // Advertiser label between the ad mark and the download button; GONE when blank.
                labelView.setVisibility(SspUtils.isBlank(advertiser) ? View.GONE : View.VISIBLE);
                Constraints.LayoutParams labelLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                labelLayoutParams.leftToRight = ResIds.adMark;
                labelLayoutParams.rightToLeft = ResIds.downloadButton;
                labelLayoutParams.topToBottom = ResIds.mainImage;
                labelLayoutParams.bottomToBottom = ResIds.bannerRoot;
                labelLayoutParams.leftMargin = ScreenUtils2.dp2px(getContext(), 9);
                labelLayoutParams.goneLeftMargin = ScreenUtils2.dp2px(getContext(), 12);
                addView(labelView, labelLayoutParams);
                // The close button closes the footer row at the right, 10dp in.
                if (showCloseButton) {
                    Constraints.LayoutParams closeParams = new Constraints.LayoutParams(ScreenUtils2.dp2px(getContext(), 15), ScreenUtils2.dp2px(getContext(), 15));
                    closeParams.topToBottom = ResIds.mainImage;
                    closeParams.rightToRight = ResIds.bannerRoot;
                    closeParams.bottomToBottom = ResIds.bannerRoot;
                    closeParams.rightMargin = ScreenUtils2.dp2px(getContext(), 10);
                    addView(closeButton, closeParams);
                }

                // The button wraps its content and sits left of the close button when one is
                // shown, otherwise against the root's right edge.
                downloadParams = new Constraints.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                downloadParams.topToBottom = ResIds.mainImage;
                downloadParams.bottomToBottom = ResIds.bannerRoot;
                if (showCloseButton) {
                    downloadParams.rightToLeft = ResIds.closeButton;
                } else {
                    downloadParams.rightToRight = ResIds.bannerRoot;
                }

                downloadParams.topMargin = ScreenUtils2.dp2px(getContext(), 8);
                downloadParams.bottomMargin = ScreenUtils2.dp2px(getContext(), 8);
                downloadParams.rightMargin = ScreenUtils2.dp2px(getContext(), 10);

                addDownloadButton();
                break;
            }
            // Ordinal 2 places the image inset 12dp at the top. The title and label stack on the
            // left side up to a 60% guideline, and the download button and close button sit at the
            // right.
            case 2: {
                setupBadgeView();
                Constraints.LayoutParams stripLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
                stripLayoutParams.leftToLeft = ResIds.bannerRoot;
                stripLayoutParams.rightToRight = ResIds.bannerRoot;
                stripLayoutParams.topToTop = ResIds.bannerRoot;
                stripLayoutParams.topMargin = ScreenUtils2.dp2px(getContext(), 12);
                stripLayoutParams.leftMargin = ScreenUtils2.dp2px(getContext(), 12);
                stripLayoutParams.rightMargin = ScreenUtils2.dp2px(getContext(), 12);
                stripLayoutParams.dimensionRatio = getImageRadius();
                addView(mainImageView, stripLayoutParams);

                guideView = new View(getContext());
                guideView.setId(ResIds.guideTarget);
                LayoutParams guideParams = new LayoutParams(ScreenUtils2.dp2px(getContext(), 27), ScreenUtils2.dp2px(getContext(), 27));
                guideParams.rightToRight = ResIds.mainImage;
                guideParams.bottomToBottom = ResIds.mainImage;
                guideParams.rightMargin = ScreenUtils2.dp2px(getContext(), 14);
                guideParams.bottomMargin = ScreenUtils2.dp2px(getContext(), 14);
                addView(guideView, guideParams);

                // 角标
                if (badgeView != null) {
                    Constraints.LayoutParams badgeViewParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                    badgeViewParams.topToTop = ResIds.mainImage;
                    badgeViewParams.rightToRight = ResIds.mainImage;
                    badgeViewParams.leftToLeft = ResIds.mainImage;
                    addView(badgeView, badgeViewParams);
                }

                // A vertical guideline at 60% of the width, which the title and label end at.
                View halfContentView = new Guideline(getContext());
                halfContentView.setId(ResIds.halfGuideline);
                Constraints.LayoutParams labelParams = new Constraints.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                labelParams.rightToRight = ResIds.guidelineAnchor;
                labelParams.leftToLeft = ResIds.guidelineAnchor;
                labelParams.guidePercent = 0.6f;
                labelParams.orientation = LayoutParams.VERTICAL;
                addView(halfContentView, labelParams);

                titleView = new TextView(getContext());
                titleView.setId(ResIds.title);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils2.adjustTextSize(getContext(), 14));
                titleView.getPaint().setFakeBoldText(true);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setVisibility(SspUtils.isBlank(title) ? View.GONE : View.VISIBLE);
                Constraints.LayoutParams titleViewParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                titleViewParams.startToStart = ResIds.mainImage;
                titleViewParams.topToBottom = ResIds.mainImage;
                titleViewParams.endToStart = ResIds.halfGuideline;
                titleViewParams.topMargin = ScreenUtils2.dp2px(getContext(), 7);
                addView(titleView, titleViewParams);

                labelView = new TextView(getContext());
                labelView.setId(ResIds.label);
                // The field itself is overwritten with the prefixed text, so later reads of
                // advertiser see the prefix.
                advertiser = "广告  " + advertiser;
                labelView.setText(advertiser);
                labelView.setTextColor(Color.GRAY);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils2.adjustTextSize(getContext(), 12));
                labelView.getPaint().setFakeBoldText(true);
                labelView.setSingleLine();
                labelView.setEllipsize(TextUtils.TruncateAt.END);
                Constraints.LayoutParams labelLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                labelLayoutParams.startToStart = ResIds.mainImage;
                labelLayoutParams.topToBottom = ResIds.title;
                labelLayoutParams.bottomToBottom = ResIds.bannerRoot;
                labelLayoutParams.rightToLeft = ResIds.halfGuideline;
                // When the title is GONE, the label's top gap becomes 7dp, matching the title's
                // own top margin.
                labelLayoutParams.goneTopMargin = ScreenUtils2.dp2px(getContext(), 7);
                labelLayoutParams.topMargin = ScreenUtils2.dp2px(getContext(), 2);
                labelLayoutParams.bottomMargin = ScreenUtils2.dp2px(getContext(), 7);
                addView(labelView, labelLayoutParams);


                if (showCloseButton) {
                    Constraints.LayoutParams closeParams = new Constraints.LayoutParams(ScreenUtils2.dp2px(getContext(), 15), ScreenUtils2.dp2px(getContext(), 15));
                    closeParams.topToBottom = ResIds.mainImage;
                    closeParams.rightToRight = ResIds.bannerRoot;
                    closeParams.bottomToBottom = ResIds.bannerRoot;
                    closeParams.rightMargin = ScreenUtils2.dp2px(getContext(), 10);
                    addView(closeButton, closeParams);
                }

                // The button sits below the image, left of the close button when shown, otherwise
                // at the right edge.
                downloadParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                downloadParams.topToBottom = ResIds.mainImage;
                downloadParams.bottomToBottom = ResIds.bannerRoot;
                if (showCloseButton) {
                    downloadParams.rightToLeft = ResIds.closeButton;
                } else {
                    downloadParams.rightToRight = ResIds.bannerRoot;
                }
                downloadParams.rightMargin = ScreenUtils2.dp2px(getContext(), 10);
                addDownloadButton();
                break;
            }
            // Ordinal 1 fills the root with the image and overlays a white single-line title along
            // its bottom, with 60dp right margin for the guide target.
            case 1: {
                Constraints.LayoutParams iconLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
                iconLayoutParams.topToTop = ResIds.bannerRoot;
                iconLayoutParams.leftToLeft = ResIds.bannerRoot;
                iconLayoutParams.rightToRight = ResIds.bannerRoot;
                iconLayoutParams.bottomToBottom = ResIds.bannerRoot;
                iconLayoutParams.dimensionRatio = getImageRadius();
                addView(mainImageView, iconLayoutParams);

                titleView = new TextView(getContext());
                titleView.setId(ResIds.title);
                titleView.setText(this.title);
                titleView.setTextColor(Color.WHITE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils2.adjustTextSize(getContext(), 16));
                titleView.getPaint().setFakeBoldText(true);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                Constraints.LayoutParams titleLayoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT);
                titleLayoutParams.leftToLeft = ResIds.mainImage;
                titleLayoutParams.rightToRight = ResIds.mainImage;
                titleLayoutParams.bottomToBottom = ResIds.mainImage;
                titleLayoutParams.leftMargin = ScreenUtils2.dp2px(getContext(), 12);
                titleLayoutParams.rightMargin = ScreenUtils2.dp2px(getContext(), 60);
                titleLayoutParams.bottomMargin = ScreenUtils2.dp2px(getContext(), 7);
                addView(titleView, titleLayoutParams);

                guideView = new View(getContext());
                guideView.setId(ResIds.guideTarget);
                // Zero width and height mean MATCH_CONSTRAINT. Tied to the title's top and bottom
                // with a 1:1 ratio, the target becomes a square as tall as the title.
                LayoutParams guideParams = new LayoutParams(0, 0);
                guideParams.dimensionRatio = "1:1";
                guideParams.bottomToBottom = ResIds.title;
                guideParams.topToTop = ResIds.title;
                guideParams.rightToRight = ResIds.mainImage;
                guideParams.rightMargin = ScreenUtils2.dp2px(getContext(), 12);
                addView(guideView, guideParams);

                LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                logoParams.leftToLeft = ResIds.mainImage;
                logoParams.topToTop = ResIds.mainImage;
                logoParams.topMargin = ScreenUtils2.dp2px(getContext(), 3);
                logoParams.leftMargin = ScreenUtils2.dp2px(getContext(), 5);
                addView(iconView, logoParams);

                if (showCloseButton) {
                    Constraints.LayoutParams closeParams = new Constraints.LayoutParams(ScreenUtils2.dp2px(getContext(), 15), ScreenUtils2.dp2px(getContext(), 15));
                    closeParams.rightToRight = ResIds.mainImage;
                    closeParams.topToTop = ResIds.mainImage;
                    closeParams.topMargin = ScreenUtils2.dp2px(getContext(), 5);
                    closeParams.rightMargin = ScreenUtils2.dp2px(getContext(), 5);
                    addView(closeButton, closeParams);
                }
                // As in ordinal 4's image card, a direct-download button is kept but hidden.
                if (DownloadType.DIRECT_DOWNLOAD.equals(clickThroughType)) {
                    downloadButton.setVisibility(View.GONE);
                    addView(downloadButton);
                }
                break;
            }
            // Every other ordinal uses an image-only card with a guide target, the ad logo and the
            // close button.
            default: {
                LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
                imageParams.topToTop = ResIds.bannerRoot;
                imageParams.leftToLeft = ResIds.bannerRoot;
                imageParams.rightToRight = ResIds.bannerRoot;
                imageParams.bottomToBottom = ResIds.bannerRoot;
                imageParams.dimensionRatio = getImageRadius();
                addView(mainImageView, imageParams);

                guideView = new View(getContext());
                guideView.setId(ResIds.guideTarget);
                LayoutParams guideParams = new LayoutParams(ScreenUtils2.dp2px(getContext(), 27), ScreenUtils2.dp2px(getContext(), 27));
                guideParams.rightToRight = ResIds.mainImage;
                guideParams.bottomToBottom = ResIds.mainImage;
                guideParams.rightMargin = ScreenUtils2.dp2px(getContext(), 14);
                guideParams.bottomMargin = ScreenUtils2.dp2px(getContext(), 14);
                addView(guideView, guideParams);

                LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                logoParams.leftToLeft = ResIds.mainImage;
                logoParams.topToTop = ResIds.mainImage;
                logoParams.topMargin = ScreenUtils2.dp2px(getContext(), 5);
                logoParams.leftMargin = ScreenUtils2.dp2px(getContext(), 5);
                addView(iconView, logoParams);

                if (showCloseButton) {
                    Constraints.LayoutParams closeParams = new Constraints.LayoutParams(ScreenUtils2.dp2px(getContext(), 15), ScreenUtils2.dp2px(getContext(), 15));
                    closeParams.rightToRight = ResIds.mainImage;
                    closeParams.topToTop = ResIds.mainImage;
                    closeParams.topMargin = ScreenUtils2.dp2px(getContext(), 5);
                    closeParams.rightMargin = ScreenUtils2.dp2px(getContext(), 5);
                    addView(closeButton, closeParams);
                }

                if (DownloadType.DIRECT_DOWNLOAD.equals(clickThroughType)) {
                    downloadButton.setVisibility(View.GONE);
                    addView(downloadButton);
                }
                break;
            }
        }

        // Special-order ads get no root click or touch handling.
        if (bannerAd.isSpecialOrderType()) {
            return;
        }

        // 7: 滑动屏幕
        if (bannerAd.getActionType() == 7) {
            // Each touch event that reaches the root, of any action, is consumed, and the gesture's
            // UP is turned into onClick. The root therefore gets no separate tap listener in this mode.
            setOnTouchListener(new OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The listener is attached only to this view, whose id bind set to bannerRoot,
                    // so the check fails only if that id is changed later.
                    if (view.getId() == ResIds.bannerRoot) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            // Passing the root makes onClick report getClickAreaType, which is
                            // GRAPHIC unless overridden.
                            BannerView.this.onClick(view);
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Taps on the root go to onClick; the close and download buttons have their own
            // listeners and report their own areas.
            setOnClickListener(this);
        }
    }

    /**
     * Takes effect only for a later bind, which is where the flag is read.
     */
    public void setShowCloseButton(boolean show) {
        showCloseButton = show;
    }

    /**
     * Creates the main image with the mainImage id and starts loading imageUrl, so bind sets
     * imageUrl first; the load result arrives in onResult.
     */
    protected void initImage() {
        mainImageView = new QYNiceImageView(getContext());
        mainImageView.setId(ResIds.mainImage);
        ((QYNiceImageView)mainImageView).setLoadCallback(this);
        ((QYNiceImageView)mainImageView).loadUrl(imageUrl);
        ((QYNiceImageView)mainImageView).setScaleType(ImageView.ScaleType.FIT_CENTER);

    }

    /**
     * Returns the style's ratio string, used as dimensionRatio for the main image in every layout.
     */
    protected String getImageRadius() {
        return style.getImageRadio();
    }


    /**
     * Removes every child view; the fields still refer to the removed views until a later bind
     * replaces them.
     */
    protected void clearViews() {

        removeAllViews();
    }

    /**
     * Safe to call before bind, when iconView is still null.
     */
    public void hideIconView() {
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * The title is forced visible only in the TITLEIN style; a slide guide is left untouched and
     * only a shake icon is restarted.
     */
    protected void showContent() {
        if (titleView != null
                && QyBannerStyle.QYBANNER_TITLEIN.equals(style)) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (shakeView instanceof QySharkView) {
            ((View) shakeView).setVisibility(View.VISIBLE);
            shakeView.start();
        }
    }

    /**
     * Mirrors showContent: hides the TITLEIN title and stops and hides a shake icon, never a slide
     * guide.
     */
    protected void hideContent() {
        if (titleView != null
                && QyBannerStyle.QYBANNER_TITLEIN.equals(style)) {
            titleView.setVisibility(View.GONE);
        }
        if (shakeView instanceof QySharkView) {
            shakeView.stop();
            ((View) shakeView).setVisibility(View.GONE);
        }
    }

    /**
     * Records the down point before any child handles the event, so taps on the close or download
     * button also carry these coordinates. Every event still goes to super, so dispatch is
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            lastX = event.getX();
            lastY = event.getY();
            rawDownX = event.getRawX();
            rawDownY = event.getRawY();
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The close button first shows a ViewClickHandler. Only when an item is picked is a
        // NEGATIVE click reported; the chosen area and button name are not used.
        if (v == closeButton) {
            new ViewClickHandler(getContext())
                    .setListener(new ViewClickHandler.ClickListener() {
                        @Override
                        public void onItemSelected(int area, String buttonName) {
                            ClickBean clickBean = new ClickBean.Builder()
                                    .setArea(ClickArea2.NEGATIVE)
                                    .build();
                            notifyClick(clickBean);
                        }
                    })
                    .show(closeButton);
        } else {
            // Example: a download-button tap with a badge shown reports DIRECT_ACTION_BTN, and
            // without a badge BUTTON; any other view uses getClickAreaType.
            ClickArea2 clickArea = v == downloadButton
                    ? (badgeView == null ? ClickArea2.BUTTON : ClickArea2.DIRECT_ACTION_BTN)
                    : getClickAreaType(v);

            ClickBean clickBean = new ClickBean.Builder()
                    .setArea(clickArea)
                    .setView(v)
                    .setClickValue(ViewUtils.getClickValue(v))
                    .setClickPosition(rawDownX, rawDownY)
                    .setPositions(downX, downY, lastX, lastY)
                    .build();

            // Copied whenever the button exists, so even root taps carry the download button's
            // click type and extra info.
            if (downloadButton != null) {
                clickBean.setClickType(downloadButton.getClickType());
                clickBean.setExtraInfo(downloadButton.getExtraInfo());
            }
            notifyClick(clickBean);
        }
    }
}
