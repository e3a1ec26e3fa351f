package app.pingback;

import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

/**
 * Click pingbacks of pages that build their own statics. Both forms send an event pingback
 * (t=20) through PingbackStatistics, which sends every pingback at once.
 */
public final class StatisticsUtils {

    private StatisticsUtils() {
    }

    /**
     * @param isRecommendEvent true to make the rpage, block and rseat the s2, s3 and s4 of the
     *                         pingbacks that follow
     */
    public static void sendPbClickStatistics(SpeakerPB2Statics statics, boolean isRecommendEvent) {
        PingbackStatistics.sendEventPingback(statics, isRecommendEvent);
    }

    /**
     * A click pingback that does not become the source of later ones.
     */
    public static void sendPbClickStatisticsImmediately(SpeakerPB2Statics statics) {
        PingbackStatistics.sendEventPingback(statics, false);
    }
}
