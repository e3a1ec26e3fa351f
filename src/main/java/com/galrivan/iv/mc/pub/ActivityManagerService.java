package com.galrivan.iv.mc.pub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks every live activity of the process with its lifecycle status. The application registers
 * the instance as its activity lifecycle callback; the newest activity comes first in every list.
 * Registered with the locator under "iv/core/activity/manager", and the same instance is returned
 * by {@link #getInstance()}.
 */
@ServiceRegistration("iv/core/activity/manager")
public class ActivityManagerService implements Application.ActivityLifecycleCallbacks {

    /**
     * The lifecycle state an activity last reached.
     */
    public enum ActivityStatus {
        CREATE, START, RESUME, PAUSE, STOP, DESTROY
    }

    /**
     * The tag an activity class is tracked and looked up under. Subclasses carry the tag of their
     * base (the home pages that of HomePageFragment2, the home tabs that of AbsHomeTabFragment).
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ActivityTag {
        String tag();
    }

    /**
     * Chooses activities from the tracked list.
     */
    public interface Filter {
        boolean accept(ActivityInfo info);
    }

    /**
     * Accepts every tracked activity.
     */
    public static final Filter ALL = info -> true;

    private static final class Holder {
        static final ActivityManagerService INSTANCE = new ActivityManagerService();
    }

    /**
     * Newest first; guarded by itself.
     */
    private final List<ActivityInfo> activities = new ArrayList<>();

    public static ActivityManagerService getInstance() {
        return Holder.INSTANCE;
    }

    private ActivityManagerService() {
    }

    private static String tagOf(Activity activity) {
        ActivityTag tag = activity.getClass().getAnnotation(ActivityTag.class);
        return tag != null ? tag.tag() : activity.getClass().getSimpleName();
    }

    private ActivityInfo find(Activity activity) {
        for (ActivityInfo info : activities) {
            if (info.getActivity() == activity) {
                return info;
            }
        }
        return null;
    }

    private void setStatus(Activity activity, ActivityStatus status) {
        synchronized (activities) {
            ActivityInfo info = find(activity);
            if (info == null) {
                activities.add(0, new ActivityInfo(activity, tagOf(activity), status));
            } else {
                info.setStatus(status);
                if (status == ActivityStatus.RESUME) {
                    // the resumed activity moves to the top
                    activities.remove(info);
                    activities.add(0, info);
                }
            }
        }
    }

    /**
     * The tracked activities the filter accepts, newest first. Never null.
     */
    public List<ActivityInfo> getActivityInfoList(Filter filter) {
        List<ActivityInfo> result = new ArrayList<>();
        synchronized (activities) {
            for (ActivityInfo info : activities) {
                if (filter == null || filter.accept(info)) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     * The newest activity tracked under the tag, or null.
     */
    public ActivityInfo getActivityInfoByTag(String tag) {
        synchronized (activities) {
            for (ActivityInfo info : activities) {
                if (tag != null && tag.equals(info.getTag())) {
                    return info;
                }
            }
        }
        return null;
    }

    public ActivityInfo getTopActivityInfo() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(0);
        }
    }

    public Activity getTopActivity() {
        ActivityInfo info = getTopActivityInfo();
        return info != null ? info.getActivity() : null;
    }

    /**
     * The status of the activity, or null when it is not tracked.
     */
    public ActivityStatus getActivityStatus(Activity activity) {
        synchronized (activities) {
            ActivityInfo info = activity == null ? null : find(activity);
            return info != null ? info.getStatus() : null;
        }
    }

    /**
     * Finishes every tracked activity.
     */
    public void clearAllActivity() {
        for (ActivityInfo info : getActivityInfoList(ALL)) {
            Activity activity = info.getActivity();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setStatus(activity, ActivityStatus.CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setStatus(activity, ActivityStatus.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setStatus(activity, ActivityStatus.RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        setStatus(activity, ActivityStatus.PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        setStatus(activity, ActivityStatus.STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            ActivityInfo info = find(activity);
            if (info != null) {
                info.setStatus(ActivityStatus.DESTROY);
                activities.remove(info);
            }
        }
    }
}
