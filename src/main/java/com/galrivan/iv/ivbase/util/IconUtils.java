/*
 * Maps a video type code string to a corner icon drawable resource and builds drawables from it.
 * getIconResId holds the lookup used by getIconDrawable and isOptionIcon, while loadIconDrawable
 * keeps its own switch and feeds getCornerIconDrawable, which wraps the result in a clipping
 * rounded-corner drawable. The two tables are separate and differ: only getIconResId maps 1006 and
 * 1007. Unknown, null or empty codes give 0 or null throughout.
 */
package com.galrivan.iv.ivbase.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.galrivan.iv.ivbase.StringRes;
import com.galrivan.iv.ivbase.DrawableRes;
import com.facebook.drawee.drawable.RoundedCornersDrawable;

import java.util.Arrays;

import org.velreren.context.QyContext;

import org.velreren.basecard.common.utils.StringUtils2;
import app.context.AppContext;
import app.widgets.FitHeightDrawable;

public class IconUtils {

    /**
     * Returns 0 for an empty or unmapped code, and callers read 0 as no icon; codes 2 and 1012
     * share one drawable. Matching is exact, so " 1" or "01" maps to nothing.
     */
    public static int getIconResId(String videoType){
        if(StringUtils2.isEmpty(videoType)){
            return 0;
        }
        return switch (videoType) {
            case "1" -> DrawableRes.icon_type_1;
            case "2", "1012" -> DrawableRes.icon_type_2;
            case "3" -> DrawableRes.icon_type_3;
            case "58" -> DrawableRes.icon_type_58;
            case "59" -> DrawableRes.icon_type_59;
            case "63" -> DrawableRes.icon_type_63;
            case "105" -> DrawableRes.icon_type_105;
            case "106" -> DrawableRes.icon_type_106;
            case "1024" -> DrawableRes.icon_type_1024;
            case "1023" -> DrawableRes.icon_type_1023;
            case "1025" -> DrawableRes.icon_type_1025;
            case "1026" -> DrawableRes.icon_type_1026;
            case "1027" -> DrawableRes.icon_type_1027;
            case "2098" -> DrawableRes.icon_type_2098;
            case "2099" -> DrawableRes.icon_type_2099;
            case "1028" -> DrawableRes.icon_type_1028;
            case "1000" -> DrawableRes.icon_type_1000;
            case "1001" -> DrawableRes.icon_type_1001;
            case "1002" -> DrawableRes.icon_type_1002;
            case "1003" -> DrawableRes.icon_type_1003;
            case "1006" -> DrawableRes.icon_type_1006;
            case "1007" -> DrawableRes.icon_type_1007;
            case "3001" -> DrawableRes.icon_type_3001;
            case "3002" -> DrawableRes.icon_type_3002;
            case "3003" -> DrawableRes.icon_type_3003;
            case "3004" -> DrawableRes.icon_type_3004;
            case "3005" -> DrawableRes.icon_type_3005;
            case "3006" -> DrawableRes.icon_type_3006;
            case "3007" -> DrawableRes.icon_type_3007;
            case "3008" -> DrawableRes.icon_type_3008;
            default -> 0;
        };
    }

    /**
     * Resolves the mapped drawable through AppContext and passes it with size to
     * FitHeightDrawable.fitHeight; when the code has no icon it returns null without resolving
     * anything.
     */
    public static Drawable getIconDrawable(String videoType, int size){
        int resId = getIconResId(videoType);
        return resId != 0 ? FitHeightDrawable.fitHeight(AppContext.resolveDrawable(resId), size) : null;
    }

