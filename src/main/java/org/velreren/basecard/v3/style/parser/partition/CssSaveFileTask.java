/*
 * Serializes the string held in a CssPartialData to a file on whatever thread runs this task, then
 * reports the outcome through an optional listener. The listener gets the success flag, the target
 * file name and the same partial data object. An empty file name or missing or empty data is
 * reported as a failure without touching the disk. The stream write and both closes decide the
 * final flag, and the report is sent from the finally block, so the listener hears back even when
 * writing throws.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.velreren.basecard.common.utils.CardLogger;

class CssSaveFileTask implements Runnable{
    private static final String TAG = "CssSaveFileTask";
    private CssPartialData data;
    private String fileName;
    private CssSaveTaskListener listener;
    /**
     * Callback for the result of one run; it receives the original partial data so the caller can
     * retry or discard it.
     */
    interface CssSaveTaskListener {
        void onSaveFinished(boolean success, String fileName, CssPartialData partialData) ;
    }

    public CssSaveFileTask(CssPartialData data, String fileName, CssSaveTaskListener listener) {
        this.data = data;
        this.fileName = fileName;
        this.listener = listener;
    }

    private void notify(boolean result) {
        if (listener != null) {
            listener.onSaveFinished(result, fileName, data);
        }
    }

    @Override
    public void run() {
        boolean result = false;
        // Without a path there is nothing to open, so failure is reported at once and the timing
        // log is skipped.
        if (TextUtils.isEmpty(fileName)) {
            notify(result);
            return;
        }
        long start = System.currentTimeMillis();
        CardLogger.logInfo("CSS", "begin saving task for:" + fileName);
        // Null data or an empty string means nothing is written, and the else branch reports
        // false.
        if (data != null && !TextUtils.isEmpty(data.data)) {
            FileOutputStream out = null;
            ObjectOutputStream obj = null;
            try {
                if (!TextUtils.isEmpty(data.data)) {
                    File f = new File(fileName);
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    out = new FileOutputStream(f);
                    obj = new ObjectOutputStream(out);
                    // The string goes through Java object serialization, so a reader must use
                    // ObjectInputStream rather than read the file as plain text.
                    obj.writeObject(data.data);
                    obj.flush();
                    // Set only after writeObject and flush both return; any exception before this
                    // leaves the result false.
                    result = true;
                }
            } catch (Exception e) {
                CardLogger.logError(TAG, e);
            } finally {
                // a failed close marks the save as failed
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        CardLogger.logError(TAG, e);
                        result = false;
                    }
                }
                if (obj != null) {
                    try {
                        obj.close();
                    } catch (Exception e) {
                        CardLogger.logError(TAG, e);
                        result = false;
                    }
                }
                // Called in finally so that a thrown write still produces exactly one callback,
                // after both close attempts have had a chance to clear the flag.
                notify(result);
                CardLogger.logInfo("CSS", "[" + (System.currentTimeMillis() - start) +
                        "]finish saving task for:" + fileName);
            }
        } else {
            notify(result);
        }
    }
}
