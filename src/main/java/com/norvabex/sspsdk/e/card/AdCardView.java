/*
 * Builds an ad card laid out with ConstraintLayout constraints. The constructor reads the title,
 * counts, rating, click type and optional app info from an AdInfo and creates the icon, name and
 * title views, plus a rating bar and download-count view for deeplink or direct-download ads.
 * layoutCard then attaches these prebuilt views with constraints chosen by click area and card
 * style, creates a new download button through initDownloadButton, and plays the animation from
 * config. rewardMode, set by onVisibilityChanged, is read only by the reminder layout, and
 * setCallback must be called before any click reaches onClick. onClick either reports a load-more
 * event or sends a ClickBean to the callback's owner.
 */
package com.norvabex.sspsdk.e.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.ColorRes;
import com.norvabex.sspsdk.DrawableRes;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.webview.AppInfoTextBuilder;
import com.norvabex.sspsdk.constant.CardStyle2;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.DownloadType;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;
import com.norvabex.sspsdk.view.rating.StarRatingBar;
import app.ssp.util.SspUtils;
import ad.click.DownloadButtonPresenter;
import ad.info.AdInfo;
import app.logging.Logger2;
import app.screen.ScreenUtils2;
import common.ViewUtils;

/**
 * 广告卡片view
 */

@SuppressLint("ViewConstructor")
public class AdCardView extends RewardCardBase {

    /**
     * Raw creative title. Each layout cuts it to its own limit (10, 22 or 24 characters) and
     * leaves this field unchanged.
     */
    private final String title;

    /**
     * Already formatted by ViewUtils.formatCount from adInfo.getRandomDelay(). layoutDefault and
     * styles 2 and 3 show it with a downloads suffix.
     */
    private final String downloadCount;

    /**
     * Unformatted count from adInfo.getRandomRewardDelay(). Only style 1 formats and shows it,
     * with a ratings suffix.
     */
    private final int ratingCount;

    /**
     * apkName and downloadUrl reach a DownloadButtonPresenter only for direct-download ads that
     * also carry app info.
     */
    private final String apkName;
    private final String downloadUrl;

    /**
     * Click type from the ad. It sets isDownloadAd and decides whether the button gets a
     * presenter.
     */
    private final DownloadType adType;
    /**
     * True for DEEPLINK and DIRECT_DOWNLOAD. Only then do ratingBar and downloadCountView exist,
     * so every branch that touches them checks this flag first.
     */
    private final boolean isDownloadAd;

    /**
     * Button label for every case except a direct-download ad with app info, which gets a fixed
     * label.
     */
    private final String buttonText;

    /**
     * App-info text view, built only when the ad has app info and null otherwise. When it is null,
     * each layout anchors its bottom-most view to the parent instead of to qy_card_app_info.
     */
    @Nullable
    private TextView webView;

    /**
     * Built once in the constructor and re-added by whichever layout runs. A view can have only
     * one parent, which is why the reminder layout removes all children before adding them again.
     */
    private QYNiceImageView coverImage;
    private TextView nameView;
    private TextView titleView;
    private TextView downloadCountView;

    /**
     * Created the first time the reminder layout runs in reward mode, then reused on later
     * reminder layouts.
     */
    private TextView loadMoreView;

    /**
     * Set by onVisibilityChanged. Read only on the reminder path of layoutDefault, where it
     * decides whether the load-more link is added.
     */
    private boolean rewardMode;
    /**
     * Null unless isDownloadAd.
     */
    private StarRatingBar ratingBar;

    /**
     * Set through setCallback. onClick casts it to RewardView.CardCallback, so a click before it
     * is set, or with another Callback2 type, fails.
     */
    @Nullable
    private Callback2 callback;

    /**
     * Raw rating value; initRatingBar reduces it to either 5.0 or 4.5.
     */
    private final float rating;

    /**
     * Copies what it needs from adInfo into fields, then builds the views in a fixed order. App
     * info comes first so webView is known before any layout, then name, icon and title, then the
     * rating bar and download count for download ads only. Nothing is added to the layout here;
     * that waits for layoutCard.
     */
    @SuppressLint("ClickableViewAccessibility")
    public AdCardView(Context context, AdInfo adInfo, RewardPageStyle config) {
        super(context, config);

        title = adInfo.getCreativeJson().optString("title");
        downloadCount = ViewUtils.formatCount(adInfo.getRandomDelay());
        ratingCount = adInfo.getRandomRewardDelay();
        rating = adInfo.getRating();

        apkName = adInfo.getCreativeJson().optString("apkName");
        downloadUrl = adInfo.getClickThroughUrl();
        adType = adInfo.getClickType();
        isDownloadAd = adType == DownloadType.DEEPLINK || adType == DownloadType.DIRECT_DOWNLOAD;
        buttonText = adInfo.getButtonText();

        if (adInfo.hasAppInfo()) {
            webView = AppInfoTextBuilder.build(context, adInfo.getAppInfo());
            // The id lets other views constrain to the app info and lets onClick detect it with
            // findViewById.
            webView.setId(ResIds.qy_card_app_info);
        }

        initNameView(adInfo.getAppName());
        initCoverImage(adInfo.getAppIcon());
        initTitleView();

        if (isDownloadAd) {
            initRatingBar();
            initDownloadCountView();
        }
        // The card itself also listens. A tap that no child listener takes reaches onClick and is
        // reported with the GRAPHIC area.
        setOnClickListener(this);
    }

