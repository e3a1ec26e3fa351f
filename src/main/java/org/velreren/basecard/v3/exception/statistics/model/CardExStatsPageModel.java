/*
 * Adds page-level fields, taken from the page's PageBase and from the first entry of its
 * latest_layouts list, on top of the base model. Card, block and element models extend this class
 * and call setPage once they reach the page. reset clears the page reference after the base reset.
 * The base reset's release call goes to the most-derived class, so an element model returns to the
 * element pool, not this one.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import java.util.List;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.Version;

/**
 * @file CardExStatsPageModel
 * @describe：页面级公共参数
 */

public class CardExStatsPageModel extends CardExStatsBaseModel {
    private static final String TAG = "CardExStatsPageModel";
    private static final Pools.SynchronizedPool<CardExStatsPageModel> POOL = new Pools.SynchronizedPool<>(2);
    protected Page mPage;

    public static CardExStatsPageModel obtain() {
        CardExStatsPageModel model = POOL.acquire();
        if (model == null) {
            model = new CardExStatsPageModel();
        }
        return model;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    @Override
    protected void reset() {
        super.reset();
        mPage = null;
    }

    public CardExStatsPageModel setPage(Page page) {
        try {
            mPage = page;
            if (mPage != null) {
                PageBase pageBase = mPage.pageBase;
                // Without a PageBase no page field is added.
                if (pageBase != null) {
                    // 获取 page id
                    addParams("pid", pageBase.getPageId());
                    // 获取 page name
                    addParams("pgname", mPage.pageBase.page_name);
                    // 获取 page t
                    addParams("pt", mPage.pageBase.page_t);
                    // 获取 page st
                    addParams("pst", mPage.pageBase.page_st);
                    // 获取 page next url
                    addParams("purl", mPage.pageBase.next_url);

                    // latest_layouts 中
                    List<Version> version = mPage.pageBase.latest_layouts;
                    // Only the first layout version is reported; a null or empty list, or a null
                    // first entry, leaves "pcnm", "pcv" and "pcurl" out.
                    if (version != null && !version.isEmpty() && version.get(0) != null) {
                        // The "pcurl" value is URL-encoded later by send when it is not empty.
                        Version version_config = mPage.pageBase.latest_layouts.get(0);
                        // 获取 page config name
                        addParams("pcnm", version_config.name);
                        // 获取 page config version
                        addParams("pcv", version_config.version);
                        // 获取 page config url
                        addParams("pcurl", version_config.url);
                    }
                }
            }
        } catch (Exception e) {
            CardLogger.logVerbose(TAG, "page exception set error");
        }

        return this;
    }


}
