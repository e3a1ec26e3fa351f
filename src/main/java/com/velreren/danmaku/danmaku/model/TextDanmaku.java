/*
 * A text-only danmaku. The constructor hands the text to DanmakuUtils.setTextLines, which fills
 * the display lines. Every size, duration, point and line-type method returns zero or null, and
 * draw does nothing, so the object only carries data for others to draw.
 */
package com.velreren.danmaku.danmaku.model;

import danmaku.util2.DanmakuUtils;

public class TextDanmaku extends BaseDanmaku {
    @Override
    public float[] computePoints(DrawingTarget target, long timeNow) {
        return null;
    }
    /**
     * For single-line text, lines is left null, as the base field's comment describes.
     */
    public TextDanmaku(CharSequence text) {
        DanmakuUtils.setTextLines(this, text);
    }
    @Override
    public void draw(DrawingTarget canvas, float left, float top) {

    }
    @Override
    public float getLineHeight() {
        return 0;
    }
    @Override
    public float getDuration() {
        return 0;
    }
    @Override
    public int getLineType() {
        return 0;
    }
    @Override
    public float getTextHeight() {
         return 0;
    }
    @Override
    public void setScale(float scale){}
    @Override
    public float getTextWidth(){
        return 0;
    }
    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder(100);
        builder.append("[ ");
        builder.append("text = ");
        builder.append(this.text);
        builder.append(", ");

        builder.append("type = ");
        // Always 0 for this class.
        builder.append(this.getLineType());
        builder.append(", ");

        builder.append("textColor = ");
        builder.append(this.textStyle.getTextColor());
        builder.append(", ");

        builder.append("index = ");
        // Printed under the name index, but the value is the position field, not index.
        builder.append(this.position);
        builder.append(", ");

        builder.append("hashCode = ");
        builder.append(this.hashCode());
        builder.append("]");
        return builder.toString();
    }
    /**
     * Always false here, whatever setSpecialState has set on the base flags.
     */
    @Override
    public boolean isSpecialMarked(){
        return false;
    }
}
