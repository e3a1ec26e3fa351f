/*
 * Wraps a checked-change listener, so each toggle is forwarded to it and then recorded in the
 * motion recorder of the current page, as widget class, new state and event name. The registry,
 * page key and session id are captured once at construction from ProbeRegistry. A tracker
 * therefore keeps reporting to the page and session that were current when it was made.
 */
package app.tracking2;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;

import com.iqiyi.biologicalprobe.LogMgr;

import app.motion.MotionDataRecorder;
import app.probe.ProbeRegistry;

public class CheckedChangeTracker implements CompoundButton.OnCheckedChangeListener {

    CompoundButton.OnCheckedChangeListener listener;
    private String pageKey = null;
    private ProbeRegistry config = null;
    private String sessionId = null;

    public CheckedChangeTracker(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        config = ProbeRegistry.getInstance();
        pageKey = config.getPageKey();
        sessionId = config.getSessionId();
    }

    public void reportCheckChange(CompoundButton compoundButton, boolean b) {
        try {
            Class<?> clazz = null;
            // The three standard widgets report their platform class name, so a subclass of
            // CheckBox is recorded as android.widget.CheckBox; any other CompoundButton reports
            // its own class.
            if (compoundButton instanceof Switch) {
                clazz = Switch.class;
            } else if (compoundButton instanceof RadioButton) {
                clazz = RadioButton.class;
            } else if (compoundButton instanceof CheckBox) {
                clazz = CheckBox.class;
            } else {
                clazz = compoundButton.getClass();
            }
            String name = clazz.getName();
            if (config != null && sessionId != null && pageKey != null) {
                LogMgr.i("apppedn check change clickLsn data");
                MotionDataRecorder motionDataRecorder = config.getRecorderMap().get(pageKey);
                // The state goes out as "1" when checked and "0" when not. If no recorder is
                // mapped to the page key, the call fails and the catch drops the record.
                motionDataRecorder.recordCheckChange(sessionId, name, b ? "1" : "0", "OnCheckedChange");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            if (listener != null) {
                listener.onCheckedChanged(compoundButton, b);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Recording sits in finally, so it still runs when the wrapped listener throws. That
            // exception is then passed on to the caller.
            reportCheckChange(compoundButton, b);
        }
    }
}
