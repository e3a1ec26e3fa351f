/*
 * Binding that shows an image in a TileImageView. The "value" property picks the source: an http
 * URL goes to ViewRenderer.applyTransform, either at once or after a SizeProvider reports a size
 * through ImageLoadCallback. Any other string, or the placeholder when the value is missing,
 * becomes a drawable spec built from the view's layout size and corner radii. Drawable changes go
 * through setImage so visibility follows the invalid rule, and detach clears the image and cancels
 * the size request under the "value" key.
 */
package app.linerect.inflate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.video.iv.linerect.model.Element;
import com.velreren.video.iv.linerect.view.SizeProvider;
import com.velreren.video.iv.linerect.view.TileImageView;

import app.tile.TileNode;
import app.tile.ViewRenderer;

import app.ui.layout.ViewAttrParser;
import app.ui.layout.ViewIdCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Map;
import com.velreren.video.iv.linerect.layout.LineRectLog;

public class SimpleImageViewInflater extends ElementView {
    /**
     * default_image when non-empty, otherwise image, otherwise ""; it is also the placeholder when
     * the property map has none.
     */
    protected final String imageUrl;
    protected final ImageView.ScaleType scaleType;

    /**
     * Deferred load that runs when a SizeProvider reports a size; the view is held weakly, and a
     * collected view skips the load.
     */
    public static class ImageLoadCallback implements SizeProvider.SizeCallback {
        private final String key;
        private final float[] corners;
        private final float radius;
        private final String placeholder;
        private final Reference<View> viewRef;
        private final String url;

        @Override
        public void onSize(int width, int height) {
            View view = this.viewRef.get();
            if (view != null) {
                loadImage(view, this.url, this.corners, this.radius, this.placeholder);
            }
        }

        /**
         * Returns the property name, the same key that applyValue and detach pass to cancel.
         */
        @Override
        public Object getKey() {
            return this.key;
        }

        public ImageLoadCallback(String key, Reference<View> viewRef, String url, float[] corners, float radius, String placeholder) {
            this.key = key;
            this.viewRef = viewRef;
            this.url = url;
            this.corners = corners;
            this.radius = radius;
            this.placeholder = placeholder;
        }

        /**
         * A url starting with "http" (https included) is handed to applyTransform with the
         * corners, radius and placeholder; any other text becomes a drawable, which requires the
         * view to be an ImageView.
         */
        public static void loadImage(View view, String url, float[] corners, float radius, String placeholder) {
            if (url.startsWith("http")) {
                ViewRenderer.getInstance().applyTransform(view, url, corners, radius, placeholder);
            } else {
                ((ImageView) view).setImageDrawable(ViewRenderer.getInstance().createDrawable(url));
            }
        }
    }

    public SimpleImageViewInflater(Context context, Element element) {
        super(context, element);
        String initialImage;
        if (element.default_image == null || element.default_image.isEmpty()) {
            initialImage = element.image;
        } else {
            initialImage = element.default_image;
        }
        this.imageUrl = initialImage == null ? "" : initialImage;
        this.scaleType = ViewAttrParser.parseScaleType(element.scale_type);
        if (element.corner_radius > 0) {
            Arrays.fill(this.corners, (float) element.corner_radius);
        }
        addHandler("value", new ViewApplier() {
            @Override
            public void apply(View view, String property, Object value, Map<String, Object> map) {
                SimpleImageViewInflater.this.applyValue(view, property, value, map);
            }
        }, this.imageUrl);
    }

