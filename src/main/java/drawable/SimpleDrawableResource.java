package drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

final class SimpleDrawableResource extends DrawableResource<Drawable> {

    private SimpleDrawableResource(Drawable drawable) {
        super(drawable);
    }

    /**
     * A Simple {@link Resource} that wraps an {@link android.graphics.drawable.Drawable} and has an intrinsic size based on the underlying
     * {@link android.graphics.drawable.Drawable}'s intrinsic width and height.
     *
     * @param drawable The drawable to wrap.
     */
    static Resource<Drawable> create(Drawable drawable) {
        // A null drawable yields a null resource instead of reaching the constructor, which would
        // reject it.
        return drawable != null ? new SimpleDrawableResource(drawable) : null;
    }

    @Override
    public Class<Drawable> getResourceClass() {
        // Reports the wrapped drawable's runtime class, for example BitmapDrawable, rather than
        // Drawable.
        return (Class<Drawable>) drawable.getClass();
    }

    @Override
    public int getSize() {
        // A 100x50 drawable counts as 20000 bytes. Sides without an intrinsic size report -1,
        // which gives 4 or a negative product that is clamped to 1.
        Drawable current = drawable;
        // Estimates 4 bytes per pixel, never less than 1.
        return Math.max(1, current.getIntrinsicWidth() * current.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

}
