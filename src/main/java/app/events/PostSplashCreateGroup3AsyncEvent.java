package app.events;

import android.app.Activity;

import org.velreren.video.module.events.Lifecycle_Activity;

/**
 * Posted off the main thread for the third group of start work after the splash, when the main
 * activity is created.
 */
public class PostSplashCreateGroup3AsyncEvent extends Lifecycle_Activity {

    public PostSplashCreateGroup3AsyncEvent() {
    }

    public PostSplashCreateGroup3AsyncEvent(Activity activity) {
        super(activity);
    }
}
