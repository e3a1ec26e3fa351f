/*
 * Records theme CSS loading, adding theme name and version, the data source and the CSS data
 * string on top of the element, block, card and page fields. Unlike the CSS model, setCssJson
 * takes a string and stores it unchanged under "cssjson". Instances are pooled through obtain and
 * release.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

/**
 * @file CardExStatsThemeLoadModel
 * @describe：themecss加载时的统计
 */

public class CardExStatsThemeLoadModel extends CardExStatsElementModel {
    private static final Pools.SynchronizedPool<CardExStatsThemeLoadModel> POOL = new Pools.SynchronizedPool<>(2);
    private String mThemeName, mThemeVersion, mFrom, mCssData;

    public static CardExStatsThemeLoadModel obtain() {
        CardExStatsThemeLoadModel model = POOL.acquire();
        if (model == null) {
            model = new CardExStatsThemeLoadModel();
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
        mThemeName = null;
        mThemeVersion = null;
        mFrom = null;
        mCssData = null;
    }

    // 使用css（即 theme 和 version）
    public CardExStatsThemeLoadModel setThemeName(String themeName) {
        mThemeName = themeName;
        addParams("thmnm", mThemeName);
        return this;
    }

    public CardExStatsThemeLoadModel setThemeVersion(String themeVersion) {
        mThemeVersion = themeVersion;
        addParams("thmv", mThemeVersion);
        return this;
    }

    public CardExStatsThemeLoadModel setFrom(String from) {
        mFrom = from;
        // Stored under "format", which send URL-encodes when the value is non-empty.
        addParams("format", mFrom);
        return this;
    }

    public CardExStatsThemeLoadModel setCssJson(String jsonData) {
        mCssData = jsonData;
        // The text is sent as is; only "pcurl" and "format" are encoded by send.
        addParams("cssjson", mCssData);
        return this;
    }


}
