package com.velreren.qyui.style.provider;

import androidx.annotation.Nullable;

import com.velreren.qyui.style.AbsStyle;


/**
 * A named source of parsed styles and raw style values. Both lookups may return null, so callers
 * must check the result.
 */
public interface StyleProvider2 {

    String getName();

    /**
     * 获取style css内容
     */
    @Nullable
    AbsStyle<?> getStyle(String styleName);

    @Nullable
    String getStyleValue(String key);

    /** The theme's token provider (app.style.api), through which "$token" values resolve. */
    app.style.api.StyleProvider2 getThemeTokenProvider();

    void setThemeTokenProvide(@Nullable app.style.api.StyleProvider2 tokenProvider);

    boolean isCanCache(String styleName);
}
