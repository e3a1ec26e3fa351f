/*
 * Holds the chosen star id, the star-to-view-point map and the cached ids in protected fields that
 * OnlyYouRepository2 writes; each getter returns its field itself, so getViewPoints and
 * getStarViewPointMap hand out the same live HashMap.
 */
package repository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.ViewPoint;

/**
 * Keeps the "only watch this star" state of one player in memory.
 */
public class OnlyYouRepositoryImpl implements OnlyYouRepository {

    protected String mCurrentStarId = "";
    /**
     * Final, so the map object is never replaced and callers holding it see any later changes to
     * its entries.
     */
    protected final Map<String, List<ViewPoint>> mStarViewPoints = new HashMap<>();
    protected String mCachedUids = "";

    @Override
    public String getCurrentStarId() {
        return mCurrentStarId;
    }

    @Override
    public Map<String, List<ViewPoint>> getViewPoints() {
        return mStarViewPoints;
    }

    @Override
    public Map<String, List<ViewPoint>> getStarViewPointMap() {
        return mStarViewPoints;
    }

    @Override
    public String getCachedUids() {
        return mCachedUids;
    }
}
