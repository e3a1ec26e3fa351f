package com.galrivan.iv.player.touping.core;

import com.landerel.gala.qimo.QimoVideoCallbakInfo;

/**
 * Pairs a local audio track (the tag) with the AudioLevelEntry the phone is shown for it, as
 * ResLevelWrapper does for bit rates. Both are fixed at construction; only the listener can
 * change, and it may be null until setListener is called.
 */
public class AudioLevelItem {
    private final Object tag;
    private final QimoVideoCallbakInfo.AudioLevelEntry entry;
    private AudioLevelListener listener;

    public AudioLevelItem(Object tag, QimoVideoCallbakInfo.AudioLevelEntry entry) {
        this.tag = tag;
        this.entry = entry;
    }

    public Object getTag() {
        return tag;
    }

    public QimoVideoCallbakInfo.AudioLevelEntry getEntry() {
        return entry;
    }

    public AudioLevelListener getListener() {
        return listener;
    }

    public void setListener(AudioLevelListener listener) {
        this.listener = listener;
    }

    /**
     * Told when the phone picks this item's level.
     */
    public interface AudioLevelListener {
        void onAudioLevelSelected(AudioLevelItem item);
    }
}