    /**
     * Loads the drawable with the application context's resources and theme, so theme attributes
     * inside it resolve against the app theme. Returns null for an empty or unmapped code, and
     * 1006 and 1007 load nothing here even though getIconResId maps them.
     */
    public static Drawable loadIconDrawable(String videoType) {
        if (StringUtils2.isEmpty(videoType)) {
            return null;
        }
        Context context = QyContext.getAppContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        int drawableId = 0;
        switch (videoType) {
            case "1":
                drawableId = DrawableRes.icon_type_1;
                break;
            case "2":
            case "1012":
                drawableId = DrawableRes.icon_type_2;
                break;
            case "3":
                drawableId = DrawableRes.icon_type_3;
                break;
            case "58":
                drawableId = DrawableRes.icon_type_58;
                break;
            case "59":
                drawableId = DrawableRes.icon_type_59;
                break;
            case "63":
                drawableId = DrawableRes.icon_type_63;
                break;
            case "105":
                drawableId = DrawableRes.icon_type_105;
                break;
            case "106":
                drawableId = DrawableRes.icon_type_106;
                break;
            case "1000":
                drawableId = DrawableRes.icon_type_1000;
                break;
            case "1001":
                drawableId = DrawableRes.icon_type_1001;
                break;
            case "1023":
                drawableId = DrawableRes.icon_type_1023;
                break;
            case "1024":
                drawableId = DrawableRes.icon_type_1024;
                break;
            case "1025":
                drawableId = DrawableRes.icon_type_1025;
                break;
            case "1026":
                drawableId = DrawableRes.icon_type_1026;
                break;
            case "1027":
                drawableId = DrawableRes.icon_type_1027;
                break;
            case "1028":
                drawableId = DrawableRes.icon_type_1028;
                break;
            case "1002":
                drawableId = DrawableRes.icon_type_1002;
                break;
            case "1003":
                drawableId = DrawableRes.icon_type_1003;
                break;
            case "2098":
                drawableId = DrawableRes.icon_type_2098;
                break;
            case "2099":
                drawableId = DrawableRes.icon_type_2099;
                break;
            case "3001":
                drawableId = DrawableRes.icon_type_3001;
                break;
            case "3002":
                drawableId = DrawableRes.icon_type_3002;
                break;
            case "3003":
                drawableId = DrawableRes.icon_type_3003;
                break;
            case "3004":
                drawableId = DrawableRes.icon_type_3004;
                break;
            case "3005":
                drawableId = DrawableRes.icon_type_3005;
                break;
            case "3006":
                drawableId = DrawableRes.icon_type_3006;
                break;
            case "3007":
                drawableId = DrawableRes.icon_type_3007;
                break;
            case "3008":
                drawableId = DrawableRes.icon_type_3008;
                break;
            // Leaving through return skips getDrawable, so a drawableId of 0 never reaches
            // ResourcesCompat.
            default:
                return null;
        }
        return ResourcesCompat.getDrawable(res, drawableId, theme);
    }

    /**
     * radius takes 0, 1, 4 or 8 values, which fill the eight-entry x/y radii array given to
     * RoundedCornersDrawable; any other count is logged and leaves every corner square. Returns
     * null when loadIconDrawable finds no icon.
     */
    public static Drawable getCornerIconDrawable(String videoType, float... radius) {
        Drawable sourceDrawable = loadIconDrawable(videoType);
        if (sourceDrawable == null) {
            return null;
        }
        float[] radii = new float[8];
        if (radius.length == 1) {
            // One value rounds every corner equally: 6f gives eight entries of 6.
            Arrays.fill(radii, radius[0]);
        } else if (radius.length == 4) {
            // Four values give one per corner, each copied into that corner's x and y slots: (1,
            // 2, 3, 4) becomes [1, 1, 2, 2, 3, 3, 4, 4].
            for (int i = 0; i < radius.length; i++) {
                radii[2 * i] = radius[i];
                radii[2 * i + 1] = radius[i];
            }
        } else if (radius.length == 8) {
            // Eight values are taken as x/y pairs already laid out.
            System.arraycopy(radius, 0, radii, 0, radius.length);
        } else if (radius.length == 0) {
            // default radius 0
        } else {
            // The new Exception only gives the log a stack trace; nothing is thrown, and the zeros
            // from new float[8] are used.
            Log.e("IconUtils", "getIconVideoCornerWithRadius: radius size[" + radius.length + "] invalid", new Exception());
        }
        RoundedCornersDrawable drawable = new RoundedCornersDrawable(sourceDrawable);
        drawable.setRadii(radii);
        // CLIPPING clips the source to the rounded outline rather than painting over its corners.
        drawable.setType(RoundedCornersDrawable.Type.CLIPPING);
        return drawable;
    }

    /**
     * isType1028 and isType1027 compare exactly, without trimming, so " 1028" is false; blank
     * input returns false before the comparison.
     */
    public static boolean isType1028(String videoType) {
        if (StringUtils2.isBlank(videoType)) {
            return false;
        }
        return "1028".equals(videoType);
    }

    public static boolean isType1027(String videoType) {
        if (StringUtils2.isBlank(videoType)) {
            return false;
        }
        return "1027".equals(videoType);
    }

    /**
     * Whether an item of this type carries an optional corner icon, i.e. the type is one of the
     * codes the icon table maps; the episode list reports clicks on such items separately.
     */
    public static boolean isOptionIcon(String videoType) {
        return getIconResId(videoType) != 0;
    }
}
