/*
 * Builds FrameLayout containers and per-element FrameLayout params. The base constructor first
 * sizes each holder's params and sets their margins. The holder then sets a gravity parsed from
 * the element's align_container, falling back to START.
 */
package layout.linerect;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.video.iv.linerect.model.Element;

import app.ui.layout.ViewAttrParser;
import app.tile.TileGroup2;

public class FrameLayoutBuilder extends AbstractLayoutBuilder {

    public FrameLayoutBuilder(Context context) {
        super(context);
    }

    @Override
    public ViewGroup getContainer() {
        return new FrameLayout(getContext());
    }

    @Override
    protected TileGroup2.MarginProvider createLayoutHolder(Element e) {
        return new FrameLayoutHolder(getContext(), e);
    }

    public static class FrameLayoutHolder extends LayoutHolder {

        private int gravity = Gravity.START;

        public FrameLayoutHolder(Context context, Element e) {
            super(context, e);
            // The START field initializer runs only after the base constructor returns, and this
            // assignment then replaces it with the parsed value.
            this.gravity = ViewAttrParser.parseGravity(e.align_container, Gravity.START);
            applyGravity();
        }

        /**
         * The cast holds because createLayoutParams below always returns FrameLayout.LayoutParams.
         */
        private void applyGravity() {
            ((FrameLayout.LayoutParams) this.layoutParams).gravity = this.gravity;
        }

        @Override
        protected ViewGroup.MarginLayoutParams createLayoutParams(Context context) {
            // The zero sizes are placeholders, because the base constructor overwrites width and
            // height right after this call.
            return new FrameLayout.LayoutParams(0, 0);
        }
    }
}
