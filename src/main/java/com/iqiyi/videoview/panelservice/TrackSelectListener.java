package com.iqiyi.videoview.panelservice;

/**
 * Told which item of a track list panel (audio tracks, subtitles) the user picked.
 */
public interface TrackSelectListener<T> {

    void onSelect(T item);
}
