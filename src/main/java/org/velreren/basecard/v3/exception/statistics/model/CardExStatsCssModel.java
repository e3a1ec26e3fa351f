/*
 * Records a failure to load CSS data or to read a CSS property. It adds theme name and version,
 * the data source, the CSS name, the property name and the serialized CSS JSON on top of the
 * element, block, card and page fields. Each setter stores the value both in a field and in the
 * parameter map; send reads only the map, and reset clears both. Instances are pooled through
 * obtain and release.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import org.velreren.basecard.common.utils.StringUtils2;

import org.json.JSONObject;

/**
 * @file CardExStatsCssModel
 * @describe：css数据加载失败，css属性获取失败
 */

public class CardExStatsCssModel extends CardExStatsElementModel {

    private static final Pools.SynchronizedPool<CardExStatsCssModel> POOL = new Pools.SynchronizedPool<>(2);
    private String mThemeName, mThemeVersion, mFrom, mCssName, mPropertyName;
    private JSONObject mCssJson;

    public static CardExStatsCssModel obtain() {
        CardExStatsCssModel model = POOL.acquire();
        if (model == null) {
            model = new CardExStatsCssModel();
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
        // 使用css（即 theme 和 version 地址 ）
        mThemeName = null;
        mThemeVersion = null;
        // css数据来源
        mFrom = null;
        // 获取css数据
        mCssName = null;
        // 获取css属性
        mPropertyName = null;
        // css json数据
        mCssJson = null;
    }

    // 使用css（即 theme 和 version）
    public CardExStatsCssModel setThemeName(String themeName) {
        mThemeName = themeName;
        addParams("thmnm", themeName);
        return this;
    }

    public CardExStatsCssModel setThemeVersion(String themeVersion) {
        mThemeVersion = themeVersion;
        addParams("thmv", themeVersion);
        return this;
    }

    public CardExStatsCssModel setFrom(String from) {
        mFrom = from;
        // Stored under "format", one of the two keys whose non-empty value send URL-encodes.
        addParams("format", from);
        return this;
    }

    public CardExStatsCssModel setCssName(String cssName) {
        mCssName = cssName;
        // If setElement ran first it already stored "cssnm" as the element's item_class, and
        // addParams keeps that value over this one.
        addParams("cssnm", cssName);
        return this;
    }

    public CardExStatsCssModel setPropertyName(String propertyName) {
        mPropertyName = propertyName;
        addParams("property_name", propertyName);
        return this;
    }

    public CardExStatsCssModel setCssJson(JSONObject cssJson) {
        mCssJson = cssJson;
        // The whole JSON object goes into a single field as text and is not URL-encoded by send.
        addParams("cssjson", StringUtils2.stringOf(cssJson));
        return this;
    }

}
