/*
 * Uploads a bitmap produced by a subclass into a GL_TEXTURE_2D, optionally surrounded by a
 * one-pixel padding border. The bitmap is created lazily by ensureBitmap, which also fixes the
 * texture size as the bitmap size plus both paddings when no size has been set. It is recycled
 * through the subclass as soon as an upload finishes. tryLoad and loadTexture drive the first full
 * upload through uploadTiles and later content refreshes through texSubImage2D. Edge strips that
 * fill the borders are cached in a static map shared by all instances.
 */
package render.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.HashMap;

/**
 * 该纹理可以添加padding为1的边界
 */
public abstract class BitmapTexture extends GLTexture {
    /**
     * Key for the edge-strip cache: orientation, pixel config and strip length.
     */
    private static class BitmapKey implements Cloneable {
        public boolean horizontal;

        public Bitmap.Config config;

        public int size;

        @Override
        public BitmapKey clone() {
            try {
                return (BitmapKey) super.clone();
            } catch (CloneNotSupportedException ex) {
                throw new AssertionError(ex);
            }
        }

        @Override
        public boolean equals(Object that) {
            if (!(that instanceof BitmapKey)) return false;
            BitmapKey that2 = (BitmapKey) that;
            return horizontal == that2.horizontal && config == that2.config && size == that2.size;
        }

        @Override
        public int hashCode() {
            // Orientation flips the sign, so a horizontal and a vertical strip of the same config
            // and length usually land in different buckets.
            int result = config.hashCode() ^ size;
            return !horizontal ? (-result) : result;
        }
    };

    /**
     * Nothing here removes entries, so one strip for each distinct orientation, config and length
     * stays alive.
     */
    private static HashMap<BitmapKey, Bitmap> bitmapCache = new HashMap<BitmapKey, Bitmap>();
    /**
     * Reused for every lookup to avoid allocating a key; see getEdgeBitmap for why the map must
     * hold clones.
     */
    private static BitmapKey lookupKey = new BitmapKey();
    /**
     * Static, so the 100-upload limit is counted across all instances, and only while limitLoads
     * is on.
     */
    private static int frameCount = 0;

    protected Bitmap bitmap;
    // if load success
    private boolean loaded = true;
    private boolean pending = false;
    private boolean enabled = true;
    private boolean limitLoads = false;

    // 纹理填充边界宽度, 只有若需要对该纹理进行边界扩展时有效
    private int padding;


    /**
     * With a border, padding becomes 1, so a 100x50 bitmap yields a 102x52 texture size in
     * ensureBitmap.
     */
    protected BitmapTexture(boolean hasBorder) {
        // 当前生成的texture, 已经将padding信息写入width和height中
        super(null, 0, 0);
        if (hasBorder) {
            setBorder(true);
            this.padding = 1;
        }
    }

    private void uploadTiles(TextureRenderer renderer) {
        Bitmap bitmap = ensureBitmap();
        if (bitmap == null) {
            state = -1;
            throw new RuntimeException("Texture load fail, no bitmap");
        } else {
            try {
                int bmpWidth = bitmap.getWidth();
                int bmpHeight = bitmap.getHeight();
                int texWidth = this.getTextureWidth();
                int texHeight = this.getTextureHeight();
                // The texture gets a fresh id and is bound before the renderer uploads anything
                // into it.
                id = renderer.getIdGenerator().nextId();
                renderer.bindTexture(this);
                // When the bitmap already fills the texture exactly, one texImage2D is enough;
                // otherwise the texture is allocated empty and filled piece by piece.
                if (bmpWidth == texWidth && bmpHeight == texHeight) {
                    renderer.texImage2D(this, bitmap);
                } else {
                    int format = GLUtils.getInternalFormat(bitmap);
                    int type = GLUtils.getType(bitmap);
                    Bitmap.Config config = bitmap.getConfig();
                    renderer.initTexture(this, format, type);
                    renderer.texSubImage2D(this, padding, padding, bitmap, format, type);
                    if (padding > 0) {
                        // With padding, a texHeight-tall column at x=0 and a texWidth-wide row at
                        // y=0 cover the left and top borders.
                        renderer.texSubImage2D(this, 0, 0, getEdgeBitmap(true, config, texHeight), format, type);
                        renderer.texSubImage2D(this, 0, 0, getEdgeBitmap(false, config, texWidth), format, type);
                    }
                    // fill right border
                    if (padding + bmpWidth < texWidth) {
                        // Example: a 100-pixel-wide bitmap with padding 1 in a 128-wide texture
                        // gets one strip at x=101; columns further right are not written.
                        renderer.texSubImage2D(this, padding + bmpWidth, 0, getEdgeBitmap(true, config, texHeight), format, type);
                    }
                    // fill bottom border
                    if (padding + bmpHeight < texHeight) {
                        renderer.texSubImage2D(this, 0, padding + bmpHeight, getEdgeBitmap(false, config, texWidth), format, type);
                    }
                }
            } finally {
                // The bitmap is recycled even when an upload call throws, and state and loaded are
                // updated only after every upload call has returned.
                releaseBitmap();
            }
        }
        onUploaded(renderer);
        state = 1;
        loaded = true;
    }
    
