/*
 * Defines a page data source. Callers set the title, rPage and auth cookie, then request the first
 * page and later pages. Each request reports through a DataCallback that covers cached, success
 * and failure results, and returns a PageHandle that can cancel it.
 */
package com.galrivan.iv.home.page.data.feed;

import com.velreren.video.iv.home.uikit.model.IVPageInfoModel;

public interface IPageModel {
    interface PageHandle {
        void cancel();
        boolean isCanceled();
    }

    interface DataCallback {
        void onCachedResult(IVPageInfoModel pageModel);
        void onSuccess(IVPageInfoModel pageModel);
        void onFailure(String errorMsg);
    }

    void setTitleAndRPage(String title, String rPage, String authCookie);

    PageHandle requestFirstPage(String pageId,
                                boolean isFirstLoad,
                                DataCallback dataCallback);

    PageHandle requestNextPage(String pageId,
                               DataCallback dataCallback);

    void clearCache();

    boolean checkRecommendSwitchChanged();
}
