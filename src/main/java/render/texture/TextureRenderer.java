package render.texture;

import android.graphics.Bitmap;

/**
 * The GL side that textures upload through: it hands out texture names, binds a texture and
 * copies bitmaps into it. Formats and types are the GL ones (GLUtils.getInternalFormat/getType).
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
}
