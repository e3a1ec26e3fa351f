/*
 * Lazily creates and hands out a single DownloadRecordOperator built on the application context.
 * getOperator reads the volatile field without locking; only when the field is null does it enter
 * the synchronized createOperator, which checks again, so concurrent first callers share one
 * operator.
 */
package downloaddb;

import org.velreren.android.video.download.DownloadRecordOperatorExt;
import org.velreren.context.QyContext;

public class DownloadOperatorProvider {
    private volatile DownloadRecordOperator operator;

    public static DownloadOperatorProvider getInstance() {
        return InstanceHolder.instance;
    }

    private DownloadOperatorProvider() {
    }

    private static class InstanceHolder {
        private static DownloadOperatorProvider instance = new DownloadOperatorProvider();
    }

    private synchronized void createOperator() {
        if (operator == null) {
            operator = new DownloadRecordOperatorExt(QyContext.getAppContext());
        }
    }

    public DownloadRecordOperator getOperator() {
        if (operator == null) {
            createOperator();
        }
        return operator;
    }
}
