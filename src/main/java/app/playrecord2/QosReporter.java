/*
 * Reports two cloud-record failure codes. Each reporter first logs the exception under the
 * cloud_record tag. If the code passes isValidErrorCode, it then logs the code and delivers a
 * download-statistics record through MessageDelivery. The two methods differ only in the code
 * written to dlerr.
 */
package app.playrecord2;

import android.text.TextUtils;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;

import org.velreren.basecard.common.utils.CardLogger;
import app.logging.Logger2;

public class QosReporter {

    public static void reportError6000(Exception e) {
        CardLogger.logError("cloud_record", e);
        // With the literal codes both reporters pass, this check always succeeds, so every call
        // logs the code and delivers.
        if (!isValidErrorCode("6000")) {
            return;
        }
        Logger2.logMessages("QosHelper", "errorCode:", "6000");
        // Every field except dlerr is a fixed literal shared with reportError6001, so changing one
        // means changing both methods.
        DeliverDownloadStatistics deliverDownloadStatistics = new DeliverDownloadStatistics();
        deliverDownloadStatistics.dlerr = "6000";
        deliverDownloadStatistics.dltype = "1";
        deliverDownloadStatistics.stat = "4";
        deliverDownloadStatistics.qpid = "208235000";
        deliverDownloadStatistics.ra = "1";
        deliverDownloadStatistics.filesz = "10000";
        deliverDownloadStatistics.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), deliverDownloadStatistics);
    }

    public static void reportError6001(Exception e) {
        CardLogger.logError("cloud_record", e);
        if (!isValidErrorCode("6001")) {
            return;
        }
        Logger2.logMessages("QosHelper", "errorCode:", "6001");
        DeliverDownloadStatistics deliverDownloadStatistics = new DeliverDownloadStatistics();
        deliverDownloadStatistics.dlerr = "6001";
        deliverDownloadStatistics.dltype = "1";
        deliverDownloadStatistics.stat = "4";
        deliverDownloadStatistics.qpid = "208235000";
        deliverDownloadStatistics.ra = "1";
        deliverDownloadStatistics.filesz = "10000";
        deliverDownloadStatistics.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), deliverDownloadStatistics);
    }

    /**
     * 检查错误码有效性
     */
    private static boolean isValidErrorCode(String code) {
        // Rejects null or empty codes and the literal strings "unknown" and "null"; anything else
        // counts as valid.
        if (TextUtils.isEmpty(code)) {
            Logger2.log("QosHelper", "errorCode is empty");
            return false;
        }
        if (code.equals("unknown") || code.equals("null")) {
            Logger2.logMessages("QosHelper", "errorCode length:", code);
            return false;
        }
        return true;
    }
}
