package carplayer;

import android.app.Activity;

import java.lang.ref.WeakReference;

import carapi.PlayerListener;

/**
 * The micro player page as the car side sees it: registered with the car services under the tag
 * "MicroPlayer" while the page runs. The page is held weakly.
 */
public class MicroPlayerCallback implements PlayerListener {

    private final WeakReference<Activity> activityRef;

    public MicroPlayerCallback(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
