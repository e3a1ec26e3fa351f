/*
 * Classifies audio tracks by their type and sound-channel codes, and picks which bottom tip to
 * show when playback switches from one track to another. getBottomTipsShowType is built from the
 * single-track predicates. Each predicate returns false for a null track, so a null side never
 * matches.
 */
package app.audio3;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;

import app.logging.Logger2;

public class AudioTrackUtil {

    public static boolean isVividTrack(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return false;
        }
        return audioTrack.getType() == 6;
    }

    public static boolean isSpecialChannel(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return false;
        }
        return audioTrack.getSoundChannel() == 7;
    }

    /**
     * The checks run in a fixed order: the special channel beats vivid, and vivid beats the Dolby
     * pairings. For example, switching from a channel-7 track to a type-0 track returns 2 before
     * the vivid test is reached. Anything unmatched falls through to 1.
     */
    public static int getBottomTipsShowType(AudioTrack originAudioTrack, AudioTrack newAudioTrack) {
        if (isSpecialChannel(newAudioTrack) || (isSpecialChannel(originAudioTrack) && isOriginalTrack(newAudioTrack))) {
            Logger2.log("AudioUtil", "getBottomTipsShowType return yueyin");
            return 2;
        }

        if (isVividTrack(newAudioTrack) || (isVividTrack(originAudioTrack) && isOriginalTrack(newAudioTrack))) {
            Logger2.log("AudioUtil", "getBottomTipsShowType return audio vivid");
            return 4;
        }
        // 原声与杜比互切，或从特效音切到杜比
        if ((isOriginalTrack(originAudioTrack) && isDolbyTrack(newAudioTrack))
                || (isDolbyTrack(originAudioTrack) && isOriginalTrack(newAudioTrack))
                || (isSpecialChannel(originAudioTrack) && isDolbyTrack(newAudioTrack))
                || (isVividAudio(originAudioTrack) && isDolbyTrack(newAudioTrack))) {
            Logger2.log("AudioUtil", "getBottomTipsShowType return dolby");
            return 3;
        }
        Logger2.log("AudioUtil", "getBottomTipsShowType return ori");
        return 1;
    }

    public static boolean isDolbyTrack(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return false;
        }
        return audioTrack.getType() == 1;
    }

    public static boolean isOriginalTrack(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return false;
        }
        // Type 2 counts as original only when its channel is not 7, so one track can never be both
        // original and special channel.
        return (audioTrack.getType() == 0) || (audioTrack.getType() == 2 && audioTrack.getSoundChannel() != 7);
    }

    public static boolean isVividAudio(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return false;
        }
        return audioTrack.getType() == 6;
    }
}
