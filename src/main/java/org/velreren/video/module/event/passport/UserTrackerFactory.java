package org.velreren.video.module.event.passport;

/**
 * Where user trackers get the passport's own tracking from: the passport SDK sets its factory at
 * init; before that, trackers are not told of changes.
 */
public final class UserTrackerFactory {

    private static final UserTrackerFactory INSTANCE = new UserTrackerFactory();

    private volatile ISdkUserTrackerFactory sdkFactory;

    private UserTrackerFactory() {
    }

    public static UserTrackerFactory get() {
        return INSTANCE;
    }

    public void setSdkUserTrackerFactory(ISdkUserTrackerFactory factory) {
        this.sdkFactory = factory;
    }

    /**
     * A new SDK tracker, or null when the passport SDK has not set its factory.
     */
    ISdkUserTracker createSdkTracker() {
        ISdkUserTrackerFactory factory = sdkFactory;
        return factory != null ? factory.create() : null;
    }

    /**
     * Makes the passport SDK's trackers.
     */
    public interface ISdkUserTrackerFactory {
        ISdkUserTracker create();
    }

    /**
     * The passport SDK's side of a tracker: it tells the tracker when the signed-in user changes
     * until it is stopped.
     */
    public interface ISdkUserTracker {

        void startTracking(UserTracker tracker);

        void stopTracking();
    }
}
