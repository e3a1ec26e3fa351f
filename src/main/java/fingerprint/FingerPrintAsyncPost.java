/*
 * Sends the fingerprint library's background work to the app job queue, posting each runnable
 * under the "FingerPrint" tag.
 */
package fingerprint;

import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class FingerPrintAsyncPost implements IFingerPrintAsyncPost {

    @Override
    public void asyncPostRunnable(Runnable runnable) {
        JobManagerUtils.postRunnable(runnable, "FingerPrint");
    }
}
