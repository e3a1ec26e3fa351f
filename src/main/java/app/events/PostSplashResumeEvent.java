package app.events;

import android.app.Activity;

import org.velreren.video.module.events.Lifecycle_Activity;

/**
 * Posted when the main activity resumes after the splash.
 */
public class PostSplashResumeEvent extends Lifecycle_Activity {

    public PostSplashResumeEvent() {
    }

    public PostSplashResumeEvent(Activity activity) {
        super(activity);
    }
}
