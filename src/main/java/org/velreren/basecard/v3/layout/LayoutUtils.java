/*
 * Turns a card row's ratio string into a list of Sizing widths and normalizes all rows of a
 * CardLayout before use. Two parallel overload pairs serve Theme2 and Theme, and differ only in
 * how design tokens and style classes are looked up. reParseLayout walks every row, tags it, and
 * calls reParseLayoutCardRow, which splits "a:b:c" ratios and sends each piece through parseRatio.
 */
package org.velreren.basecard.v3.layout;

import android.text.TextUtils;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.font.CssFontSizeLevelManager;
import com.velreren.qyui.style.unit.Sizing;

import app.theme.Theme2;

import app.style.api.CssTokenManager;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.style.Theme;

import app.logging.Logger2;

public class LayoutUtils {
    /**
     * Both digit groups need at least one digit, so a match has two or more digits: "50" and "1.5"
     * match, while "5" does not and goes on to the token and style-class checks.
     */
    private static final Pattern sDigitsPattern = Pattern.compile("[0-9]{1,}(\\.){0,1}[0-9]{1,}");
    private static final String TAG = "LayoutUtils";

    /**
     * Checks run in order: a dp suffix is taken as is; a pure number becomes a percentage, so "33"
     * gives "33%", and a number of zero size such as "0.0" gives 100%; a CSS variable is resolved
     * through the theme; anything else is treated as a style class whose width is used. Every
     * failed path yields 100%.
     */
    private static Sizing parseRatio(Theme2 theme, String ratio) {
        if (ratio.endsWith(Sizing.SIZE_UNIT_DP)) {
            return Sizing.obtain(ratio);
        } else if (sDigitsPattern.matcher(ratio).matches()) { //优先判断纯数字
            Sizing sizing = Sizing.obtain(ratio + "%"); //纯数字，当比例处理
            if (sizing.getSize() > 0) {
                return sizing;
            } else {
                return Sizing.obtain("100%");
            }
        } else if (CssTokenManager.Companion.hasVariable(ratio)) {
            Theme2 refTheme2 = theme;
            String value = refTheme2.toCssString(new CssTokenManager.TokenInfo(
                    refTheme2.getName(),
                    ratio,
                    CssFontSizeLevelManager.INSTANCE.getDefaultLevel(),
                    refTheme2.getStyleProvider().getDefaultProvider().getName()));
            if (value != null) {
                Sizing sizing = Sizing.obtain(value);
                if (sizing.getSize() > 0) { //判断token的合法性
                    return sizing;
                }
            }
            return Sizing.obtain("100%");
        }
        // Uses the width attribute of the style class named by the ratio; without a theme or
        // width, debug builds log the missing class.
        StyleSet styleSet = theme != null ? theme.resolveStyle(ratio) : null;
        if (styleSet != null && styleSet.getWidth() != null) {
            Sizing radio = styleSet.getWidth().getAttribute();
            return radio;
        } else if (CardContext.isDebug()) {
            Logger2.debug(TAG, "layout Radio class:" + ratio + " is not set");
        }
        return Sizing.obtain("100%"); //默认给100%
    }

    /**
     * "50:50" gives two 50% Sizings and marks the row average, while "50:25" marks it not average.
     * ":" splits into an empty array, so the method returns and leaves ratioList as it was. A
     * ratio with no colon gives a one-element list.
     */
    public static void reParseLayoutCardRow(Theme2 theme, CardLayout.CardRow row) {
        if (!TextUtils.isEmpty(row.ratio)) {
            if (row.ratio.contains(":")) {
                String[] ratios = row.ratio.split(":");
                if (CollectionUtils.isArrayEmpty(ratios)) {
                    return;
                }
                row.ratioList = new ArrayList<>();//不用担心没有初始化导致的空指针异常
                String key = ratios[0];
                boolean isAverage = true;
                for (String ratio : ratios) {
                    // The row counts as average only when every piece equals the first piece as
                    // text.
                    if (!key.equals(ratio)) {
                        isAverage = false;
                    }
                    row.ratioList.add(parseRatio(theme, ratio));
                }
                row.setAverage(isAverage);
            } else {
                row.ratioList = new ArrayList<>();
                row.ratioList.add(parseRatio(theme, row.ratio));
            }
        }
    }

    /**
     * Same rules as the Theme2 overload, but tokens come from getUniversalToken and style classes
     * from getStyleSetV2.
     */
    private static Sizing parseRatio(Theme theme, String ratio) {
        if (ratio.endsWith(Sizing.SIZE_UNIT_DP)) {
            return Sizing.obtain(ratio);
        } else if (sDigitsPattern.matcher(ratio).matches()) { //优先判断纯数字
            Sizing sizing = Sizing.obtain(ratio + "%"); //纯数字，当比例处理
            if (sizing.getSize() > 0) {
                return sizing;
            } else {
                return Sizing.obtain("100%");
            }
        } else if (CssTokenManager.Companion.hasVariable(ratio)) {
            String value = theme.getUniversalToken(ratio);
            if (value != null) {
                Sizing sizing = Sizing.obtain(value);
                if (sizing.getSize() > 0) { //判断token的合法性
                    return sizing;
                }
            }
            return Sizing.obtain("100%");
        }
        StyleSet styleSet = theme != null ? theme.getStyleSetV2(ratio) : null;
        if (styleSet != null && styleSet.getWidth() != null) {
            Sizing radio = styleSet.getWidth().getAttribute();
            return radio;
        } else if (CardContext.isDebug()) {
            Logger2.debug(TAG, "layout Radio class:" + ratio + " is not set");
        }
        return Sizing.obtain("100%"); //默认给100%
    }

    public static void reParseLayoutCardRow(Theme theme, CardLayout.CardRow row) {
        if (!TextUtils.isEmpty(row.ratio)) {
            if (row.ratio.contains(":")) {
                String[] ratios = row.ratio.split(":");
                if (CollectionUtils.isArrayEmpty(ratios)) {
                    return;
                }
                row.ratioList = new ArrayList<>();//不用担心没有初始化导致的空指针异常
                String key = ratios[0];
                boolean isAverage = true;
                for (String ratio : ratios) {
                    if (!key.equals(ratio)) {
                        isAverage = false;
                    }
                    row.ratioList.add(parseRatio(theme, ratio));
                }
                // Sets the field directly, where the Theme2 overload calls setAverage.
                row.isAverage = isAverage;
            } else {
                row.ratioList = new ArrayList<>();
                row.ratioList.add(parseRatio(theme, row.ratio));
            }
        }
    }

    /**
     * A null layout or row list does nothing. Any row with a layout_name marks the whole layout
     * dynamic, and no row clears that flag. Every row is given the BODY type and its block count
     * is interned, so equal counts share one String.
     */
    public static void reParseLayout(Theme theme, CardLayout cardLayout) {
        if (cardLayout == null || cardLayout.getRowList() == null) {
            return;
        }
        int rowLen = cardLayout.getRowList().size();
        for (int i = 0; i < rowLen; i++) {
            CardLayout.CardRow row = cardLayout.getRowList().get(i);
            if (!TextUtils.isEmpty(row.layout_name)) {
                cardLayout.setDynamic(true);
            }
            row.rowType = RowModelType.BODY;
            if (row.getBlockCount() != null) {
                row.setBlockCount(row.getBlockCount().intern());
            }
            reParseLayoutCardRow(theme, row);
        }
    }

}
