package com.velreren.video.iv.linerect.layout;

/**
 * The padding of one line, relative to its orientation: start and end along the line, before and
 * after along the scroll direction.
 */
public final class LinePadding {

    private int start;
    private int end;
    private int before;
    private int after;

    void set(int start, int end, int before, int after) {
        this.start = start;
        this.end = end;
        this.before = before;
        this.after = after;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getBefore() {
        return before;
    }

    public int getAfter() {
        return after;
    }
}
