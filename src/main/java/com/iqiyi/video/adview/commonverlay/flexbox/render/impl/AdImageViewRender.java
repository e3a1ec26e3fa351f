/*
 * Renders an image widget into a Fresco drawee view: the base render sets box layout and
 * background, then the URL is loaded, either directly or through a separate loader so a tint can
 * be applied, and finally rounded corners, an optional border and center-crop scaling are set on
 * the drawee hierarchy.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.render.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdImage;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.render.AdBaseViewRender;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdConvertUtils;
import com.iqiyi.video.adview.commonverlay.flexbox.utils.AdUtils;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class AdImageViewRender extends AdBaseViewRender<AdImage, AdImageView> {
    @Override
    public void render(Context context, AdImage widget, AdImageView adImageView) {
        super.render(context, widget, adImageView);
        String url = widget.getUrl();
        // Without a URL the view keeps only the base layout and background; no rounding or scale
        // type is applied.
        if (AdUtils.isEmpty(url)) return;
        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;
        String radius[] = widget.getRadiusArray();
        int radiusLeftTop = 0, radiusRightTop = 0, radiusRightBottom = 0, radiusLeftBottom = 0;
        // Radius strings follow the background rule: one value sets all four corners, four values
        // go top-left, top-right, bottom-right, bottom-left; any other count leaves every corner
        // at 0.
        if (radius != null) {
            if (radius.length == 1) {
                radiusLeftTop = radiusRightTop = radiusRightBottom = radiusLeftBottom = AdConvertUtils.convertDimension(radius[0]);

            } else if (radius.length == 4) {
                radiusLeftTop = AdConvertUtils.convertDimension(radius[0]);
                radiusRightTop = AdConvertUtils.convertDimension(radius[1]);
                radiusRightBottom = AdConvertUtils.convertDimension(radius[2]);
                radiusLeftBottom = AdConvertUtils.convertDimension(radius[3]);
            }
        }
        int borderWidth = widget.getBorderWidth();
        int borderColor = widget.getBorderColor();
        GenericDraweeHierarchy draweeHierarchy = adImageView.getHierarchy();
        // With a tint, setImageURI is not called; the picture appears only once the asynchronous
        // load delivers the tinted overlay.
        if(widget.getTintColor()!=0){
            setTintColor(adImageView,url,widget.getTintColor());
        }else {
            adImageView.setImageURI(url);
        }
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(radiusLeftTop, radiusRightTop, radiusRightBottom, radiusLeftBottom);
        // The border is drawn only when width and color are both non-zero, matching the background
        // renderer's check.
        if (borderWidth != 0 && borderColor != 0) {
            roundingParams.setBorderWidth(borderWidth);
            roundingParams.setBorderColor(borderColor);

        }
        draweeHierarchy.setRoundingParams(roundingParams);
        draweeHierarchy.setActualImageScaleType(scaleType);
    }

    private void setTintColor(AdImageView view, String url, int tintColor) {
        ImageLoader.loadImage(view.getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int statusCode) {

            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String probableUrl) {
                // Load errors are ignored, and a null bitmap leaves the view as it was.
                if (bitmap == null) return;
                BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                // The bitmap is wrapped so DrawableCompat can tint it, then set as the controller
                // overlay, which Fresco draws above the actual image layer.
                Drawable wrapped = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrapped, tintColor);
                GenericDraweeHierarchy hierarchy = view.getHierarchy();
                hierarchy.setControllerOverlay(wrapped);

            }
        });

    }
}
