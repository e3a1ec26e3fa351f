/*
 * Hosts an interstitial ad's views and turns clicks on its children into ad events.
 * dispatchTouchEvent records local down and up points, and onTouch, when registered on a child,
 * records raw screen coordinates on press. onClick then maps the clicked view id to a ClickArea2,
 * reports a click event with those positions, and either closes the ad or runs the click action
 * and notifies the interaction listener. onResult forwards a render result to the RenderCallback.
 */
package com.norvabex.sspsdk.view.interstitial;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvabex.sspsdk.IQyInterstitialAd;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.constant.AdEvent2;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;

import ad.click.ClickActionHandler;
import ad.event.AdEventManager;
import ad.info.AdInfo;
import callback.Callback2;
import app.context.AppContext;
import app.logging.Logger2;
import common.ViewUtils;
import callback.RenderCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * touch event handler
 */
public class AdClickLayout extends RelativeLayout implements View.OnTouchListener, Callback2<Integer>,
        View.OnClickListener {
    //广告单子信息
    protected AdInfo adModel;
    protected RenderCallback adInfo;
    protected int adSlot;
    protected IQyInterstitialAd.IAdInteractionListener interactionListener;

    //touch位置信息
    protected float touchRawX=-1, touchRawY=-1;
    /**
     * Coordinates relative to this layout, captured in dispatchTouchEvent; -999 means no such
     * event has been seen yet.
     */
    private float downX=-999, downY=-999, upX=-999, upY=-999;
    protected int clickCount=0, maxClicks=5;


    protected float aspectRatio=16f/9;
    protected double topRatio=0.37d;
    protected double middleRatio=0.5;
    protected double bottomRatio=0.68d;
    protected double closeRatio=0.68d;
    protected boolean enabled=true;


    //下载按钮
    protected DownloadButtonView downloadButton = null;
    private AtomicBoolean clicking=new AtomicBoolean(false);

    static {
        new GestureDetector(AppContext.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public void onResult(Integer renderedFlag) {
        // The render result of the creative goes to the interstitial that hosts this layout.
        if (adInfo != null && renderedFlag != null) {
            // A null flag or a missing callback drops the result without any report.
            adInfo.onRenderResult(renderedFlag);
        }
    }

    public AdClickLayout(Context context) {
        super(context);
    }

    /**
     * Removes every child view; this layout itself stays wherever it is attached.
     */
    public void release() {
        Logger2.log("ssp_pause", adSlot," release.");
        this.removeAllViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The points are stored before super dispatches the event, so upX/upY are already set when
        // a child's click fires while ACTION_UP is handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View clickView) {
        Logger2.log("ssp_pause", adSlot, "click()" , clickView.getId());
        int viewId = clickView.getId();
        // The close icon only goes back and releases: no ClickBean is built and no click event is
        // dispatched.
        if (viewId == R.id.tssp_iv_close_iv) {
            if (interactionListener != null) {
                interactionListener.onAdGoBack();
            }
            release();
            return;
        }

        // Mapping: the download button gives BUTTON, the close space or background layout gives
        // CLOSE, the graphics image gives BACKGROUND, and any other id gives GRAPHIC.
        ClickArea2 area = ClickArea2.GRAPHIC;
        if (viewId == R.id.tssp_interstialt_btn_tv_downLoad)
            area = ClickArea2.BUTTON;
        else if (viewId == R.id.tssp_ll_interstialt_ad_close_space_ll
                || viewId == R.id.tssp_ll_interstialt_background_rl)
            area = ClickArea2.CLOSE;
        else if (viewId == R.id.tssp_iv_graphics_iv)
            area = ClickArea2.BACKGROUND;

        ClickBean clickBean = new ClickBean.Builder().setArea(area)
                .setView(clickView)
                .setClickValue(ViewUtils.getClickValue(clickView))
                .setClickPosition(touchRawX, touchRawY)
                .setPositions(downX, downY, upX, upY).build();

        // The download button's click type and extra info are copied into the bean whenever the
        // button exists, whichever view was clicked.
        if (downloadButton != null) {
            clickBean.setClickType(downloadButton.getClickType());
            clickBean.setExtraInfo(downloadButton.getExtraInfo());
        }

        // The click event is reported for every area, including CLOSE, before the ad is closed or
        // the click action runs.
        AdEventManager.getInstance().dispatchAdEvent(adModel, AdEvent2.AD_EVENT_CLICK, ViewUtils.buildEventData(clickBean, this));
        if (ClickArea2.CLOSE == clickBean.getArea()) {
            if (interactionListener != null) {
                interactionListener.onAdClose();
            }

            release();
        } else {
            // handleClick returns an action type: -1 stops here without onAdClick, and every other
            // value, including 4, reaches onAdClick.
            int clickActionType = ClickActionHandler.handleClick(getContext(), adModel, clickBean);
            // 4: 已通过deeplink打开
            if (clickActionType == 4) {
                AdEventManager.getInstance().dispatchAdEvent(adModel, AdEvent2.AD_EVENT_DEEPLINK, null);
            } else if (clickActionType == -1) {
                return;
            }
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Logger2.log("ssp_pause", adSlot, ": touch.", event.getAction());
        // Only ACTION_DOWN stores the press point; returning false in every case lets the event go
        // on to the view's own touch and click handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                return false;
            default:
                return false;
        }
    }

}
