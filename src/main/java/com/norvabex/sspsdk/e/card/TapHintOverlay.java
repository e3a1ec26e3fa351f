/*
 * Full-screen tap hint for a reward ad that draws a hand hint and text onto a background view as
 * soon as it is built, and turns a tap on it into a click report. When config is 1 the hint text
 * comes from the given remind text, then the creative's own title, then the ad's button text, in
 * that order of preference. destroy removes the hint views; the other lifecycle calls have nothing
 * to do.
 */
package com.norvabex.sspsdk.e.card;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.impression.ClickBean;

import org.json.JSONObject;

import java.util.List;

import ad.info.AdInfo;
import ad.info.SizeDp;
import app.screen.ScreenUtils2;
import common.ViewUtils;

/**
 * 全屏点击提示浮层
 */
class TapHintOverlay implements PlayerPresenter {

    /**
     * Views returned by the shared tap-hint helper; the first one receives touches and all of them
     * are removed in destroy.
     */
    private final List<View> hintViews;
    private Listener listener;

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        ScreenUtils2.removeViews(hintViews, true);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 点击提示组件
     *
     * @param background 遮罩背景
     * @param data 广告信息
     * @param config 提示类型
     * @param remindText 文案信息
     */
    TapHintOverlay(ViewGroup background, final AdInfo data, int config, String remindText) {
        String hintText = null;

        // Only config 1 uses the remind text or the creative title; any other value goes straight
        // to the button text.
        if (config == 1) {
            if (TextUtils.isEmpty(remindText)) {
                // 文案优先读取配置的文字
                JSONObject creativeObject = data.getCreativeObjectOrEmpty();
                // optString yields an empty string when the key is absent, which falls through to
                // the button-text default below.
                hintText = creativeObject.optString("fullScreenAnimationTitle");
            } else {
                hintText = "点击屏幕" + remindText;
            }
        }
        if (TextUtils.isEmpty(hintText)) {
            hintText = "点击屏幕 " + data.getButtonText();
        }

        // The hint is centred horizontally at one third of the background's height, e.g. (540,
        // 640) for a 1080 by 1920 background.
        hintViews = ScreenUtils2.createTapHint(background,
                new Point(background.getWidth() / 2, background.getHeight() / 3),
                new SizeDp(ScreenUtils2.dp2px(background.getContext(), 22.0F), ScreenUtils2.dp2px(background.getContext(), 22.0F)),
                new SizeDp(ScreenUtils2.dp2px(background.getContext(), 64.0F), ScreenUtils2.dp2px(background.getContext(), 64.0F)),
                Color.parseColor("#aa01050d"), hintText, 4);
        // With no views created there is nothing to make clickable, so the touch listener is
        // skipped.
        if (hintViews.isEmpty()) return;
        hintViews.get(0).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // The click is built when the finger lifts, using raw screen coordinates, and goes
                // to the listener only if one is set, which must be a
                // RewardView.PresenterListener.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    ClickBean clickBean = new ClickBean.Builder().clickArea(ClickArea2.LAYER_GRAPHIC).view(v)
                            .viewArea(ViewUtils.getViewArea(v))
                            .rawPosition((int) e.getRawX(), (int) e.getRawY())
                            .build();
                    if (listener != null) {
                        ((RewardView.PresenterListener) listener).onHintClick(clickBean);
                    }
                }
                // Returning true for every action, including ACTION_DOWN, keeps the whole gesture
                // on this view so the ACTION_UP arrives here.
                return true;
            }
        });
    }
}
