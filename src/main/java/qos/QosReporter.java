package qos;

import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.logging.Logger2;
import pingback.PingbackSender;

/**
 * The quality report of one file download, built like the cube file report ("offlnfile") and
 * sent on a background job: the result code, the file, its sizes and time, and the error of a
 * failed download.
 */
public final class QosReporter {

    private QosReporter() {
    }

    /** result is the stage or outcome code the download reached (6 an error delivered). */
    public static void report(final int result, final FileDownloadObject object) {
        if (object == null) {
            return;
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Logger2.log("QosReporter", "file qos: ", result, ", ", object.getFileName());
                Pingback pingback = PingbackSender.createPingback("offlnfile", null, 10 * 1000)
                        .addParam("t", "9")
                        .addParam("biz", String.valueOf(object.getBizType()))
                        .addParam("stat", String.valueOf(result))
                        .addParam("durl", object.getDownloadUrl())
                        .addParam("grayv", QyContext.getHuiduVersion())
                        .addParam("diy_dltype", String.valueOf(object.getDownWay()))
                        .addParam("diy_fid", object.getId())
                        .addParam("diy_fname", object.getFileName())
                        .addParam("diy_fsize", String.valueOf(object.getFileSize()))
                        .addParam("diy_csize", String.valueOf(object.getCompleteSize()))
                        .addParam("tm", String.valueOf(object.getDownloadTime()));
                if (object.getErrorCode() != null && !object.getErrorCode().isEmpty()) {
                    pingback.addParam("ec", object.getErrorCode());
                    pingback.addParam("ecd", object.getErrorInfo());
                }
                pingback.send();
            }
        }, "file-download-qos");
    }
}
