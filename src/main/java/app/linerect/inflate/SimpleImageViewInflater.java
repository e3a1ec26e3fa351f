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

/**
 * Image element. imageUrl is default_image when that is non-empty, else image, and is never null.
 */
public class SimpleImageViewInflater extends ElementView {
    protected final String imageUrl;
    protected final ImageView.ScaleType scaleType;

    /**
     * Defers a load until the view reports its size. The view is held weakly, so if it has been
     * collected nothing loads.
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
         * Only strings starting with "http" (so "https" too) go through applyTransform. Anything
         * else is built as a drawable, and the view must then be an ImageView.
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
        String str;
        if (element.default_image == null || element.default_image.isEmpty()) {
            str = element.image;
        } else {
            str = element.default_image;
        }
        this.imageUrl = str == null ? "" : str;
        this.scaleType = ViewAttrParser.parseScaleType(element.scale_type);
        if (element.corner_radius > 0) {
            Arrays.fill(this.corners, (float) element.corner_radius);
        }
        addHandler("value", new ViewApplier() {
            @Override
            public void apply(View view, String str, Object obj, Map<String, Object> map) {
                SimpleImageViewInflater.this.applyValue(view, str, obj, map);
            }
        }, this.imageUrl);
    }

    /**
     * Cancels this property's pending size request first so an older callback cannot overwrite the
     * new image.
     */
    private void applyValue(final View view, String str, Object obj, Map map) {
        if (LineRectLog.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("id=");
            sb.append(ViewIdCache.getInstance().getName(view.getId()));
            String sb2 = sb.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append("SimpleImageViewInflater: invoke value ");
            sb3.append(sb2);
            sb3.append(",url=");
            sb3.append(obj);
            LineRectLog.d("SimpleImageViewInflater", sb3.toString());
        }
        boolean z = view instanceof SizeProvider;
        if (z) {
            ((SizeProvider) view).cancel(str);
        }
        // A null or empty value is replaced by the map's "placeholder" entry.
        if (obj == null || "".equals(obj)) {
            obj = map.get("placeholder");
        }
        String str2 = this.imageUrl;
        Object obj2 = map.get("placeholder");
        // Placeholder for the fallback branch and the async load: the map entry if it is a String,
        // else imageUrl.
        final String str3 = obj2 instanceof String ? (String) obj2 : str2;
        String str4 = ",corners ";
        String str5 = "size ";
        // For a non-String value, draws the placeholder as a spec such as "ph,size 120 80,corners
        // 0.0 0.0 0.0 0.0". Layout params must already be set.
        if (!(obj instanceof String)) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            StringBuilder sb4 = new StringBuilder();
            sb4.append(str3);
            sb4.append(",");
            sb4.append(str5);
            sb4.append(layoutParams.width);
            sb4.append(" ");
            sb4.append(layoutParams.height);
            sb4.append(str4);
            sb4.append(cornersString());
            setImage((ImageView) view, ViewRenderer.getInstance().createDrawable(sb4.toString()));
            return;
        }
        String obj3 = obj.toString();
        if (obj3.startsWith("http")) {
            String charSequence = obj.toString();
            float[] fArr = this.corners;
            float f = this.autoSpec;
            if (z) {
                SizeProvider sizeProvider = (SizeProvider) view;
                WeakReference<View> weakReference = new WeakReference<>(view);
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(str, weakReference, obj.toString(), this.corners, f, str3);
                sizeProvider.requestSize(imageLoadCallback);
            } else {
                ImageLoadCallback.loadImage(view, charSequence, fArr, f, str3);
            }
            // The image arrives later, so the view is shown now unless the invalid kind is
            // nonzero.
            updateVisibility(view, false);
            return;
        }
        // Non-http strings become the same spec form, with the value in place of the placeholder.
        ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
        StringBuilder sb5 = new StringBuilder();
        sb5.append(obj3);
        sb5.append(",");
        sb5.append(str5);
        sb5.append(layoutParams2.width);
        sb5.append(" ");
        sb5.append(layoutParams2.height);
        sb5.append(str4);
        sb5.append(cornersString());
        setImage((ImageView) view, ViewRenderer.getInstance().createDrawable(sb5.toString()));
    }

    /**
     * Space-joined radii with no trailing space: radii 4,4,0,0 give "4.0 4.0 0.0 0.0".
     */
    private String cornersString() {
        StringBuilder sb = new StringBuilder();
        for (float f : this.corners) {
            sb.append(f);
            sb.append(" ");
        }
        if (sb.length() > 0) {
            sb.replace(sb.length() - 1, sb.length(), "");
        }
        return sb.toString();
    }

    /**
     * Clears the image, recycles the view, and cancels the request under "value", the name the
     * handler is registered with.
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
     * Shows the default image before the handlers run.
     */
    @Override
    protected void applyBaseAttrs(TileNode tileNode) {
        super.applyBaseAttrs(tileNode);
        setImage((ImageView) tileNode.getView(), ViewRenderer.getInstance().createDrawable(this.imageUrl));
        ((ImageView) tileNode.getView()).setScaleType(this.scaleType);
    }

    /**
     * z means no drawable. A missing image hides the view (GONE) only under NO_TEXT; a present one
     * shows it (VISIBLE) only for kind 0. Kind 2 never changes visibility here.
     */
    protected void updateVisibility(View view, boolean z) {
        int i;
        if (z) {
            if (this.invalid != InvalidSpec.NO_TEXT) {
                return;
            }
            i = 8;
        } else if (this.invalid.kind != 0) {
            return;
        } else {
            i = 0;
        }
        view.setVisibility(i);
    }

    @Override
    public ImageView newView() {
        return new TileImageView(this.context);
    }

    protected void setImage(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        updateVisibility(imageView, drawable == null);
    }
}
