/*
 * Converts layout attribute strings into Android view constants for ellipsize, gravity, scale type
 * and visibility, each with its own fallback for null or unknown input.
 */
package app.ui.layout;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

public class ViewAttrParser {
    private static final Rect tempRect = new Rect();

    public static TextUtils.TruncateAt parseEllipsize(String ellipsize) {
        return parseEllipsizeOr(ellipsize, TextUtils.TruncateAt.END);
    }

    /**
     * Matches exact lowercase names; null or anything else, such as End, returns defaultValue.
     */
    public static TextUtils.TruncateAt parseEllipsizeOr(String ellipsize, TextUtils.TruncateAt defaultValue) {
        if ("end".equals(ellipsize)) {
            return TextUtils.TruncateAt.END;
        }
        if ("marquee".equals(ellipsize)) {
            return TextUtils.TruncateAt.MARQUEE;
        }
        if ("middle".equals(ellipsize)) {
            return TextUtils.TruncateAt.MIDDLE;
        }
        if ("start".equals(ellipsize)) {
            return TextUtils.TruncateAt.START;
        }
        return defaultValue;
    }

    // 解析以 "|" 分隔的 gravity 组合，无法识别时返回默认值
    public static int parseGravity(String gravity, final int defaultGravity) {
        if (gravity == null) {
            return defaultGravity;
        }
        // Starts at NO_GRAVITY and ORs in each recognized token, e.g. c|t gives CENTER|TOP;
        // unknown tokens are skipped, and if none is recognized, as with an empty string,
        // defaultGravity is returned.
        int gravity2 = Gravity.NO_GRAVITY;
        // The pipe is escaped because split takes a regular expression.
        for (String g : gravity.split("\\|")) {
            switch (g) {
                case "b":
                case "bottom":
                    gravity2 |= Gravity.BOTTOM;
                    break;
                case "ch":
                case "center_h":
                    gravity2 |= Gravity.CENTER_HORIZONTAL;
                    break;
                case "center":
                case "c":
                    // CENTER already covers both horizontal and vertical centering, so adding ch
                    // or cv to it changes nothing.
                    gravity2 |= Gravity.CENTER;
                    break;
                case "end":
                case "e":
                    gravity2 |= Gravity.END;
                    break;
                case "cv":
                case "center_v":
                    gravity2 |= Gravity.CENTER_VERTICAL;
                    break;
                case "l":
                case "left":
                    gravity2 |= Gravity.LEFT;
                    break;
                case "r":
                case "right":
                    gravity2 |= Gravity.RIGHT;
                    break;
                case "s":
                case "start":
                    gravity2 |= Gravity.START;
                    break;
                case "t":
                case "top":
                    gravity2 |= Gravity.TOP;
                    break;
            }
        }
        return gravity2 == Gravity.NO_GRAVITY ? defaultGravity : gravity2;
    }

    public static ImageView.ScaleType parseScaleType(String scaleType) {
        // Null or empty input falls back to FIT_XY without a warning.
        if (TextUtils.isEmpty(scaleType)) {
            return ImageView.ScaleType.FIT_XY;
        }
        // The accepted names mix styles, fitXY and centerCrop beside fit_start and fit_end, and
        // must match exactly.
        if ("fitXY".equals(scaleType)) {
            return ImageView.ScaleType.FIT_XY;
        }
        if ("matrix".equals(scaleType)) {
            return ImageView.ScaleType.MATRIX;
        }
        if ("centerCrop".equals(scaleType)) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        if ("fit_start".equals(scaleType)) {
            return ImageView.ScaleType.FIT_START;
        }
        if ("fit_end".equals(scaleType)) {
            return ImageView.ScaleType.FIT_END;
        }

        // Any other value, such as center, is logged and mapped to FIT_XY.
        Log.w("PropertyConsts", "getScaleType: scaleType =" + scaleType + ", will use fixXY ");
        return ImageView.ScaleType.FIT_XY;
    }

    public static int parseVisibility(final String visibility) {
        // A missing value counts as visible, but unrecognized values below become GONE, e.g.
        // hidden gives GONE.
        if (TextUtils.isEmpty(visibility)) {
            return View.VISIBLE;
        }
        if ("visible".equals(visibility)) {
            return View.VISIBLE;
        }
        if ("gone".equals(visibility)) {
            return View.GONE;
        }
        if ("invisible".equals(visibility)) {
            return View.INVISIBLE;
        }
        Log.w("PropertyConsts", "getVisibility: visibility =" + visibility + ", will use gone ");
        return View.GONE;
    }

}
