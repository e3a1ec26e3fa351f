/*
 * Receives one creative's download result; a success without a file path is handled as a failure,
 * which only logs. A finished html archive is handed to an UnzipTask on the IO scheduler, and any
 * other file is registered through AdDownloadManager in the cache for its type.
 */
package splash.cache;

import ads.thread.ThreadManager;
import app.logging.Logger2;
import download2.DownloadListener2;
import download2.DownloadRequest;

import java.io.File;

class DownloadCallback implements DownloadListener2{

private String url;
private String fileType;


DownloadCallback(long startTime, String url, String fileType) {
    this.url = url;
    this.fileType = fileType;
}

@Override
public void onDownloadSuccess(DownloadRequest request) {
    if (request.getFilePath() == null) {
        onDownloadFailed(request);
        return;
    }
    Logger2.log("ssp_splash_manager", "target=", url, " ;status = download success");

    if ("html".equals(fileType)) {
        String unzipFilePath = request.getFilePath();
        ThreadManager.getIoScheduler().execute(new UnzipTask(unzipFilePath));
    } else {
        AdDownloadManager.getInstance().addDownloadedFile(new File(request.getFilePath()),fileType);
    }
}

@Override
public void onDownloadFailed(DownloadRequest request) {
    Logger2.log("ssp_splash_manager", "target=", url, " ;status = download error");
}
}
