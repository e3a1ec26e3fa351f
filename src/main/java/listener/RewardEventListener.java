package listener;

import com.norvabex.sspsdk.impression.ClickBean;

/**
 * The page that shows a reward video (RewardView's host): what happens on the video and what the
 * page is asked to do.
 */
public interface RewardEventListener {

    void onAdShow();

    void onAdClicked(ClickBean clickBean);

    void onVideoComplete();

    void onAdError(int code, String message);

    /** The time that earns the reward has been played. */
    void onRewardArrived();

    /** The incentive task (the click the reward asks for) was done. */
    void onIncentiveTask();

    /** Closes the page. */
    void closeAd();

    /** Plays the video again from its start. */
    void replayVideo();

    /** Switches the page's mode (1: the end card instead of the video). */
    void switchMode(int mode);

    /** An event of the end card (2: its "more" entry was tapped). */
    void handleCardEvent(int event);
}