    /**
     * Creates a new button on every call and stores it in the inherited downloadButton field, so
     * each layout branch must call this before adding downloadButton. Width and height are in dp
     * and converted with dp2px; the font size is in sp. Every button click goes to onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initDownloadButton(final float dipW, final float dipH, final float fontSize) {
        downloadButton = new DownloadButtonView(getContext());

        downloadButton.setId(ResIds.qy_card_download_btn);
        downloadButton.setWidth(ScreenUtils2.dp2px(getContext(), dipW));
        downloadButton.setHeight(ScreenUtils2.dp2px(getContext(), dipH));
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        downloadButton.setRadius(ScreenUtils2.dp2px(getContext(), 4));
        downloadButton.setMainColor(ContextCompat.getColor(getContext(), ColorRes.qy_card_accent));
        downloadButton.setSecondaryColor(ContextCompat.getColor(getContext(), ColorRes.qy_card_button_secondary));

        // Only a direct-download ad with app info gets the fixed download label and a presenter
        // fed with downloadUrl and apkName. All other ads show buttonText and get no presenter.
        if (adType == DownloadType.DIRECT_DOWNLOAD && webView != null) {
                downloadButton.setButtonText("立即下载");
            final DownloadButtonPresenter presenter =
                new DownloadButtonPresenter(downloadButton, null);
            presenter.setData(downloadUrl, apkName);
            downloadButton.setPresenter(presenter);
        } else {
            downloadButton.setButtonText(buttonText);
        }

        downloadButton.setOnClickListener(this);
    }

    /**
     * Loads the icon from the URL and clips its corners to 12 dp. A border drawable sits behind a
     * half-dp padding, so the border shows as a thin frame around the image. Clicks on the icon
     * reach onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initCoverImage(String coverImageUrl) {
        coverImage = new QYNiceImageView(context);
        coverImage.setId(ResIds.qy_card_icon);

        coverImage.loadUrl(coverImageUrl);
        coverImage.setOnClickListener(this);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ScreenUtils2.clipCorner(coverImage, ScreenUtils2.dp2px(context, 12));
        coverImage.setPadding(ScreenUtils2.dp2px(context, 0.5f), ScreenUtils2.dp2px(context, 0.5f), ScreenUtils2.dp2px(context, 0.5f), ScreenUtils2.dp2px(context, 0.5f));
        coverImage.setBackgroundDrawable(ContextCompat.getDrawable(context, DrawableRes.qy_card_icon_border));
    }

    /**
     * Caps the name at 8 characters; a 10-character name, for example, keeps its first 8. The view
     * is hidden when the name is blank, so constraints pointing at qy_card_name see a GONE view.
     */
    private void initNameView(String appName) {
        nameView = new TextView(context);
        nameView.setId(ResIds.qy_card_name);

        if (appName.length() > 8) {
            appName = appName.substring(0, 8);
        }
        nameView.setText(appName);
        nameView.setTextColor(Color.BLACK);
        // The 16 sp size is scaled by ScreenUtils2.scaleFontSize. Layouts may override it: a fixed
        // 26 sp in layoutDefault, and scaled 13 or 21 sp in styles 0 and 1.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenUtils2.scaleFontSize(getContext(), 16));
        nameView.getPaint().setFakeBoldText(true);
        nameView.setSingleLine();
        nameView.setVisibility(SspUtils.isBlank(appName) ? GONE : VISIBLE);
    }

