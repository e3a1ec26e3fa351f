/*
 * Shows toasts in two ways: plain ones through ToastUtils.defaultToast, and styled ones built from
 * a ToastConfig by inflating the card toast layout. Calls made off the main thread are posted to
 * the main looper through a shared Handler. The styled non-refresh path keeps one static Toast
 * built with the application context and only changes its text afterwards, so its style is fixed
 * by the first call. ToastConfig is a builder with defaults, and buildToast reads each of its
 * fields once.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ToastUtils;

import n10.Ids;
import n10.Layouts;

public class ToastHelper {
    /**
     * Computed once at class load: 75dp in pixels.
     */
    public static final int defaultSize = ScreenUtils2.dipToPx(75.0f);
    /**
     * Shared by every non-refresh styled call; it is only read and written on the main thread,
     * because showToastOrCached posts there.
     */
    private static Toast cachedToast = null;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class ToastViews {

        /**
         * A null or empty array counts as all zero. A non-zero array is read at indices 0 to 3 as
         * left, top, right and bottom, so it needs four elements.
         */
        static boolean isZeroArray(int[] array) {
            boolean isZero = true;
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    if (array[i] != 0) {
                        isZero = false;
                        break;
                    }
                }
            }
            return isZero;
        }

        static Drawable createRoundedBackground(int cornerRadius, int fillColor) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(cornerRadius);
            drawable.setColor(fillColor);
            return drawable;
        }

        static void setViewBackground(View view, Drawable drawable) {
            view.setBackground(drawable);
        }

    }

    /**
     * Returns null for a null config or a failed inflate, and callers then skip showing.
     */
    private static Toast buildToast(Context context, ToastConfig config) {
        if (config == null)
            return null;

        int duration = config.getDuration();
        // A duration of 0 in the config is replaced by Toast.LENGTH_SHORT.
        if (duration == 0) {
            duration = Toast.LENGTH_SHORT;
        }

        int background = config.getBackgroundColor();
        int cornerRadius = config.getCornerRadius();
        int roundingRadius = config.getRoundingRadius();
        int textColor = config.getTextColor();
        int textSize = config.getTextSize();
        Typeface typeface = config.getTypeface();
        int[] textPadding = config.getTextPadding();
        int[] textMargin = config.getTextMargin();
        int iconWidth = config.getIconWidth();
        int iconHeight = config.getIconHeight();
        int imageMode = config.getImageMode();
        int[] imagePadding = config.getImagePadding();
        int[] imageMargin = config.getImageMargin();
        CharSequence text = config.getText();
        int imageResId = config.getImageResId();
        String imageUrl = config.getImageUrl();

        Toast toast = ToastUtils.newToast(context);
        toast.setDuration(duration);
        View rootView = LayoutInflater.from(context).inflate(Layouts.cardToast, null);
        if (rootView == null) {
            return null;
        }
        QiyiDraweeView imageView = (QiyiDraweeView) rootView.findViewById(Ids.toastIcon);
        TextView textView = (TextView) rootView.findViewById(Ids.toastText);
        // A non-zero corner radius gives a rounded GradientDrawable background; otherwise the
        // plain colour fills the square root view.
        if (cornerRadius != 0) {
            Drawable drawable = ToastViews.createRoundedBackground(cornerRadius, background);
            ToastViews.setViewBackground(rootView, drawable);
        } else {
            rootView.setBackgroundColor(background);
        }
        textView.setText(text);
        if (config.singleLine) {
            textView.setSingleLine();
            textView.setLines(1);
        }

        textView.setTextColor(textColor);

        // The size is in dip units, so a config value of 14 means 14dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }

        // Zero arrays are skipped, so the padding and margins from the layout file stay in place.
        if (!ToastViews.isZeroArray(textPadding)) {
            textView.setPadding(textPadding[0], textPadding[1], textPadding[2], textPadding[3]);
        }

        if (!ToastViews.isZeroArray(textMargin)) {
            // The cast needs the text view's parent to give it margin layout parameters.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            marginLayoutParams.setMargins(textMargin[0], textMargin[1], textMargin[2], textMargin[3]);
            textView.setLayoutParams(marginLayoutParams);
        }

        // imageMode 0 hides the icon, 1 loads imageResId and 2 loads imageUrl.
        if (imageMode == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // The icon size is in pixels; the config's default is 24dp converted to pixels.
            marginLayoutParams.width = iconWidth;
            marginLayoutParams.height = iconHeight;

            if (!ToastViews.isZeroArray(imagePadding)) {
                imageView.setPadding(imagePadding[0], imagePadding[1], imagePadding[2], imagePadding[3]);
            }

            if (!ToastViews.isZeroArray(imageMargin)) {
                marginLayoutParams.setMargins(imageMargin[0], imageMargin[1], imageMargin[2], imageMargin[3]);
            }
            if (imageMode == 1) {
                imageView.setImageURI(Uri.parse("res:///" + imageResId));
            } else if (imageMode == 2) {
                // A missing or non-network URL leaves the icon visible but with no image.
                if (URLUtil.isNetworkUrl(imageUrl)) {
                    imageView.setTag(imageUrl);
                    ImageLoader.loadImage(imageView);
                }
            }

            if (roundingRadius != 0) {
                // This rounds the icon image, while cornerRadius rounds the toast background.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(roundingRadius);
                imageView.getHierarchy().setRoundingParams(roundingParams);
            }
            // The changed size and margins are set back on the icon so they take effect.
            imageView.setLayoutParams(marginLayoutParams);
        }
        toast.setView(rootView);
        return toast;
    }

    public static void showToast(final Context context, final String text) {
        // A null context or empty text does nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.defaultToast(context, text);
                }
            });
        } else {
            ToastUtils.defaultToast(context, text);
        }
    }

    /**
     * Needs CardContext to hold a context already.
     */
    public static void showAppToast(String text) {
        showToast(CardContext.getContext().getApplicationContext(), text);
    }

    public static void showDefaultToast(Context context, String text) {
        showToastOrCached(context, text, false);
    }

    /**
     * refresh true builds a new styled toast on every call; false reuses the cached one.
     */
    public static void showToastOrCached(final Context context, final String text, final boolean refresh) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showStyledToast(context, text, refresh);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showStyledToast(context, text, refresh);
                }
            });
        }
    }

    private static void showStyledToast(Context context, String text, boolean recreate) {
        // Fixed style: no icon, 14dp text, several lines allowed, 10dp text margins on each side,
        // and the given background colour.
        ToastConfig toastConfig = ToastConfig.create();
        toastConfig.setText(text)
                .setImageMode(0)
                .setTextSize(14)
                .setSingleLine(false)
                .setMarginRight(10)
                .setMarginLeft(10)
                .setMarginTop(10)
                .setMarginBottom(10)
                .setBackgroundColor(0xFFFF6B68);
        Toast toast = null;
        if (recreate) {
            // A refresh toast uses the caller's context and is not stored.
            toast = buildToast(context, toastConfig);
        } else {
            // Built only on the first non-refresh call; later calls update its text.
            if (cachedToast == null) {
                // Built with the application context, so the cached toast keeps no reference to
                // the caller's context. If the build returns null, the next call tries again.
                cachedToast = buildToast(context.getApplicationContext(), toastConfig);
            } else {
                // Only the text changes on later calls; the rest of the config has no effect once
                // the toast exists.
                TextView cachedText = (TextView) cachedToast.getView().findViewById(Ids.toastText);
                cachedText.setText(text);
            }
            toast = cachedToast;
        }
        // A null from buildToast means nothing is shown.
        if (toast != null)
            toast.show();
    }

    public static class ToastConfig {
        /**
         * Shared defaults: white text at 16dp on a dark background.
         */
        private static int defaultBackgroundColor = Color.parseColor("#353A3E");
        private static int defaultTextColor = Color.parseColor("#FFFFFF");
        private static int defaultTextSize = 16;
        private int textColor;

        private int textSize;
        private int iconWidth;
        private int iconHeight;

        private int imageResId;

        private CharSequence text;
        private int backgroundColor;
        private int cornerRadius;
        private int roundingRadius;
        private int duration;

        private String imageUrl;
        private int imageMode;

        private int[] textPadding;
        private int[] textMargin;
        private int[] imagePadding;
        private int[] imageMargin;

        private Typeface typeface;
        private boolean singleLine;

        /**
         * Zeroed padding and margin arrays mean the layout's own values are kept. A duration of 0
         * becomes short. The text is single-line unless it is changed.
         */
        private ToastConfig() {
            textColor = defaultTextColor;
            textSize = defaultTextSize;

            iconWidth = ScreenUtils2.dipToPx(24.0f);
            iconHeight = ScreenUtils2.dipToPx(24.0f);

            typeface = null;

            imageMode = 0;
            imageUrl = null;
            imageResId = 0;
            text = null;

            backgroundColor = defaultBackgroundColor;
            cornerRadius = 0;
            roundingRadius = 0;

            duration = 0;

            imagePadding = new int[]{0, 0, 0, 0};
            imageMargin = new int[]{0, 0, 0, 0};

            textPadding = new int[]{0, 0, 0, 0};
            textMargin = new int[]{0, 0, 0, 0};

            this.singleLine = true;
        }

        public static ToastConfig create() {
            return new ToastConfig();
        }

        public ToastConfig setMarginTop(float marginTop) {
            // The margin setters take dp, store pixels, and fill textMargin in left, top, right,
            // bottom order (indices 0 to 3).
            this.textMargin[1] = ScreenUtils2.dipToPx(marginTop);
            return this;
        }

        public ToastConfig setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public ToastConfig setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        public int getDuration() {
            return duration;
        }

        public int getRoundingRadius() {
            return roundingRadius;
        }

        public int getIconHeight() {
            return iconHeight;
        }

        public int[] getImageMargin() {
            // The array getters return the config's own arrays, so changing what they return
            // changes the config.
            return imageMargin;
        }

        public int[] getImagePadding() {
            return imagePadding;
        }

        public int getImageResId() {
            return imageResId;
        }

        public int getImageMode() {
            return imageMode;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getIconWidth() {
            return iconWidth;
        }

        public CharSequence getText() {
            return text;
        }

        public int getTextColor() {
            return textColor;
        }

        public int[] getTextMargin() {
            return textMargin;
        }

        public int[] getTextPadding() {
            return textPadding;
        }

        public int getTextSize() {
            return textSize;
        }

        public Typeface getTypeface() {
            return typeface;
        }

        public ToastConfig setImageMode(int imageMode) {
            this.imageMode = imageMode;
            return this;
        }

        public ToastConfig setSingleLine(boolean singleLine) {
            this.singleLine = singleLine;
            return this;
        }

        public ToastConfig setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public ToastConfig setMarginBottom(final float marginBottom) {
            this.textMargin[3] = ScreenUtils2.dipToPx(marginBottom);
            return this;
        }

        public ToastConfig setMarginLeft(final float marginLeft) {
            this.textMargin[0] = ScreenUtils2.dipToPx(marginLeft);
            return this;
        }

        public ToastConfig setMarginRight(final float marginRight) {
            this.textMargin[2] = ScreenUtils2.dipToPx(marginRight);
            return this;
        }
    }


}
