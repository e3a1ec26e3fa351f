/*
 * Turns a layout Element into layout params for a specific container type. createMargins hands off
 * to the subclass's createLayoutHolder, whose LayoutHolder builds the params entirely in its
 * constructor. That constructor asks the subclass for an empty params object, parses the width and
 * height strings, and copies the four margins into a Rect. It then writes the converted sizes and
 * margins into the params. Subclasses supply both the container view and the params type, so the
 * two must match.
 */
package layout.linerect;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velreren.video.iv.linerect.model.Element;

import app.linerect.inflate.ViewApplier;
import app.style.StyleUtils;
import app.tile.TileGroup2;
import app.tile.TileHost;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLayoutBuilder implements TileHost {

    private final Context context;

    public AbstractLayoutBuilder(Context context) {
        this.context = context;
    }

    @Override
    public TileGroup2.MarginProvider createMargins(Element element) {
        return createLayoutHolder(element);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Subclasses return a LayoutHolder whose params type fits the container returned by
     * getContainer.
     */
    protected abstract TileGroup2.MarginProvider createLayoutHolder(Element e);

    public static abstract class LayoutHolder implements TileGroup2.MarginProvider {
        private final Rect padding;
        protected final Map<String, ViewApplier> elementMap;
        protected final ViewGroup.MarginLayoutParams layoutParams;
        protected final Element element;
        protected final int widthSpec;
        protected final int heightSpec;
        protected final Context context;

        /**
         * createLayoutParams runs here, before any subclass field initializers, so an
         * implementation must not read subclass fields. The params are already sized and given
         * margins by the time a subclass constructor adds its own settings.
         */
        public LayoutHolder(Context context, Element e) {
            this.padding = new Rect();
            this.elementMap = new HashMap<>();
            this.context = context;
            this.layoutParams = createLayoutParams(context);
            this.element = e;
            this.widthSpec = parseSize(e.w);
            this.heightSpec = parseSize(e.h);

            // Margins are stored unconverted here and only turned into pixels in
            // applySizeAndMargins.
            padding.set(e.mg_l, e.mg_t, e.mg_r, e.mg_b);

            applySizeAndMargins();
        }

        /**
         * MATCH_PARENT and WRAP_CONTENT pass through unchanged. Every other size and all margins
         * are converted with StyleUtils.toPx.
         */
        private void applySizeAndMargins() {
            layoutParams.width = widthSpec == ViewGroup.LayoutParams.MATCH_PARENT
                    || widthSpec == ViewGroup.LayoutParams.WRAP_CONTENT ?
                    widthSpec: StyleUtils.toPx(context, widthSpec);
            layoutParams.height = heightSpec == ViewGroup.LayoutParams.MATCH_PARENT
                    || heightSpec == ViewGroup.LayoutParams.WRAP_CONTENT ?
                    heightSpec: StyleUtils.toPx(context, heightSpec);
            layoutParams.leftMargin = StyleUtils.toPx(context, padding.left);
            layoutParams.topMargin = StyleUtils.toPx(context, padding.top);
            layoutParams.rightMargin = StyleUtils.toPx(context, padding.right);
            layoutParams.bottomMargin = StyleUtils.toPx(context, padding.bottom);
        }

        /**
         * "fill" gives MATCH_PARENT and "auto" gives WRAP_CONTENT; any other string, null
         * included, goes to StyleUtils.parseDimension.
         */
        private static int parseSize(String sizeStr) {
            if (TextUtils.equals(sizeStr, "fill")) {
                return ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (TextUtils.equals(sizeStr, "auto")) {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                return StyleUtils.parseDimension(sizeStr);
            }
        }

        @Override
        public ViewGroup.MarginLayoutParams getLayoutParams() {
            return layoutParams;
        }

        protected abstract ViewGroup.MarginLayoutParams createLayoutParams(Context context);
    }
}
