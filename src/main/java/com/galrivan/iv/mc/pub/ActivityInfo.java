package com.galrivan.iv.mc.pub;

import android.app.Activity;

/**
 * One tracked activity with its tag (from {@link ActivityManagerService.ActivityTag}, or the
 * simple class name when it has none) and its latest lifecycle status.
 */
public class ActivityInfo {
    private final Activity activity;
    private final String tag;
    private volatile ActivityManagerService.ActivityStatus status;

    ActivityInfo(Activity activity, String tag, ActivityManagerService.ActivityStatus status) {
        this.activity = activity;
        this.tag = tag;
        this.status = status;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getTag() {
        return tag;
    }

    public ActivityManagerService.ActivityStatus getStatus() {
        return status;
    }

    void setStatus(ActivityManagerService.ActivityStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ActivityInfo{" + tag + ", " + status + ", " + activity + "}";
    }
}
