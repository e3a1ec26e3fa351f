package app.tracking2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.iqiyi.biologicalprobe.LogMgr;

import app.motion.MotionDataRecorder;
import app.probe.ProbeRegistry;

/**
 * Wraps a click listener: the original handler runs first, then clicks on Button and ImageButton
 * views are recorded.
 */
public class ClickTracker implements View.OnClickListener {

    private View.OnClickListener listener;
    private String pageKey = null;
    private ProbeRegistry config = null;
    private String sessionId = null;

    public ClickTracker(View.OnClickListener listener) {
        this.listener = listener;
        config = ProbeRegistry.getInstance();
        pageKey = config.getPageKey();
        sessionId = config.getSessionId();
    }

    public void reportClick(View view) {
        try {
            String className = null;
            String tag = null;
            // Only ImageButton and Button set className. Any other view leaves it null and is not
            // recorded. ImageButton has no text, so its label goes out as an empty string.
            if (view instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) view;
                className = imageButton.getClass().getName();
            } else if (view instanceof Button) {
                Button button = (Button) view;
                tag = button.getText().toString();
                className = button.getClass().getName();
            }
            if (className != null && config != null && sessionId != null && pageKey != null) {
                LogMgr.i("append btn click data: " + view.getClass().getName() + ", id: " + view.getId());
                MotionDataRecorder motionDataRecorder = config.getRecorderMap().get(pageKey);
                motionDataRecorder.recordButtonClick(sessionId, className, tag == null ? "" : tag, "BtnClick");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        LogMgr.i("======btn on click=====" + view.getId() + ", name； " + view.getClass().getName() +
                "， listener：" + listener);
        try {
            if (listener != null) {
                listener.onClick(view);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Recording runs even when the wrapped listener throws, and that exception is
            // then passed on to the caller.
            reportClick(view);
        }
    }
}
