/*
 * Holds a danmaku item's pre-rendered ARGB_8888 bitmap and a renderer aimed at it, so the item is
 * drawn once and then blitted on each frame. resize creates or reuses that bitmap. buildTiles can
 * then copy it into a grid of smaller tiles, and draw prefers those tiles over the whole bitmap.
 * Every public mutator is synchronized on the instance, and recycle frees the bitmap, the tiles
 * and the tag together.
 */
package app.danmaku.render;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velreren.danmaku.danmaku.model.BulletData;

/**
 * 弹幕绘制缓存，尺寸过大时可切分为多块Bitmap绘制
 */
public class BitmapCache {
    /**
     * Full-size backing bitmap; null before the first resize and after recycle.
     */
    public Bitmap bitmap;

    // Bitmap tiles
    public Bitmap[][] tiles;

    public int width;

    public int height;

    public BulletData renderer;

    /**
     * Density remembered from the last resize with a positive dpi, so buildTiles can give new
     * tiles the same density.
     */
    private int density;

    public Object tag;

    /**
     * 回收所有切块Bitmap
     */
    private void recycleTiles() {
        if (tiles != null) {
            // The field is cleared before the loop, so the array is no longer reachable from the
            // cache while its bitmaps are being recycled.
            Bitmap[][] temp = tiles;
            tiles = null;
            for (int i = 0; i < temp.length; i++) {
                for (int j = 0; j < temp[i].length; j++) {
                    if (temp[i][j] != null) {
                        temp[i][j].recycle();
                        temp[i][j] = null;
                    }
                }
            }
        }
    }

    /**
     * 调整Cache宽高
     */
    public synchronized void resize(int w, int h, int densityDpi, boolean force) {
        Bitmap old = bitmap;
        // With force the bitmap is reused only on an exact size match; without it, whenever it is
        // at least as large. For example, a 200x50 cache asked for 150x40 is kept and erased, but
        // with force set it is rebuilt at 150x40.
        if ((force ? (w == width && h == height) : (w <= width && h <= height)) && old != null) {
            // 缓存足够大，不要重新创建
            bitmap.eraseColor(0);// 擦除已有的Bitmap
            renderer.setBitmap(bitmap);

            // Erasing leaves any tiles out of date, so they are freed here and must be built
            // again.
            recycleTiles();
            return;
        }
        // 重建Cache
        if (old != null) {
            // recycle also zeroes width and height and clears tag before the new size is stored
            // below.
            recycle();
        }
        width = w;
        height = h;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (densityDpi > 0) {
            this.density = densityDpi;
            bitmap.setDensity(densityDpi);
        }

        // The renderer is created once with its own Canvas and kept across rebuilds; later
        // rebuilds only point it at the new bitmap.
        if (renderer == null) {
            renderer = new CanvasRenderer();
            renderer.setCanvas(new Canvas());
            renderer.setBitmap(bitmap);
            renderer.setDensity(densityDpi);
        } else {
            renderer.setBitmap(bitmap);
        }
    }

    public final synchronized boolean draw(BulletData<?> c, float left, float top, Paint paint) {
        // Tiles lying wholly outside the target's width or height are skipped; false is returned
        // only when neither tiles nor a bitmap exist.
        if (tiles != null) {// 有Bitmap切块优先绘制
            for (int i = 0; i < tiles.length; i++) {
                for (int j = 0; j < tiles[i].length; j++) {
                    Bitmap tile = tiles[i][j];
                    if (tile != null) {
                        float l = left + j * tile.getWidth();
                        if (l > c.getWidth() || l + tile.getWidth() < 0) {
                            continue;
                        }
                        float t = top + i * tile.getHeight();
                        if (t > c.getHeight() || t + tile.getHeight() < 0) {
                            continue;
                        }
                        c.drawBitmap(tile, l, t, paint);
                    }
                }
            }

            return true;
        } else if (bitmap != null) {
            c.drawBitmap(bitmap, left, top, paint);
            return true;
        }
        return false;
    }

    /**
     * 缓存占用大小
     */
    public synchronized int getByteCount() {
        if (bitmap == null) {
            return 0;
        } else {
            // Counts only the main bitmap; tile memory is not included.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    /**
     * 回收释放Bitmap
     */
    public synchronized void recycle() {
        Bitmap old = bitmap;
        bitmap = null;
        height = 0;
        width = 0;
        if (old != null) {
            old.recycle();
        }
        recycleTiles();
        tag = null;
    }

    @SuppressLint("NewApi")
    public synchronized void buildTiles(int maxTextureWidth, int maxTextureHeight, int TileWidth, int TileHeight) {
        recycleTiles();

        // recycleTiles has already run, so old tiles are released even when this returns early.
        if (width <= 0 || height <= 0 || bitmap == null) {
            return;
        }

        // A bitmap that fits within a single tile is not split.
        if (width <= TileWidth && height <= TileHeight) {
            return;
        }

        // 创建Bitmap切块
        int tileW = Math.min(TileWidth, maxTextureWidth);
        int tileH = Math.min(TileHeight, maxTextureHeight);

        // Ceiling division gives the tile count per axis, and the next step shrinks the tile size
        // to spread evenly. For example, width 3000 with tile width 1024 gives dw=3 and
        // tileW=1000, and height 100 gives dh=1 and tileH=100, which makes one row of three
        // 1000x100 tiles.
        int dw = width / tileW + (width % tileW == 0 ? 0 : 1);
        int dh = height / tileH + (height % tileH == 0 ? 0 : 1);

        tileW = width / dw;
        tileH = height / dh;

        Bitmap[][] newTiles = new Bitmap[dh][dw];

        // A renderer made here is not bound to a bitmap yet, because each tile is bound in turn
        // inside the loop.
        if (renderer == null) {
            renderer = new CanvasRenderer();
            renderer.setCanvas(new Canvas());
            if (density > 0) {
                renderer.setDensity(density);
            }
        }

        Rect src = new Rect();
        Rect dst = new Rect();

        // The outer index x walks rows and the inner index y walks columns, so each source
        // rectangle starts at column y*tileW and row x*tileH.
        for (int x = 0; x < dh; x++) {
            for (int y = 0; y < dw; y++) {
                Bitmap tile = Bitmap.
                        createBitmap(tileW, tileH, Bitmap.Config.ARGB_8888);
                newTiles[x][y] = tile;
                if (density > 0) {
                    tile.setDensity(density);
                }

                renderer.setBitmap(tile);
                int l = tileW * y;// left
                int t = tileH * x;// top
                src.set(l, t, l + tileW, t + tileH);
                dst.set(0, 0, tile.getWidth(), tile.getHeight());
                renderer.drawBitmap(bitmap, src, dst);
            }
        }
        // The renderer is pointed back at the main bitmap so that later drawing through it lands
        // there and not in the last tile.
        renderer.setBitmap(bitmap);
        tiles = newTiles;

    }
}
