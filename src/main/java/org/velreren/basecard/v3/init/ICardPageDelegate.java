/*
 * Contract for a card page that owns one view and one card adapter and follows the host page's
 * lifecycle. Callers bind with a CardPageConfig, feed pages through addPage to append or setPage
 * to replace, get the results through ILoadPageCallback, forward lifecycle and configuration
 * events, and finally unBind.
 */
package org.velreren.basecard.v3.init;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.screentools.WindowSizeType;

public interface ICardPageDelegate<T extends View> {
    /**
     * 加载卡片
     */
    void addPage(Page page, ILoadPageCallback callback);

    /**
     * 加载动作回调
     */
    interface ILoadPageCallback {
        /**
         * 加载成功回调
         */
        void onSuccess(ICardAdapter adapter, Page page, List<CardModelHolder> allCardList);

        /**
         * 加载失败回调
         */
        void onActionError(ICardAdapter adapter, Page page, Exception exception);
    }

    /**
     * 绑定通过初始化页面所有资源
     */
    void bind(CardPageConfig config);

    /**
     * Visibility of the page, reported separately from onStart and onStop.
     */
    void onVisible();

    void onHidden();

    void onDestroyView();

    void onDestroy();

    /**
     * 对应页面生命周期中的onCreate
     */
    void onCreate();

    /**
     * 对应页面生命周期中的onStart
     */
    void onStart();

    /**
     * 对应页面生命周期中的onPause
     */
    void onPause();

    /**
     * 对应页面生命周期中的onStop
     */
    void onStop();

    /**
     * 对应页面生命周期中的onResume
     */
    void onResume();

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    /**
     * 对应页面生命周期中的onConfigurationChanged
     */
    void onConfigurationChanged(final Configuration newConfig);

    /**
     * 对应页面生命周期中的onKeyDown
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * 切换页面数据源
     */
    void setPage(Page page, ILoadPageCallback callback);

    /**
     * 放开页面所有资源引用
     */
    void unBind();

    /**
     * 返回当前绑定的view
     *
     * @return view
     */
    T getView();

    /**
     * 是否绑定
     */
    boolean isBind();

    /**
     * 返回页面数据源
     */
    ICardAdapter getCardAdapter();

    /**
     * 返回卡片数据源的上下文，每一个卡页面都是一个独立的卡片数据源，所以这里返回的是独立的卡片上下文
     */
    CardPageContext getCardContext();

    /**
     * A window size or configuration change, with the resulting window size class; in
     * CardPageWrapper only foldable devices react to it.
     */
    void onConfigOrWindowChange(Configuration newConfig, WindowSizeType windowSizeType);
}
