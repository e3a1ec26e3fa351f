/*
 * Reward-video card that shows the ad's landing page in an embedded web view, with a download
 * button below it for direct-download ads. layoutCard builds this content for type 4 and animates
 * the card to full height for type 8, each time starting the button animation that the page style
 * asks for. Drags, double taps and button clicks all end in reportClick, which forwards a
 * ClickBean to the reward view behind the callback. clickTimes links the drag listener to the
 * double-tap handlers, and clampHeights gives the bounds the drag listener keeps the card height
 * within.
 */
package com.norvabex.sspsdk.e.card;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.webview.ExtendedWebView;
import com.norvabex.sspsdk.component.webview.QyWebViewDataBean;
import com.norvabex.sspsdk.constant.CardStyle2;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.DownloadType;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.widget.card.CardFrame;

import org.json.JSONObject;

import ad.click.DownloadButtonPresenter;
import ad.info.AdInfo;
import app.logging.Logger2;
import app.screen.ScreenUtils2;
import common.ViewUtils;

/**
 * 激励视频卡片，包含半屏落地页和直接下载按钮。
 */
@SuppressLint("ViewConstructor")
public class RewardCardView extends RewardCardBase implements
        ExtendedWebView.WebViewListener {

    private final String adTitle;
    private final String apkName;
    final AdInfo adData;
    private final DownloadType downloadType;
    private final String downloadUrl;

    ExtendedWebView webView;
    private Callback2 callback;

    /**
     * Index 0 is a flag set to 1 at drag start and index 1 is that start time in milliseconds;
     * both are reset after a reported double tap.
     */
    final long[] clickTimes = new long[2];
    /**
     * Minimum and maximum card height in pixels while dragging; null until layoutCard type 4 runs.
     */
    int[] clampHeights;

    /**
     * @param context 上下文
     * @param data    广告信息
     * @param config    相关视觉配置
     */
    @SuppressLint("ClickableViewAccessibility")
    public RewardCardView(Context context, final AdInfo data, RewardPageStyle config) {
        super(context, config);

        setId(com.norvabex.sspsdk.ResIds.rewardCard);
        adData = data;
        JSONObject creativeObject = data.getCreativeObjectOrEmpty();
        this.apkName = creativeObject.optString("apkName");

        // The click-through URL serves as the download address for the direct-download button.
        downloadUrl = data.getClickThroughUrl();
        downloadType = data.getClickType();
        adTitle = data.getButtonText();
    }

    @Override
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Assumes setCallback was given a RewardView.CardCallback; the reported area is the download
     * button for direct button clicks and the web view otherwise, while the bean's view is always
     * the web view.
     */
    final void reportClick(ClickArea2 clickPosition) {
        ClickBean clickBean = new ClickBean.Builder()
                .clickArea(clickPosition).view(webView)
                .viewArea(ViewUtils.getViewArea(clickPosition == ClickArea2.DIRECT_ACTION_BTN ? downloadButton : webView))
                .build();
        ((RewardView.CardCallback) callback).owner.onCardClick(clickBean);
    }

    @Override
    protected void layoutCard(int type, CardStyle2 style) {
        Logger2.log("layoutCardView:", type, ",style:", style);
        int step;
        switch (type) {
            case 4: // 构建卡片内容
                // The frame hosts the web view and receives the drag gestures that resize the
                // card.
                CardFrame frame = new CardFrame(context);
                frame.setId(com.norvabex.sspsdk.ResIds.webFrame);
                // Height 0 lets the constraints decide the height: down to the card's bottom, or
                // for direct download up to the top of the button so the button stays visible.
                LayoutParams webParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                webParams.topToTop = com.norvabex.sspsdk.ResIds.rewardCard;
                if (downloadType != DownloadType.DIRECT_DOWNLOAD) {
                    webParams.bottomToBottom = com.norvabex.sspsdk.ResIds.rewardCard;
                } else {
                    webParams.bottomToTop = com.norvabex.sspsdk.ResIds.downloadButton;
                }
                addView(frame, webParams);
                // The embedded page opens the auto-open URL without its own title bar or progress
                // bar.
                QyWebViewDataBean dataBean = QyWebViewDataBean.create(adData.getAutoOpenUrl(), adData);
                dataBean.setEmbedded(true);
                dataBean.setShowTitleBar(false);
                dataBean.setShowProgress(false);
                webView = new ExtendedWebView(context, dataBean);
                webView.setListener(this);
                frame.addView(webView);

                if (downloadType == DownloadType.DIRECT_DOWNLOAD) { // 直接下载类型
                    // The button spans the shorter screen side minus 20 dp, so its width is the
                    // same in portrait and landscape, e.g. 1080 minus 60 gives 1020 pixels at
                    // density 3.
                    int width = Math.min(ScreenUtils2.getScreenWidth(context), ScreenUtils2.getScreenHeight(context))
                            - ScreenUtils2.dp2px(context, 20.0F);
                    int height = ScreenUtils2.dp2px(context, 42.0F);
                    downloadButton = new DownloadButtonView(getContext());
                    downloadButton.setId(com.norvabex.sspsdk.ResIds.downloadButton);
                    downloadButton.setButtonText(adTitle);
                    downloadButton.setWidth(width);
                    downloadButton.setHeight(height);
                    downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    downloadButton.setCornerRadius(ScreenUtils2.dp2px(getContext(), 4.0F));

                    if (downloadType == DownloadType.DIRECT_DOWNLOAD) {
                        DownloadButtonPresenter presenter = new DownloadButtonPresenter(downloadButton, null);
                        presenter.setData(downloadUrl, apkName);
                        downloadButton.setPresenter(presenter);
                    }

                    downloadButton.setOnClickListener(this);
                    downloadButton.setNormalColor(ContextCompat.getColor(getContext(), com.norvabex.sspsdk.ColorRes.downloadButtonNormal));
                    downloadButton.setProgressColor(ContextCompat.getColor(getContext(), com.norvabex.sspsdk.ColorRes.downloadButtonProgress));
                    // The button is centred horizontally below the web frame with a 10 dp gap
                    // above it and 20 dp below it.
                    LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    btnParams.bottomToBottom = com.norvabex.sspsdk.ResIds.rewardCard;
                    btnParams.topToBottom = com.norvabex.sspsdk.ResIds.webFrame;
                    btnParams.rightToRight = com.norvabex.sspsdk.ResIds.rewardCard;
                    btnParams.leftToLeft = com.norvabex.sspsdk.ResIds.rewardCard;
                    btnParams.bottomMargin = ScreenUtils2.dp2px(context, 20.0F);
                    btnParams.topMargin = ScreenUtils2.dp2px(context, 10.0F);
                    addView(downloadButton, btnParams);
                }

                // maxH is the window height below the status bar, and minH subtracts a 16:9 strip
                // as wide as the screen: window 2000, status bar 80 and width 1080 give 1920 and
                // 1920 - 607 = 1313.
                int maxH = ScreenUtils2.getWindowHeight(context) - ScreenUtils2.getStatusBarHeight(context);
                int minH = maxH - 9 * ScreenUtils2.getScreenWidth(context) / 16;
                // Auto-open cards can be dragged between 40 percent of maxH and minH, 768 to 1313
                // in that example; other cards are held at minH.
                if (style == CardStyle2.QY_REWARD_PORTRAIT_IN_PORTRAIT_AUTO_OPEN) {
                    clampHeights = new int[]{maxH * 4 / 10, minH};
                    frame.setAutoOpen(true);
                    frame.setStateChecker(new SheetStateChecker(this));
                } else {
                    clampHeights = new int[]{minH, minH};
                }

                frame.setDragListener(new CardDragListener(this));
                // The chosen animation type is played after the switch; the default case returns
                // before that, so unknown types change nothing.
                step = config.getBtnAnimation();
                break;

            case 8: // 卡片高度动画展开
                // Type 8 grows the card from its current measured height to the full height below
                // the status bar over 500 ms.
                final ValueAnimator anim = ValueAnimator.ofFloat(getMeasuredHeight(), ScreenUtils2.getWindowHeight(context) - ScreenUtils2.getStatusBarHeight(context));
                anim.setDuration(500);
                anim.addUpdateListener(new CardAnimatorListener(this));
                anim.start();

                step = config.getEndBtnAnimation();
                break;
            default:
                return;
        }
        playAnimation(step);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    boolean handleBackPressed() {
        // A back press first goes back in the landing page history and is left to the caller only
        // when there is no history.
        if (webView != null && webView.canNavigateBack()) {
            webView.navigateBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 拖动开始后 500ms 内触发时上报半屏落地页点击
     */
    public void onDoubleTap(String s) {
        // Reports only within 500 ms of a drag start and then clears the flag, e.g. a drag at 1000
        // ms and a tap at 1400 ms report once, while a second tap at 1450 ms finds the flag at 0.
        if (clickTimes[0] == 1) {
            long interval = System.currentTimeMillis() - clickTimes[1];
            if (interval <= 500) {
                clickTimes[0] = clickTimes[1] = 0;
                reportClick(ClickArea2.HALF_WEBVIEW);
            }
        }
    }

    /**
     * 拖动开始后 500ms 内触发时上报半屏落地页点击
     */
    public void onDoubleClick() {
        // Uses the same window and reset as onDoubleTap and shares clickTimes with it, so only the
        // first of the two events after a drag reports.
        if (clickTimes[0] == 1) {
            long interval = System.currentTimeMillis() - clickTimes[1];
            if (interval <= 500) {
                clickTimes[0] = clickTimes[1] = 0;
                reportClick(ClickArea2.HALF_WEBVIEW);
            }
        }
    }

    /**
     * 上报半屏落地页点击
     */
    public void openHalfWebView() {
        reportClick(ClickArea2.HALF_WEBVIEW);
    }

    @Override
    protected void release() {
        // The overlay is cleared before the web view is released.
        super.release();
        if (webView != null) {
            webView.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the download button reports here; the card registers itself as click listener on
        // that button alone.
        if (v == downloadButton) {
            reportClick(ClickArea2.DIRECT_ACTION_BTN);
        }
    }
}
