/*
 * Contract for an ad view layer driven by a presenter of type T. The host pushes lifecycle, size,
 * visibility and config changes into the view, attaches the presenter through setPresenter, and
 * calls release when the view's widgets are no longer needed.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

import subject.AdSubject;

/**
 * T bounds the presenter type that setPresenter accepts for each concrete ad view.
 */
public interface CupidAdView<T extends AdPresenter> extends AdSubject {

    /**
     * 隐藏广告布局
     */
    void hideAdView();

    /**
     * 当Activity生命周期onPause时回调
     */
    void onActivityPause();

    /**
     * 当Activity生命周期onResume时回调
     */
    void onActivityResume();

    /**
     * 屏幕大小发生变化时调用，主要是按比例等比缩放呈现横竖版或其它
     * @param videoHeight 当前video view 的高度
     */
    void changeVideoSize(boolean isFullScreen, boolean isLandscapeForVertical, int videoHeight, int orientation);

    /**
     * 是否隐藏广告层
     */
    void showOrHidenAdView(boolean hiden);

    /**
     * 设置广告继承的parent
     */
    void setPresenter(T presenter);
    /**
     * 释放所有widget
     */
    void release();

    void onQYPlayerConfigChanged(QYPlayerADConfig adConfig);

    /**
     * Carries an event to the view as an int code, one int argument and a Bundle of extra data.
     */
    void postEvent(int what, int arg, Bundle data);
}
