/*
 * Holds named card Themes in one eagerly created singleton backed by a ConcurrentHashMap. The
 * constructor registers an AppTheme under the built-in layout name and version, and getTotalTheme
 * returns that entry. addTheme adds other themes or replaces existing ones by name.
 */
package org.velreren.basecard.v3.style;

import android.text.TextUtils;

import app.theme.Theme2;
import app.theme.ThemeLoader;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.layout.LayoutLoader;

/**
 * 所有主题管理中心。存放多个主题
 */
public final class ThemeCenter {

    private static ThemeCenter sInstance = new ThemeCenter();
    private ConcurrentHashMap<String, Theme> themeMap;


    private ThemeCenter() {
        themeMap = new ConcurrentHashMap<>();
        addTheme(LayoutLoader.getBuiltInLayoutName(),
                new AppTheme(),
                LayoutLoader.getBuiltInLayoutVersion());
    }

    public static ThemeCenter getInstance() {
        return sInstance;
    }


    /**
     * 添加一个主题
     */
    public void addTheme(String theme, Theme themedTemplate, String themeVersion) {
        // Null templates and empty names are ignored. A cached ThemeLoader Theme2 of that name
        // becomes the origin, and its name and version replace the ones just set; reusing a name
        // overwrites the entry.
        if (themedTemplate == null || TextUtils.isEmpty(theme)) {
            return;
        }
        themedTemplate.setName(theme);
        themedTemplate.setVersion(themeVersion);
        Theme2 theme2 = ThemeLoader.instance.getCachedTheme(theme);
        if (theme2 != null) {
            themedTemplate.setOriginTheme(theme2);
        }
        themeMap.put(theme, themedTemplate);
    }

    /**
     * 得到指定名字的主题
     *
     * @param themeName 主题名
     * @return theme
     */
    public Theme getTheme(String themeName) {
        return themeMap.get(themeName);
    }

    public ConcurrentHashMap<String, Theme> getThemeMap() {
        // Outside debug builds the raw map is not exposed and the call throws.
        if (!CardContext.isDebug()) {
            throw new CardRuntimeException("not support");
        }
        return themeMap;
    }

    public Theme getTotalTheme() {
        return themeMap.get(LayoutLoader.getBuiltInLayoutName());
    }

}
