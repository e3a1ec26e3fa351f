/*
 * Turns the full-screen ad's lifecycle and clicks into ad events sent through AdEventManager and
 * into calls on the app's interaction listener. FullScreenAdView passes every touch to recordTouch
 * and wires clicks here through bindView, and the video view adds start, progress and completion.
 * Touch coordinates are kept in fields between the down and up events, so onClick can build a
 * ClickBean from the gesture that triggered it. Listener calls are skipped while no listener is
 * set.
 */
package fullscreen.ad;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ad.click.ClickActionHandler;
import ad.event.AdEventManager;
import ad.info.AdInfo;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;
import app.context.AppContext;
import common.ViewUtils;

class AdEventHandler implements View.OnClickListener {
    private final AdInfo ad;
    protected DownloadButtonView downloadButton;
    private IQyFullScreenAd.AdInteractionListener listener;
    protected ViewGroup container;
    /**
     * Each coordinate stays at -999 until a matching touch is recorded, so a click with no
     * recorded gesture reports -999 positions. X and Y are relative to the view that recorded the
     * event; the raw pair is screen-relative and is only taken on the down event.
     */
    private float downX = -999f;
    private float downY = -999f;
    private float upX = -999f;
    private float upY = -999f;
    private float downRawX = -999f;
    private float downRawY = -999f;

    AdEventHandler(AdInfo ad) {
        this.ad = ad;
    }

    void stop() {
        // STOP is dispatched only for ads with playable video, but onAdClose reaches the listener
        // for every ad.
        if (ad.hasPlayableVideo()) {
            AdEventManager.getInstance().dispatchAdEvent(ad, AdEvent2.AD_EVENT_STOP, null);
        }
        if (listener != null) {
            listener.onAdClose();
        }
    }

    void reportProgress(long progress) {
        // Values beyond the int range wrap when cast.
        AdEventManager.getInstance().onAdProgress(ad, (int) progress);
    }

    void recordTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                break;
        }
    }

    void bindView(ViewGroup container) {
        this.container = container;
        // Both views must already be in the container, since findViewById on a missing id returns
        // null and setOnClickListener would then throw.
        downloadButton = container.findViewById(ResIds.downloadButton);
        container.findViewById(ResIds.creativeView).setOnClickListener(this);
        container.findViewById(ResIds.downloadButton).setOnClickListener(this);
    }

    void setListener(IQyFullScreenAd.AdInteractionListener listener) {
        this.listener = listener;
    }

    void notifyError(String err) {
        if (listener != null) {
            // Errors from here reach the listener with the fixed code 14.
            listener.onError(14, err);
        }
    }

    void onIdle() {
    }

    void show() {
        AdEventManager.getInstance().dispatchAdEvent(ad, AdEvent2.AD_EVENT_IMPRESSION, null);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    void start() {
        AdEventManager.getInstance().dispatchAdEvent(ad, AdEvent2.AD_EVENT_START, null);
    }

    void complete() {
        AdEventManager.getInstance().dispatchAdEvent(ad, AdEvent2.AD_EVENT_COMPLETE, null);
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    @Override
    public void onClick(View v) {

        ClickArea2 area;
        // Download-button taps count as DIRECT_ACTION_BTN when the ad has app info and as BUTTON
        // otherwise; taps on any other bound view, such as the creative, count as GRAPHIC.
        if (v.getId() == ResIds.downloadButton) {
            if (ad.hasAppInfo()) {
                area = ClickArea2.DIRECT_ACTION_BTN;
            } else {
                area = ClickArea2.BUTTON;
            }
        } else {
            area = ClickArea2.GRAPHIC;
        }

        final ClickBean clickBean = new ClickBean.Builder()
                .setPositions(downX, downY, upX, upY)
                .setClickPosition(downRawX, downRawY)
                .setView(v)
                .setClickValue(ViewUtils.getClickValue(v))
                .setArea(area)
                .build();
        // Click type and extra info come from the download button whichever view was tapped.
        if (downloadButton != null) {
            clickBean.setClickType(downloadButton.getClickType());
            clickBean.setExtraInfo(downloadButton.getExtraInfo());
        }
        // The CLICK event is dispatched and the listener told before the click action runs.
        AdEventManager.getInstance().dispatchAdEvent(ad, AdEvent2.AD_EVENT_CLICK, ViewUtils.buildClickParams(clickBean, container));
        if (listener != null) {
            listener.onAdClick();
        }
        if (ClickActionHandler.handleClick(AppContext.getContext(), ad, clickBean) == 4) {
            // 表示是deeplink，需上报
            AdEventManager.getInstance().dispatchAdEvent(ad, AdEvent2.AD_EVENT_DEEPLINK, null);
        }
    }
}
