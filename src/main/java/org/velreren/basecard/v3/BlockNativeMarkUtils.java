/*
 * Binds corner marks on card blocks. Image marks are loaded through ImageLoader into an ImageView,
 * and text marks are styled onto a TextView. Each image bind stores the URL as the view's tag
 * before loading. IconDownloadListener then applies a bitmap only if its URL still equals that
 * tag, sizes the view for foldable or ordinary screens, and can round its corners. The text
 * styling values are computed once in the static initializer and shared by every bind call.
 */
package org.velreren.basecard.v3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.font.CssFontSizeLevelManager;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.utils.TypefaceCache;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.mark.MarkElderUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

import app.devicecheck.DeviceChecks;
import app.elder.ElderModeChecker;
import style.StyleManager;
import util.BitmapUtils;

public class BlockNativeMarkUtils {
    /**
     * Screen width is read once when the class loads. A value of 0 turns off the density-based
     * rescaling in onSuccessResponse.
     */
    private static int mScreenWidth;

    private static Typeface mTypefaceScore;
    private static int mTextSizeScore;
    private static int mTextSizeDefault;
    private static int mScoreTextColor;
    private static int mTextColorDefault;
    private static int mShadowRadius;
    private static int mTextRightPadding;
    private static int mTextTopPadding;
    private static int mTextBottomPadding;
    private static int mTextLeftPadding;

    static {

        // Every field is filled once when the class loads, so the sizes chosen for elder mode here
        // stay fixed for the rest of the process.
        mScreenWidth = ScreenUtils2.getAppScreenWidth();

        mTypefaceScore = TypefaceCache.loadTypeface(CardContext.getContext(), "IQYHT-Bold");
        // The score text is larger than the default text. Both sizes are later applied with
        // COMPLEX_UNIT_PX, so they are treated as pixels.
        mTextSizeScore = ScreenUtils2.toScreenInt(ElderModeChecker.isElderModeEnabled() ? 25 : 16);
        mTextSizeDefault = ScreenUtils2.toScreenInt(ElderModeChecker.isElderModeEnabled() ? 15 : 11);
        // These are ARGB color ints, passed straight to setTextColor and compared against
        // getCurrentTextColor.
        mScoreTextColor = -0x8000;
        mTextColorDefault = -0x1;
        mShadowRadius = ScreenUtils2.toScreenInt(2);

        mTextRightPadding = ScreenUtils2.dipToPx(6f);
        mTextTopPadding = ScreenUtils2.dipToPx(4f);
        mTextBottomPadding = ScreenUtils2.dipToPx(5f);
        // Left padding mirrors the right padding.
        mTextLeftPadding = mTextRightPadding;
    }

    /**
     * 处理标角
     * @param imageUrl 标角imageUrl
     * @param iconImageView 标角view
     */
    public static void bindImageMark(String imageUrl, ImageView iconImageView) {
        // With an empty URL, clearing the tag makes any response still pending for this view fail
        // the tag check in onSuccessResponse, and the mark is hidden.
        if (StringUtils2.isEmpty(imageUrl)) {
            iconImageView.setTag(null);
            iconImageView.setVisibility(View.GONE);
            return;
        }

        // The tag must be set before loading, because onSuccessResponse only accepts a bitmap
        // whose url equals it. A recycled view rebound to another URL therefore ignores the older
        // result. The view is not made visible here; the listener does that on success.
        iconImageView.setTag(imageUrl);
        ImageLoader.loadImage(iconImageView.getContext(), imageUrl, new IconDownloadListener(iconImageView), true);
    }

    /**
     * Works like the URL form of bindImageMark, except the listener rounds the bitmap by corner
     * pixels at cornerLocation when corner is greater than 0.
     */
    public static void bindImageRoundMark(String imageUrl, ImageView iconImageView, int corner, int cornerLocation) {
        if (StringUtils2.isEmpty(imageUrl)) {
            iconImageView.setTag(null);
            iconImageView.setVisibility(View.GONE);
            return;
        }

        iconImageView.setTag(imageUrl);
        ImageLoader.loadImage(iconImageView.getContext(), imageUrl, new IconDownloadListener(iconImageView, corner, cornerLocation), true);
    }

    /**
     * 处理标角
     * @param addition markInfo
     * @param iconImageView 标角view
     */
    public static void bindImageMark(Mark addition, ImageView iconImageView) {
        // A null mark and a mark without an icon URL are handled alike: the tag is cleared and the
        // view hidden.
        if (addition == null || StringUtils2.isEmpty(addition.getIconUrl())) {
            iconImageView.setTag(null);
            iconImageView.setVisibility(View.GONE);
            return;
        }

        String imageUrl = addition.getIconUrl();
        iconImageView.setTag(imageUrl);
        ImageLoader.loadImage(iconImageView.getContext(), imageUrl, new IconDownloadListener(iconImageView), true);
    }

    public static void bindImageRoundMark(Mark addition, ImageView iconImageView, int corner, int cornerLocation) {
        // Only a null mark is checked here. An empty icon URL is caught by the URL overload this
        // delegates to.
        if (addition == null) {
            iconImageView.setTag(null);
            iconImageView.setVisibility(View.GONE);
            return;
        }

        bindImageRoundMark(addition.getIconUrl(), iconImageView, corner, cornerLocation);
    }

