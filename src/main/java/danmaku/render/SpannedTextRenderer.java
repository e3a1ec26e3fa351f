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
import com.velreren.danmaku.danmaku.model.android.f_2;
import com.velreren.danmaku.danmaku.model.d_2;
import com.velreren.danmaku.danmaku.model.r_2;

import danmaku.span.DanmakuImageSpan;
import danmaku.util2.BitmapUtil2;
import player.codes.CodeTypeTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the display text of some danmaku types with inline bitmap spans before the text is
 * measured and drawn.
 */
public class SpannedTextRenderer extends f_2 {


    public SpannedTextRenderer(float scaledDensity) {
        super(scaledDensity);
    }

    /**
     * Parts are joined in order; each ImageSpan takes one "#" character and is set over exactly
     * that character. Other parts go through StringBuffer.append(Object), so a null part becomes
     * "null". Null or empty input gives "".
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
                // Index of the "#" just appended; e.g. parts (span, " ", "a") record index 0.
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
     * A null load falls back to the placeholder, so a span can still be built before the real
     * image is available.
     */
    private Bitmap loadImageBitmap(String imageUrl, boolean isHead, int defaultResId) {
        Bitmap result = BitmapUtil2.loadBitmapWithSize(imageUrl,isHead,defaultResId);
        if (result ==null){
            result= BitmapUtil2.getPlaceholder(DanmakuContext.appContext);
        }
        return result;
    }


    /**
     * Text comes from O(), or from the current z when O() is empty. A danmaku matching none of the
     * branches below ends with z set to "".
     */
    private void applyDisplayText(d_2 danmaku, int alpha) {
        CharSequence displayText = "";
        String realText = danmaku.O();
        if (TextUtils.isEmpty(realText)) {
            realText = danmaku.z.toString();
        }


        if (CodeTypeTable.isAlternateCode(danmaku.o)) {
            boolean hasHeadImg = danmaku.Y0();
            if (hasHeadImg) {

                danmaku.l1(BitmapUtil2.isCached(danmaku.i));
                Bitmap headBitmap = loadImageBitmap(danmaku.i, true, 0);
                displayText = buildSpannedText(
                        new DanmakuImageSpan(DanmakuContext.appContext, headBitmap,a), " ",
                        danmaku.h, ": ", realText);
            } else {
                displayText = buildSpannedText(
                        danmaku.h, ": ", realText);

            }

        } else if (danmaku.o == 10) {// 回复弹幕
            danmaku.j2(BitmapUtil2.isCached(danmaku.l));
            Bitmap quoteBitmap = loadImageBitmap(danmaku.l, false, 0);

            displayText = buildSpannedText("回复", new DanmakuImageSpan(DanmakuContext.appContext, quoteBitmap,a), "：",
                    realText);
        } else if (danmaku.o == 11) {// 图片弹幕
            danmaku.l1(BitmapUtil2.isCached(danmaku.i));
            Bitmap customDanmaku = loadImageBitmap(danmaku.i, true, 0);
            displayText = buildSpannedText(
                    new DanmakuImageSpan(DanmakuContext.appContext, customDanmaku,a),
                    " ",
                    realText);
        }

        danmaku.z = displayText;

    }

    /**
     * Once the bitmap for a type 10 (field l) or type 8/11 (field i) danmaku is cached and
     * c1()/E0() is false, the text is rebuilt, l0 is destroyed and nulled, the flag is set to true
     * and false is returned without calling super.
     */
    @Override
    public boolean b(d_2 danmaku, r_2<Canvas> canvas, float left, float top, Paint backgroundPaint, TextPaint textPaint) {
        if (danmaku.o == 10 && BitmapUtil2.isCached(danmaku.l) &&
                !danmaku.c1()
        ) {
            applyDisplayText(danmaku,textPaint.getAlpha());
            if (danmaku.l0 != null) {
                danmaku.l0.destroy();
                danmaku.l0 = null;
            }
            danmaku.j2(true);
            return false;
        } else if (danmaku.o == 8 || danmaku.o == 11) {
            if (BitmapUtil2.isCached(danmaku.i) &&
                    !danmaku.E0()
            ) {
                if (danmaku.l0 != null) {
                    danmaku.l0.destroy();
                    danmaku.l0 = null;
                }
                applyDisplayText(danmaku,textPaint.getAlpha());
                danmaku.l1(true);
                return false;

            }
        }
        return super.b(danmaku, canvas, left, top, backgroundPaint, textPaint);
    }

    /**
     * The text is rebuilt before super.d runs, so super works on the spanned text.
     */
    @Override
    public void d(d_2 danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (CodeTypeTable.isAlternateCode(danmaku.o)) {
            applyDisplayText(danmaku,paint.getAlpha());
        } else if (danmaku.o == 10 || danmaku.o == 11) {
            applyDisplayText(danmaku,paint.getAlpha());
        }
        super.d(danmaku, paint, fromWorkerThread);
    }
}
