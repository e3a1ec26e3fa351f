package repository;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.ViewPoint;

/**
 * The "only watch this star" state with the star chosen on the panel: choosing a star caches its
 * id, and the active anchor is the chosen star.
 */
public class OnlyYouRepository2 extends OnlyYouRepositoryImpl {

    /**
     * Chooses the star; its id is also kept as the cached choice.
     */
    public void setCurrentStarId(String starId) {
        mCurrentStarId = starId == null ? "" : starId;
        mCachedUids = mCurrentStarId;
    }

    /** The id of the chosen star, or "" for the whole video. */
    public String getActiveAnchorName() {
        return mCurrentStarId;
    }

    /** The view points of the chosen star only, or all of them when none is chosen. */
    public Map<String, List<ViewPoint>> getOnlyYouViewPoints() {
        if (mCurrentStarId.isEmpty() || !mStarViewPoints.containsKey(mCurrentStarId)) {
            return mStarViewPoints;
        }
        return Collections.singletonMap(mCurrentStarId, mStarViewPoints.get(mCurrentStarId));
    }
}
