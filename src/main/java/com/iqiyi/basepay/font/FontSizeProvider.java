/*
 * Source of text sizes by key and of the current size mode.
 */
package com.iqiyi.basepay.font;

public interface FontSizeProvider {
    float getSizeForKey(String key);
    VipFontUtils.FontSizeType getFontSizeType();
}
