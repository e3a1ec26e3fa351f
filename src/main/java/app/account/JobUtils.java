/*
 * Thin wrappers that hand runnables to JobManagerUtils to run at once, after a delay or with a
 * priority; all three tag their job with "Passport".
 */
package app.account;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class JobUtils {
    public static void postJob(Runnable runnable) {
        JobManagerUtils.postRunnable(runnable, "Passport");
    }

    public static void postDelayedJob(Runnable runnable, long duration) {
        JobManagerUtils.postDelay(runnable, duration, "Passport");
    }

    public static void postPriorityJob(Runnable runnable, int priority) {
        JobManagerUtils.postPriority(runnable, priority, "Passport");
    }
}
