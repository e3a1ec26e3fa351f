/*
 * Reads the audio tracks of an AudioTrackInfo, either as the full list or cut down to the first
 * track of each language.
 */
package com.iqiyi.videoview;

import app.player2.EmptyCheck;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudioTrackUtils2 {

    /**
     * Keeps the first track for each language value, in list order. Returns null rather than an
     * empty list when the info is null or EmptyCheck reports its track list empty.
     */
    public static List<AudioTrack> getUniqueLanguageTracks(AudioTrackInfo audioTrackInfo) {
        if (audioTrackInfo == null) return null;
        List<AudioTrack> tracks = audioTrackInfo.getAllAudioTracks();
        if (EmptyCheck.isEmpty(tracks)) return null;
        Set<Integer> seen = new HashSet<>();
        List<AudioTrack> result = new ArrayList<>();
        for (AudioTrack track : tracks) {
            // Set.add returns false for a language already seen, so tracks with languages 1, 2, 1,
            // 3 yield the tracks at positions 0, 1 and 3.
            if (seen.add(track.getLanguage())) {
                result.add(track);
            }
        }
        return result;
    }

    /** Every track of the info, in its order; null when the info is null. */
    public static List<AudioTrack> getAudioTracks(AudioTrackInfo audioTrackInfo) {
        return audioTrackInfo != null ? audioTrackInfo.getAllAudioTracks() : null;
    }
}
