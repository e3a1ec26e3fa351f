package repository;

/**
 * State of the mobile-network tip of one player: whether the tip has been shown, and whether the
 * user asked to retry playback from it.
 */
public interface NetWorkTipRepository {

    void setTipShown(boolean shown);

    void setRetrying(boolean retrying);
}
