package render.texture;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * The GL side that textures upload through: it hands out texture names, binds a texture and
 * copies bitmaps into it. Formats and types are the GL ones (GLUtils.getInternalFormat/getType).
 * It also draws textures on a 2D surface, with a transform, alpha and clip that save/restore keep.
 */
public interface TextureRenderer {

    /** Hands out texture names. */
    interface IdGenerator {
        int nextId();
    }

    IdGenerator getIdGenerator();

    void bindTexture(GLTexture texture);

    /** Uploads the whole bitmap as the texture's image; the bitmap is the texture's full size. */
    void texImage2D(GLTexture texture, Bitmap bitmap);

    /** Allocates the texture at its texture size without content. */
    void initTexture(GLTexture texture, int format, int type);

    /** Copies the bitmap into the texture at (x, y). */
    void texSubImage2D(GLTexture texture, int x, int y, Bitmap bitmap, int format, int type);

    /** Frees the texture's GL name. */
    boolean deleteTexture(GLTexture texture);

    // the drawing side: a 2D surface of the given size, origin top left, y down

    /** Sets the size of the surface drawn on, in pixels. */
    void setSize(int width, int height);

    /** Moves the origin of what is drawn next. */
    void translate(float dx, float dy);

    /** Applies a 3x3 matrix (nine values, row by row, as android.graphics.Matrix) to the transform. */
    void concat(float[] values);

    /** Saves the transform, alpha and clip; returns the depth of saves before this one. */
    int save();

    /** Goes back to the last saved transform, alpha and clip; nothing when none is saved. */
    void restore();

    /** Opacity of what is drawn next, 0 to 1. */
    void setAlpha(float alpha);

    /** The colour (r, g, b, a, each 0 to 1) the surface is cleared to; it clears nothing itself. */
    void setClearColor(float[] rgba);

    /**
     * Clips what is drawn next to rect (left, top, right, bottom in surface pixels, before the
     * transform); mode 0 replaces the clip, any other value intersects it. A null rect removes it.
     */
    void setClipRect(float[] rect, int mode);

    /** Draws the whole content of the texture into (x, y, width, height), uploading it first if needed. */
    void drawTexture(GLTexture texture, int x, int y, int width, int height);

    /** Draws the src part of the texture's content (content pixels) into dst. */
    void drawTexture(GLTexture texture, RectF src, RectF dst);

    /** Hands what was drawn to the GPU. */
    void flush();

    /**
     * Forgets every GL object of the old context (after the surface was recreated) and the saved
     * states; they are made again on the next draw.
     */
    void reset();
}
