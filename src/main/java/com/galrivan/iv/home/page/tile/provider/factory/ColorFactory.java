/*
 * Turns a ThemeIndicator into a color int. It reads the "color" entry, or "color_day" when night
 * mode is off and that entry exists. Without a "color" entry, it tries the indicator's only name
 * if that name starts with "#". Parse failures are logged and give null, as do value lists with
 * other than one entry.
 */
package com.galrivan.iv.home.page.tile.provider.factory;

import android.graphics.Color;
import android.util.Log;

import com.galrivan.iv.home.page.tile.provider.ThemeIndicator;
import com.galrivan.iv.home.page.tile.provider.ThemeManager;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.galrivan.iv.ivcore.CoreApplication;

public class ColorFactory implements ThemeManager.ThemeFactory<Integer> {

    private static final String TAG = "ColorFactory";

    /**
     * 兼容颜色格式 #ff0000
     */
    @Override
    public Integer create(final ThemeIndicator indicator) {
        if (indicator.constants("color")) {
            String[] itemValue = indicator.getValue("color");
            boolean change2Color = !UiModeUtils.isNightModeOn(CoreApplication.getApplication().getApplicationContext());
            if (change2Color && indicator.constants("color_day")) {
                itemValue = indicator.getValue("color_day");
                Log.i(TAG, "create: color_night: " + java.util.Arrays.toString(itemValue));
            }
            // A "color" list with no values or with two or more values cannot name one color, so
            // the method returns null.
            if (itemValue.length != 1) {
                return null;
            }
            try {
                return Color.parseColor(itemValue[0]);
            } catch (Exception e) {
                Log.e(TAG, "create:" + itemValue[0], e);
            }
        } else {
            String[] itemName = indicator.getNames();
            // Requires exactly one name that is non-null, longer than the bare "#" and starts with
            // "#". For example, names ["#ff0000"] give opaque red, 0xFFFF0000.
            if (itemName.length == 1 && itemName[0] != null && itemName[0].length() > 1 && itemName[0].startsWith("#")) {
                try {
                    return Color.parseColor(itemName[0]);
                } catch (Exception e) {
                    Log.e(TAG, "create: " + itemName[0], e);
                }
            }
        }
        return null;
    }
}
