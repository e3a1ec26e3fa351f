package app.events;

import android.app.Activity;

import org.velreren.video.module.events.Lifecycle_Activity;

/**
 * Posted five seconds after the main activity was created, for work that should not slow the
 * start down.
 */
public class CreateAfterFiveSecondsEvent extends Lifecycle_Activity {

    public CreateAfterFiveSecondsEvent() {
    }

    public CreateAfterFiveSecondsEvent(Activity activity) {
        super(activity);
    }
}
