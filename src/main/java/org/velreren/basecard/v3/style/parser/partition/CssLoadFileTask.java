/*
 * Reads one partition file as a serialized object and hands the result to its listener. Content is
 * passed on only when the stored object is a String, otherwise null. Each run calls the listener
 * exactly once, including after an empty name or a failed read.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import app.io.FileUtils;

import org.velreren.basecard.common.utils.CardLogger;

class CssLoadFileTask implements Runnable {

    CssLoadTaskListener listener;
    private String fileName;

    public CssLoadFileTask(String file, CssLoadTaskListener taskListener) {
        this.listener = taskListener;
        this.fileName = file;
    }

    private void notify(String content) {
        if (listener != null) {
            listener.onLoadFinished(content);
        }
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(fileName)) {
            notify(null);
            return;
        }
        long start = System.currentTimeMillis();
        CardLogger.logInfo(CssPartitionUtils.CSS_TASK_LOG, "begin loading task for:" + fileName);
        String content = null;
        try {
            long readstart = System.currentTimeMillis();
            // Any exception from the read is logged and leaves content null.
            Object obj = FileUtils.readObject(fileName);
            if (obj instanceof String) {
                content = (String) obj;
            }
            CardLogger.logInfo(CssPartitionUtils.CSS_TASK_LOG,
                    "[" + (System.currentTimeMillis() - readstart) + "]finish read file for:" + fileName);
        } catch (Exception e) {
            CardLogger.logError("CssLoadFileTask", e);
        } finally {
            // Because this sits in finally, the listener is notified even after a failed read.
            // That lets the load summary still reach its partition count.
            notify(content);
            CardLogger.logInfo(CssPartitionUtils.CSS_TASK_LOG,
                    "[" + (System.currentTimeMillis() - start) + "]finish loading task for:" + fileName);
        }
    }

    /**
     * content is null after an empty file name, a failed read or a stored object that is not a
     * String.
     */
    interface CssLoadTaskListener {
        void onLoadFinished(String content);
    }
}