    /**
     * Stacks the views vertically and centered: icon, name, title, the rating bar and download
     * count for download ads, the button, an optional load-more link and optional app info. Each
     * view's top points at the view above and its bottom at the view below, forming one vertical
     * chain whose head, the icon, uses chain style 0 (spread). isCompanion is true only on the
     * reminder path.
     */
    private void layoutDefault(boolean isCompanion) {
        ConstraintSet constraintSet = new ConstraintSet();

        ConstraintLayout.LayoutParams coverImageParams = new ConstraintLayout.LayoutParams(ScreenUtils2.dp2px(context, 100), ScreenUtils2.dp2px(context, 100));
        coverImageParams.topToTop = LayoutParams.PARENT_ID;
        coverImageParams.bottomToTop = ResIds.qy_card_name;
        coverImageParams.leftToLeft = LayoutParams.PARENT_ID;
        coverImageParams.rightToRight = LayoutParams.PARENT_ID;
        coverImageParams.verticalChainStyle = 0;
        addView(coverImage, coverImageParams);

        // Replaces the scaled 16 sp from initNameView with a fixed 26 sp.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        nameView.getPaint().setFakeBoldText(true);
        nameView.setTextColor(Color.BLACK);
        ConstraintLayout.LayoutParams nameViewParams = new ConstraintLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        nameViewParams.leftToLeft = LayoutParams.PARENT_ID;
        nameViewParams.rightToRight = LayoutParams.PARENT_ID;
        nameViewParams.topToBottom = ResIds.qy_card_icon;
        nameViewParams.bottomToTop = ResIds.qy_card_title;
        addView(nameView, nameViewParams);

        // Restores the full title, undoing the 10-character cut from initTitleView, and lets it
        // wrap to at most two centered lines.
        titleView.setText(title);
        titleView.setSingleLine(false);
        titleView.setMaxLines(2);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with left and right constraints to the parent makes the title span the card
        // width.
        ConstraintLayout.LayoutParams titleTextParams = new ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleTextParams.leftToLeft = LayoutParams.PARENT_ID;
        titleTextParams.rightToRight = LayoutParams.PARENT_ID;
        titleTextParams.topToBottom = ResIds.qy_card_name;
        // The next link in the chain is the rating bar for download ads and the button otherwise,
        // because only download ads add a rating bar.
        titleTextParams.bottomToTop = isDownloadAd ? ResIds.qy_card_rating : ResIds.qy_card_download_btn;
        addView(titleView, titleTextParams);

        if (isDownloadAd) {
            ratingBar.setMinimumWidth(ScreenUtils2.dp2px(context, 24));
            ratingBar.setStarSpacing(ScreenUtils2.dp2px(context, 10));
            ConstraintLayout.LayoutParams ratingBarParams = new ConstraintLayout.LayoutParams(0, ScreenUtils2.dp2px(context, 24));
            // Zero width with a 160 dp cap and 58 dp side margins. The bar fills the space between
            // the margins but never grows past 160 dp.
            ratingBarParams.matchConstraintMaxWidth = ScreenUtils2.dp2px(context, 160);
            ratingBarParams.setMargins(ScreenUtils2.dp2px(context, 58), 0, ScreenUtils2.dp2px(context, 58), 0);
            ratingBarParams.leftToLeft = LayoutParams.PARENT_ID;
            ratingBarParams.rightToRight = LayoutParams.PARENT_ID;
            ratingBarParams.topToBottom = ResIds.qy_card_title;
            ratingBarParams.bottomToTop = ResIds.qy_card_download_count;
            addView(ratingBar, ratingBarParams);
            downloadCountView.setText(downloadCount + "人已下载");
            downloadCountView.setTextColor(Color.GRAY);

            ConstraintLayout.LayoutParams ratingCountParams = new ConstraintLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    ScreenUtils2.dp2px(context, 18));
            ratingCountParams.leftToLeft = LayoutParams.PARENT_ID;
            ratingCountParams.rightToRight = LayoutParams.PARENT_ID;
            ratingCountParams.topToBottom = ResIds.qy_card_rating;
            ratingCountParams.bottomToTop = ResIds.qy_card_download_btn;
            addView(downloadCountView, ratingCountParams);
        }

        // Button text is 25 sp. The 260 x 50 dp passed here matches the layout params below.
        initDownloadButton(260, 50, 25);
        ConstraintLayout.LayoutParams downloadParams = new ConstraintLayout.LayoutParams(
                ScreenUtils2.dp2px(context, 260),
                ScreenUtils2.dp2px(context, 50));
        downloadParams.leftToLeft = LayoutParams.PARENT_ID;
        downloadParams.rightToRight = LayoutParams.PARENT_ID;
        downloadParams.topToBottom = isDownloadAd ? ResIds.qy_card_download_count : ResIds.qy_card_title;
        // The button's lower link depends on what follows it. It is the load-more link for a
        // reminder in reward mode, otherwise the parent when there is no app info, otherwise the
        // app info view. For example, a reminder with rewardMode false and app info present links
        // to qy_card_app_info.
        if (isCompanion && rewardMode) {
            downloadParams.bottomToTop = ResIds.qy_card_load_more;
        } else if (webView == null) {
            downloadParams.bottomToBottom = LayoutParams.PARENT_ID;
        } else {
            downloadParams.bottomToTop = ResIds.qy_card_app_info;
        }
        addView(downloadButton, downloadParams);