    private void releaseBitmap() {
        recycleBitmap(bitmap);
        bitmap = null;
    }

    private Bitmap ensureBitmap() {
        if (bitmap == null) {
            bitmap = createBitmap();
            // The size includes padding on both sides and is applied only while width is still -1,
            // so a size set earlier is kept.
            int bmpWidth = bitmap.getWidth() + padding * 2;
            int bmpHeight = bitmap.getHeight() + padding * 2;
            if (this.width == -1) {
                setSize(bmpWidth, bmpHeight);
            }
        }
        return bitmap;
    }

    private static Bitmap getEdgeBitmap(boolean horizontal, Bitmap.Config config, int size) {
        // The shared lookup key is changed in place and a clone is stored on a miss; putting
        // lookupKey itself into the map would let the next lookup change a stored key and corrupt
        // its hash.
        BitmapKey key = lookupKey;
        key.horizontal = horizontal;
        key.config = config;
        key.size = size;
        Bitmap result = bitmapCache.get(key);
        if (result == null) {
            result = horizontal ? Bitmap.createBitmap(1, size, config) : Bitmap.createBitmap(size, 1, config);
            bitmapCache.put(key.clone(), result);
        }
        return result;
    }

    public void loadTexture(TextureRenderer renderer) {
        if (!isUploaded()) {
            // when limited, stop uploading after 100 loads
            if (!limitLoads || ++frameCount <= 100) {
                uploadTiles(renderer);
            }
        } else if (!loaded){
            // Already uploaded but not current: only the content area at the padding offset is
            // rewritten, and the texture and its borders stay in place.
            Bitmap bitmap = ensureBitmap();
            final int format = GLUtils.getInternalFormat(bitmap);
            final int type = GLUtils.getType(bitmap);
            renderer.texSubImage2D(this, padding, padding, bitmap, format, type);
            releaseBitmap();
            loaded = true;
        }
    }

    protected abstract Bitmap createBitmap();

    protected abstract void recycleBitmap(Bitmap bitmap);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // content height
    @Override
    public int getHeight() {
        // setSize sets width and height together, so testing width alone decides whether the
        // bitmap must be created to learn the size; that bitmap is then held until upload or
        // recycle.
        if (this.width == -1) {
            ensureBitmap();
        }
        return height;
    }

    // texture target
    @Override
    protected int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    // content width
    @Override
    public int getWidth2() {
        // Uses the same lazy sizing as getHeight.
        if (this.width == -1) {
            ensureBitmap();
        }
        return width;
    }

    @Override
    protected boolean tryLoad(TextureRenderer renderer) {
        loadTexture(renderer);
        // Reports success only once the texture is uploaded and its content is current.
        return isLoaded();
    }

    @Override
    public void recycle() {
        super.recycle();
        // Releases a bitmap that was created for sizing or loading but never uploaded.
        if (bitmap != null) {
            releaseBitmap();
        }
    }

    public boolean isLoaded() {
        return isUploaded() && loaded;
    }
}
