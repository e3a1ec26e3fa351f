package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.event.passport.UserTrackerFactory;

import service.UserService;

/**
 * The passport's side of a user tracker: while tracking, every change of the current user is
 * passed on to the tracker.
 */
public class SdkUserTracker implements UserTrackerFactory.ISdkUserTracker, UserService.UserChangeListener {

    private volatile UserTracker tracker;

    @Override
    public void startTracking(UserTracker tracker) {
        this.tracker = tracker;
        UserService.getInstance().addUserChangeListener(this);
    }

    @Override
    public void stopTracking() {
        UserService.getInstance().removeUserChangeListener(this);
        tracker = null;
    }

    @Override
    public void onUserChanged(UserInfo oldUser, UserInfo newUser) {
        UserTracker t = tracker;
        if (t != null) {
            t.notifyUserChanged(oldUser, newUser);
        }
    }
}
