/*
 * Rebuilds the text of some danmaku types as spanned text with an inline image, then hands the
 * danmaku to the base text renderer. measure rebuilds the text for alternate-code danmaku and for
 * indexes 10 and 11. drawBackground checks whether the image for index 10, 8 or 11 has been cached
 * since the text was built. If it has, drawBackground rebuilds the text, drops the danmaku's
 * drawing cache and returns false instead of drawing. A weak map remembers each danmaku's first
 * plain text, so rebuilding never starts from an already spanned text.
 */
package danmaku.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.BulletData;
import com.velreren.danmaku.danmaku.model.android.TextRenderer;

import danmaku.span.DanmakuImageSpan;
import danmaku.util2.BitmapUtil2;
import player.codes.CodeTypeTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SpannedTextRenderer extends TextRenderer {

    /**
     * The synchronized wrapper serialises every access. Weak keys let an entry go once its danmaku
     * is otherwise unreachable.
     */
    private final Map<BaseDanmaku, String> originalTexts =
            Collections.synchronizedMap(new WeakHashMap<BaseDanmaku, String>());

    public SpannedTextRenderer(float scaledDensity) {
        super(scaledDensity);
    }

    /**
     * Concatenates the parts, writing a '#' placeholder for each ImageSpan and recording its
     * index, then lays each span over its '#'. A span is attached only when some character follows
     * its placeholder. Every caller here puts a non-empty part after each image. For example, the
     * parts (span, " ", "Al") give "# Al" with the span on index 0. Other parts go through
     * StringBuffer.append, so a null part becomes "null".
     */
    private CharSequence buildSpannedText(Object... objects) {
        if (objects == null || objects.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        List<ImageSpan> spanObjList = new ArrayList<>();
        List<Integer> spanPosList = new ArrayList<>();
        for (Object o : objects) {
            if (o instanceof ImageSpan) {
                // 使用 # 占位
                sb.append("#");
                spanObjList.add((ImageSpan) o);
                spanPosList.add(sb.length() - 1);
            } else {
                sb.append(o);
            }
        }

        SpannableString spanText = new SpannableString(sb);
        for (int i = 0; i < spanObjList.size(); i++) {
            int pos = spanPosList.get(i);
            if (spanText.length() > pos + 1) {
                spanText.setSpan(spanObjList.get(i), pos, pos + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spanText;
    }

    /**
     * When the loader returns null, the placeholder bitmap is used instead, so the text can be
     * built before the real image is available.
     */
    private Bitmap loadImageBitmap(String imageUrl, boolean isHead, int defaultResId) {
        Bitmap result = BitmapUtil2.loadBitmapWithSize(imageUrl,isHead,defaultResId);
        if (result ==null){
            result= BitmapUtil2.getPlaceholder(DanmakuContext.appContext);
        }
        return result;
    }


    /**
     * Text comes from O(), or from z as first seen when O() is empty. A danmaku matching none of the
     * branches below ends with z set to "".
     */
    private void applyDisplayText(BaseDanmaku danmaku, int alpha) {
        CharSequence displayText = "";
        String realText = danmaku.getRawText();
        // A non-empty getRawText is used as is. Otherwise the first text seen for this danmaku is
        // stored before the text is replaced below, so later rebuilds start from the plain text
        // and not from the spans.
        if (TextUtils.isEmpty(realText)) {
            realText = originalTexts.get(danmaku);
            if (realText == null) {
                realText = danmaku.text.toString();
                originalTexts.put(danmaku, realText);
            }
        }


        // Alternate-code danmaku read "name: text". When imageUrl is set, the head image and a
        // space come first.
        if (CodeTypeTable.isAlternateCode(danmaku.index)) {
            boolean hasHeadImg = !TextUtils.isEmpty(danmaku.imageUrl);
            if (hasHeadImg) {

                // imageReady records whether the image was already cached when this text was
                // built. drawBackground later compares this flag with the cache to decide on a
                // rebuild.
                danmaku.imageReady = BitmapUtil2.isCached(danmaku.imageUrl);
                Bitmap headBitmap = loadImageBitmap(danmaku.imageUrl, true, 0);
                displayText = buildSpannedText(
                        new DanmakuImageSpan(DanmakuContext.appContext, headBitmap,scale), " ",
                        danmaku.getDisplayName(), ": ", realText);
            } else {
                displayText = buildSpannedText(
                        danmaku.getDisplayName(), ": ", realText);

            }

        } else if (danmaku.index == 10) {// 回复弹幕
            danmaku.urlImageReady = BitmapUtil2.isCached(danmaku.url);
            Bitmap quoteBitmap = loadImageBitmap(danmaku.url, false, 0);

            displayText = buildSpannedText("回复", new DanmakuImageSpan(DanmakuContext.appContext, quoteBitmap,scale), "：",
                    realText);
        } else if (danmaku.index == 11) {// 图片弹幕
            danmaku.imageReady = BitmapUtil2.isCached(danmaku.imageUrl);
            Bitmap customDanmaku = loadImageBitmap(danmaku.imageUrl, true, 0);
            displayText = buildSpannedText(
                    new DanmakuImageSpan(DanmakuContext.appContext, customDanmaku,scale),
                    " ",
                    realText);
        }

        danmaku.text = displayText;

    }

    @Override
    public boolean drawBackground(BaseDanmaku danmaku, BulletData<Canvas> canvas, float left, float top, Paint backgroundPaint, TextPaint textPaint) {
        // The quote image for index 10 has been cached since the text was built, and the text
        // still holds the placeholder. Rebuilding the text, destroying the stale cache and setting
        // the flag make this happen once per danmaku.
        if (danmaku.index == 10 && BitmapUtil2.isCached(danmaku.url) &&
                !danmaku.urlImageReady
        ) {
            applyDisplayText(danmaku,textPaint.getAlpha());
            if (danmaku.cache != null) {
                danmaku.cache.destroy();
                danmaku.cache = null;
            }
            danmaku.urlImageReady = true;
            return false;
        } else if (danmaku.index == 8 || danmaku.index == 11) {
            if (BitmapUtil2.isCached(danmaku.imageUrl) &&
                    !danmaku.imageReady
            ) {
                if (danmaku.cache != null) {
                    danmaku.cache.destroy();
                    danmaku.cache = null;
                }
                applyDisplayText(danmaku,textPaint.getAlpha());
                danmaku.imageReady = true;
                return false;

            }
        }
        return super.drawBackground(danmaku, canvas, left, top, backgroundPaint, textPaint);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // The text is rebuilt before the base measurement, so the size is taken from the spanned
        // text, including its image.
        if (CodeTypeTable.isAlternateCode(danmaku.index)) {
            applyDisplayText(danmaku,paint.getAlpha());
        } else if (danmaku.index == 10 || danmaku.index == 11) {
            applyDisplayText(danmaku,paint.getAlpha());
        }
        super.measure(danmaku, paint, fromWorkerThread);
    }
}
