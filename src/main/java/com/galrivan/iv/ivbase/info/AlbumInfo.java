package com.galrivan.iv.ivbase.info;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an album's episode list.
 */
public class AlbumInfo implements Serializable {
    /**
     * The episodes of this page.
     */
    private List<EpgInfo> epg;
    /**
     * Whether more episodes follow.
     */
    private boolean hasMore;
    /**
     * Where the next page starts.
     */
    private int pos;

    public List<EpgInfo> getEpg() {
        return epg;
    }

    public void setEpg(List<EpgInfo> epg) {
        this.epg = epg;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
