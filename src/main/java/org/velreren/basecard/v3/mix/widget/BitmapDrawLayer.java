/*
 * Draws one bitmap into a MixDrawView, either a bitmap given directly or one fetched from a URL on
 * the first draw that has no bitmap. When the fetch succeeds, the callback stores the bitmap,
 * optionally rounds its corners through BitmapTool, and sets the source rect. For mark layers it
 * also pins the destination rect to a view corner, inset by the margin. It then invalidates the
 * view so the next onDraw paints the bitmap. The same dst rect supplies the bounds used for click
 * hit testing.
 */
package org.velreren.basecard.v3.mix.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class BitmapDrawLayer extends BaseMixDrawLayer {

    private Bitmap bitmap;
    /**
     * Blocks duplicate load requests across repeated draws. It is cleared on success and by both
     * setters, but not on error, so a failed URL is requested again only after setImageURI or
     * setBitmap.
     */
    private boolean isLoadingImage;
    private int margin;
    private int imageRadius;
    private int radiusLocation;
    private Paint paint = new Paint();
    private String imgUrl;
    private RectF dst;
    private Rect src;
    private boolean isMark;
    private MarkPosition markPosition;

    public BitmapDrawLayer() {
    }

    public BitmapDrawLayer(MarkPosition markPosition) {
        this.isMark = true;
        this.markPosition = markPosition;
    }

    /**
     * The bounds read dst, so dst must be set before they are used: by setDstRect, by the first
     * draw of a bitmap, or by a loaded mark.
     */
    @Override
    public int getBottom() {
        return (int) dst.bottom;
    }

    @Override
    public int getLeft() {
        return (int) dst.left;
    }

    @Override
    public int getRight() {
        return (int) dst.right;
    }

    @Override
    public int getTop() {
        return (int) dst.top;
    }

    @Override
    public synchronized void onDraw(final MixDrawView multiDrawView, Canvas canvas) {
        // The flag is set by clearLayer in MixDrawView once this layer has been removed.
        if (ignore) {
            return;
        }
        if (imgUrl == null && bitmap == null) {
            return;
        }
        if (bitmap != null) {
            // With no dst, the bitmap fills the whole view. A null src, as for a bitmap passed to
            // setBitmap before any load, makes Canvas draw the entire bitmap.
            if (dst == null) {
                dst = new RectF(0, 0, multiDrawView.getWidth(), multiDrawView.getHeight());
            }
            canvas.drawBitmap(bitmap, src, dst, paint);
        } else if (!isLoadingImage) {
            isLoadingImage = true;
            ImageLoader.loadImage(multiDrawView.getContext(), imgUrl, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errorCode) {
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap1, String url) {
                    // The load can finish after clearLayer; the ignore check drops that late
                    // result.
                    if (ignore) {
                        return;
                    }
                    bitmap = bitmap1;
                    if (imageRadius > 0) {
                        // The view width is passed as the maximum width, so a wider image is
                        // scaled down to it before rounding.
                        bitmap = BitmapTool.toRoundRectBitmap(bitmap, imageRadius, radiusLocation, multiDrawView.getWidth());
                    }
                    src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // A non-mark layer keeps its current dst, and if that is null the next draw
                    // fills the view. Example for RIGHT_BOTTOM: with a 300x200 view, a 40x20
                    // bitmap and a margin of 8, dst becomes (252, 172, 292, 192).
                    if (isMark) {
                        switch (markPosition) {
                            case LEFT_TOP:
                                dst = new RectF(margin, margin, bitmap.getWidth() + margin, bitmap.getHeight() + margin);
                                break;
                            case LEFT_BOTTOM:
                                dst = new RectF(margin, multiDrawView.getHeight() - bitmap.getHeight() - margin, bitmap.getWidth() + margin, multiDrawView.getHeight() - margin);
                                break;
                            case RIGHT_TOP:
                                dst = new RectF(multiDrawView.getWidth() - bitmap.getWidth() - margin, margin, multiDrawView.getWidth() - margin, bitmap.getHeight() + margin);
                                break;
                            case RIGHT_BOTTOM:
                                dst = new RectF(multiDrawView.getWidth() - bitmap.getWidth() - margin, multiDrawView.getHeight() - bitmap.getHeight() - margin, multiDrawView.getWidth() - margin, multiDrawView.getHeight() - margin);
                                break;
                        }
                    }
                    // The redraw this triggers takes the bitmap branch, since bitmap is now set.
                    multiDrawView.invalidate();
                    isLoadingImage = false;
                }
            });
        }
    }

    /**
     * imgUrl is left in place, but a non-null bitmap takes precedence in onDraw.
     */
    public BitmapDrawLayer setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.isLoadingImage = false;
        return this;
    }

    public void setDstRect(RectF dst) {
        this.dst = dst;
    }

    public void setImageRadius(int imageRadius, int radiusLocation) {
        this.imageRadius = imageRadius;
        this.radiusLocation = radiusLocation;
    }

    /**
     * Clearing the bitmap and the loading flag makes the next draw start a fresh load of the new
     * URL.
     */
    public BitmapDrawLayer setImageURI(String url) {
        this.imgUrl = url;
        this.bitmap = null;
        this.isLoadingImage = false;
        return this;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setMarkPosition(MarkPosition markPosition) {
        this.isMark = true;
        this.markPosition = markPosition;
    }
}
