package qoe;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import java.lang.ref.WeakReference;

/**
 * A video view's entry in the quality-of-experience registry. It holds the view weakly, so a
 * view that was never unregistered can still be collected.
 */
public class QoeCallback {

    private final WeakReference<QYVideoView> videoViewRef;

    public QoeCallback(QYVideoView videoView) {
        this.videoViewRef = new WeakReference<>(videoView);
    }

    /** The registered view, or null once it is gone. */
    public QYVideoView getVideoView() {
        return videoViewRef.get();
    }
}
