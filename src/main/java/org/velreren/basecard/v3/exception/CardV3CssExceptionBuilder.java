/*
 * Collects the CSS and theme context of a style failure and turns it into a CssInfo detail for a
 * business exception report. Setters chain and only record values. getDetail builds the CssInfo on
 * its first call and caches it, so setters called after that no longer change the detail. Only one
 * style source goes into the detail: a StyleSet first, then raw style text, then a style
 * JSONObject.
 */
package org.velreren.basecard.v3.exception;

import com.velreren.qyui.style.StyleSet;

import org.json.JSONObject;
import org.velreren.android.bizexception.DefaultBizExceptionInfo;
import org.velreren.basecard.v3.exception.detail.CssInfo;

public class CardV3CssExceptionBuilder extends DefaultBizExceptionInfo {

    protected String mCssName;
    protected StyleSet mStyleSet;
    protected String mStyleText;
    protected JSONObject mStyleJson;
    protected String mThemeName;
    protected String mThemeVersion;
    protected String mThemeFrom;
    protected CssInfo mCssInfo;

    public CardV3CssExceptionBuilder() {
        // Module used when none is given.
        mModule = "card_v3";
    }

    public CardV3CssExceptionBuilder(String module) {
        mModule = module;
    }

    public CardV3CssExceptionBuilder setStyleSet(StyleSet styleSet) {
        mStyleSet = styleSet;
        return this;
    }

    /**
     * Both setStyle overloads share mCssName. If both the text and the JSON form are set, the text
     * wins in getDetail.
     */
    public CardV3CssExceptionBuilder setStyle(String cssName, String style) {
        mCssName = cssName;
        mStyleText = style;
        return this;
    }

    public CardV3CssExceptionBuilder setStyle(String cssName, JSONObject style) {
        mCssName = cssName;
        mStyleJson = style;
        return this;
    }

    public CardV3CssExceptionBuilder setThemeName(String themeName) {
        mThemeName = themeName;
        return this;
    }

    public CardV3CssExceptionBuilder setThemeVersion(String themeVersion) {
        mThemeVersion = themeVersion;
        return this;
    }

    public CardV3CssExceptionBuilder setThemeFrom(String themeFrom) {
        mThemeFrom = themeFrom;
        return this;
    }

    @Override
    public DefaultBizExceptionInfo setTag(String tag) {
        return super.setTag(tag);
    }

    @Override
    protected CssInfo buildDetail() {
        // Report building and direct callers get the same cached instance.
        return getDetail();
    }

    public CssInfo getDetail() {
        if (mCssInfo == null) {
            // The description is taken as it is at first build. A later change to mDesc does not
            // reach the cached detail.
            mCssInfo = new CssInfo(mDesc);
            mCssInfo.setThemeName(mThemeName)
                    .setThemeVersion(mThemeVersion)
                    .setThemeFrom(mThemeFrom);
            if (mStyleSet != null) {
                mCssInfo.setStyleSet(mStyleSet);
            }else if (mStyleText != null) {
                mCssInfo.setStyle(mCssName, mStyleText);
            }else if (mStyleJson != null) {
                mCssInfo.setStyle(mCssName, mStyleJson);
            }
        }
        return mCssInfo;
    }

    /**
     * Exposes the tag so code outside the hierarchy, such as classifiers, can inspect it.
     */
    public String getTag() {
        return mTag;
    }
}
