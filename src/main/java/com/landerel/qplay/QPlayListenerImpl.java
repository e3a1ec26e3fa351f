/*
 * A singleton that receives QPlay queue and DLNA transport callbacks. It keeps the current queue,
 * queue ID, current track and play mode, and turns them into commands on a QPlayController and
 * state reports on the MediaRenderer's AVTransport. SetAVTransportURI records the queue ID and
 * marks new media. Queue edits are answered "718" unless their queue ID matches, and the next Play
 * or TRACK_NR seek starts the player at nextPlayIndex. Stop schedules a controller "exit" after
 * DELAY_EXIT_TIME on QPlayHandler, which a following Play cancels. Incoming commands are also
 * posted to the handler into a rolling buffer. setController must be called before any callback
 * that reaches the controller.
 */
package com.landerel.qplay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.android.dlna.sdk.mediarenderer.QPlayListener;
import com.norlelor.android.dlna.sdk.mediarenderer.StandardDLNAListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.landerel.dlna.DlnaUtils;
import com.landerel.gala.qimo.impl.QPlayController;
import com.landerel.qimo.QimoHelper;
import com.landerel.utils.CONSTANTS;
import com.landerel.utils.StringEscapeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class QPlayListenerImpl implements QPlayListener, StandardDLNAListener {
    /**
     * The handler drops the oldest entry once the buffer exceeds this, so at most 20 recent
     * commands are kept.
     */
    private static final int CMD_MAX_VALUE = 20;
    /**
     * Milliseconds between a Stop and the controller's "exit"; a Play within this window cancels
     * the exit.
     */
    private static final long DELAY_EXIT_TIME = 1000;

    private static final String TAG = "QPlay";

    private static final int WHAT_COLLECT_CMD = 1;
    private static final int WHAT_STOP_PLAYER = 0;

    private static QPlayListenerImpl instance;

    /**
     * 0-based position of mCurTrack in the queue; reported to AVTransport as curAudioIndex + 1.
     */
    private int curAudioIndex;
    private QPlayTrack mCurTrack;
    private TracksMetaDataList mCurTrackList;
    private QPlayHandler handler;
    private QPlayController mQPlayController;
    private CONSTANTS.PlayMode mode;
    /**
     * Empty until SetAVTransportURI, so every queue edit is rejected until a queue URI has been
     * set.
     */
    private String mCurQueueID = "";
    /**
     * HTML escaping is off, so characters such as < and & in track metadata are written literally
     * into the JSON.
     */
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * 0-based index that startPlayNewMedia plays; only Seek with TRACK_NR changes it.
     */
    private int nextPlayIndex;
    /**
     * True after SetAVTransportURI until the next Play or TRACK_NR seek; while true, Stop and
     * onStoped do nothing.
     */
    private boolean mIsNewMedia = true;
    /**
     * Changed only in QPlayHandler.handleMessage, on the looper of the thread that constructed
     * this object.
     */
    private ArrayList<String> mCmdBuf = null;

    public void audioContinued() {
        Log.d(TAG, "audioContinued: " + curAudioIndex + ", cmds=" + mCmdBuf.toString());
        // Only LIST_LOOP advances the index, wrapping at the end: with 3 tracks and index 2, it
        // goes to (2 + 1) % 3 = 0. The controller is not told.
        switch (mode) {
        case NORMAL:
            break;
        case SINGLE_LOOP:
            break;
        case LIST_LOOP:
            // Guards the modulo below against a zero-sized queue.
            if (mCurTrackList.size() == 0) {
                break;
            }
            curAudioIndex ++;
            curAudioIndex = curAudioIndex % mCurTrackList.size();
            mCurTrack = mCurTrackList.get(curAudioIndex);
            break;
        }
    }

    public QPlayTrack getQPlayTrack(int index) {
        int start, end;
        if (mCurTrackList == null) {
            return null;
        }
        end = mCurTrackList.size();
        if (end < 1) {
            return null;
        }

        // Clamps instead of failing: with 3 tracks, index -5 gives track 0 and index 10 gives
        // track 2.
        start = index < 0 ? 0 : index;
        start = start > end - 1 ? end - 1 : start;

        return mCurTrackList.get(start);
    }

    public String onGetLyricSupportTypeReceived() {
        Log.d(TAG, "onGetLyricSupportTypeReceived");
        return "LRC";
    }

    public String onGetMaxTracksReceived() {
        Log.d(TAG, "onGetMaxTracksReceived");
        // Reports the largest int, "2147483647", as the queue limit.
        return String.valueOf(Integer.MAX_VALUE);
    }

    public synchronized String onGetTracksCountReceived() {
        Log.d(TAG, "onGetTracksCountReceived");
        return String.valueOf(mCurTrackList.TracksMetaData.size());
    }

    public synchronized String onGetTracksInfoReceived(String startingIndex, String numberOfTracks) {
        onCollectInfo("GetTracksInfo startingIndex:" + startingIndex + "|numberOdTracks:" + numberOfTracks);
        Log.d(TAG, "onGetTracksInfoReceived: " + startingIndex + "numberOfTracks: " + numberOfTracks);

        // QPlay indices are 1-based: startingIndex "1" with numberOfTracks "5" asks for get(0, 5),
        // which returns at most the tracks that exist. Non-numeric input throws
        // NumberFormatException.
        int start = Integer.parseInt(startingIndex) - 1;
        int num = Integer.parseInt(numberOfTracks);
        return gson.toJson(mCurTrackList.get(start, num));
    }

    public synchronized String onInsertTracksReceived(String queued, String startingIndex, String tracksData) {
        onCollectInfo("InsertTracks queueID:" + queued + "|startingIndex:" + startingIndex);
        Log.d(TAG, "onSetTracksInfoReceived: " + queued + " startingIndex: " + startingIndex + " tracksData: " + tracksData);

        if (!mCurQueueID.equals(queued)) {
            // A queue ID that doesn't match the one from SetAVTransportURI is refused with the
            // code string "718", and the queue is left unchanged.
            return "718";
        }

        int start = Integer.parseInt(startingIndex) - 1;
        if (!TextUtils.isEmpty(tracksData)) {
            TracksMetaDataList tracks = gson.fromJson(tracksData, TracksMetaDataList.class);
            // The list's insert result is returned: its length before the insert, or 0 when the
            // position is out of range.
            return String.valueOf(mCurTrackList.insert(tracks, start));
        } else {
            return "0";
        }
    }

    private void onCollectInfo(String info) {
        // Time-stamps the entry and hands it to the handler, so the buffer itself is only touched
        // on the handler's thread.
        info += "|time:" + Calendar.getInstance().getTime().toString();
        Message msg = handler.obtainMessage();
        msg.what = WHAT_COLLECT_CMD;
        msg.obj = info;
        msg.sendToTarget();
    }

    public void onPaused() {
        if (mCurTrack == null) {
            return;
        }
        Log.i(TAG, "set qplay status:PAUSED_PLAYBACK");
        // Only the first URI of the track is reported, HTML-escaped; the track must have at least
        // one URI.
        String audioURI = StringEscapeUtils.escapeHtm4(mCurTrack.trackURIs.get(0));
        String audioMetadata = gson.toJson(mCurTrack);
        MediaRenderer mediaRenderer = QimoHelper.getInstance().getMediaRenderer();
        if (mediaRenderer != null) {
            // PAUSED passes null as the last argument, whereas PLAYING repeats the metadata there.
            mediaRenderer.getAVTransport().setPlayingState("PAUSED_PLAYBACK", audioURI, curAudioIndex + 1, audioMetadata, null);
        }
    }

    public void onPlaying() {
        if (mCurTrack == null) {
            return;
        }
        Log.i(TAG, "set qplay status:PLAYING");
        String audioURI = StringEscapeUtils.escapeHtm4(mCurTrack.trackURIs.get(0));
        String audioMetadata = gson.toJson(mCurTrack);
        MediaRenderer mediaRenderer = QimoHelper.getInstance().getMediaRenderer();
        if (mediaRenderer != null) {
            mediaRenderer.getAVTransport().setPlayingState("PLAYING", audioURI, curAudioIndex + 1, audioMetadata, audioMetadata);
        }
    }

    public void onQPlayAuthReceived(String auth) {
        Log.d(TAG, "onQPlayAuthReceived: " + auth);
    }

    public String onRemoveAllTracksReceived(String queueId, String updataID) {
        onCollectInfo("onRemoveAllTracksReceived queueId: " + queueId + "|updataID: " + updataID);
        Log.i(TAG, "onRemoveAllTracksReceived,queueId: "+ queueId + "updataID: " + updataID);
        if (!mCurQueueID.equals(queueId)) {
            return "718";
        }
        mCurTrackList.clean();
        // Clearing mIsNewMedia makes the Stop(0) below schedule the delayed exit instead of
        // returning early; the empty string is the success answer.
        mIsNewMedia = false;
        Stop(0);
        return "";
    }

    public synchronized String onRemoveTracksReceived(String queueID, String startingIndex, String numberOfTracks) {
        onCollectInfo("RemoveTracks queueID:" + queueID + "|startingIndex:" + startingIndex + "|numberOfTracks:" + numberOfTracks);
        Log.d(TAG, "onSetTracksInfoReceived: " + queueID + " startingIndex: " + startingIndex + " numberOfTracks: " + numberOfTracks);

        if (!mCurQueueID.equals(queueID)) {
            return "718";
        }

        int start = Integer.parseInt(startingIndex) - 1;
        int num = Integer.parseInt(numberOfTracks);
        return String.valueOf(mCurTrackList.remove(start, num));
    }

    public synchronized void onSetLyricReceived(String musicId, String lyricType, String lyric) {
        Log.d(TAG, "onSetLyricReceived, songId: " + musicId + " lyricType: " + lyricType);
        // The lyric arrives Base64-encoded and is decoded with the platform default charset, then
        // sent to the controller as "musicId#lyric".
        String lyricContent = new String(Base64.decode(lyric, Base64.DEFAULT));
        mQPlayController.controlCommand("updateQplayLyric", musicId + "#" + lyricContent);
    }

    public void onSetNetworkReceived(String arg0, String arg1, String arg2, String arg3) {
        Log.d(TAG, "onSetNetworkReceived: " + arg0 + " arg1: " + arg1 + " arg2: " + arg2 + " arg3: " + arg3);
    }

    public synchronized String onSetTracksInfoReceived(String queueID, String startIndex, String nextIndex, String tracksData) {
        onCollectInfo("SetTracksInfo queueID:" + queueID + "|startIndex:" + startIndex + "|nextIndex:" + nextIndex);
        Log.d(TAG, "onSetTracksInfoReceived: " + queueID + " startIndex: " + startIndex + " nextIndex: " + nextIndex + " TracksData: " + tracksData);
        if (!mCurQueueID.equals(queueID)) {
            return "718";
        }

        if (!TextUtils.isEmpty(tracksData)) {
            // 1-based to 0-based: a startIndex of "-1" becomes -2, which TracksMetaDataList.set
            // treats as replacing the whole queue.
            int start = Integer.parseInt(startIndex) - 1;
            int next = Integer.parseInt(nextIndex) - 1;
            TracksMetaDataList tracks = gson.fromJson(tracksData, TracksMetaDataList.class);

            int size = tracks.TracksMetaData.size();
            // The next index is checked against the received batch, not the whole queue. With 5
            // received tracks, nextIndex "3" gives 2, while "9" falls back to 0.
            int dataNextIndex = (next >= 0 && next <= (size - 1)) ? next : 0;
            // count is the number of received tracks, or 0 when a single-slot replace position is
            // out of range.
            int count = mCurTrackList.set(tracks, start, next);

            int len = mCurTrackList.size();
            if (len > 0) {
                mQPlayController.controlCommand("setNextMedia", len, dataNextIndex, mode);
                if (mCurTrack != null) {
                    // The queue may have shifted, so the current track is looked up again by
                    // songID; this gives -1 if it is no longer present.
                    curAudioIndex = mCurTrackList.indexOf(mCurTrack);
                }
            }
            return String.valueOf(count);
        }
        return "0";
    }

    public void onStoped() {
        String audioURI, audioMetadata;
        MediaRenderer mediaRenderer;

        Log.i(TAG, "set qplay status:STOPPED");
        // A stop that arrives while new media is pending, or with no current track, is not
        // reported.
        if (mIsNewMedia) {
            return;
        }
        if (mCurTrack == null) {
            return;
        }
        audioURI = StringEscapeUtils.escapeHtm4(mCurTrack.trackURIs.get(0));
        audioMetadata = gson.toJson(mCurTrack);
        mediaRenderer = QimoHelper.getInstance().getMediaRenderer();
        if (mediaRenderer != null) {
            // STOPPED is reported with the literal "x" for both URI and metadata, after which the
            // queue is emptied.
            mediaRenderer.getAVTransport().setPlayingState("STOPPED", "x", curAudioIndex + 1, "x", null);
        }
        mCurTrackList.clean();
    }

    public void onURIInvalid() {
        onCollectInfo("SetAVTransportURI onURIInvalid");
    }

    public void setController(QPlayController controller) {
        this.mQPlayController = controller;
    }

    public void switchDLNAMode() {
        // Drops every pending message, both a scheduled exit and any queued command-log entries.
        handler.removeCallbacksAndMessages(null);
    }

    private void startPlayNewMedia() {
        // The index must point into a non-empty queue. For example, with 4 tracks and
        // nextPlayIndex 1, track 1 starts and the controller gets setNextMedia(4, 2, mode).
        if (mCurTrackList.size() == 0 || nextPlayIndex < 0 || mCurTrackList.size() <= nextPlayIndex) {
            Log.e(TAG, "Invalid nextPlayIndex=" + nextPlayIndex + " size=" + mCurTrackList.size());
            return;
        }
        QPlayTrack firstTrack = mCurTrackList.get(nextPlayIndex);
        if (firstTrack == null) {
            Log.e(TAG, "playList is empty");
            return;
        }
        // The controller must return a Boolean for "startPlayer"; a null result fails when
        // unboxed.
        boolean isSuccess = (Boolean) mQPlayController.controlCommand("startPlayer", firstTrack);
        int count = mCurTrackList.size();
        if (count > 0 && isSuccess) {
            mQPlayController.controlCommand("setNextMedia", count, nextPlayIndex + 1, mode);
            // The current index and track are updated only when the player actually started.
            curAudioIndex = nextPlayIndex;
            mCurTrack = mCurTrackList.get(curAudioIndex);
        }
    }

    public boolean GetMute(int instanceId, String channel) {
        // Fixed answers; SetMute and SetVolume below also do nothing.
        return false;
    }

    public int GetVolume(int instanceId, String channel) {
        return 0;
    }

    public void Next(int instanceId) {
        Log.d(TAG, "Next: " + instanceId);
    }

    public synchronized void Pause(int instanceId) {
        onCollectInfo("Pause");
        Log.d(TAG, "Pause: " + instanceId);
        mQPlayController.controlCommand("Pause");
    }

    public synchronized void Play(int instanceId, String speed) {
        boolean isDelay;

        onCollectInfo("Play speed:" + speed);
        Log.d(TAG, "Play: " + instanceId + "speed: " + speed);
        // isDelay is true when a Stop's exit is still pending. Clearing all messages cancels that
        // exit, and it may also drop the "Play" log entry posted just above.
        isDelay = handler.hasMessages(WHAT_STOP_PLAYER);
        handler.removeCallbacksAndMessages(null);
        // The first Play after SetAVTransportURI starts the queue afresh, and later ones resume.
        if (mIsNewMedia) {
            startPlayNewMedia();
            mIsNewMedia = false;
        } else {
            mQPlayController.controlCommand("Play", isDelay);
        }
    }

    public void Previous(int instanceId) {
        Log.d(TAG, "Previous: " + instanceId);
    }

    public synchronized void Seek(int instanceId, int unit, String target) {
        int time;
        onCollectInfo("Seek seekMode:" + unit + "|command:" + target);
        Log.d(TAG, "Seek.command: " + target);
        if (target.startsWith("TRACK_NR")) {
            // The number starts one character after "TRACK_NR": "TRACK_NR:3" gives 3, which
            // becomes nextPlayIndex 2. Values of 0 or less pick the first track, and values above
            // the queue size pick the last.
            int index = Integer.parseInt(target.substring("TRACK_NR".length() + 1));

            if (index <= 0) {
                nextPlayIndex = 0;
            } else {
                if (index > mCurTrackList.size()) {
                    Log.e(TAG, "getMediaIndex outOfBounds, index: " + index + " of " + mCurTrackList.size());
                    index = mCurTrackList.size();
                }
                nextPlayIndex = index - 1;
            }
            startPlayNewMedia();
            // Cleared so the following Play resumes rather than starting the track again.
            mIsNewMedia = false;
        } else if (target.startsWith("REL_TIME")) {
            try {
                // Any failure to parse the REL_TIME target seeks to position 0.
                time = DlnaUtils.parseSeekTime(target);
            } catch (Exception e) {
                e.printStackTrace();
                time = 0;
            }

            Log.i(TAG, "SeekTo position [" + time + "]");
            mQPlayController.controlCommand("Seek", time);
        }
    }

    public synchronized void SetAVTransportURI(int instanceId, String currentURI, DlnaMediaModel currentURIMetaData) {
        onCollectInfo("SetAVTransportURI currentURI:" + currentURI);
        Log.d(TAG, "SetAVTransportURI: " + instanceId + " currentURI: " + currentURI + " DlnaMediaModel: " + currentURIMetaData);
        // The queue ID is the URI minus its first 8 characters; a shorter URI throws
        // StringIndexOutOfBoundsException.
        mCurQueueID = currentURI.substring(8);
        mIsNewMedia = true;
    }

    public void SetMute(int instanceId, String channel, boolean desiredMute) {
    }

    public void SetNextAVTransportURI(int instanceId, String nextURI, DlnaMediaModel nextURIMetaData) {
        Log.d(TAG, "SetNextAVTransportURI: " + instanceId + " arg1: " + nextURI + " arg2: " + nextURIMetaData);
    }

    public synchronized void SetPlayMode(int instanceId, String newPlayMode) {
        onCollectInfo("SetPlayMode newPlayMode:" + newPlayMode);
        Log.d(TAG, "SetPlayMode.newPlayMode: " + newPlayMode);
        // Unknown mode names fall back to NORMAL, and the controller is re-sent the queue size and
        // the 1-based next index under the new mode.
        mode = "NORMAL".equals(newPlayMode) ? CONSTANTS.PlayMode.NORMAL
                : "REPEAT_TRACK".equals(newPlayMode) ? CONSTANTS.PlayMode.SINGLE_LOOP
                : "REPEAT_ALL".equals(newPlayMode) ? CONSTANTS.PlayMode.LIST_LOOP
                : CONSTANTS.PlayMode.NORMAL;
        int size = mCurTrackList.size();
        if (size > 0) {
            mQPlayController.controlCommand("setNextMedia", size, curAudioIndex + 1, mode);
        }
    }

    public void SetVolume(int instanceId, String channel, int desiredVolume) {
    }

    public synchronized void Stop(int instanceId) {
        onCollectInfo("Stop");
        Log.d(TAG, "Stop: " + instanceId);
        // Ignored while new media is pending; otherwise the exit is delayed so a quick Play can
        // cancel it.
        if (mIsNewMedia) {
            return;
        }
        handler.sendEmptyMessageDelayed(WHAT_STOP_PLAYER, DELAY_EXIT_TIME);
    }

    public synchronized static QPlayListenerImpl getInstance() {
        if (instance == null) {
            instance = new QPlayListenerImpl();
        }
        return instance;
    }

    public QPlayListenerImpl() {
        mCmdBuf = new ArrayList<String>();
        // Handler() binds to the calling thread's Looper, so the first getInstance must run on a
        // thread that has one.
        handler = new QPlayHandler(this);
        mode = CONSTANTS.PlayMode.NORMAL;
        curAudioIndex = 0;
        nextPlayIndex = 0;
        mCurTrackList = new TracksMetaDataList();
    }

    /**
     * Holds the listener weakly, so queued messages do not keep it alive; each case re-checks that
     * it still exists.
     */
    static class QPlayHandler extends Handler {
        private WeakReference<QPlayListenerImpl> qPlayListener;

        public QPlayHandler(QPlayListenerImpl listener) {
            this.qPlayListener = new WeakReference<QPlayListenerImpl>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_STOP_PLAYER:
                Log.d(TAG, "delay exit player");
                if (qPlayListener != null && qPlayListener.get() != null) {
                    qPlayListener.get().mQPlayController.controlCommand("exit");
                }
                break;
            case WHAT_COLLECT_CMD:
                if (qPlayListener != null && qPlayListener.get() != null) {
                    qPlayListener.get().mCmdBuf.add((String)msg.obj);
                    // Removes the oldest entry, keeping the buffer at CMD_MAX_VALUE entries.
                    if (qPlayListener.get().mCmdBuf.size() > CMD_MAX_VALUE) {
                        qPlayListener.get().mCmdBuf.remove(0);
                    }
                }
                break;
            }
        }
    }
}
