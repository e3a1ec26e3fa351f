package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Follows the signed-in user: onCurrentUserChanged runs with the old and the new user each time
 * the user signs in, out or changes, from creation until stopTracking.
 */
public abstract class UserTracker {

    private final UserTrackerFactory.ISdkUserTracker sdkTracker;
    private volatile boolean tracking = true;

    protected UserTracker() {
        sdkTracker = UserTrackerFactory.get().createSdkTracker();
        if (sdkTracker != null) {
            sdkTracker.startTracking(this);
        }
    }

    protected abstract void onCurrentUserChanged(UserInfo oldInfo, UserInfo newInfo);

    /**
     * Called by the passport SDK when the user changed; dropped after stopTracking.
     */
    public final void notifyUserChanged(UserInfo oldInfo, UserInfo newInfo) {
        if (tracking) {
            onCurrentUserChanged(oldInfo, newInfo);
        }
    }

    public void stopTracking() {
        tracking = false;
        if (sdkTracker != null) {
            sdkTracker.stopTracking();
        }
    }
}
