package com.velreren.danmaku.danmaku.model;

/**
 * A hint laid over the danmaku layer instead of scrolling with it (line type 11), for example a
 * prompt tied to the playing video. subType tells the kinds apart; the engine filters kinds 1 and
 * 2 unless filtering is skipped (see DanmakuUtils.isSubtypeOne and isSubtypeTwo).
 */
public abstract class OverlayHint extends BaseDanmaku {

    /** Line type of every overlay hint. */
    public static final int LINE_TYPE = 11;


    @Override
    public int getLineType() {
        return LINE_TYPE;
    }

}
