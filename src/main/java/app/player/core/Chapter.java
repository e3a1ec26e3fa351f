/*
 * Declares accessors for a chapter's index, start and end times, media source, offset, repeat
 * count and priority; each body throws NullPointerException.
 */
package app.player.core;

import netstats.HttpStatisticsEntity;

public class Chapter {
    public int getIndex(){throw null;}

    public int getStartMs(){throw null;}

    public int getEndMs(){throw null;}

    public HttpStatisticsEntity getMediaSource(){throw null;}

    public int getOffset(){throw null;}

    public int getRepeatCount(){throw null;}

    public int getPriority(){throw null;}
}
