/*
 * An ordered queue of QPlay tracks with 0-based operations that clamp or range-check their
 * indices, used by QPlayListenerImpl for all queue edits and lookups. Gson fills it from JSON
 * through the TracksMetaData field, and QPlayListenerImpl reads that field directly. get(start,
 * count) returns subList views, and clean and remove(start, -1) replace the field with such a
 * view, so results can share storage with an earlier list.
 */
package com.landerel.qplay;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TracksMetaDataList {
    List<QPlayTrack> TracksMetaData = new ArrayList<QPlayTrack>();

    public QPlayTrack get(int index) {
        int len;

        len = TracksMetaData.size();
        // Negative indices become 0 and indices past the end become the last one. On an empty list
        // that is -1, which makes the underlying get throw IndexOutOfBoundsException.
        index = index < 0 ? 0 : index;
        if (index > len-1) {
            Log.e("QPlay", "getMediaIndex outOfBounds, index: " + index + " of " + TracksMetaData.size());
            index = len-1;
        }
        return TracksMetaData.get(index);
    }

    public TracksMetaDataList get(int start, int count) {
        int max = TracksMetaData.size();

        if ((start < 0) || (start >= max)) {
            return new TracksMetaDataList();
        }
        TracksMetaDataList tracksMetaDataList = new TracksMetaDataList();
        List<QPlayTrack> track;
        // -1 means "to the end"; otherwise the count is cut to what remains. For example, with
        // size 5, start 3 and count 10, realCount is 2, giving tracks 3 and 4.
        if (count == -1) {
            track = TracksMetaData.subList(start, TracksMetaData.size());
        } else {
            int realCount = max - start;
            int maxCount = count > realCount ? realCount : count;
            track = TracksMetaData.subList(start, start + maxCount);
        }
        tracksMetaDataList.TracksMetaData = track;
        return tracksMetaDataList;
    }

    public void clean() {
        // Truncating at 0 leaves an empty view of the previous list.
        remove(0, -1);
    }

    public int indexOf(QPlayTrack value) {
        int len = TracksMetaData.size();
        for (int i = 0; i < len; i++) {
            // Matches on songID string equality and returns the first match.
            if (TracksMetaData.get(i).songID.equals(value.songID)) {
                return i;
            }
        }
        return -1;
    }

    public int insert(TracksMetaDataList tracks, int start) {
        int len = TracksMetaData.size();
        // start == len appends. The return value is the length before the insert: a list of 3
        // receiving 2 tracks returns 3, and an out-of-range start returns 0.
        if ((start >= 0) && (start <= len)) {
            TracksMetaData.addAll(start, tracks.TracksMetaData);
            return len;
        } else {
            return 0;
        }
    }

    public int remove(int start, int count) {
        int index;
        int len = TracksMetaData.size();

        if ((start < 0) || (start > len)) {
            return 0;
        }

        // Truncates at start and returns how many were cut: size 5 with start 2 gives 3.
        if (count == -1) {
            TracksMetaData = TracksMetaData.subList(0, start);
            return len - TracksMetaData.size();
        }

        // Removes at most what exists from start but returns count: with size 4, start 2 and count
        // 5, two tracks go and 5 is returned.
        for (index = 0; index < count; index++) {
            if (start < TracksMetaData.size())
                TracksMetaData.remove(start);
        }
        return index;
    }

    public void removeDuplicate() {
        List<QPlayTrack> newList = new ArrayList<QPlayTrack>();
        Set<Integer> collection = new HashSet<Integer>();
        String songID;

        for (QPlayTrack track : TracksMetaData) {
            songID = track.songID;
            // Keeps the first track for each songID, compared as integers, so a non-numeric songID
            // throws NumberFormatException.
            if (!collection.contains(Integer.parseInt(songID))) {
                collection.add(Integer.parseInt(songID));
                newList.add(track);
            }
        }
        TracksMetaData = newList;
    }

    public int set(TracksMetaDataList tracks, int start, int pos) {
        // -2 makes the field the incoming list itself. Otherwise the one track at start is
        // replaced by all incoming tracks: size 3, start 1 and 2 incoming tracks gives size 4.
        if (start == -2) {
            TracksMetaData = tracks.TracksMetaData;
        } else {
            if ((start < 0) || (start >= TracksMetaData.size())) {
                return 0;
            }
            TracksMetaData.remove(start);
            TracksMetaData.addAll(start, tracks.TracksMetaData);
        }
        return tracks.TracksMetaData.size();
    }

    public int size() {
        return TracksMetaData.size();
    }
}
