/*
 * Base for reminders. It holds the app and package names, an optional deeplink, the delay before
 * the next run, and a run count given by maxIndex minus index. Subclasses implement execute and
 * return false when the reminder no longer applies.
 */
package com.norvabex.sspsdk.download;

abstract class ReminderTask {
    private int index = 0;
    /**
     * addTask and runTaskStep overwrite this before every post.
     */
    private int delayMillis = 60000;
    private final String appName;
    private final String packageName;
    private final int maxIndex;
    private String deeplink;

    ReminderTask(String appName, String packageName, int maxIndex) {
        this.appName = appName;
        this.packageName = packageName;
        this.maxIndex = maxIndex;
    }

    String getAppName() {
        return appName;
    }

    void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    String getDeeplink() {
        return deeplink;
    }

    int getDelayMillis() {
        return delayMillis;
    }

    String getPackageName() {
        return packageName;
    }

    /**
     * Example: with maxIndex 2 and index 1, one run remains.
     */
    int getRemainingCount() {
        return maxIndex - index;
    }

    abstract boolean execute();

    void incrementIndex() {
        this.index++;
    }

    @Override
    public String toString() {
        // The deeplink is left out of this text used for logs.
        return "ReminderTask{" +
                "mIndex=" + index +
                ", mAppName='" + appName + '\'' +
                ", mPackageName='" + packageName + '\'' +
                '}';
    }
}
