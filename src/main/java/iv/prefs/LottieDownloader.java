/*
 * Prefetches Lottie animation files and one image into local storage, skipping files already
 * present. prefetchAssets walks the URL-to-name map from DolbyVisionAnimationManager and the image
 * id and URL from AudioSettings. Each missing file gets its own background thread running
 * downloadToFile. A download streams into a temporary file and renames it into place only after
 * the copy finishes, and a failure removes both files. prefetchAssets returns before the downloads
 * finish.
 */
package iv.prefs;

import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ApiResponse;

import app.startup.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import player.dolbyrate.DolbyVisionAnimationManager;

import org.velreren.context.QyContext;

import app.logging.Logger2;

import app.playerutil.PlayerStoragePaths;

import audio.settings.AudioSettings;

public class LottieDownloader {
    private static String logTag = "ZQYHUtil";

    /**
     * Starts one new thread per call; nothing stops two calls for the same path from running
     * together.
     */
    private static void startDownload(String url, String savedFilePath) {
        Logger2.logAll(logTag, "downloadLottieIfNeed. downloadUrl: ", url, ", savedFilePath: ", savedFilePath);
        new Thread(() -> downloadToFile(url, savedFilePath)).start();
    }

    private static void downloadToFile(String downloadUrl, String savedFilePath) {
        Logger2.logAll(logTag, "downloadLottieIfNeed onStart. url:", downloadUrl);
        File outputFile = new File(savedFilePath);
        File parentDir = outputFile.getParentFile();
        // If mkdirs fails, the failure surfaces later as an exception from opening the temp file,
        // which the catch below handles.
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        // Data is written to a per-thread temporary file and moved to the final path only when
        // complete.
        File tempFile = new File(savedFilePath + ".part" + Thread.currentThread().getId());
        // The thread-id suffix gives concurrent downloads of the same path separate temporary
        // files.
        try {
            ApiResponse<InputStream> response = NetworkClient.getInstance().getStream(downloadUrl);
            // Only a response with code 200 and a stream counts as success, and a null response is
            // logged with code -1. Any stale file at the final path is deleted on this path too.
            if (response == null || response.getCode() != 200 || response.getResult() == null) {
                Logger2.log(logTag, "downloadLottieIfNeed onError. url=" + downloadUrl + ", code=" + (response != null ? response.getCode() : -1));
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                return;
            }

            inputStream = response.getResult();
            outputStream = new FileOutputStream(tempFile);
            StreamUtils.copy(inputStream, outputStream);
            // The stream is closed before the rename so every byte is written out first; the
            // second close in finally then does nothing.
            outputStream.close();
            // File.renameTo reports failure only by returning false, so that result is turned into
            // an exception to reach the cleanup below.
            if (!tempFile.renameTo(outputFile)) {
                throw new IOException("rename failed: " + tempFile.getPath());
            }
            Logger2.logAll(logTag, "downloadLottieIfNeed onComplete. url:", downloadUrl);
        } catch (Exception e) {
            Logger2.logError(logTag, "downloadLottieIfNeed onError. url=" + downloadUrl, e);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } finally {
            // Runs on every path, including the early return after a bad response.
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }
    }

    private static void downloadImageAssets() {
        String dir = PlayerStoragePaths.getPlayerDir(QyContext.getAppContext(), "zqyhImg");
        // The image id is appended directly to the directory string, and no separator is added
        // here.
        String savedFilePath = dir + AudioSettings.INSTANCE.getImageId();
        File imageFile = new File(savedFilePath);
        // An existing regular file counts as done, with no size or content check.
        if (imageFile.isFile() && imageFile.exists()) {
            return;
        }
        startDownload(AudioSettings.INSTANCE.getImageUrl(), savedFilePath);
    }

    private static void downloadLottieFiles() {
        // Keys are download URLs and values are file names, which buildLottiePath turns into
        // paths.
        for (Map.Entry<String, String> entry : DolbyVisionAnimationManager.lottieNameByUrl.entrySet()) {
            String downloadUrl = entry.getKey();
            String fileName = entry.getValue();
            String savedFilePath = DolbyVisionAnimationManager.buildLottiePath(fileName);
            File lottieFile = new File(savedFilePath);
            if (lottieFile.isFile() && lottieFile.exists()) {
                Logger2.log(logTag, "downloadLottieIfNeed. file.exists");
                continue;
            }

            startDownload(downloadUrl, savedFilePath);
        }
    }

    /**
     * Lottie downloads are started before the image download; all of them run in the background.
     */
    public static void prefetchAssets() {
        downloadLottieFiles();
        downloadImageAssets();
    }
}
