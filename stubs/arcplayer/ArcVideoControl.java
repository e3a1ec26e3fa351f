/*
 * Stand-in for the multi-screen (arc) player engine's control, which the car's player SDK provides
 * and this build does not contain: the engine plays a shared stream on this screen in step with the
 * other screen. There is no decoder here: the video view stays a plain black view, and a play
 * reports the engine's states in their order (prepared, started, first frame, playing) to the
 * state listener on the main thread, until the activity is destroyed.
 */
package arcplayer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import player.callback.PlayerCallbacks;
import player.callback.PlayerLifecycleObserver;

public class ArcVideoControl implements PlayerLifecycleObserver {
    private final View videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerCallbacks.InfoCallback listener;

    public ArcVideoControl(Activity activity) {
        videoView = new View(activity);
        videoView.setBackgroundColor(Color.BLACK);
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    @Override
    public View getVideoView() {
        return videoView;
    }

    @Override
    public void setOnStateChangedListener(PlayerCallbacks.InfoCallback callback) {
        listener = callback;
    }

    @Override
    public void play(String url, long startMs) {
        Log.i("ArcVideoControl", "play " + url + " at " + startMs);
        handler.post(() -> {
            PlayerCallbacks.InfoCallback l = listener;
            if (l != null) {
                l.onPrepared();
                l.onStarted();
                l.onFirstRendering();
                l.onPlaying();
            }
        });
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
