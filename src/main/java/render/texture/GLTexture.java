package render.texture;

/**
 * A GL texture: its name, its content size and the (power of two) size allocated on the GPU, and
 * whether it is uploaded. Subclasses load their content in tryLoad; recycle frees the GL name.
 */
public abstract class GLTexture {

    /** Content size not known yet. */
    public static final int UNSPECIFIED = -1;

    public static final int STATE_UNLOADED = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_ERROR = -1;

    protected int id;
    protected int state;

    /** Content size, UNSPECIFIED until set. */
    protected int width = UNSPECIFIED;
    protected int height = UNSPECIFIED;

    /** Allocated size, the content size rounded up to powers of two. */
    protected int textureWidth;
    protected int textureHeight;

    private boolean hasBorder;
    private boolean autoRecycle = true;

    /** The renderer the texture was uploaded through; null while not uploaded. */
    protected TextureRenderer renderer;

    protected GLTexture(TextureRenderer renderer, int id, int state) {
        this.renderer = renderer;
        this.id = id;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    /**
     * Sets the content size; the texture size becomes the next powers of two.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.textureWidth = width > 0 ? nextPowerOf2(width) : 0;
        this.textureHeight = height > 0 ? nextPowerOf2(height) : 0;
    }

    private static int nextPowerOf2(int n) {
        int p = 1;
        while (p < n) {
            p <<= 1;
        }
        return p;
    }

    public int getWidth() {
        return getWidth2();
    }

    /** Content width. */
    public int getWidth2() {
        return width;
    }

    /** Content height. */
    public int getHeight() {
        return height;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    /** Whether the content has a one-pixel border that is not drawn. */
    public boolean hasBorder() {
        return hasBorder;
    }

    protected void setBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
    }

    public boolean isUploaded() {
        return id != 0 && state == STATE_LOADED;
    }

    public boolean isEnabled() {
        return true;
    }

    public void setAutoRecycle(boolean autoRecycle) {
        this.autoRecycle = autoRecycle;
    }

    public boolean isAutoRecycle() {
        return autoRecycle;
    }

    /** Called once the content is on the GPU. */
    protected void onUploaded(TextureRenderer renderer) {
        this.renderer = renderer;
    }

    /** The GL target the texture binds to, e.g. GLES20.GL_TEXTURE_2D. */
    protected abstract int getTarget();

    /**
     * Makes sure the content is on the GPU; returns whether it is.
     */
    protected abstract boolean tryLoad(TextureRenderer renderer);

    /** Draws the texture at (x, y) in its content size. */
    public void draw(TextureRenderer renderer, int x, int y) {
        draw(renderer, x, y, getWidth(), getHeight());
    }

    /** Draws the texture into (x, y, w, h); the renderer loads it first when needed. */
    public void draw(TextureRenderer renderer, int x, int y, int w, int h) {
        renderer.drawTexture(this, x, y, w, h);
    }

    /** Loads the content through the renderer when it is not on the GPU yet; returns whether it is. */
    boolean ensureLoaded(TextureRenderer renderer) {
        return tryLoad(renderer);
    }

    /** Frees the GL name; the texture can be loaded again later. */
    public void recycle() {
        if (renderer != null && id != 0) {
            renderer.deleteTexture(this);
        }
        id = 0;
        state = STATE_UNLOADED;
        renderer = null;
    }
}
