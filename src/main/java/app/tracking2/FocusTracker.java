/*
 * Wraps a focus listener and forwards each focus change to it. It then times how long the view
 * keeps focus and adds each span to BioCacheManager's usage entry for that view's id.
 */
package app.tracking2;

import android.view.View;

import com.iqiyi.biologicalprobe.bean.BioCacheManager;

public class FocusTracker implements View.OnFocusChangeListener {

    private View.OnFocusChangeListener listener;
    private String editTextId = null;
    private long focusStartTime, focusEndTime;

    public FocusTracker(View.OnFocusChangeListener listener) {
        this.listener = listener;
    }

    public void reportFocusChange(View view, boolean flag) {
        try {
            // The id is taken from the first event and the view is registered once; later events,
            // even from another view, reuse that id.
            if (editTextId == null) {
                editTextId = String.valueOf(view.getId());
                BioCacheManager.getInstance().updateEditTextUsageMap(editTextId);
            }
            if (flag) {
                focusStartTime = System.currentTimeMillis();
            } else {
                focusEndTime = System.currentTimeMillis();
                long duration = focusEndTime - focusStartTime;
                // Example: focus gained at 1000 ms and lost at 1350 ms records 350; a span of 0 ms
                // is skipped.
                if (duration > 0) {
                    BioCacheManager.getInstance().updateEditTextUsageMap(editTextId, duration);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        try {
            if (listener != null) {
                listener.onFocusChange(view, flag);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            reportFocusChange(view, flag);
        }
    }
}
