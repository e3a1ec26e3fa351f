/*
 * Builds a full-screen splash ad and turns touches on it into click events. bindAd reads the
 * creative JSON and inflates one of several overlay layouts chosen by interactiveStyle, then adds
 * an image or a muted video creative at child index 0, so it sits beneath that overlay. Each
 * clickable child uses this view as its touch listener, and onTouch debounces the touches and
 * builds ClickBean objects that reportEvent passes to a weakly held ClickCallback. Status codes
 * reach the same callback through onResult and notifyCallback. updateCountdown does nothing until
 * bindAd has set closeView, and setCallback must be called before events can be delivered.
 */
package com.norvabex.sspsdk.e.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.LayoutRes;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.video.SplashVideoView;

import ad.info.AdInfo;
import callback.Callback2;
import callback.ClickCallback;
import app.ssp.util.SspUtils;
import app.logging.Logger2;
import app.screen.ScreenUtils2;
import common.ViewUtils;
import splash.cache.AdDownloadManager;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * A ConstraintLayout that acts as the touch listener for its own children and, as a Callback2,
 * receives the image loader's result in onResult; bindAd fills almost every field.
 */
class SplashView2 extends ConstraintLayout implements View.OnTouchListener, Callback2 {
    private SplashVideoView videoView;
    private TextView closeView;
    /**
     * Held weakly so this view does not keep the callback's owner alive; get() can return null,
     * and every caller checks for that before use.
     */
    private WeakReference<ClickCallback> callback;
    /**
     * Creative configuration read with opt* calls, so missing keys fall back to the defaults
     * written at each call; it is null until bindAd runs, which is why updateCountdown checks it.
     */
    private JSONObject adConfig;
    /**
     * When false, most styles leave the close button unbound, the countdown shows only the number,
     * and a touch on closeView is not reported as a close.
     */
    private boolean closeEnabled = true;
    private int interactiveStyle = 1;
    private int clickArea = 0;
    private int timerStyle = 0;
    private int closeHeight = 0;
    private int closePadding = 0;
    private int closeTitleSize = 0;
    /**
     * Set from getActionType and read only by inflateInteractiveView: 4 adds a SharkSplashView, 3
     * a TwistSplashView and 7 a SlideSplashView, while any other value adds no gesture view.
     */
    private int creativeType = 0;
    /**
     * Time of the last accepted ACTION_DOWN; it is shared by all children, so one debounce window
     * covers the close button and the creative alike.
     */
    private volatile long lastClickTime = 0L;

    /**
     * Used when the image or video creative is added so that it fills the parent; the constructor
     * adds the edge constraints.
     */
    private final ConstraintLayout.LayoutParams fullLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

    public SplashView2(Context context) {
        super(context);
        // Pinning all four edges to the parent makes the MATCH_PARENT size take effect inside the
        // ConstraintLayout.
        fullLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        fullLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        fullLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        fullLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
    }

    /**
     * Forwards a status code to the callback and does nothing if no callback was set or the
     * reference has been cleared.
     */
    static void notifyCallback(SplashView2 splashView2, int clickType) {
        if (splashView2.callback != null) {
            ClickCallback clickCallback = splashView2.callback.get();
            if (clickCallback != null) {
                clickCallback.onStatusChanged(clickType);
            }
        }
    }

