/*
 * Plays an animated GIF as an Android drawable by decoding one frame per draw and scheduling its
 * own next redraw. A GifState holds the parsed header, raw bytes, first frame and application
 * context, and each drawable built from it gets its own decoder over those bytes. Start, stop and
 * visibility changes write a command code that applyPendingCommand turns into running, reset or
 * destroyed state. While running, draw advances the decoder, paints the frame and posts
 * invalidateTask for when that frame's delay ends, which leads to draw being called again.
 */
package gif;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

public class GifDrawable extends Drawable implements Animatable {
    public static final String CLASS_NAME = GifDrawable.class.toString();
    private boolean boundsChanged;
    private long frameDuration;
    public GifState gifState;
    private final int frameCount;
    /**
     * Uptime in milliseconds at which the next frame is due: lastFrameTime plus the current
     * frame's delay, and the time handed to scheduleSelf.
     */
    private long nextFrameTime;
    /**
     * Starts at -1 and rises by one each time the last frame is drawn, so it reads 0 after the
     * first full pass.
     */
    private int loopCount = -1;
    private long lastFrameTime;
    /**
     * -1 means loop without end; both the constructor and reset set it to -1.
     */
    private int loopLimit;
    private final Paint paint;
    private final Rect drawRect = new Rect();
    private int frameIndex = 0;
    private Boolean running = Boolean.valueOf(true);
    /**
     * Once command 4 sets this, nothing in the class clears it, so draw does nothing from then on,
     * even after reset.
     */
    private Boolean destroyed = Boolean.valueOf(false);
    private GifDecoder decoder;
    private int pendingCommand = -1;
    private Bitmap currentFrame = null;
    /**
     * Posted through scheduleSelf so the host redraws when the current frame's delay has passed;
     * the same instance is used to unschedule.
     */
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            GifDrawable.this.invalidateSelf();
        }
    };

    /**
     * Shared state returned by getConstantState. newDrawable builds a fresh GifDrawable over it,
     * which creates its own decoder from the same header and bytes, so copies animate
     * independently and start with running true.
     */
    static class GifState extends ConstantState {
        GifHeader source;
        byte[] data;
        Bitmap firstFrame;
        Context context;
        int width;
        int height;

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        @Override
        public Drawable newDrawable() {
            return new GifDrawable(this);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return newDrawable();
        }

        public GifState(GifHeader source, byte[] data, Context context, int width, int height, Bitmap first) {
            // The first frame is required because the intrinsic size and the image shown before
            // the first running draw both come from it.
            if (first == null) {
                throw new NullPointerException("The first frame of the GIF must not be null");
            }
            this.source = source;
            this.data = data;
            this.firstFrame = first;
            // Keeping the application context means the shared state does not hold on to a
            // shorter-lived context.
            this.context = context.getApplicationContext();
            this.width = width;
            this.height = height;
        }
    }

    public GifDrawable(Context context, int width, int height, GifHeader source, byte[] data, Bitmap firstFrame, boolean autopaly) {
        this(new GifState(source, data, context, width, height, firstFrame));
        // Overrides the field's default of true, so a drawable created with autopaly false shows
        // its first frame until start is called.
        this.running = autopaly ? Boolean.valueOf(true) : Boolean.valueOf(false);
    }

    public GifDrawable(GifState state) {
        if (state == null) {
            throw new NullPointerException("GifState must not be null");
        }
        this.gifState = state;
        // Frames are drawn into bitmaps taken from Glide's pool.
        this.decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(state.context).getBitmapPool()));
        this.paint = new Paint();
        // The decoder needs its data before the frame count is read on the next line.
        this.decoder.setData(state.source, state.data);
        this.frameCount = this.decoder.getFrameCount();
        this.loopLimit = -1;
        this.currentFrame = state.firstFrame;
        this.frameIndex = 0;
    }

    // -1/0: play, 1: pause, 2: restart from the first frame, 4: stop drawing; other values are ignored
    private void applyPendingCommand() {
        switch (this.pendingCommand) {
            case -1:
            case 0:
            case 1:
                this.running = this.pendingCommand != 1 ? Boolean.valueOf(true) : Boolean.valueOf(false);
                // Redrawing matters on resume: draw is what posts the next invalidateTask, so
                // without it a resumed animation would not restart its scheduling chain.
                invalidateSelf();
                return;
            case 2:
                reset();
                return;
            case 4:
                this.running = Boolean.valueOf(false);
                this.destroyed = Boolean.valueOf(true);
                return;
            default:
                return;
        }
    }

    private void setCommand(int command) {
        // Commands are applied at once; the field only records the last one.
        this.pendingCommand = command;
        applyPendingCommand();
    }

    public byte[] getData() {
        // The decoder keeps the bytes as a buffer; the state holds the same bytes.
        return this.gifState.data;
    }

    public Bitmap getFirstFrame() {
        return this.gifState.firstFrame;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!this.destroyed.booleanValue()) {
            if (this.boundsChanged) {
                // The destination rectangle is recomputed from the intrinsic size and the new
                // bounds only after onBoundsChange, not on every frame.
                Gravity.apply(8, getIntrinsicWidth(), getIntrinsicHeight(), getBounds(), this.drawRect);
                this.boundsChanged = false;
            }
            if (this.running.booleanValue()) {
                // Each running draw moves exactly one frame ahead whatever the elapsed time;
                // pacing comes only from the scheduled invalidation.
                this.decoder.advance();
                this.currentFrame = this.decoder.getNextFrame();
                this.frameIndex = this.decoder.getCurrentFrameIndex();
                this.lastFrameTime = SystemClock.uptimeMillis();
                this.frameDuration = this.decoder.getDelay(this.frameIndex);
                // For a frame with a 100 ms delay drawn at uptime 5000, the next draw is requested
                // for 5100.
                this.nextFrameTime = this.lastFrameTime + this.frameDuration;
                canvas.drawBitmap(this.currentFrame, null, this.drawRect, this.paint);
                if (this.frameIndex == getFrameCount() - 1) {
                    this.loopCount++;
                }
                // Because loopCount starts at -1, a limit of 2 would stop after the fourth pass,
                // when loopCount reaches 3.
                if (this.loopCount > this.loopLimit && this.loopLimit != -1) {
                    stop();
                    return;
                } else {
                    // Removing any pending task first keeps a draw triggered by some other
                    // invalidation from leaving two callbacks queued.
                    unscheduleSelf(this.invalidateTask);
                    scheduleSelf(this.invalidateTask, this.nextFrameTime);
                    return;
                }
            }
            // When paused, the last decoded frame is painted again without advancing the decoder
            // or scheduling another draw.
            canvas.drawBitmap(this.currentFrame, null, this.drawRect, this.paint);
        }
    }

    public void reset() {
        // Rewinds the decoder so the next running draw starts again from the beginning. It also
        // clears the loop limit but leaves destroyed as it is.
        this.running = Boolean.valueOf(true);
        this.currentFrame = this.gifState.firstFrame;
        this.loopCount = -1;
        this.loopLimit = -1;
        this.frameIndex = 0;
        this.decoder.resetFrameIndex();
        invalidateSelf();
    }

    @Override
    public ConstantState getConstantState() {
        return this.gifState;
    }

    @Override
    public int getIntrinsicHeight() {
        // The intrinsic size comes from the first frame's bitmap, not from the width and height
        // stored in GifState.
        return this.gifState.firstFrame.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.gifState.firstFrame.getWidth();
    }

    @Override
    public int getOpacity() {
        return -2;
    }

    @Override
    public boolean isRunning() {
        return this.running.booleanValue();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The flag is used on the next draw, which recalculates drawRect.
        this.boundsChanged = true;
    }

    @Override
    protected boolean onLevelChange(int level) {
        return super.onLevelChange(level);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Becoming visible restarts from the first frame. Hiding passes 3, for which
        // applyPendingCommand has no case, so the running state stays unchanged.
        setCommand(visible ? 2 : 3);
        return super.setVisible(visible, restart);
    }

    @Override
    public void start() {
        setCommand(0);
    }

    @Override
    public void stop() {
        // Pausing keeps the current frame on screen. Draw also calls this when a set loop limit is
        // exceeded.
        setCommand(1);
    }
}
