/*
 * One subtitle cue as SubtitleParser reads it from a dia element: start and end times, text, and
 * an optional Style2 whose position strings SubtitleOverlay turns into padding and gravity.
 */
package app.subtitle2;

/**
 * @description 字幕实体类
 */
public class PositionItem {

    public int startTime;
    public int endTime;
    public Style2 style;
    public String text;

    @Override
    public String toString() {
        return "PositionItem{" +
                "st=" + startTime +
                ", et=" + endTime +
                ", style=" + style +
                ", sub='" + text + '\'' +
                '}';
    }

    public static class Style2 {
        public String alignment;
        public String horizontalMargin;
        public String verticalMargin;
        /**
         * Only the value "2" makes SubtitleOverlay.applyStyle use horizontalMargin; any other id
         * keeps the text centered.
         */
        public String styleId;

        @Override
        public String toString() {
            return "Style{" +
                    "alignment='" + alignment + '\'' +
                    ", horizontalMargin='" + horizontalMargin + '\'' +
                    ", verticalMargin='" + verticalMargin + '\'' +
                    '}';
        }
    }
}
