/*
 * Builds and finds the session controller wrapper for an activity. createSessionWithTag builds a
 * primary controller and playback controls for a QiyiVideoView, wraps them with every registered
 * secondary controller and stores the wrapper as a tag on the activity's root view. createSession
 * and createSessionForView only read that tag back and never create anything.
 */
package player.mediasession;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.iqiyi.videoview.player.QiyiVideoView;

import app.startup.ActivityUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.res.ids.IdRes;

import player2.MediaSessionFactory;
import player2.PlayerController;

public class MediaSessionManager implements MediaSessionFactory {

    /**
     * Copy-on-write: a wrapper iterating it works on a snapshot, so a concurrent register does not
     * disturb a fan-out in progress.
     */
    private final List<PlayerController> controllers = new CopyOnWriteArrayList<>();

    private static PlayerController findController(View view) {
        if (view == null) {
            return null;
        } else {
            Object tag = view.getTag(IdRes.mediaSessionTag);
            // Any other tag type, or no tag at all, yields null.
            return tag instanceof MediaSessionControllerWrapper ? (PlayerController) tag : null;
        }
    }

    /**
     * Null when the activity or its window is missing, which the lookup methods turn into a null
     * controller.
     */
    private static View getRootView2(Activity activity) {
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        return window.getDecorView().getRootView();
    }

    @Override
    public void register(PlayerController controller) {
        controllers.add(controller);
    }

    @Override
    public PlayerController createSession(Activity activity) {
        return findController(getRootView2(activity));
    }

    @Override
    public PlayerController createSessionForView(View view) {
        return findController(getRootView2(ActivityUtils.getActivity(view)));
    }

    /**
     * tag must be a QiyiVideoView or the cast throws ClassCastException, and the activity must
     * have a window, because its root view receives the wrapper.
     */
    @Override
    public final PlayerController createSessionWithTag(Activity activity, Object tag /* QiyiVideoView */) {
        // 创建MediaSession
        QiyiVideoView videoView = (QiyiVideoView) tag;
        PlayerController controller = createMediaSessionController(activity, videoView);
        // The wrapper gets a read-only view of the registered list rather than a copy, so
        // controllers registered later are still reached; attaching the controls through it
        // reaches the primary and every secondary.
        MediaSessionControllerWrapper wrapper = new MediaSessionControllerWrapper(
                controller,
                Collections.unmodifiableList(controllers));
        // 配置MediaSession.Callback
        wrapper.attachControls(createCallback(activity, videoView));
        // Tagging the root view lets createSession and createSessionForView find this wrapper; a
        // second call replaces the earlier tag.
        getRootView2(activity).setTag(IdRes.mediaSessionTag, wrapper);
        return wrapper;
    }

    /**
     * Overridable so a subclass can supply its own primary controller or controls, while the final
     * createSessionWithTag keeps the wiring order fixed.
     */
    protected PlayerController createMediaSessionController(Activity activity, QiyiVideoView videoView) {
        return new MediaSessionController(activity, videoView);
    }

    protected PlayerController.PlaybackControls createCallback(Activity activity, QiyiVideoView videoView) {
        return new PlayerMediaSessionCallback(activity, videoView);
    }
}
