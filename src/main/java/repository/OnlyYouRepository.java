package repository;

import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.ViewPoint;

/**
 * The "only watch this star" state of one player: the star chosen, the view points (the spans a
 * star appears in) per star id, and the star ids cached from the last choice, joined by commas.
 */
public interface OnlyYouRepository {

    /** The id of the chosen star, or "" for the whole video. */
    String getCurrentStarId();

    /** The view points of each star, by star id; empty when there are none. */
    Map<String, List<ViewPoint>> getViewPoints();

    /** The same map as getViewPoints. */
    Map<String, List<ViewPoint>> getStarViewPointMap();

    /** The star ids of the last choice, joined by commas; "" when there is none. */
    String getCachedUids();
}