    /**
     * Any size request queued under this property key is cancelled before a new source is chosen.
     */
    private void applyValue(final View view, String property, Object value, Map map) {
        if (LineRectLog.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("id=");
            sb.append(ViewIdCache.getInstance().getName(view.getId()));
            String idText = sb.toString();
            StringBuilder message = new StringBuilder();
            message.append("SimpleImageViewInflater: invoke value ");
            message.append(idText);
            message.append(",url=");
            message.append(value);
            LineRectLog.d("SimpleImageViewInflater", message.toString());
        }
        boolean isSizeProvider = view instanceof SizeProvider;
        if (isSizeProvider) {
            ((SizeProvider) view).cancel(property);
        }
        // A null or empty value is replaced by the placeholder from the property map, which may
        // itself be null.
        if (value == null || "".equals(value)) {
            value = map.get("placeholder");
        }
        String fallbackUrl = this.imageUrl;
        Object placeholderValue = map.get("placeholder");
        // The map's placeholder is used only when it is a String; otherwise imageUrl is used.
        final String placeholder = placeholderValue instanceof String ? (String) placeholderValue : fallbackUrl;
        String cornersPrefix = ",corners ";
        String sizePrefix = "size ";
        // Non-String values, a null placeholder included, draw the placeholder spec. Example:
        // placeholder "ph", width 120, height -2 and all radii 4 give "ph,size 120 -2,corners 4.0
        // 4.0 4.0 4.0".
        if (!(value instanceof String)) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            StringBuilder spec = new StringBuilder();
            spec.append(placeholder);
            spec.append(",");
            spec.append(sizePrefix);
            spec.append(layoutParams.width);
            spec.append(" ");
            spec.append(layoutParams.height);
            spec.append(cornersPrefix);
            spec.append(cornersString());
            setImage((ImageView) view, ViewRenderer.getInstance().createDrawable(spec.toString()));
            return;
        }
        String valueText = value.toString();
        if (valueText.startsWith("http")) {
            String charSequence = value.toString();
            float[] cornerRadii = this.corners;
            // autoSpec is passed as the transform radius, alongside the four corner radii.
            float radius = this.autoSpec;
            // SizeProvider views load only after they report a size; other views load at once.
            if (isSizeProvider) {
                SizeProvider sizeProvider = (SizeProvider) view;
                WeakReference<View> weakReference = new WeakReference<>(view);
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(property, weakReference, value.toString(), this.corners, radius, placeholder);
                sizeProvider.requestSize(imageLoadCallback);
            } else {
                ImageLoadCallback.loadImage(view, charSequence, cornerRadii, radius, placeholder);
            }
            // The http path counts the image as present, so kind 0 makes the view VISIBLE.
            updateVisibility(view, false);
            return;
        }
        // Non-http strings use the same spec format as the placeholder branch, with the value text
        // in front.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        StringBuilder spec = new StringBuilder();
        spec.append(valueText);
        spec.append(",");
        spec.append(sizePrefix);
        spec.append(layoutParams.width);
        spec.append(" ");
        spec.append(layoutParams.height);
        spec.append(cornersPrefix);
        spec.append(cornersString());
        setImage((ImageView) view, ViewRenderer.getInstance().createDrawable(spec.toString()));
    }

    /**
     * Joins the four radii with single spaces and drops the trailing one; for example {4,4,0,0}
     * gives "4.0 4.0 0.0 0.0".
     */
    private String cornersString() {
        StringBuilder sb = new StringBuilder();
        for (float radius : this.corners) {
            sb.append(radius);
            sb.append(" ");
        }
        if (sb.length() > 0) {
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        return sb.toString();
    }

    /**
     * After the base detach, the image is cleared through setImage, which hides the view under
     * NO_TEXT; the view is then recycled and its "value" size request cancelled.
     */
    @Override
    public void detach(TileNode tileNode) {
        super.detach(tileNode);
        View view = tileNode.getView();
        setImage((ImageView) view, null);
        ViewRenderer.getInstance().recycle(view);
        if (view instanceof SizeProvider) {
            ((SizeProvider) view).cancel("value");
        }
    }

    /**
     * Each update starts from the imageUrl drawable and the parsed scale type before the "value"
     * property is handed over.
     */
    @Override
    protected void applyBaseAttrs(TileNode tileNode) {
        super.applyBaseAttrs(tileNode);
        setImage((ImageView) tileNode.getView(), ViewRenderer.getInstance().createDrawable(this.imageUrl));
        ((ImageView) tileNode.getView()).setScaleType(this.scaleType);
    }

    /**
     * noDrawable is true when there is no drawable. A missing image hides the view (GONE) only
     * under NO_TEXT; a present one shows it (VISIBLE) only for kind 0. Kind 2 never changes
     * visibility here.
     */
    protected void updateVisibility(View view, boolean noDrawable) {
        int visibility;
        if (noDrawable) {
            // The check compares instances: "no_text" and "empty" both yield this instance, while
            // "never" yields NEVER and leaves the view as it is.
            if (this.invalid != InvalidSpec.NO_TEXT) {
                return;
            }
            visibility = View.GONE;
        } else if (this.invalid.kind != 0) {
            return;
        } else {
            visibility = View.VISIBLE;
        }
        view.setVisibility(visibility);
    }

    @Override
    public ImageView newView() {
        return new TileImageView(this.context);
    }

    /**
     * A null drawable counts as missing when updateVisibility decides.
     */
    protected void setImage(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        updateVisibility(imageView, drawable == null);
    }
}
