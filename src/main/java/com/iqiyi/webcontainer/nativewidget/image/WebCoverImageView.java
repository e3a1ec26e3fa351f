/*
 * Shows one image as a native view over web content, set up from a JSON attribute object. Each
 * call to updateAttributes loads the image, applies corner rounding and a scale type, and replaces
 * the click listener. The scale type goes from an integer code to an ImageView.ScaleType and then
 * to a Drawee scale type. When an "action" string is present, a click turns it into an ACTION_VIEW
 * intent and starts it through the shared hook. The show, hide, size and lifecycle callbacks do
 * nothing here.
 */
package com.iqiyi.webcontainer.nativewidget.image;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import app.core.compat.ActivityStartHook;
import com.iqiyi.webcontainer.nativewidget.NativeWidget;
import com.velreren.baselib.utils.StringUtils;

import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;

@SuppressLint("ViewConstructor")
public class WebCoverImageView extends FrameLayout implements NativeWidget {

    /**
     * Fixed at construction and only handed back through getWidgetIndex.
     */
    private final int widgetIndex;
    /**
     * Added in the constructor with MATCH_PARENT on both axes, so the image fills the whole frame.
     */
    private final QiyiDraweeView imageView;

    public WebCoverImageView(Context context, int widgetIndex) {
        super(context);
        this.widgetIndex = widgetIndex;
        this.imageView = new QiyiDraweeView(context);
        this.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void updateAttributes(JSONObject attributes) {
        // optString returns "" and optInt returns 0 for missing keys, so an absent attribute fails
        // the checks below and leaves the earlier value in place.
        String src = attributes.optString("src");
        String action = attributes.optString("action");
        int scaleType = attributes.optInt("scale-type");
        int radius = attributes.optInt("radius");
        if (StringUtils.isNotEmpty(src)) {
            this.imageView.setImageURI(src);
        }
        // The radius goes to fromCornersRadius as given, with no dip conversion. A later update
        // with radius 0 keeps any rounding set before.
        if (radius > 0) {
            imageView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
        }
        // Codes 1 to 7 choose a type, and any other positive code becomes CENTER_CROP; a code of 0
        // or below keeps the current scale type.
        if (scaleType > 0) {
            imageView.getHierarchy().setActualImageScaleType(toDraweeScaleType(toScaleType(scaleType)));
        }
        if (StringUtils.isNotEmpty(action))  {
            // The URI is parsed once, here, and the listener captures it, so a later update must
            // set a new listener to change the target.
            final Uri uri = Uri.parse(action);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // BROWSABLE limits the intent to activities that accept links from a browser,
                    // and the application-id extra tags the request with this app's package.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());
                    CoverImageIntentLauncher.launch(getContext(), intent);
                }

                public static class CoverImageIntentLauncher {
                    public static void launch(Context context, Intent intent) {
                        // The intent is routed through the hook first; a null result cancels the
                        // launch without notice.
                        Intent finalIntent = ActivityStartHook.hookIntent(intent, null, null, context);
                        if (finalIntent == null) {
                            return;
                        }
                        try {
                            // When no app handles the URI, the exception is caught and the click
                            // does nothing.
                            context.startActivity(finalIntent);
                        } catch (ActivityNotFoundException ignored) {
                            // No installed app handles this URI.
                        }
                    }
                }

            });
        } else {
            // Replacing the listener with an empty one clears an action left by an earlier update.
            // The view also stays clickable, so taps are still consumed.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    @Override
    public View getNativeView() {
        return this;
    }

    @Override
    public String getViewId() {
        return "web_native_cover_image";
    }

    @Override
    public int getWidgetIndex() {
        return widgetIndex;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Maps the integer codes from the attributes to ImageView scale types. For example, 3 gives
     * FIT_CENTER, and 0, 8 or a negative code gives CENTER_CROP.
     */
    private ImageView.ScaleType toScaleType(int type) {
        switch (type) {
            case 1:  // fitXY
                return ImageView.ScaleType.FIT_XY;
            case 2:  // fitStart
                return ImageView.ScaleType.FIT_START;
            case 3:  // fitCenter
                return ImageView.ScaleType.FIT_CENTER;
            case 4:  // fitEnd
                return ImageView.ScaleType.FIT_END;
            case 5:  // center
                return ImageView.ScaleType.CENTER;
            case 6:  // centerCrop
                return ImageView.ScaleType.CENTER_CROP;
            case 7:  // centerInside
                return ImageView.ScaleType.CENTER_INSIDE;
        }
        return ImageView.ScaleType.CENTER_CROP;
    }

    /**
     * Every case except CENTER_CROP has a direct Drawee match. CENTER_CROP, and any other value
     * such as MATRIX, falls to the default and comes out as CENTER_CROP.
     */
    private static ScalingUtils.ScaleType toDraweeScaleType(ImageView.ScaleType type) {
        switch (type) {
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            default:
                return ScalingUtils.ScaleType.CENTER_CROP;
        }
    }
}
