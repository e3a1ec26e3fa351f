/*
 * Describes a subtitle by an int id, with SubtitleType listing formats and their int codes and
 * SubtitleId listing language ids.
 */
package com.norlelor.sdk.player;

public interface ISubtitle {
    int getSubtitleId();

    /**
     * Each code is one below the ordinal, for example VTT has ordinal 2 and value 1, so use
     * getValue rather than ordinal() wherever a code is needed.
     */
    public static enum SubtitleType {
        SubtitleType_NONE(-1),
        SubtitleType_SRT(0),
        SubtitleType_VTT(1),
        SubtitleType_XML(2),
        SubtitleType_ASS(3);

        private int mValue;

        private SubtitleType(int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return this.mValue;
        }
    }

    /**
     * Single languages take 1 to 7. A CN pair is the single id plus 5 and a TW pair is the single
     * id plus 10, for example EN 3 gives CN_EN 8 and TW_EN 13.
     */
    public static final class SubtitleId {
        public static final int Subtitle_CN = 1;
        public static final int Subtitle_CN_EN = 8;
        public static final int Subtitle_CN_FR = 11;
        public static final int Subtitle_CN_JP = 10;
        public static final int Subtitle_CN_KR = 9;
        public static final int Subtitle_CN_RU = 12;
        public static final int Subtitle_EN = 3;
        public static final int Subtitle_FR = 6;
        public static final int Subtitle_JP = 5;
        public static final int Subtitle_KR = 4;
        public static final int Subtitle_NONE = 0;
        public static final int Subtitle_RU = 7;
        public static final int Subtitle_TW = 2;
        public static final int Subtitle_TW_EN = 13;
        public static final int Subtitle_TW_FR = 16;
        public static final int Subtitle_TW_JP = 15;
        public static final int Subtitle_TW_KR = 14;
        public static final int Subtitle_TW_RU = 17;
        public static final int Subtitle_UNKNOWN = -1;

        public SubtitleId() {
        }
    }
}
