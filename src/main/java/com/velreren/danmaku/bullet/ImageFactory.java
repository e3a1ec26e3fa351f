package com.velreren.danmaku.bullet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;

import com.velreren.danmaku.bullet.animation.AnimatedWebpDrawable;
import com.velreren.danmaku.danmaku.model.TextStyle;

import danmaku.util2.BitmapUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the images the bullet engine draws: icons, avatars, backgrounds, gradient fills, emoji
 * and animation frames. Each image gets an id that the bullet text refers to. An image that was
 * built before is handed out again with hasCached set, so it is sent to the engine only once.
 * Network images may still be loading: then the bitmap is null, nothing is remembered and the
 * next call asks again.
 */
public class ImageFactory {

    /** Ids are unique for the whole process, as the engine keeps images across builders. */
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    /** The size emoji are drawn at, in pixels. */
    private static final int EMOJI_SIZE = 64;

    /** The side of a gradient fill image. */
    private static final int GRADIENT_SIZE = 64;

    private final Map<String, ImageDescription> cache = new HashMap<>();

    private Context context;

    private int emojiRes;

    private int frameRes;

    private int borderRes;

    /** The image drawn for an emoji the system font has no glyph for. */
    public void setEmojiRes(Context context, int resId) {
        this.context = context;
        this.emojiRes = resId;
    }

    /** The single frame used when an animation cannot be decoded. */
    public void setFrameRes(Context context, int resId) {
        this.context = context;
        this.frameRes = resId;
    }

    /** The ring drawn around round images that have a border but no border colours. */
    public void setBorderRes(Context context, int resId) {
        this.context = context;
        this.borderRes = resId;
    }

    public ImageDescription loadImage(String url, boolean round, int borderWidth, int[] borderColors, ImageDescription.Padding padding) {
        return loadImageWithType(url, round, borderWidth, borderColors, padding, ImageDescription.TYPE_EMOTION);
    }

    /**
     * Loads a network image; round crops it to a circle with a ring of borderWidth pixels in
     * borderColors (a gradient when there are several).
     */
    public synchronized ImageDescription loadImageWithType(String url, boolean round, int borderWidth, int[] borderColors,
                                                           ImageDescription.Padding padding, int type) {
        String key = "url:" + url + ":" + round + ":" + borderWidth + ":" + colorsKey(borderColors) + ":" + padding + ":" + type;
        ImageDescription cached = lookup(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            if (round && borderColors != null) {
                bitmap = BitmapUtil2.toRoundBitmapWithBorder(BitmapUtil2.loadBitmap(url), borderWidth, borderColors);
            } else if (round && borderWidth > 0 && borderRes != 0) {
                bitmap = withRing(BitmapUtil2.loadBitmapWithSize(url, true, 0));
            } else {
                bitmap = BitmapUtil2.loadBitmapWithSize(url, round, borderWidth);
            }
        }
        ImageDescription description = create(key, bitmap, padding, type);
        description.imagePath = url;
        description.isDownloadFail = bitmap == null;
        return description;
    }

