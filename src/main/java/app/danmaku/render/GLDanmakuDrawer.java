/*
 * Implements the BulletData drawing interface on OpenGL ES 1.1 by wrapping bitmaps as GL textures
 * and handing them to a TextureRenderer, which also receives every translate, save, restore and
 * concat. Textures are cached per bitmap in a weak-keyed map. After release(), each drawn texture
 * is moved into pendingCache instead, and reload() recycles the cached textures, resets the
 * renderer and moves the pending ones back. Text is rasterized into a one-off bitmap and drawn
 * through the same texture path.
 */
package app.danmaku.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.velreren.danmaku.danmaku.model.BulletData;

import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.khronos.opengles.GL11;

import render.texture.BitmapTexture;
import render.texture.GLTexture;
import render.texture.GLTextureRenderer;
import render.texture.SimpleBitmapTexture;
import render.texture.TextureRenderer;

public class GLDanmakuDrawer implements BulletData<GL11> {
    /**
     * Receives all transforms, alpha changes and texture draws; replaced in setCanvas when mode is
     * 1.
     */
    private TextureRenderer drawer;

    private int mode = 2;

    private float[] clearColor = new float[4];

    private GL11 gl;

    private int width;

    private int height;

    private Rect textBounds = new Rect();

    private Canvas tempCanvas = new Canvas();

    /**
     * Weak keys let an entry disappear once its bitmap is no longer referenced elsewhere.
     */
    private Map<Bitmap, GLTexture> bitmapCache = new WeakHashMap<Bitmap, GLTexture>();

    /**
     * Holds textures drawn after release; reload copies them back into bitmapCache.
     */
    private Map<Bitmap, GLTexture> pendingCache = new WeakHashMap<Bitmap, GLTexture>();

    public boolean released = false;

    public GLDanmakuDrawer(int mode, GL11 gl, int width, int height) {
        this.mode = mode;
        this.drawer = new GLTextureRenderer();
        this.gl = gl;
        this.width = width;
        this.height = height;
        drawer.setSize(width, height);
    }

    /**
     * Lazily wraps a bitmap in a SimpleBitmapTexture and caches it, so repeated draws of one
     * bitmap reuse one texture.
     */
    private GLTexture getTexture(Bitmap dl) {
        GLTexture texture = bitmapCache.get(dl);
        if (texture == null) {
            texture = new SimpleBitmapTexture(dl);
            bitmapCache.put(dl, texture);
        }
        return texture;
    }

    @Override
    public void setCanvas(GL11 gl){
        this.gl = gl;
        // Only mode 1 builds a fresh renderer for each new GL object; other modes keep the current
        // renderer.
        if (mode == 1) {
            this.drawer = new GLTextureRenderer();
            drawer.setSize(width, height);
        }
    }

    @Override
    public void translate(float dx, float dy) {
        drawer.translate(dx, dy);
    }

    @Override
    public int save() {
        return drawer.save();
    }

    @Override
    public void restore() {
        drawer.restore();
    }

    /** Applies the 3x3 matrix (nine values, row by row) to what is drawn next. */
    @Override
    public void concat(float[] values) {
        drawer.concat(values);
    }

    @Override
    public void clear() {
        // Only sets a transparent clear color on the renderer; nothing is drawn here.
        drawer.setClearColor(new float[] { 0, 0, 0, 0 });
    }

    @Override
    public int flush() {
        drawer.flush();
        return 0;
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        if (paint == null)
            return;
        paint.getTextBounds(text.toString(), 0, text.length(), textBounds);
        float width = paint.measureText(text.toString());
        // The bitmap is as wide as the measured advance and as tall as the bounds height plus
        // descent minus ascent.
        int height = (int) (textBounds.height() + paint.descent() - paint.ascent());
        if ((int) width <= 0)
            return;
        Bitmap bm = Bitmap.createBitmap((int) width, height, Bitmap.Config.ARGB_4444);
        tempCanvas.setBitmap(bm);
        // Drawing at -ascent puts the glyph tops at the bitmap's top, and adding ascent to y below
        // puts the baseline back at y. With an ascent of -20, the baseline sits 20 px down in the
        // bitmap, which is placed at y-20.
        tempCanvas.drawText(text, start, end, 0, -paint.ascent(), paint);
        drawBitmap(bm, x, y + paint.ascent(), paint);
        // The bitmap is used once, so its texture is taken from whichever cache drawBitmap left it
        // in and recycled along with the bitmap.
        GLTexture tempTexture = bitmapCache.remove(bm);
        if (tempTexture == null)
            tempTexture = pendingCache.remove(bm);
        if (tempTexture != null)
            tempTexture.recycle();
        bm.recycle();
    }

    @Override
    public void finalize() {
        // Recycles every cached texture and empties the cache; reload calls this before restoring
        // the pending textures.
        for (GLTexture texture : bitmapCache.values()) {
            texture.recycle();
        }
        bitmapCache.clear();
    }

    @Override
    public int getMaxBitmapHeight() {
        // The limit comes from a fresh software Canvas, not from the GL context.
        return new Canvas().getMaximumBitmapHeight();
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getMaxBitmapWidth() {
        return new Canvas().getMaximumBitmapWidth();
    }

    @Override
    public synchronized void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        if (paint != null) {
            // Paint alpha 0..255 maps to 0..1, so 128 gives about 0.502; a null paint draws
            // opaque.
            drawer.setAlpha(paint.getAlpha() / 255.0f);
        } else {
            drawer.setAlpha(1);
        }

        BitmapTexture texture = (BitmapTexture) getTexture(bitmap);
        // Auto-recycle is switched off so the texture stays usable for the next draw of the same
        // bitmap.
        texture.setAutoRecycle(false);
        texture.draw(drawer, (int) (left), (int) top);
        // A texture drawn exactly its own width to the left of the origin is recycled right after
        // this draw.
        if (-texture.getWidth() == left) {
            texture.recycle();
        }

        // Once released, the texture moves from bitmapCache to pendingCache, and a different
        // texture already pending for this bitmap is recycled.
        if (this.released) {
            GLTexture replaced = pendingCache.put(bitmap, texture);
            if (replaced != null && replaced != texture) {
                replaced.recycle();
            }
            bitmapCache.remove(bitmap);
        }
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
    }

    @Override
    public void drawBitmapRect(Bitmap bitmap, Rect src, Rect dst) {
        GLTexture texture = getTexture(bitmap);
        drawer.drawTexture(texture, new RectF(src), new RectF(dst));
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Sizes the renderer to the bitmap and draws the bitmap at the origin as the starting
        // content.
        BitmapTexture texture = (BitmapTexture) getTexture(bitmap);
        texture.setAutoRecycle(false);
        width = texture.getWidth();
        height = texture.getHeight();
        drawer.setSize(width, height);
        texture.draw(drawer, 0, 0);
    }

    @Override
    public void setClipRect(float[] rect) {
        drawer.setClipRect(rect, 0);
    }

    @Override
    public void setDensity(int dpi) {
        // Only bitmaps currently keyed in the cache get the new density.
        for (Bitmap map : bitmapCache.keySet()) {
            if (map != null) {
                map.setDensity(dpi);
            }
        }
    }

    public void reload() {
        // Order matters: the cached textures are recycled first, then the renderer is reset, and
        // then the pending textures become the cache.
        this.finalize();
        this.drawer.reset();
        this.bitmapCache.putAll(pendingCache);
    }

    public void release() {
        // pendingCache is emptied, and from now on drawBitmap parks textures in it.
        this.released = true;
        this.pendingCache.clear();
    }

}
