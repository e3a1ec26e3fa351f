package org.velreren.basecard.v3.utils;

/**
 * What the search result rows' auto-play has running, shared by all such rows: the tvId that is
 * playing ("" for none) and the position of its block.
 */
public final class SearchAutoPlayerManager {

    private static final SearchAutoPlayerManager INSTANCE = new SearchAutoPlayerManager();

    private volatile String mPlayingTvId = "";
    private volatile int mPos;

    private SearchAutoPlayerManager() {
    }

    public static SearchAutoPlayerManager getSingleton() {
        return INSTANCE;
    }

    public String getPlayingTvId() {
        return mPlayingTvId;
    }

    public void setPlayingTvId(String tvId) {
        mPlayingTvId = tvId == null ? "" : tvId;
    }

    public int getPos() {
        return mPos;
    }

    public void setPos(int pos) {
        mPos = pos;
    }

    /**
     * Whether this tvId is the one playing.
     */
    public boolean isPlaying(String tvId) {
        return tvId != null && !tvId.isEmpty() && tvId.equals(mPlayingTvId);
    }
}
