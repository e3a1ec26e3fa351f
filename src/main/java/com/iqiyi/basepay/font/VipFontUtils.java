/*
 * Static entry point that creates one shared DefaultFontSizeProvider on first use, with
 * double-checked locking on a volatile field. The size mode is therefore computed once and reused
 * by every caller.
 */
package com.iqiyi.basepay.font;

public class VipFontUtils {
    public enum FontSizeType {
        STANDARD,
        LARGE,
        EXTRALARGE,
        ELDER,
        SUPERLARGE
    }

    private static volatile FontSizeProvider provider;

    public static float getSizeForKey(String key) {
        return getProvider().getSizeForKey(key);
    }

    public static FontSizeType getFontSizeType() {
        return getProvider().getFontSizeType();
    }

    private static FontSizeProvider getProvider() {
        if (provider == null) {
            synchronized (VipFontUtils.class) {
                if (provider == null) {
                    provider = new DefaultFontSizeProvider();
                }
            }
        }
        return provider;
    }
}