    /**
     * 处理文字角标
     * @param addition Mark
     * @param textView 标角view
     */
    public static void bindRdTextMark(Mark addition, TextView textView) {
        // With no text there is nothing to show. The view's other attributes are left as they
        // were.
        if (addition == null || StringUtils2.isEmpty(addition.t)) {
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setVisibility(View.VISIBLE);
        if (addition.type == 1) { // 评分样式
            // Each setter is skipped when the view already holds the value, so rebinding a view
            // whose style has not changed makes no setter calls.
            if (textView.getTypeface() != mTypefaceScore) {
                textView.setTypeface(mTypefaceScore);
            }
            if (textView.getTextSize() != mTextSizeScore) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeScore);
            }
            if (textView.getCurrentTextColor() != mScoreTextColor) {
                textView.setTextColor(mScoreTextColor);
            }
            textView.setText(addition.t);
            textView.setPadding(mTextLeftPadding, mTextTopPadding, mTextRightPadding, mTextBottomPadding);
        } else { // 普通样式
            if (textView.getTypeface() != Typeface.DEFAULT) {
                textView.setTypeface(Typeface.DEFAULT);
            }
            if (textView.getTextSize() != mTextSizeDefault) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeDefault);
            }
            // Both styles use the same padding; only the typeface, size and color differ.
            textView.setPadding(mTextLeftPadding, mTextTopPadding, mTextRightPadding, mTextBottomPadding);
            if (textView.getCurrentTextColor() != mTextColorDefault) {
                textView.setTextColor(mTextColorDefault);
            }
            textView.setText(addition.t);
        }

        // The shadow layer is set only when the radius differs. A view whose radius already equals
        // mShadowRadius keeps whatever shadow color it has.
        if (textView.getShadowRadius() != mShadowRadius) {
            textView.setShadowLayer(mShadowRadius, 0, 0, 0x4F040F26);
        }
    }

    /**
     * Handles one mark load. It holds the view through a WeakReference so a pending request does
     * not keep a discarded view reachable, and each callback returns early once the view has been
     * collected.
     */
    private static class IconDownloadListener implements AbstractImageLoader.ImageListener {
        private WeakReference<ImageView> mViewRef;
        private int mCornerPx = 0;
        /**
         * The defaults mean no rounding: mCornerPx 0 fails the greater-than-0 test, so
         * mCornerLocation only matters when set through the three-argument constructor.
         */
        private int mCornerLocation = 2;

        public IconDownloadListener(ImageView view) {
            mViewRef = new WeakReference<>(view);
        }

        /**
         * 标角支持圆角
         * @param view 标角view
         * @param cornerPx px, <= 0不处理
         * @param cornerLocation 处理圆角的拐角
         */
        public IconDownloadListener(ImageView view, int cornerPx, int cornerLocation) {
            mViewRef = new WeakReference<>(view);
            this.mCornerPx = cornerPx;
            this.mCornerLocation = cornerLocation;
        }

        @Override
        public void onErrorResponse(int httpCode) {
            // A failed load hides the mark if the view still exists. No tag comparison is made
            // here.
            final ImageView view = mViewRef.get();
            if (view == null) {
                return;
            }
            view.setVisibility(View.GONE);
        }

        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            final ImageView view = mViewRef.get();
            // Stale or empty results are dropped. The view must still exist, and its tag must
            // equal the URL that finished loading.
            if (view == null || StringUtils2.isEmpty(url) || !url.equals(view.getTag())) {
                return;
            }
            Context context = view.getContext();
            // Size and bitmap are applied only when layout params exist. Visibility is set in
            // either case.
            if (view.getLayoutParams() != null) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                int width = MarkElderUtils.getBitmapWidth(bitmap);
                int height = MarkElderUtils.getBitmapHeight(bitmap);

                // On foldables, the height comes from the card3_image_mark_1 style, or 17dp when
                // the style has no non-zero height. At font level 3 it is scaled by the elder
                // factor, and the width keeps the bitmap's aspect ratio. For example, a 60x20
                // bitmap gives ratio 3; with a fallback height of 51 px and an effect of 1.0, the
                // view becomes 153x51.
                if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
                    float ratio = (float) width / height;
                    StyleSet stylePresto = StyleManager.findStyleSet(context, "card3_image_mark_1");
                    float effect = CssFontSizeLevelManager.INSTANCE.getDefaultLevel() == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3
                            ? MarkElderUtils.ELDER_IMAGE_MARK_SCALE_VALUE : 1.0f;
                    int overwriteHeight = stylePresto
                            != null && stylePresto.getHeight() != null && stylePresto.getHeight().getSizeInt() != 0
                            ? stylePresto.getHeight().getSizeInt() : ScreenUtils2.dipToPx(17f);
                    height = (int) (overwriteHeight * effect);
                    width = (int) (height * ratio);
                } else {
                    // Otherwise, the bitmap pixels are divided by 2 (screen width under 1080) or
                    // by 3, and the result is converted from dp to pixels. For example, a 90x48
                    // bitmap on a 1080-wide screen gives 30x16 dp, which dipToPxWithContext turns
                    // into pixels for this context's density.
                    if (mScreenWidth != 0) {
                        float factor = mScreenWidth < 1080 ? 2.0f : 3.0f;
                        width = ScreenUtils2.dipToPxWithContext(context, width / factor);
                        height = ScreenUtils2.dipToPxWithContext(context, height / factor);
                    }
                }
                // Layout params are written back only when a dimension changes, so an unchanged
                // size does not trigger another layout request.
                if (layoutParams.width != width
                        || layoutParams.height != height) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    view.setLayoutParams(layoutParams);
                }

                // Corners are rounded only for a positive radius, which can only be set through
                // the three-argument constructor.
                view.setImageBitmap(mCornerPx > 0 ? BitmapUtils.roundCorners(bitmap, view, mCornerPx, mCornerLocation) : bitmap);
            }
            view.setVisibility(View.VISIBLE);
        }
    }
}
