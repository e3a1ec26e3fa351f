/*
 * Holds one style's name, layout kind and element definitions, plus the tiles that StyleParser2
 * builds from them. transform wraps an ItemStyle with no theme, and withTheme derives a themed
 * copy under a suffixed name. parseIfNeed decides when tiles must be rebuilt. resetProperties
 * later restores each tile to its element's unfocus properties, matching tiles to elements by
 * index.
 */
package com.norlelor.tileui.style;

import android.text.TextUtils;

import config.UiConfig;
import com.norlelor.tileui.style.model.Element;
import com.norlelor.tileui.style.model.ItemStyle;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.tileui.utils.GlobalConfig;

/**
 * UI style data. will Transform from ItemStyle;
 */
public class StyleData {
    public final String name;
    public final String layout;
    public final Element[] elements;

    /**
     * When set, tiles[i] is the tile built from elements[i], and resetProperties depends on that
     * pairing.
     */
    public Tile[] tiles; //如果parse失败，tiles仍然是null

    /**
     * 默认主题的theme为null, 除此以外通过withTheme生成的styleData的theme为相应的主题名
     */
    public final String theme;
    public Object mParseTag;


    private StyleData(String name, String layout, Element[] elements,
                      String theme) {
        this.name = name;
        this.layout = layout;
        this.elements = elements;
        this.theme = theme;
    }

    /**
     * 通过 name和theme生成带主题后缀的最终name
     */
    public static String getNameWithTheme(String name, String theme) {
        // If the theme or the name is empty, the plain name is returned, so unthemed lookups keep
        // the original key.
        if (TextUtils.isEmpty(theme) || TextUtils.isEmpty(name)) {
            return name;
        }
        // For example, name "card" with theme "dark" gives "card_themedark".
        return name + "_theme" + theme;
    }

    public static StyleData transform(ItemStyle itemStyle) {
        return new StyleData(itemStyle.name, itemStyle.layout, itemStyle.elements, null);
    }

    /**
     * 生成一个新的styleData, 从name、layout、element层都相同，但是在{@link #getNameWithTheme(String, String) }的name的基础上带上了theme后缀
     */
    public static StyleData withTheme(StyleData src, String theme) {
        // The new instance shares the same elements array reference as src and starts with no
        // tiles.
        return new StyleData(getNameWithTheme(src.name, theme), src.layout, src.elements, theme);
    }

    /**
     * style has been parsed ?
     */
    public boolean isParsed() {
        // An empty array counts as not parsed, so the next parseIfNeed parses again.
        return tiles != null && tiles.length > 0;
    }

    public boolean isValid() {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(layout)
                || elements == null || elements.length == 0) {
            return false;
        }
        return true;
    }

    public boolean isWithTheme() {
        return !TextUtils.isEmpty(theme);
    }

    /**
     * 对StyleData进行解析:
     * IAppConfig要求重新解析、本身是主题样式或尚未解析时进行解析，否则直接返回true
     */
    public boolean parseIfNeed() {
        // 任何情况下,若发现IAppConfig中设定了强制parse，则需要重新解析Style；
        UiConfig config = GlobalConfig.getIAppConfig();
        // The config hook is evaluated first on every call. A non-empty theme forces a rebuild
        // each time, so a themed style never reuses its earlier tiles.
        if ((config != null && config.updateTagIfNeedParseStyle(this))
                // 任何情况下，若发现本身是主题样式，则需要重新解析Style；
                || !TextUtils.isEmpty(theme)
                // 否则，仅在未赋值过tile数据的情况下进行解析
                || !isParsed()) {
            return StyleParser2.getInstance().parse(this, theme);
        }
        return true;
    }

    /**
     * reset origin properties, (unfocus stateParams)
     */
    public void resetProperties() {
        // Does nothing unless tiles and elements are both present and of equal length, because the
        // reset pairs them by index.
        if (elements == null || tiles == null || tiles.length != elements.length) {
            return;
        }
        for (int i = 0; i < elements.length; i++) {
            if (tiles[i] != null) {
                // A null slot, such as one left by an element of unknown type, is skipped.
                tiles[i].setProperties(elements[i].unfocus);
            }
        }
    }
}
