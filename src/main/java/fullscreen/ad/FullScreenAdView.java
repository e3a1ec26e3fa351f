/*
 * Builds and shows the self-rendered full-screen creative: an image, or a video in the subclass,
 * sized from its aspect ratio, with a badge, a title, close and mute buttons and a download button
 * below. Construction starts loading the creative through initViews and reports the first load
 * outcome once to the callback. layoutViews runs later, from show, so the layout uses the ratio
 * recorded at load time. show places this view in a non-cancelable full-screen dialog whose show
 * and dismiss hooks drive the impression and stop events on AdEventHandler.
 */
package fullscreen.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ad.click.DownloadButtonPresenter;
import ad.info.AdInfo;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import callback.Callback2;
import com.norvabex.sspsdk.ColorRes;
import com.norvabex.sspsdk.DrawableRes;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.StyleRes;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.webview.WebViewTextFactory;
import com.norvabex.sspsdk.constant.DownloadType;
import app.context.AppContext;
import app.logging.Logger2;
import app.screen.ScreenUtils2;
import common.ShakeFeedback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description 创意渲染
 */
class FullScreenAdView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Width divided by height of the creative. The default 0.5625 is a 9:16 portrait shape; it is
     * replaced when the creative reports its own ratio. Load listeners write it and layoutViews
     * reads it.
     */
    protected volatile float aspectRatio = 0.5625f;
    private AlertDialog dialog;
    protected final AdInfo ad;
    protected final QyAdSlot slot;
    /**
     * Lets only the first of success or failure reach the callback; later outcomes are dropped
     * here.
     */
    protected final AtomicBoolean callbackFired = new AtomicBoolean(false);
    protected final AdLoadCallback<Boolean> callback;
    protected final AdEventHandler eventHandler;
    protected View contentView;
    protected DownloadButtonView downloadButton;

    FullScreenAdView(Context context, AdInfo ad, QyAdSlot slot, AdEventHandler eventHandler, AdLoadCallback<Boolean> callback) {
        super(context);
        this.ad = ad;
        this.callback = callback;
        this.eventHandler = eventHandler;
        this.slot = slot;
        // initViews is overridable and runs inside this constructor, before any subclass field
        // initializers.
        initViews();
    }

    @SuppressLint("ResourceAsColor")
    void show(Activity activity) {
        try {
            dialog = new AlertDialog.Builder(activity, StyleRes.fullScreenDialog)
                    .setCancelable(false).create();
            Window window = dialog.getWindow();
            // A missing window ends show with an error before any layout.
            if (window == null) {
                eventHandler.notifyError("dialog's window is null");
                return;
            }
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(StyleRes.fullScreenDialogAnimation);
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutViews();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The impression is sent when the dialog is actually shown, not when show is
                    // called.
                    eventHandler.show();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal by any route, including the close button, clears the views and
                    // then sends STOP and onAdClose through the handler.
                    FullScreenAdView.this.dismiss();
                    eventHandler.stop();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            // An Activity that ShakeFeedback.isActivityAlive rejects gets an error instead of a
            // shown dialog.
            if (ShakeFeedback.isActivityAlive(activity)) {
                dialog.show();
            } else {
                eventHandler.notifyError("activity is Finishing");
            }
            dialog.setContentView(this);
        } catch (Throwable t) {
            Logger2.error("ssp_full_screen", "show error.", t);
            eventHandler.notifyError(t.getMessage());
        }
    }

    protected void initViews() {
        //图片加载完成后才回调加载成功，并记录图片宽高比
        final QYNiceImageView imageView = new QYNiceImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLoadListener(new Callback2<Integer>() {
            @Override
            public void onResult(Integer statusCode) {
                // Status 1 counts as loaded. Any other status fails the load with code 9 and the
                // status in the message.
                if (statusCode == 1) {
                    // The ratio is stored before the success callback, so the later layout sees
                    // it.
                    aspectRatio = imageView.getImageRatio();
                    if (callbackFired.compareAndSet(false, true)) {
                        callback.onSuccess(true);
                    }
                } else {
                    if (callbackFired.compareAndSet(false, true)) {
                        callback.onError(9, "image download error:" + statusCode);
                    }
                }
            }
        });
        imageView.loadImage(ad.getUrl());

        contentView = imageView;
        // The creative carries ResIds.creativeView, which the layout constraints and
        // AdEventHandler.bindView look up.
        contentView.setId(ResIds.creativeView);
    }

    /**
     * 模版为：中间是创意，下方是跳转按钮，右上角是关闭按键，创意上方是标题、静音按键以及「广告」标签
     * 创意宽度不超过屏幕宽度的0.872，高度不超过屏幕高度的0.7，按创意宽高比缩放
     */
    void layoutViews() {
        final float leftRightPadding = ScreenUtils2.getScreenWidth(getContext()) * 0.872f;//创意最大宽度

        setLayoutParams(new ConstraintLayout.LayoutParams(ScreenUtils2.getScreenWidth(getContext()),
                ScreenUtils2.getRealScreenHeight(getContext())));
        final float creativeReferH = 0.7f;
        // The height cap uses getScreenHeight, while the root layout above uses
        // getRealScreenHeight.
        final float maxCreativeH = (ScreenUtils2.getScreenHeight(getContext())) * creativeReferH;//图片创意占屏幕高度的比例

        Logger2.info("ssp_full_screen", "creative ratio:", aspectRatio);

        final float maxCreativeW = leftRightPadding;
        // Fits the creative inside both caps at its ratio. Example on a 1080 x 2340 screen: the
        // caps are 941.76 and 1638. At 0.5625 the width-bound height 1674.24 exceeds 1638, so H =
        // 1638 and W = 921.375, rounded to 921. At 16:9 the height is 941.76 / 1.778 ≈ 529.7,
        // giving about 942 x 530.
        float calculateH = Math.min(maxCreativeW / aspectRatio, maxCreativeH);
        float calculateW = aspectRatio * calculateH;

        final int imageContainerW = Math.round(calculateW);
        final int imageContainerH = Math.round(calculateH);

        //图片容器需要明确宽高
        final LayoutParams params = new LayoutParams(imageContainerW,
                imageContainerH);
        //底部间距：12dp
        params.bottomMargin = ScreenUtils2.dp2px(getContext(), 12);
        params.leftToLeft = ConstraintSet.PARENT_ID;
        params.rightToRight = ConstraintSet.PARENT_ID;
        params.topToTop = ConstraintSet.PARENT_ID;
        params.bottomToTop = ResIds.downloadButton;
        // The creative and the download button form a packed vertical chain (style 2), so they sit
        // together, centered between the top and bottom of this view.
        params.verticalChainStyle = 2;

        addView(contentView, params);
        ScreenUtils2.setRoundCorner(contentView, ScreenUtils2.dp2px(getContext(), 6));


        // The badge is shown unless the creative JSON sets needAdBadge to false; a missing key
        // counts as true.
        if (ad.getCreativeObjectOrEmpty().optBoolean("needAdBadge", true)) {
            final TextView adDesc = new TextView(getContext());
            adDesc.setId(ResIds.adBadge);
            adDesc.setText(ad.getDspName() + "广告");
            adDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            adDesc.setTextColor(Color.WHITE);
            final LayoutParams paramsAdDesc = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsAdDesc.leftToLeft = paramsAdDesc.topToTop = ResIds.creativeView;
            paramsAdDesc.setMargins(ScreenUtils2.dp2px(getContext(), 10),
                    ScreenUtils2.dp2px(getContext(), 7), 0, 0);

            addView(adDesc, paramsAdDesc);
            adDesc.setShadowLayer(4f, 0f, 0F, 0x6601050D);
        }

        final ImageView close = new ImageView(getContext());
        close.setId(ResIds.closeButton);
        close.setImageResource(DrawableRes.closeIcon);
        close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close.setOnClickListener(this);

        final LayoutParams paramsClose = new LayoutParams(ScreenUtils2.dp2px(getContext(), 24),
                ScreenUtils2.dp2px(getContext(), 24));
        // Pinned inside the creative's top-right corner with 12dp margins.
        paramsClose.rightToRight = paramsClose.topToTop = ResIds.creativeView;
        paramsClose.setMargins(0,
                ScreenUtils2.dp2px(getContext(), 12),
                ScreenUtils2.dp2px(getContext(), 12), 0);

        addView(close, paramsClose);

        final ImageView replay = new ImageView(getContext());
        replay.setId(ResIds.muteButton);
        replay.setImageResource(DrawableRes.muteDefaultIcon);
        replay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        replay.setOnClickListener(this);

        // Becomes visible only when the video subclass reports playback start.
        replay.setVisibility(View.GONE);//静音按键默认不可见

        final LayoutParams paramsReplay = new LayoutParams(ScreenUtils2.dp2px(getContext(), 24),
                ScreenUtils2.dp2px(getContext(), 24));
        paramsReplay.bottomToBottom = ResIds.creativeView;
        // Right-aligned with the close button and raised 12dp from the creative's bottom.
        paramsReplay.rightToRight = ResIds.closeButton;
        paramsReplay.bottomMargin = ScreenUtils2.dp2px(getContext(), 12);
        addView(replay, paramsReplay);

        //标题
        final TextView title = new TextView(getContext());
        title.setId(ResIds.title);
        title.setText(ad.getCreativeObjectOrEmpty().optString("title"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        title.setTextColor(Color.WHITE);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setMaxEms(20);
        title.setSingleLine();
        title.setIncludeFontPadding(false);
        title.setPadding(ScreenUtils2.dp2px(getContext(), 12),
                ScreenUtils2.dp2px(getContext(), 12), 0, 0);
        title.setBackgroundResource(DrawableRes.titleBackground);
        // Width 0 stretches the title between the creative's left and right edges. It sits on the
        // creative's bottom edge, and an absent title key gives empty text.
        final LayoutParams paramsTitle = new LayoutParams(0, ScreenUtils2.dp2px(getContext(), 44));
        paramsTitle.bottomToBottom = paramsTitle.rightToRight = paramsTitle.leftToLeft = ResIds.creativeView;
        addView(title, paramsTitle);

        //下载按键
        downloadButton = new DownloadButtonView(AppContext.getContext());
        downloadButton.setId(ResIds.downloadButton);
        // The button is built with the application context from AppContext. Ads with app info show
        // the fixed download label; others use the ad's own button text.
        downloadButton.setButtonText(ad.hasAppInfo() ? "立即下载" : ad.getButtonText());
        final int colorTitle = 0xFF00C465;
        final int colorBackground = 0xFFF0FFF0;
        final int colorStroke = 0xFFE2F8ED;

        downloadButton.setTextColor(colorTitle);
        downloadButton.setProgressTextColor(colorTitle);
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        downloadButton.setBackgroundColor(colorBackground);
        downloadButton.setStrokeColor(colorStroke);
        downloadButton.setCornerRadius(ScreenUtils2.dp2px(getContext(), 6));
        downloadButton.setHeight(ScreenUtils2.dp2px(getContext(), 36));
        // Matches the creative's rounded width so the button lines up under it.
        downloadButton.setWidth(imageContainerW);

        // Only direct-download ads get a presenter, fed with the click-through URL and the
        // creative's apkName.
        if (DownloadType.DIRECT_DOWNLOAD.equals(ad.getClickType())) {
            DownloadButtonPresenter downloadPresenter = new DownloadButtonPresenter(downloadButton, null);
            downloadPresenter.setDownloadInfo(ad.getClickThroughUrl(), ad.getCreativeObjectOrEmpty().optString("apkName"));
            downloadButton.setDownloadPresenter(downloadPresenter);
        }

        final LayoutParams paramsBottom = new LayoutParams(imageContainerW, LayoutParams.WRAP_CONTENT);
        // 0 is the parent id, so the button is bounded by this view's bottom and by the creative's
        // bottom.
        paramsBottom.bottomToBottom = 0;
        paramsBottom.leftToLeft = 0;
        paramsBottom.rightToRight = 0;
        paramsBottom.topToBottom = ResIds.creativeView;
        paramsBottom.verticalChainStyle = 2;
        addView(downloadButton, paramsBottom);
        if (ad.hasAppInfo()) {
            final TextView action = WebViewTextFactory.create(getContext(), ad.getAppInfo());
            action.setTextColor(getResources().getColor(ColorRes.appInfoText));
            action.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            final LayoutParams paramsAction = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            paramsAction.rightToRight = 0;
            paramsAction.leftToLeft = 0;
            paramsAction.bottomToBottom = 0;
            // This margin is 20 raw pixels, not converted from dp like the other spacings.
            paramsAction.bottomMargin = 20;
            addView(action, paramsAction);
        }

        // Must stay last: bindView looks up the creative and the download button by id, so both
        // have to be added first.
        eventHandler.bindView(this);
    }

    void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Runs even when no dialog exists, clearing every child view.
        removeAllViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is recorded before normal dispatch, so the up coordinates are already stored
        // when a child's click fires on that up event.
        eventHandler.recordTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled here; dismissing the dialog triggers its dismiss
        // listener.
        if (v.getId() == ResIds.closeButton) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

}
