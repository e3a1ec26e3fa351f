package render.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * The GLES 2.0 renderer textures upload through; it must be used on the thread that owns the GL
 * context. Textures are clamped to their edges and filtered linearly.
 */
public class GLTextureRenderer implements TextureRenderer {

    private final IdGenerator idGenerator = new IdGenerator() {
        @Override
        public int nextId() {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            return ids[0];
        }
    };

    @Override
    public IdGenerator getIdGenerator() {
        return idGenerator;
    }

    @Override
    public void bindTexture(GLTexture texture) {
        int target = texture.getTarget();
        GLES20.glBindTexture(target, texture.getId());
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }

    @Override
    public void texImage2D(GLTexture texture, Bitmap bitmap) {
        GLUtils.texImage2D(texture.getTarget(), 0, bitmap, 0);
    }

    @Override
    public void initTexture(GLTexture texture, int format, int type) {
        GLES20.glTexImage2D(texture.getTarget(), 0, format, texture.getTextureWidth(),
                texture.getTextureHeight(), 0, format, type, null);
    }

    @Override
    public void texSubImage2D(GLTexture texture, int x, int y, Bitmap bitmap, int format, int type) {
        GLUtils.texSubImage2D(texture.getTarget(), 0, x, y, bitmap, format, type);
    }

    @Override
    public boolean deleteTexture(GLTexture texture) {
        int id = texture.getId();
        if (id == 0) {
            return false;
        }
        GLES20.glDeleteTextures(1, new int[] {id}, 0);
        return true;
    }
}
