/*
 * Paints a view's background from widget data. renderBackground first tries a GradientDrawable
 * built from fill colors, corner radii and border; only if that path does not apply does it load a
 * background image by URL, tint it if asked, and layer it over any existing background, or fall
 * back to a drawable resource looked up by name.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

import resource.ResIdLookup;

public class AdRenderBgUtils {


    /**
     * True only when the array is non-null and no entry is empty; a zero-length array passes, and
     * then yields a rectangle with no fill.
     */
    private static boolean checkColorArray(String colors[]) {
        if (colors == null) return false;
        for (String cl : colors) {
            if (AdUtils.isEmpty(cl)) {
                return false;
            }
        }
        return true;
    }

    public static void renderBackground(View target, int borderWidth, int borderColor, String bgColors[],
                                        String radiusArray[], int tintColor, String url, String name) {
        // The color path wins: whenever it sets a background, the URL and local resource are not
        // used.
        boolean render = backgroundColor(target, borderWidth, borderColor, bgColors, radiusArray);
        if (!render) {
            backgroundUrl(target, tintColor, url, name);
        }
    }

    private static boolean backgroundColor(View target, int borderWidth, int borderColor, String bgColors[],
                                           String radiusArray[]) {
        // Applies when a border is fully set or every color entry is present; a border with width
        // or color 0 and no colors leaves the background untouched and returns false.
        if ((borderWidth != 0 && borderColor != 0) || checkColorArray(bgColors)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);

            int color = 0;
            GradientDrawable.Orientation bgOrientation = null;
            // 纯色
            if (bgColors == null) {
                // Border only, no fill.
            } else if (bgColors.length == 1) {
                // One entry is an opaque solid color; two are a color and its alpha fraction.
                color = AdConvertUtils.convertColor(bgColors[0], "1.0", 0);
                gradientDrawable.setColor(color);
            } else if (bgColors.length == 2) {
                // 叠加色
                color = AdConvertUtils.convertColor(bgColors[0], bgColors[1], 0);
                gradientDrawable.setColor(color);
            } else if (bgColors.length == 4) {
                // 线性渐变 背景色 有四个参数
                int startColor = AdConvertUtils.convertColor(bgColors[0], bgColors[2], 0);
                // Four entries are start color, end color, one alpha for both, and angle. If both
                // colors resolve to 0, no gradient is set.
                int endColor = AdConvertUtils.convertColor(bgColors[1], bgColors[2], 0);
                bgOrientation = AdConvertUtils.convertGradientOrientation(bgColors[3]);
                if (startColor != 0 || endColor != 0) {
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    gradientDrawable.setColors(new int[]{startColor, endColor});
                    gradientDrawable.setOrientation(bgOrientation);
                }
            } else if (bgColors.length == 5) {
                //五个参数 表示有两个叠加色
                int startColor = AdConvertUtils.convertColor(bgColors[0], bgColors[1], 0);
                // Five entries are start color, start alpha, end color, end alpha, and angle. A
                // count of 3, or more than 5, sets no fill.
                int endColor = AdConvertUtils.convertColor(bgColors[2], bgColors[3], 0);
                bgOrientation = AdConvertUtils.convertGradientOrientation(bgColors[4]);
                if (startColor != 0 || endColor != 0) {
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    gradientDrawable.setColors(new int[]{startColor, endColor});
                    gradientDrawable.setOrientation(bgOrientation);

                }
            }
            if (radiusArray != null) {
                // 有一个参数表示四个角 都是同一个值
                if (radiusArray.length == 1) {
                    // One radius sets all corners; four go top-left, top-right, bottom-right,
                    // bottom-left; other counts add no rounding.
                    int radius = AdConvertUtils.convertDimension(radiusArray[0]);
                    gradientDrawable.setCornerRadius(radius);
                } else if (radiusArray.length == 4) {
                    // 有四个值的话 表示四个角都不同 数组 从0到3 左上 右上 右下 左下
                    int radiusLeftTop = AdConvertUtils.convertDimension(radiusArray[0]);
                    int radiusRightTop = AdConvertUtils.convertDimension(radiusArray[1]);
                    int radiusRightBottom = AdConvertUtils.convertDimension(radiusArray[2]);
                    int radiusLeftBottom = AdConvertUtils.convertDimension(radiusArray[3]);
                    if (radiusLeftTop > 0 || radiusRightTop > 0 || radiusRightBottom > 0 || radiusLeftBottom > 0) {
                        // setCornerRadii takes x and y radii per corner, so each value is written
                        // twice in that clockwise order; all-zero radii skip this.
                        float radius[] = new float[8];
                        radius[0] = radius[1] = radiusLeftTop;
                        radius[2] = radius[3] = radiusRightTop;
                        radius[4] = radius[5] = radiusRightBottom;
                        radius[6] = radius[7] = radiusLeftBottom;
                        gradientDrawable.setCornerRadii(radius);
                    }
                }
            }

            // The stroke uses the same non-zero rule as the entry check.
            if (borderWidth != 0 && borderColor != 0) {
                gradientDrawable.setStroke(borderWidth, borderColor);
                gradientDrawable.invalidateSelf();
            }
            target.setBackground(gradientDrawable);
            return true;
        }
        return false;
    }

    private static void loadLocalResource(final View v, final String name) {
        if (v == null || TextUtils.isEmpty(name)) return;
        int resId = ResIdLookup.getDrawableId(name);
        v.setBackgroundResource(resId);

    }

    /**
     * An empty URL falls back to the named drawable resource, and with no name nothing is drawn;
     * AdBaseViewRender passes an empty name.
     */
    private static void backgroundUrl(final View v, final int tintColor, String url, final String localResName) {
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(localResName)) {
                return;
            } else {
                loadLocalResource(v, localResName);
                return;
            }
        }
        // Loading is asynchronous with the application context; errors are ignored, and the view
        // changes only in the success callback, possibly after later render steps have run.
        ImageLoader.loadImage(QyContext.getAppContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int statusCode) {

            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String probableUrl) {
                if (bitmap != null) {
                    Context context = v.getContext();

                    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    // A non-zero tint recolors the bitmap through a DrawableCompat wrapper.
                    if (tintColor != 0) {
                        Drawable wrapped = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(wrapped, tintColor);
                        drawable = wrapped;
                    }

                    setBgDrawableLayer(v, drawable);
                }
            }
        }, true);
    }

    private static void setBgDrawableLayer(View v, Drawable drawable) {
        if (drawable == null) return;
        // With no current background the image becomes the background; otherwise the old
        // background stays beneath it in a two-layer LayerDrawable, so repeated loads stack
        // layers.
        if (v.getBackground() == null) {
            v.setBackgroundDrawable(drawable);
        } else {
            v.setBackgroundDrawable(new LayerDrawable(new Drawable[]{v.getBackground(), drawable}));
        }
    }


}
