package org.velreren.basecard.v3.page;

import android.os.Bundle;

public interface ICompatiblePage {

    /**
     * 分发通知
     */
    void dispatchEvent(String event, Bundle data);

    /**
     * V2 分发通知
     * @param event 事件
     * @param data 分发的data
     */
    default boolean dispatchEventV2(String event, Object data) {
        // Returns false unless an implementation overrides it.
        return false;
    }

    /**
     * 设置页面对用户是否可见
     */
    void setUserVisibleHint(boolean userVisible);

    /**
     * 页面的rpage
     */
    String getPageRpage();

    /**
     * 是否为默认页面
     */
    boolean isDefaultPage();
}
