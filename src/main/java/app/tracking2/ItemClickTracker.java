/*
 * Wraps an item-click listener, forwards each click, then records it in the motion recorder of the
 * current page. Unlike the other trackers, it reads the page key and session id from ProbeRegistry
 * on every click, so it follows whichever page is current.
 */
package app.tracking2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iqiyi.biologicalprobe.LogMgr;

import app.motion.MotionDataRecorder;
import app.probe.ProbeRegistry;

public class ItemClickTracker implements AdapterView.OnItemClickListener {
    private AdapterView.OnItemClickListener listener;

    public ItemClickTracker(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void reportItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            ProbeRegistry config = ProbeRegistry.getInstance();
            String pageKey = config.getPageKey();
            String sessionId = config.getSessionId();
            LogMgr.i("append list item click lsn data");
            MotionDataRecorder motionDataRecorder = config.getRecorderMap().get(pageKey);
            // The widget is always recorded as ListView, whatever the adapter view's real type,
            // and the position as text, so position 3 goes out as "3". A missing recorder throws,
            // and the catch swallows it.
            motionDataRecorder.recordItemClick(sessionId, ListView.class.getName(), String.valueOf(position),"OnItemClick");
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (listener != null) {
                listener.onItemClick(adapterView, view, position, id);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            reportItemClick(adapterView, view, position, id);
        }
    }

}
