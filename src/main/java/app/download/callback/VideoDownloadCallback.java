/*
 * Receives beans pushed by the download service over AIDL and hands each to the CallbackProcessor
 * singleton. notifyUpdate drops the result, while processBean returns it, which is non-null only
 * for action 11122.
 */
package app.download.callback;

import download.aidl.DownloadCallback;

import org.velreren.video.module.download.exbean.DownloadExBean;

public class VideoDownloadCallback extends DownloadCallback.DownloadCallbackStub {

    private static class InstanceHolder {
        private static VideoDownloadCallback INSTANCE = new VideoDownloadCallback();
    }

    private VideoDownloadCallback() {
    }

    public static VideoDownloadCallback getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void notifyUpdate(DownloadExBean message) {
        CallbackProcessor.getInstance().processCallback(message);
    }

    @Override
    public DownloadExBean processBean(DownloadExBean data) {
        return CallbackProcessor.getInstance().processCallback(data);
    }
}
