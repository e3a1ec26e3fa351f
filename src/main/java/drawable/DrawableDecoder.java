/*
 * Glide decoder that accepts every Drawable source. It ignores the requested width, height and
 * options and wraps the source unchanged through SimpleDrawableResource.create, which gives null
 * for a null source.
 */
package drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {

    @Override
    public boolean handles(Drawable source, Options options) {
        return true;
    }

    @Override
    public Resource<Drawable> decode(Drawable source, int width, int height, Options options) {
        return SimpleDrawableResource.create(source);
    }
}