    /** Decodes a drawable resource. */
    public synchronized ImageDescription loadResImage(Context context, int resId, ImageDescription.Padding padding, int type) {
        String key = "res:" + resId + ":" + padding + ":" + type;
        ImageDescription cached = lookup(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = decodeResource(context, resId);
        return create(key, bitmap, padding, type);
    }

    /** Decodes a drawable resource that is shown with its own padding. */
    public ImageDescription loadResImagePadded(Context context, int resId, ImageDescription.Padding padding) {
        return loadResImage(context, resId, padding, ImageDescription.TYPE_EMOTION);
    }

    /** Wraps a bitmap that is already at hand. */
    public synchronized ImageDescription loadBitmapImage(Bitmap bitmap, ImageDescription.Padding padding, int type) {
        String key = "bitmap:" + System.identityHashCode(bitmap) + ":" + padding + ":" + type;
        ImageDescription cached = lookup(key);
        if (cached != null) {
            return cached;
        }
        return create(key, bitmap, padding, type);
    }

    /** Wraps a bitmap remembered under the caller's key (a label or a cache key). */
    public synchronized ImageDescription createBitmapDescription(Bitmap bitmap, ImageDescription.Padding padding, int type, String name) {
        String key = "named:" + (name != null ? name : String.valueOf(System.identityHashCode(bitmap))) + ":" + padding + ":" + type;
        ImageDescription cached = lookup(key);
        if (cached != null) {
            return cached;
        }
        return create(key, bitmap, padding, type);
    }

    /**
     * A bubble background: background tinted with color (0 keeps its colours), with overlay on
     * top, filled with the gradient when one is given.
     */
    public synchronized ImageDescription createBitmapImage(Bitmap background, Bitmap overlay, int[] gradient, int color,
                                                           ImageDescription.Padding padding) {
        String key = "bubble:" + System.identityHashCode(background) + ":" + System.identityHashCode(overlay) + ":"
                + colorsKey(gradient) + ":" + color + ":" + padding;
        ImageDescription cached = lookup(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = null;
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            if (color != 0) {
                paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
            canvas.drawBitmap(background, 0, 0, paint);
            if (overlay != null) {
                Bitmap front = overlay;
                if (gradient != null && gradient.length > 0) {
                    front = fillWithGradient(overlay, gradient, TextStyle.GradientOrientation.HORIZONTAL);
                }
                canvas.drawBitmap(front, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        }
        return create(key, bitmap, padding, ImageDescription.TYPE_BACKGROUND);
    }

    /**
     * Loads a network image drawn over its own shadow in shadowColor (0 for no shadow).
     */
    public synchronized ImageDescription createTextImage(String url, boolean round, int borderWidth, int[] borderColors,
                                                         ImageDescription.Padding padding, int type, int shadowColor) {
        String key = "shadow:" + url + ":" + round + ":" + borderWidth + ":" + colorsKey(borderColors) + ":" + padding
                + ":" + type + ":" + shadowColor;
        ImageDescription cached = lookup(key);
        if (cached != null) {
            return cached;
        }
        Bitmap source = TextUtils.isEmpty(url) ? null : BitmapUtil2.loadBitmapWithSize(url, round, borderWidth);
        Bitmap bitmap = source;
        if (source != null && shadowColor != 0) {
            int offset = 2;
            bitmap = Bitmap.createBitmap(source.getWidth() + offset, source.getHeight() + offset, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColorFilter(new PorterDuffColorFilter(shadowColor, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, offset, offset, shadowPaint);
            canvas.drawBitmap(source, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
        }
        ImageDescription description = create(key, bitmap, padding, type);
        description.imagePath = url;
        description.isDownloadFail = source == null;
        return description;
    }

    /**
     * A text label on a rounded box of textBackground, width by height pixels (measured from the
     * text when not given).
     */
    public synchronized ImageDescription createTextSpanImage(String text, int textSize, int textColor, int textBackground,
                                                             ImageDescription.Padding padding, int type, String name,
                                                             int width, int height) {
        String key = "label:" + name + ":" + text + ":" + textSize + ":" + textColor + ":" + textBackground + ":"
                + width + "x" + height + ":" + type;
        ImageDescription cached = lookup(key);
        if (cached != null) {
            return cached;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize > 0 ? textSize : 24);
        paint.setColor(textColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        int w = width > 0 ? width : (int) Math.ceil(paint.measureText(text) + textHeight);
        int h = height > 0 ? height : (int) Math.ceil(textHeight * 1.2f);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (textBackground != 0) {
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(textBackground);
            float radius = h / 2f;
            canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, bg);
        }
        float x = (w - paint.measureText(text)) / 2f;
        float y = (h - textHeight) / 2f - metrics.ascent;
        canvas.drawText(text, x, y, paint);
        return create(key, bitmap, padding, type);
    }

    /**
     * A text background: a box of height pixels with round ends of radius, a ring of
     * strokeWidth pixels in colors (a gradient when there are several) and the line padding
     * (left, top, right, bottom) around the text.
     */
    public synchronized ImageDescription createTextBackground(int strokeWidth, int[] colors, int[] linePadding, float height,
                                                              float radius, ImageDescription.Padding padding) {
        String key = "textbg:" + strokeWidth + ":" + colorsKey(colors) + ":" + colorsKey(linePadding) + ":" + height
                + ":" + radius + ":" + padding;
        ImageDescription cached = lookup(key);
        if (cached != null) {
            return cached;
        }
        float extra = linePadding != null && linePadding.length >= 4 ? linePadding[1] + linePadding[3] : 0f;
        Bitmap bitmap = drawBox(strokeWidth, colors, 0, height + extra, radius);
        return create(key, bitmap, padding, ImageDescription.TYPE_BACKGROUND);
    }

    /**
     * A text background filled with fillColor and ringed with the gradient colors.
     */
    public synchronized ImageDescription createTextBackground(int strokeWidth, int[] colors, int fillColor, float height,
                                                              float radius, ImageDescription.Padding padding) {
        String key = "fillbg:" + strokeWidth + ":" + colorsKey(colors) + ":" + fillColor + ":" + height + ":" + radius
                + ":" + padding;
        ImageDescription cached = lookup(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = drawBox(strokeWidth, colors, fillColor, height, radius);
        return create(key, bitmap, padding, ImageDescription.TYPE_BACKGROUND);
    }

    /** A square the engine fills text with: the colours run along the orientation. */
    public synchronized ImageDescription createGradientFill(int[] colors, TextStyle.GradientOrientation orientation) {
        String key = "fill:" + colorsKey(colors) + ":" + orientation;
        ImageDescription cached = lookup(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = null;
        if (colors != null && colors.length > 0) {
            bitmap = Bitmap.createBitmap(GRADIENT_SIZE, GRADIENT_SIZE, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setShader(gradient(colors, orientation, GRADIENT_SIZE, GRADIENT_SIZE));
            new Canvas(bitmap).drawRect(0, 0, GRADIENT_SIZE, GRADIENT_SIZE, paint);
        }
        return create(key, bitmap, new ImageDescription.Padding(0, 0, 0, 0), ImageDescription.TYPE_EMOTION);
    }

    /** Draws one emoji (a whole grapheme) with the system font. */
    public synchronized ImageDescription loadEmoji(String emoji) {
        String key = "emoji:" + emoji;
        ImageDescription cached = lookup(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = null;
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(EMOJI_SIZE * 0.85f);
        if (emoji != null && paint.hasGlyph(emoji)) {
            bitmap = Bitmap.createBitmap(EMOJI_SIZE, EMOJI_SIZE, Bitmap.Config.ARGB_8888);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float x = (EMOJI_SIZE - paint.measureText(emoji)) / 2f;
            float y = (EMOJI_SIZE - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;
            new Canvas(bitmap).drawText(emoji, x, y, paint);
        } else if (emojiRes != 0) {
            bitmap = decodeResource(context, emojiRes);
        }
        return create(key, bitmap, new ImageDescription.Padding(0, 0, 0, 0), ImageDescription.TYPE_EMOTION);
    }

    /** The frames of a network animation, played in a loop. */
    public List<ImageDescription> loadFrames(String url, ImageDescription.Padding padding) {
        return framesOf("frames:" + url, BitmapUtil2.loadWebp(url), padding, 0, 0, 0, 0);
    }

    /** The frames of a local animation file; loop plays it for ever, otherwise once. */
    public List<ImageDescription> loadAnimation(String path, ImageDescription.Padding padding, boolean loop) {
        return framesOf("anim:" + path + ":" + loop, BitmapUtil2.loadLocalWebp(path), padding, loop ? 0 : 1, 0, 0, 0);
    }

    /**
     * The frames of an animation from a URL (isUrl) or a file, repeated repeatCount times, at
     * most frameCount frames (0 for all), each width by height pixels (0 for the image's size).
     * Returns null when the animation is not loaded (yet).
     */
    public List<ImageDescription> loadSequence(String source, ImageDescription.Padding padding, boolean isUrl, int repeatCount,
                                               int frameCount, int width, int height) {
        AnimatedWebpDrawable drawable = isUrl ? BitmapUtil2.loadWebp(source) : BitmapUtil2.loadLocalWebp(source);
        return framesOf("seq:" + source + ":" + repeatCount + ":" + frameCount + ":" + width + "x" + height, drawable, padding,
                repeatCount, frameCount, width, height);
    }

    /**
     * The frames of a sprite sheet resource: frames of width by height pixels laid out from
     * left to right (square frames of the sheet's height when width is 0).
     */
    public synchronized List<ImageDescription> loadSprite(Context context, int resId, ImageDescription.Padding padding, int width,
                                                          int height) {
        Bitmap sheet = decodeResource(context, resId);
        if (sheet == null) {
            return null;
        }
        int h = height > 0 ? Math.min(height, sheet.getHeight()) : sheet.getHeight();
        int w = width > 0 ? width : h;
        List<ImageDescription> frames = new ArrayList<>();
        int count = Math.max(1, sheet.getWidth() / w);
        for (int i = 0; i < count; i++) {
            String key = "sprite:" + resId + ":" + w + "x" + h + ":" + i + ":" + padding;
            ImageDescription cached = lookup(key);
            if (cached != null) {
                frames.add(cached);
                continue;
            }
            Bitmap frame = Bitmap.createBitmap(sheet, i * w, 0, Math.min(w, sheet.getWidth() - i * w), h);
            ImageDescription description = create(key, frame, padding, ImageDescription.TYPE_EMOTION);
            description.isReal = true;
            frames.add(description);
        }
        return frames;
    }

    /** Forgets every image; the bitmaps belong to the engine or the bitmap caches. */
    public synchronized void release() {
        cache.clear();
    }

    private List<ImageDescription> framesOf(String keyBase, AnimatedWebpDrawable drawable, ImageDescription.Padding padding,
                                            int loopCount, int frameCount, int width, int height) {
        if (drawable == null) {
            if (frameRes != 0 && frameCount == 0) {
                List<ImageDescription> single = new ArrayList<>();
                single.add(loadResImage(context, frameRes, padding, ImageDescription.TYPE_EMOTION));
                return single;
            }
            return null;
        }
        synchronized (this) {
            int total = drawable.getFrameCount();
            if (frameCount > 0) {
                total = Math.min(total, frameCount);
            }
            int w = width > 0 ? width : drawable.getWidth();
            int h = height > 0 ? height : drawable.getHeight();
            if (total <= 0 || w <= 0 || h <= 0) {
                return null;
            }
            List<ImageDescription> frames = new ArrayList<>();
            for (int i = 0; i < total; i++) {
                String key = keyBase + ":" + i + ":" + padding;
                ImageDescription cached = lookup(key);
                if (cached != null) {
                    frames.add(cached);
                    continue;
                }
                Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                long duration = drawable.drawFrame(new Canvas(frame), i);
                ImageDescription description = create(key, frame, padding, ImageDescription.TYPE_EMOTION);
                description.loopCount = loopCount;
                description.duration = duration > 0 ? duration / 1000f : 0f;
                frames.add(description);
            }
            return frames;
        }
    }

    /** A cached image, marked as already sent to the engine. */
    private ImageDescription lookup(String key) {
        ImageDescription description = cache.get(key);
        if (description != null) {
            description.hasCached = true;
        }
        return description;
    }

    /** A new image with the next id; remembered only when it has a bitmap. */
    private ImageDescription create(String key, Bitmap bitmap, ImageDescription.Padding padding, int type) {
        ImageDescription description = new ImageDescription();
        description.imageId = sNextId.getAndIncrement();
        description.bitmap = bitmap;
        description.hasBitmap = bitmap != null;
        description.imageType = type;
        if (padding != null) {
            description.padding = padding;
        }
        if (bitmap != null) {
            cache.put(key, description);
        }
        return description;
    }

    private Bitmap decodeResource(Context context, int resId) {
        Context ctx = context != null ? context : this.context;
        if (ctx == null || resId == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(ctx.getResources(), resId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Draws the border resource over a round image. */
    private Bitmap withRing(Bitmap round) {
        Bitmap ring = decodeResource(context, borderRes);
        if (round == null || ring == null) {
            return round;
        }
        Bitmap bitmap = Bitmap.createBitmap(round.getWidth(), round.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(round, 0, 0, null);
        canvas.drawBitmap(ring, null, new Rect(0, 0, round.getWidth(), round.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    /** The mask's shape filled with the gradient. */
    private static Bitmap fillWithGradient(Bitmap mask, int[] colors, TextStyle.GradientOrientation orientation) {
        Bitmap bitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mask, 0, 0, null);
        Paint paint = new Paint();
        paint.setShader(gradient(colors, orientation, mask.getWidth(), mask.getHeight()));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, mask.getWidth(), mask.getHeight(), paint);
        return bitmap;
    }

    private static Shader gradient(int[] colors, TextStyle.GradientOrientation orientation, int width, int height) {
        int[] stops = colors.length > 1 ? colors : new int[]{colors[0], colors[0]};
        if (orientation == TextStyle.GradientOrientation.VERTICAL) {
            return new LinearGradient(0, 0, 0, height, stops, null, Shader.TileMode.CLAMP);
        }
        return new LinearGradient(0, 0, width, 0, stops, null, Shader.TileMode.CLAMP);
    }

    /**
     * A round-ended box just wide enough for the engine to stretch its middle; the ring is
     * strokeWidth pixels in colors, the inside fillColor (0 for none).
     */
    private static Bitmap drawBox(int strokeWidth, int[] colors, int fillColor, float height, float radius) {
        int h = Math.max(1, (int) Math.ceil(height));
        float r = Math.min(radius, h / 2f);
        int w = Math.max(1, (int) Math.ceil(r * 2 + 2));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float inset = strokeWidth / 2f;
        RectF box = new RectF(inset, inset, w - inset, h - inset);
        if (fillColor != 0) {
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(fillColor);
            canvas.drawRoundRect(box, r, r, fill);
        }
        if (strokeWidth > 0 && colors != null && colors.length > 0) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(strokeWidth);
            if (colors.length > 1) {
                stroke.setShader(gradient(colors, TextStyle.GradientOrientation.HORIZONTAL, w, h));
            } else {
                stroke.setColor(colors[0]);
            }
            canvas.drawRoundRect(box, r, r, stroke);
        } else if (fillColor == 0 && colors != null && colors.length > 0) {
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (colors.length > 1) {
                fill.setShader(gradient(colors, TextStyle.GradientOrientation.HORIZONTAL, w, h));
            } else {
                fill.setColor(colors[0]);
            }
            canvas.drawRoundRect(box, r, r, fill);
        }
        return bitmap;
    }

    private static String colorsKey(int[] values) {
        if (values == null) {
            return "-";
        }
        StringBuilder builder = new StringBuilder();
        for (int value : values) {
            builder.append(value).append(',');
        }
        return builder.toString();
    }
}
