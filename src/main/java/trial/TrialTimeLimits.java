package trial;

/**
 * The trial (free listening) end times of the audio kinds that need a membership: Dolby, Yueyin
 * and Audio Vivid, in ms from the start of the video. The player models store them when a movie
 * starts; a replay reads them to fall back to plain audio once the trial part was played. A
 * trial starts at the beginning of the video, so its end time is also its length. 0 means no
 * trial is known; only positive values are stored.
 */
public final class TrialTimeLimits {

    private static volatile long dolbyEndTime;
    private static volatile long yueyinEndTime;
    private static volatile long audioVividEndTime;

    private TrialTimeLimits() {
    }

    public static void setDolbyEndTime(long endTime) {
        if (endTime > 0) {
            dolbyEndTime = endTime;
        }
    }

    public static long getDolbyEndTime() {
        return dolbyEndTime;
    }

    public static long getDolbyTrialDuration() {
        return dolbyEndTime;
    }

    public static void setYueyinEndTime(long endTime) {
        if (endTime > 0) {
            yueyinEndTime = endTime;
        }
    }

    public static long getYueyinEndTime() {
        return yueyinEndTime;
    }

    public static long getYueyinTrialDuration() {
        return yueyinEndTime;
    }

    public static void setAudioVividEndTime(long endTime) {
        if (endTime > 0) {
            audioVividEndTime = endTime;
        }
    }

    /** Same value as setAudioVividEndTime. */
    public static void setVividEndTime(long endTime) {
        setAudioVividEndTime(endTime);
    }

    public static long getVividEndTime() {
        return audioVividEndTime;
    }

    public static long getAudioVividTrialDuration() {
        return audioVividEndTime;
    }
}