        if (isCompanion && rewardMode) {
            // Built only once and reused on later reminder layouts. The touch area is widened by
            // 60, 20, 60, 20 around the text.
            if (loadMoreView == null) {
                loadMoreView = new TextView(getContext());
                loadMoreView.setId(ResIds.qy_card_load_more);
                loadMoreView.setText("再看一个获取更多奖励 >");
                loadMoreView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.qy_card_accent));
                loadMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenUtils2.scaleFontSize(getContext(), 16));
                loadMoreView.setOnClickListener(this);
                ScreenUtils2.expandTouchArea(loadMoreView,
                        60, 20, 60, 20);
            }
            ConstraintLayout.LayoutParams loadMoreViewParams =
                    new ConstraintLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            loadMoreViewParams.leftToLeft = LayoutParams.PARENT_ID;
            loadMoreViewParams.rightToRight = LayoutParams.PARENT_ID;
            loadMoreViewParams.topToBottom = ResIds.qy_card_download_btn;
            // Closes the chain at the app info view or at the parent, matching the button's choice
            // above.
            if (webView != null) {
                loadMoreViewParams.bottomToTop = ResIds.qy_card_app_info;
            } else {
                loadMoreViewParams.bottomToBottom = LayoutParams.PARENT_ID;
            }
            addView(loadMoreView, loadMoreViewParams);
        }

        // App info sits last in the chain, below the load-more link when that was added and below
        // the button otherwise. It spans the width with 7 dp side margins, and its text is tinted
        // with the app-info color.
        if (webView != null) {
            ScreenUtils2.tintText(webView, getResources().getColor(ColorRes.qy_card_app_info_text));
            ConstraintLayout.LayoutParams webViewParams =
                    new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            webViewParams.leftMargin = webViewParams.rightMargin = ScreenUtils2.dp2px(context, 7);
            webViewParams.leftToLeft = LayoutParams.PARENT_ID;
            webViewParams.rightToRight = LayoutParams.PARENT_ID;
            webViewParams.topToBottom = isCompanion && rewardMode ? ResIds.qy_card_load_more : ResIds.qy_card_download_btn;
            webViewParams.bottomToBottom = LayoutParams.PARENT_ID;

            addView(webView, webViewParams);
        }
        constraintSet.applyTo(this);
    }

    /**
     * One centered line at 13 sp. Each layout sets the text itself, choosing between the download
     * and rating suffixes. The view is hidden when the formatted count is blank.
     */
    private void initDownloadCountView() {
        downloadCountView = new TextView(context);
        downloadCountView.setId(ResIds.qy_card_download_count);
        downloadCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        downloadCountView.setSingleLine();
        downloadCountView.setGravity(Gravity.CENTER);
        downloadCountView.setVisibility(SspUtils.isBlank(String.valueOf(downloadCount)) ? GONE : VISIBLE);
    }

    /**
     * Shows five stars that cannot be changed by touch. Only an exact rating of 5 shows five full
     * stars; any other value, such as 4.8 or 3.0, shows 4.5. The star colors are applied as a
     * progress tint through the ProgressBar type.
     */
    private void initRatingBar() {
        ratingBar = new StarRatingBar(context, null);
        ratingBar.setId(ResIds.qy_card_rating);
        ratingBar.setRating(rating == 5? 5.0f : 4.5f);
        ratingBar.setNumStars(5);
        ratingBar.setIsIndicator(true);
        ratingBar.setVisibility(VISIBLE);
        ratingBar.setClickable(false);

        ProgressBar stars = ratingBar;
        final int[] colors = new int[] {getResources().getColor(ColorRes.qy_card_star), getResources().getColor(ColorRes.qy_card_star_empty) };
        stars.setProgressTintList(new ColorStateList(new int[][]{ new int[0], new int[0] }, colors));
    }

    /**
     * Sets the id, color, scaled 12 sp size and single line, and hides the view when the raw title
     * is blank. Text is set here only for titles longer than 10 characters, cut to 10. Every
     * layout branch that adds titleView then sets its own text.
     */
    private void initTitleView() {
        titleView = new TextView(getContext());
        titleView.setId(ResIds.qy_card_title);

        int maxLength = 10;
        if (title.length() > maxLength) {
            titleView.setText(title.substring(0, maxLength));
        }
        titleView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.qy_card_title_text));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenUtils2.scaleFontSize(getContext(), 12));
        titleView.setSingleLine();
        titleView.setVisibility(SspUtils.isBlank(title) ? GONE : VISIBLE);
    }

    /**
     * Lays out the card for a click area. Area 4 picks a layout by style ordinal and plays the
     * end-card animation. Area 8 clears the card, builds the reminder layout with the load-more
     * option and plays the reminder animation. Any other value returns without adding views or
     * animating. Ordinals 4 to 7 reuse the default stacked layout; ordinals above 7 add nothing
     * but still play the animation.
     */
    @Override
    public void layoutCard(int clickArea, CardStyle2 style) {
        Logger2.d("layoutCardView:", clickArea, ",style:", style);
        int animation;
        switch (clickArea) {
            case 4:
                // 按卡片样式的序号布局
                switch (style.ordinal()) {
                    // Horizontal strip. A 59 dp icon sits on the left, name and title are stacked
                    // between icon and button, and the button is on the right, its top and bottom
                    // tied to the icon. App info, if present, spans the width below.
                    case 0: {
                        // 横向：左侧icon，中间名称与标题，右侧按钮
                        Constraints.LayoutParams coverImageParams0 = new Constraints.LayoutParams(
                                ScreenUtils2.dp2px(context, 59),
                                ScreenUtils2.dp2px(context, 59));
                        coverImageParams0.leftToLeft = ResIds.qy_card_root;
                        coverImageParams0.topToTop = ResIds.qy_card_root;
                        // With app info, the icon's bottom goes to that view so the strip sits
                        // above it. Otherwise it goes to the bottom of qy_card_root, which centers
                        // the icon between its equal 10 dp top and bottom margins.
                        if (webView != null) {
                            coverImageParams0.bottomToTop = ResIds.qy_card_app_info;
                        } else {
                            coverImageParams0.bottomToBottom = ResIds.qy_card_root;
                        }
                        coverImageParams0.bottomMargin = coverImageParams0.topMargin = ScreenUtils2.dp2px(context, 10);
                        coverImageParams0.leftMargin = ScreenUtils2.dp2px(context, 16);
                        addView(coverImage, coverImageParams0);

                        // Zero width between icon and button lets a long name shrink instead of
                        // overlapping the button. Chain style 2 (packed) keeps name and title
                        // together. The 80 dp goneLeftMargin applies when the icon is GONE.
                        Constraints.LayoutParams nameViewParams0 = new Constraints.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                        nameViewParams0.topToTop = nameViewParams0.leftToRight = ResIds.qy_card_icon;
                        nameViewParams0.rightToLeft = ResIds.qy_card_download_btn;
                        nameViewParams0.bottomToTop = ResIds.qy_card_title;
                        nameViewParams0.leftMargin = ScreenUtils2.dp2px(context, 8);
                        nameViewParams0.rightMargin = ScreenUtils2.dp2px(context, 16);
                        nameViewParams0.goneLeftMargin = ScreenUtils2.dp2px(context, 80);
                        nameViewParams0.verticalChainStyle = 2;
                        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenUtils2.scaleFontSize(getContext(), 13));
                        addView(nameView, nameViewParams0);

                        titleView.setSingleLine(false);
                        titleView.setMaxLines(2);
                        // The title wraps to two lines, 11 ems wide, and is cut to 22 characters;
                        // a 30-character title, for example, keeps its first 22.
                        titleView.setEms(11);
                        if (title.length() > 22) {
                            titleView.setText(title.substring(0, 22));
                        } else {
                            titleView.setText(title);
                        }
                        Constraints.LayoutParams titleViewParams0 = new Constraints.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                        titleViewParams0.leftToRight = ResIds.qy_card_icon;
                        titleViewParams0.topToBottom = ResIds.qy_card_name;
                        titleViewParams0.bottomToBottom = ResIds.qy_card_icon;
                        titleViewParams0.rightToLeft = ResIds.qy_card_download_btn;
                        titleViewParams0.topMargin = ScreenUtils2.dp2px(context, 8);
                        titleViewParams0.leftMargin = ScreenUtils2.dp2px(context, 8);
                        titleViewParams0.rightMargin = ScreenUtils2.dp2px(context, 16);
                        titleViewParams0.goneLeftMargin = ScreenUtils2.dp2px(context, 80);
                        addView(titleView, titleViewParams0);

                        // A 74 x 28 dp button with 13 sp text. Its 2 dp corner radius replaces the
                        // 4 dp set in initDownloadButton.
                        initDownloadButton(74, 28, 13);
                        ConstraintLayout.LayoutParams downloadParams0 = new ConstraintLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.MATCH_PARENT);
                        downloadParams0.bottomToBottom = downloadParams0.topToTop = ResIds.qy_card_icon;
                        downloadParams0.rightToRight = ResIds.qy_card_root;
                        downloadParams0.rightMargin = ScreenUtils2.dp2px(context, 16);
                        if (downloadButton != null) {
                            downloadButton.setRadius(ScreenUtils2.dp2px(context, 2));
                        }
                        addView(downloadButton, downloadParams0);

                        if (webView != null) {
                            ConstraintLayout.LayoutParams webViewParams0 =
                                    new ConstraintLayout.LayoutParams(
                                            LayoutParams.MATCH_PARENT,
                                            LayoutParams.WRAP_CONTENT);
                            webViewParams0.bottomToBottom = ResIds.qy_card_root;
                            webViewParams0.leftToLeft = ResIds.qy_card_root;
                            webViewParams0.rightToRight = ResIds.qy_card_root;
                            webViewParams0.topToBottom = ResIds.qy_card_icon;
                            int margin = ScreenUtils2.dp2px(context, 10);
                            webViewParams0.leftMargin = margin;
                            webViewParams0.bottomMargin = margin;
                            webViewParams0.rightMargin = margin;
                            addView(webView, webViewParams0);
                        }
                        break;
                    }
                    // Large layout with white text. A 70 dp icon sits 126 dp from the top and 48
                    // dp from the left, with the name to its right. Below the name comes either
                    // the rating bar and rating count or a two-line title. A 260 x 49 dp button
                    // sits near the bottom, with app info at the very bottom.
                    case 1: {
                        // Horizontal guideline (orientation 0) placed at 50% of qy_card_root, with
                        // its own id.
                        View guideline = new Guideline(context);
                        guideline.setId(ResIds.qy_card_guideline);
                        ConstraintLayout.LayoutParams guidlineParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        guidlineParams.bottomToBottom =  guidlineParams.topToTop = ResIds.qy_card_root;
                        guidlineParams.guidePercent = 0.5F;
                        guidlineParams.orientation = 0;
                        addView(guideline, guidlineParams);

                        ConstraintLayout.LayoutParams coverImageParams0 = new ConstraintLayout.LayoutParams(
                                ScreenUtils2.dp2px(context, 70),
                                ScreenUtils2.dp2px(context, 70));
                        coverImageParams0.topToTop = coverImageParams0.leftToLeft = ResIds.qy_card_root;
                        coverImageParams0.topMargin = ScreenUtils2.dp2px(context, 126);
                        coverImageParams0.leftMargin = ScreenUtils2.dp2px(context, 48);
                        addView(coverImage, coverImageParams0);

                        // White text and a scaled 21 sp size override the defaults. Zero width
                        // between the icon and the 48 dp right margin keeps a long name inside the
                        // card.
                        nameView.setTextColor(Color.WHITE);
                        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenUtils2.scaleFontSize(getContext(), 21));
                        ConstraintLayout.LayoutParams nameViewParams0 = new ConstraintLayout.LayoutParams(
                                0,
                                LayoutParams.WRAP_CONTENT);
                        nameViewParams0.leftToRight = ResIds.qy_card_icon;
                        nameViewParams0.rightToRight = ResIds.qy_card_root;
                        nameViewParams0.topToTop = ResIds.qy_card_icon;
                        nameViewParams0.leftMargin = ScreenUtils2.dp2px(context, 17);
                        nameViewParams0.rightMargin = ScreenUtils2.dp2px(context, 48);
                        nameViewParams0.goneLeftMargin = ScreenUtils2.dp2px(context, 48);
                        addView(nameView, nameViewParams0);

                        if (isDownloadAd) {
                            ratingBar.setMinimumHeight(ScreenUtils2.dp2px(context, 12));
                            ratingBar.setMinimumWidth(ScreenUtils2.dp2px(context, 12));
                            ratingBar.setStarSpacing(ScreenUtils2.dp2px(context, 8));
                            ConstraintLayout.LayoutParams ratingBarParams = new ConstraintLayout.LayoutParams(
                                    ScreenUtils2.dp2px(context, 85),
                                    ScreenUtils2.dp2px(context, 14));
                            ratingBarParams.leftToRight = ResIds.qy_card_icon;
                            ratingBarParams.topToBottom = ResIds.qy_card_name;
                            ratingBarParams.topMargin = ScreenUtils2.dp2px(context, 20);
                            ratingBarParams.leftMargin = ScreenUtils2.dp2px(context, 17);
                            addView(ratingBar, ratingBarParams);

                            // This style shows the ratings count, formatted from ratingCount,
                            // instead of the download count. It is aligned to the bottom of the
                            // rating bar.
                            downloadCountView.setText(ViewUtils.formatCount(ratingCount) + "个评分");
                            downloadCountView.setTextColor(Color.WHITE);
                            ConstraintLayout.LayoutParams ratingCountParams0 = new ConstraintLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);

                            ratingCountParams0.leftToRight = ResIds.qy_card_rating;
                            ratingCountParams0.bottomToBottom = ResIds.qy_card_rating;
                            ratingCountParams0.leftMargin = ScreenUtils2.dp2px(context, 12);
                            addView(downloadCountView, ratingCountParams0);
                        } else {
                            // Non-download ads show up to 24 characters of title, at most two
                            // lines, in a fixed 162 x 37 dp box.
                            String shortenTitle = title;
                            if (title.length() > 24) {
                                shortenTitle = title.substring(0, 24);
                            }
                            titleView.setText(shortenTitle);
                            titleView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.qy_card_title_text_light));
                            titleView.setSingleLine(false);
                            titleView.setMaxLines(2);
                            titleView.setMaxEms(12);
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenUtils2.scaleFontSize(getContext(), 13));

                            ConstraintLayout.LayoutParams titleViewParams0 = new ConstraintLayout.LayoutParams(ScreenUtils2.dp2px(context, 162), ScreenUtils2.dp2px(context, 37));
                            titleViewParams0.leftToRight = ResIds.qy_card_icon;
                            titleViewParams0.topToBottom = ResIds.qy_card_name;
                            titleViewParams0.topMargin = ScreenUtils2.dp2px(context, 4);
                            titleViewParams0.leftMargin = ScreenUtils2.dp2px(context, 17);
                            addView(titleView, titleViewParams0);
                        }

                        initDownloadButton(260, 50, 19);

                        ConstraintLayout.LayoutParams downloadParams0 = new ConstraintLayout.LayoutParams(
                                ScreenUtils2.dp2px(context, 260),
                                ScreenUtils2.dp2px(context, 49));

                        if (webView != null) {
                            downloadParams0.bottomToTop = ResIds.qy_card_app_info;
                        } else {
                            downloadParams0.bottomToBottom = ResIds.qy_card_root;
                        }

                        downloadParams0.rightToRight = downloadParams0.leftToLeft = ResIds.qy_card_root;
                        // The bottom margin is 80 dp above the app info view, or 110 dp above the
                        // root's bottom when there is none. With app info, the button therefore
                        // ends 80 dp above the app info, which itself sits 20 dp above the bottom.
                        downloadParams0.bottomMargin = ScreenUtils2.dp2px(context, webView != null ? 80 : 110);
                        addView(downloadButton, downloadParams0);


                        if (webView != null) {
                            // Uses the light app-info color here instead of the tint used by the
                            // stacked layout.
                            webView.setTextColor(getResources().getColor(ColorRes.qy_card_app_info_text_light));
                            ConstraintLayout.LayoutParams webViewParams0 =
                                    new ConstraintLayout.LayoutParams(
                                            LayoutParams.MATCH_PARENT,
                                            LayoutParams.WRAP_CONTENT);
                            webViewParams0.bottomToBottom = webViewParams0.leftToLeft = webViewParams0.rightToRight = ResIds.qy_card_root;
                            webViewParams0.bottomMargin = ScreenUtils2.dp2px(context, 20);
                            addView(webView, webViewParams0);
                        }
                        break;
                    }
                    // Compact row. A square icon sits on the left, the name at the top, and the
                    // button on the right. The bottom line holds either a rating line or the
                    // title, and app info, if any, sits left of the button.
                    case 2:
                    case 3: {
                        // Size 0 x 0 with left, top and bottom constraints and ratio H,1:1 keeps
                        // the icon square, with 8.5 dp above and below it.
                        ConstraintLayout.LayoutParams coverImageParams = new ConstraintLayout.LayoutParams(0, 0);
                        coverImageParams.leftToLeft = coverImageParams.topToTop = coverImageParams.bottomToBottom = ResIds.qy_card_root;
                        coverImageParams.leftMargin = ScreenUtils2.dp2px(context, 15);
                        coverImageParams.topMargin = coverImageParams.bottomMargin = ScreenUtils2.dp2px(context, 8.5f);
                        coverImageParams.dimensionRatio = "H,1:1";
                        addView(coverImage, coverImageParams);

                        ConstraintLayout.LayoutParams nameViewParams = new ConstraintLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        nameViewParams.leftToRight = ResIds.qy_card_icon;
                        nameViewParams.topToTop = ResIds.qy_card_root;
                        nameViewParams.leftMargin = ScreenUtils2.dp2px(context, 10);
                        nameViewParams.topMargin = ScreenUtils2.dp2px(context, 13);
                        nameViewParams.goneLeftMargin = ScreenUtils2.dp2px(context, 16);
                        addView(nameView, nameViewParams);

                        // For download ads the title view is reused as a gray label with fixed
                        // text. It is forced VISIBLE even when the title is blank, and the rating
                        // bar and download count sit to its right on the same line.
                        if (isDownloadAd) {
                            titleView.setTextColor(Color.GRAY);
                            titleView.setText("评价");
                            titleView.setVisibility(VISIBLE);
                            ConstraintLayout.LayoutParams titleViewParams0 = new ConstraintLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            titleViewParams0.leftToRight = ResIds.qy_card_icon;
                            titleViewParams0.bottomToBottom = ResIds.qy_card_root;
                            titleViewParams0.leftMargin = ScreenUtils2.dp2px(context, 10);
                            titleViewParams0.bottomMargin = ScreenUtils2.dp2px(context, 16);
                            titleViewParams0.goneLeftMargin = ScreenUtils2.dp2px(context, 16);
                            addView(titleView, titleViewParams0);

                            ratingBar.setMinimumHeight(ScreenUtils2.dp2px(context, 12));
                            ratingBar.setMinimumWidth(ScreenUtils2.dp2px(context, 12));
                            ratingBar.setStarSpacing(ScreenUtils2.dp2px(context, 4));
                            ConstraintLayout.LayoutParams ratingBarParams = new ConstraintLayout.LayoutParams(
                                    ScreenUtils2.dp2px(context, 85),
                                    ScreenUtils2.dp2px(context, 14));
                            ratingBarParams.leftToRight = ratingBarParams.topToTop = ratingBarParams.bottomToBottom = ResIds.qy_card_title;
                            ratingBarParams.leftMargin = ScreenUtils2.dp2px(context, 8);
                            addView(ratingBar, ratingBarParams);

                            downloadCountView.setText(downloadCount + "人已下载");
                            downloadCountView.setTextColor(Color.GRAY);
                            ConstraintLayout.LayoutParams ratingCountParams = new ConstraintLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            ratingCountParams.topToTop = ResIds.qy_card_title;
                            ratingCountParams.leftToRight = ResIds.qy_card_rating;
                            ratingCountParams.leftMargin = ScreenUtils2.dp2px(context, 10);
                            addView(downloadCountView, ratingCountParams);
                        } else {
                            // Other ads show the title, cut to 24 characters, below the name.
                            int length = 24;
                            if (title.length() > length) {
                                titleView.setText(title.substring(0, length));
                            } else {
                                titleView.setText(title);
                            }
                            ConstraintLayout.LayoutParams titleViewParams = new ConstraintLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            titleViewParams.leftToRight = ResIds.qy_card_icon;
                            titleViewParams.topToBottom = ResIds.qy_card_name;
                            titleViewParams.topMargin = ScreenUtils2.dp2px(context, 11);
                            titleViewParams.leftMargin = ScreenUtils2.dp2px(context, 12);
                            addView(titleView, titleViewParams);
                        }

                        // Text is 17 sp. The layout params below size the button at 110 x 36 dp,
                        // vertically centered at the right edge with a 20 dp margin.
                        initDownloadButton(260, 50, 17);
                        final ConstraintLayout.LayoutParams downloadParams
                                = new ConstraintLayout.LayoutParams(ScreenUtils2.dp2px(context, 110), ScreenUtils2.dp2px(context, 36));
                        downloadParams.topToTop = downloadParams.bottomToBottom = downloadParams.rightToRight = ResIds.qy_card_root;
                        downloadParams.rightMargin = ScreenUtils2.dp2px(context, 20);
                        addView(downloadButton, downloadParams);

                        // App info is 280 dp wide, vertically centered, and placed left of the
                        // button with a 10 dp gap.
                        if (webView != null) {
                            ConstraintLayout.LayoutParams webViewParams =
                                    new ConstraintLayout.LayoutParams(
                                            ScreenUtils2.dp2px(context, 280),
                                            LayoutParams.WRAP_CONTENT);
                            webViewParams.bottomToBottom = ResIds.qy_card_root;
                            webViewParams.rightToLeft = ResIds.qy_card_download_btn;
                            webViewParams.topToTop  = ResIds.qy_card_root;
                            webViewParams.rightMargin = ScreenUtils2.dp2px(context, 10);
                            addView(webView, webViewParams);
                        }
                        break;
                    }
                    // Ordinals 4 to 7 use the stacked layout without the load-more link, since
                    // isCompanion is false.
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // constraintLayout布局套用
                        layoutDefault(false);
                        break;
                    default:
                        break;
                }
                animation = config.getEndCardAnimation();
                break;
            // Clears every child first because the same icon, name, title and other views are
            // added again. Android rejects adding a view that already has a parent.
            case 8:
                removeAllViews();
                layoutDefault(true);
                animation = config.getReminderAnimation();
                break;
            default:
                // Unknown click areas leave the card unchanged and play no animation.
                return;
        }

        // Runs once after either layout, with the animation value taken from config for that click
        // area.
        playAnimation(animation);
    }

    /**
     * Stores the callback that onClick uses to reach the owner. It must be a
     * RewardView.CardCallback.
     */
    @Override
    protected void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Only records the mode, which affects the next reminder layout. It must be called before
     * layoutCard with area 8 for the load-more link to appear.
     */
    @Override
    protected void onVisibilityChanged(boolean isRewardMode) {
        this.rewardMode = isRewardMode;
    }

    /**
     * A tap on the load-more link asks the owner's listener, cast to QyTrueViewActivity, to handle
     * card event 2. Any other tap becomes a ClickBean with area GRAPHIC by default. For the
     * download button the area is BUTTON when no app info view is attached and DIRECT_ACTION_BTN
     * when one is. The bean carries the view and its click value and goes to the owner's
     * onCardClick.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResIds.qy_card_load_more) {
            Logger2.d("onClick", "qy_card_load_more has been clicked___" + System.currentTimeMillis());
            ((QyTrueViewActivity) ((RewardView.CardCallback) callback).owner.listener).handleCardEvent(2);
        } else {
                ClickBean clickBean;
                ClickArea2 clickArea = ClickArea2.GRAPHIC;
                if (view == downloadButton) {
                    // findViewById searches this card's children, so the result depends on whether
                    // the current layout actually added the app info view, not only on whether the
                    // ad has app info.
                    clickArea = findViewById(ResIds.qy_card_app_info) == null ? ClickArea2.BUTTON : ClickArea2.DIRECT_ACTION_BTN;
                }
                clickBean = new ClickBean.Builder()
                        .setArea(clickArea)
                        .setView(view)
                        .setClickValue(ViewUtils.getClickValue(view)).build();


                ((RewardView.CardCallback) callback).owner.onCardClick(clickBean);
        }
    }
}
