package org.velreren.video.module.event.passport;

import android.app.Activity;

/**
 * A change of the user's sign-in state sent to the modules: 1 signed in, 2 signed out, 3 the
 * user info changed.
 */
public class PassportEvent {

    public static final int LOGIN = 1;
    public static final int LOGOUT = 2;
    public static final int USER_INFO_CHANGED = 3;

    private final int event;
    private Activity activity;

    public PassportEvent(int event) {
        this.event = event;
    }

    public PassportEvent(int event, Activity activity) {
        this.event = event;
        this.activity = activity;
    }

    public int getEvent() {
        return event;
    }

    public Activity getActivity() {
        return activity;
    }
}