    /**
     * Expects both video dimensions to be positive, and videoView must already have been added to
     * this layout, since its layout params are cast to ConstraintLayout params.
     */
    static void scaleVideoLayout(SplashView2 splashView2, int videoWidth, int videoHeight) {
        Object[] objArr = new Object[10];
        objArr[0] = "video scale= ";
        Object[] objArr2 = new Object[4];
        objArr2[0] = "resizeLayout: ";
        int screenWidth = ScreenUtils2.getScreenWidth(splashView2.getContext());
        float screenHeight = ScreenUtils2.getScreenHeight(splashView2.getContext());
        objArr2[1] = screenWidth;
        objArr2[2] = "*";
        objArr2[3] = screenHeight;
        Logger2.debug("ssp_splash", objArr2);
        // scale the video so that it covers the whole screen
        double distance = (1.0d * ((double) screenWidth)) / ((double) videoWidth);
        double gapD = (1.0d * ((double) screenHeight)) / ((double) videoHeight);
        // Taking the larger ratio means the video covers the screen on both axes and the excess is
        // cropped; for a 1080x2340 screen and a 1920x1080 video the ratios are 0.5625 and 2.1667,
        // so d is 2.1667 and the video becomes 4160x2340.
        double d = Math.max(distance, gapD);
        View view = splashView2.videoView;
        view.getClass();
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        layoutParams.width = (int) ((((double) videoWidth) * d) + 0.5D);
        layoutParams.height = (int) ((((double) videoHeight) * d) + 0.5D);
        view.setLayoutParams(layoutParams);

        objArr[1] = d;
        objArr[2] = ";width=";
        objArr[3] = videoWidth;
        objArr[4] = "->";
        objArr[5] = layoutParams.width;
        objArr[6] = ";height=";
        objArr[7] = videoHeight;
        objArr[8] = "->";
        objArr[9] = layoutParams.height;
        Logger2.debug("ssp_splash", objArr);

    }

    /**
     * Delivers a built ClickBean to the callback and silently drops it when no callback is set or
     * it has been collected.
     */
    final void reportEvent(ClickBean clickBean) {
        if (callback == null) {
            return;
        }
        ClickCallback clickCallback = callback.get();
        if (clickCallback != null) {
            clickCallback.onClick(clickBean);
        }
    }


    /**
     * Sets up interactive styles 11 and 12: it inflates the style's layout into this view, fills
     * the logo and action button, styles the close button, then adds a gesture view chosen by
     * creativeType above the button.
     */
    private void inflateInteractiveView(JSONObject adCreativeObject, int logoId, boolean useStyle12) {
        LayoutInflater.from(getContext()).inflate(useStyle12 ? LayoutRes.interactiveStyle12 : LayoutRes.interactiveStyle11, this);
        // Without a logo, style 11 makes logoLayout transparent instead of removing it, so the
        // space it takes is kept; style 12 leaves the layout as inflated.
        if (logoId != 0) {
            ((ImageView) findViewById(ResIds.logoImage)).setImageResource(logoId);
        } else {
            if (!useStyle12) {
                findViewById(ResIds.logoLayout).setAlpha(0.0f);
            }
        }

        // dlButtonTitle is shown only when checkAppInstalled is "1" and the package named by
        // apkName is installed; otherwise buttonTitle is used, and the default text applies if
        // that key is missing.
        boolean checkAppInstalled = TextUtils.equals(adCreativeObject.optString("checkAppInstalled"), "1");
        boolean isAppInstalled = SspUtils.isAppInstalled(adCreativeObject.optString("apkName"));
        TextView textView = findViewById(ResIds.actionButton);
        textView.setText(adCreativeObject.optString((!checkAppInstalled || !isAppInstalled) ? "buttonTitle" : "dlButtonTitle", "点击跳转至详情页面或第三方应用"));

        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        // btnAtY is used as given, in pixels, while its default is 60dp for style 12 and 27dp for
        // style 11, converted with dpToPx.
        layoutParams.bottomMargin = adCreativeObject.optInt("btnAtY", ScreenUtils2.dpToPx(getContext(), useStyle12 ? 60.0f : 27.0f));
        textView.setLayoutParams(layoutParams);
        textView.setOnTouchListener(this);
        // The configured values are halved before the dp-to-pixel conversion, so the default
        // closeHeight of 72 becomes 36dp.
        this.closeHeight = ScreenUtils2.dpToPx(getContext(), adConfig.optInt("closeHeight", 72)/2f);
        this.closeTitleSize = ScreenUtils2.dpToPx(getContext(), adConfig.optInt("closeTitleSize", 28)/2f);
        this.closePadding = ScreenUtils2.dpToPx(getContext(), adConfig.optInt("closePaddingLeft", 38)/2f);
        // Must run before the styling below, which works on closeView; if closeEnabled is false,
        // closeView keeps its earlier value and the styling is applied only if that value is not
        // null.
        bindCloseButton(this.closeEnabled);
        if (closeView != null) {
            if (closeTitleSize > 0) {
                closeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, closeTitleSize);
            }
            if (closePadding > 0) {
                closeView.setPadding(closePadding, 0, closePadding, 0);
            }
            if (closeHeight > 0) {
                LayoutParams layoutParams2 = (LayoutParams) closeView.getLayoutParams();
                layoutParams2.height = closeHeight;
                ((ViewGroup) closeView.getParent()).updateViewLayout(closeView, layoutParams2);
            }
        }
        SplashView splashView;
        // Any other creativeType returns here, so no gesture view or title is added and
        // noNeedClickBtn is never checked.
        switch (creativeType) {
            case 4:
                splashView = new SharkSplashView(getContext(), null, 0);
                break;
            case 3:
                splashView = new TwistSplashView(getContext(), null, 0);
                ((TwistSplashView) splashView).setTwistProgress(adConfig.optInt("rotatedAngle", 45));
                break;
            case 7:
                splashView = new SlideSplashView(getContext(), null, 0);
                adConfig.optInt("minA", 10);
                break;
            default:
                return;
        }
        String optString3 = adConfig.optString("creativeTitle", "跳转至详情页面或第三方应用");
        splashView.titleView.setText(optString3);
        splashView.setId(ResIds.interactiveView);
        // bottomToTop places the gesture view directly above the action button.
        LayoutParams layoutParams3 = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.bottomToTop = ResIds.actionButton;
        // With noNeedClickBtn set to "1", the button is GONE, and because the constraint target is
        // gone, goneBottomMargin (60dp) replaces the normal margin.
        if ("1".equals(adConfig.optString("noNeedClickBtn", "0"))) {
            findViewById(ResIds.actionButton).setVisibility(View.GONE);
            layoutParams3.goneBottomMargin = ScreenUtils2.dpToPx(getContext(), 60.0f);
        }
        splashView.listener = new SplashViewHolder(this);
        // Added last, so it draws above the layout inflated earlier.
        addView(splashView, layoutParams3);
    }

    /**
     * Does nothing when enabled is false, so closeView keeps whatever it held before.
     */
    private void bindCloseButton(boolean enabled) {
        if (enabled) {
            // Assumes the inflated layout contains the close button; each call looks it up again
            // and replaces the listener.
            closeView = findViewById(ResIds.closeButton);
            closeView.setOnTouchListener(this);
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateCountdown(int integer) {
        if (closeView == null) {
            return;
        }
        String closeTitle = "关闭";
        if (adConfig != null) {
            closeTitle = adConfig.optString("closeTitle", "关闭");
        }
        // With timerStyle 0 or below, only the title is shown. Otherwise a count of 5 shows "5 "
        // plus the title, or just "5" when the close button is disabled, and any count of 0 or
        // below is shown as 0.
        if (timerStyle <= 0) {
            closeView.setText(closeTitle);
        } else if (integer > 0) {
            closeView.setText(closeEnabled ? integer + " " + closeTitle : "" + integer);
        } else {
            closeView.setText(closeEnabled ? 0 + " " + closeTitle : "0");
        }
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier callback; only the new one receives events.
     */
    public void setCallback(ClickCallback clickCallback) {
        callback = new WeakReference<>(clickCallback);
    }

    /**
     * Order matters: the fields are set first, because inflateInteractiveView reads adConfig and
     * creativeType, then the overlay is inflated, and the creative is added last at index 0 so it
     * draws behind the overlay.
     */
    public void bindAd(AdInfo adInfoWrapper, boolean showCloseButton, QyAdSlot qyAdSlot) {
        Logger2.debug("ssp_splash", "onBand: creative url", adInfoWrapper.getUrl());
        this.closeEnabled = showCloseButton;
        this.creativeType = adInfoWrapper.getActionType();

        this.adConfig = adInfoWrapper.getCreativeObjectOrEmpty();
        this.interactiveStyle = adConfig.optInt("interactiveStyle", 1);
        this.clickArea = adConfig.optInt("clickArea", 0);
        this.timerStyle = adConfig.optInt("timerStyle", 0);
        int splashLogoId = qyAdSlot.getSplashLogo();
        int splashLogo2Id = qyAdSlot.getSplashLogoDark();
        switch (interactiveStyle) {
            case 11:
                inflateInteractiveView(adConfig, splashLogoId, false);
                break;
            case 12:
                // Style 12 prefers the dark logo and falls back to the regular one when the dark
                // resource id is 0.
                inflateInteractiveView(adConfig, splashLogo2Id != 0 ? splashLogo2Id : splashLogoId, true);
                break;
            case 2:
                int splashResId = splashLogo2Id != 0 ? splashLogo2Id : splashLogoId;
                LayoutInflater.from(getContext()).inflate(LayoutRes.splashFullLogo, this, true);
                bindCloseButton(closeEnabled);
                ImageView logoView = findViewById(ResIds.fullLogoImage);
                if (splashResId != 0) {
                    logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                    logoView.setImageResource(splashResId);
                }
                break;
            // Style 0 binds the close button even when closeEnabled is false, but a touch on it is
            // still not reported as a close, and since its id is not in onTouch's list it is not
            // counted as a click under style 0 either, unless clickArea is 1.
            case 0:
                JSONObject adCreativeObject = adConfig;
                LayoutInflater.from(getContext()).inflate(LayoutRes.splashDefault, this, true);
                RelativeLayout clickContainer = findViewById(ResIds.clickInfoLayout);
                View overlay = findViewById(ResIds.logoLayout);
                ImageView logoIconView = findViewById(ResIds.logoImage);
                if (splashLogoId != 0) {
                    logoIconView.setImageResource(splashLogoId);
                } else {
                    // A transparent overlay keeps its touch listener below, so touches on the
                    // invisible logo area still count, because logoLayout is one of the click ids.
                    overlay.setAlpha(0.0f);
                }
                TextView clickTitleView = findViewById(ResIds.clickTitle);
                String optString3 = adCreativeObject.optString("clickTitle");
                if (!SspUtils.isBlank(optString3)) {
                    clickTitleView.setText(optString3);
                } else {
                    clickTitleView.setVisibility(View.GONE);
                }
                TextView clickDescriptionView = findViewById(ResIds.clickDescription);
                String optString4 = adCreativeObject.optString("clickDescription");
                if (!SspUtils.isBlank(optString4)) {
                    clickDescriptionView.setText(optString4);
                } else {
                    clickDescriptionView.setVisibility(View.GONE);
                }
                clickContainer.setVisibility(View.VISIBLE);
                clickContainer.setOnTouchListener(this);
                overlay.setOnTouchListener(this);
                bindCloseButton(true);
                break;
            // Covers style 1 and any unlisted style. defaultClickLayout is not among onTouch's
            // click ids, so under a style such as 5 with clickArea 0, touches on it are not
            // reported.
            default:
                LayoutInflater.from(getContext()).inflate(LayoutRes.splashDefault, this, true);
                LinearLayout interactiveContainer = findViewById(ResIds.defaultClickLayout);
                View overlay2 = findViewById(ResIds.logoLayout);
                ImageView logoView2 = findViewById(ResIds.logoImage);
                if (splashLogoId != 0) {
                    logoView2.setImageResource(splashLogoId);
                } else {
                    overlay2.setAlpha(0.0f);
                }
                bindCloseButton(closeEnabled);
                interactiveContainer.setVisibility(View.VISIBLE);
                interactiveContainer.setOnTouchListener(this);
                break;
        }
        String url = adInfoWrapper.getUrl();
        String renderType = adInfoWrapper.getRenderType();
        // HTML creatives are only logged; no creative view is added for them.
        if ("html".equals(renderType)) {
            Log.e("ssp_splash", "interactiveStyle_1: error type");
        } else if ("image".equals(renderType)) {
            ImageView imageView;
            String filePath = AdDownloadManager.getInstance().getCachedFilePath(url, renderType);
            // The cached file is used only when its path is not blank and the file exists;
            // otherwise the image is loaded from the URL, with this view registered to receive the
            // loader's result in onResult.
            if (SspUtils.isBlank(filePath) || !new File(filePath).exists()) {
                QYNiceImageView imageLoader = new QYNiceImageView(getContext());
                imageLoader.loadUrl(url);
                imageLoader.setLoadListener(this);
                imageView = imageLoader;
            } else {
                File file = new File(filePath);
                Logger2.debug("ssp_splash", "addAdCreative: use local file");
                imageView = new ImageView(getContext());
                imageView.setImageURI(Uri.fromFile(file));
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Index 0 puts the creative beneath the overlay that was inflated earlier.
            addView(imageView, 0, fullLayoutParams);
            imageView.setOnTouchListener(this);
        } else if ("video".equals(renderType)) {
            videoView = new SplashVideoView(getContext(), 0);
            String filePath = AdDownloadManager.getInstance().getCachedFilePath(url, renderType);
            // Both a null cache path and a path whose file is missing fall back to streaming from
            // the remote URL.
            if (filePath != null) {
                if (new File(filePath).exists()) {
                    Logger2.debug("ssp_splash", "addAdCreative: use local file");
                    videoView.setVideoPath(filePath);
                } else {
                    Logger2.debug("ssp_splash", "addAdCreative: file is not null but not exists");
                    videoView.setVideoPath(url);
                }
            } else {
                videoView.setVideoPath(url);
            }
            videoView.mute();
            addView(videoView, 0, fullLayoutParams);
            videoView.setOnTouchListener(this);
            videoView.setOnPreparedListener(new MediaPreparedListener(this));
            videoView.setOnErrorListener(new MediaErrorListener(this, url, renderType));
        }
    }

    @Override
    public void onResult(Object adId) {
        // The cast unboxes to int, so a non-Integer argument throws ClassCastException and null
        // throws NullPointerException.
        int i = (int) adId;
        if (callback != null) {
            ClickCallback clickCallback = callback.get();
            if (clickCallback != null) {
                clickCallback.onStatusChanged(i);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is examined, and every path returns false, which leaves the event
        // unconsumed for the view's own handling.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // ignore touches that follow the previous one within 500 ms
        long now = System.currentTimeMillis();
        // If the clock moves backwards, the difference is negative and the touch is dropped until
        // 500 ms have passed since the stored time.
        if ((now - lastClickTime) < 500) {
            return false;
        }
        lastClickTime = now;
        // The close branch requires closeEnabled, so a bound closeView with closing disabled falls
        // through to the click test below.
        if (closeEnabled && view == closeView) {
            ClickBean clickBean = new ClickBean.Builder().setView(view).setArea(ClickArea2.CLOSE).build();
            reportEvent(clickBean);
            return false;
        } else {
            int id = view.getId();
            // a click counts for these styles, for a full-area click setting or on the interactive parts
            boolean countsAsClick = interactiveStyle == 1 || interactiveStyle == 2 || clickArea == 1 || id == ResIds.interactiveView || id == ResIds.clickInfoLayout || id == ResIds.logoLayout || id == ResIds.actionButton;
            if (countsAsClick) {
                // Reported as a graphic-area click with screen-relative raw coordinates, and
                // view-local coordinates passed twice as both pairs of positions.
                ClickBean finalObject = new ClickBean.Builder().setView(view).setClickValue(ViewUtils.getViewInfo(view)).setArea(ClickArea2.GRAPHIC).setClickPosition(
                        motionEvent.getRawX(), motionEvent.getRawY()).setPositions(motionEvent.getX(),
                        motionEvent.getY(), motionEvent.getX(), motionEvent.getY()).build();
                reportEvent(finalObject);
            }
            return false;
        }
    }
}
