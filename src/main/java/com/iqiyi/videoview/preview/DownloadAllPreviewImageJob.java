package com.iqiyi.videoview.preview;

import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;

import app.startup.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.mode.PreviewImage;

import app.logging.Logger2;

/**
 * Fetches every preview image of one PreviewImage in turn. Files already on disk are skipped, and
 * cancellation stops the loop at its next check.
 */
public class DownloadAllPreviewImageJob extends PlayerJob {
    
    private static final String TAG = "DownloadAllPreviewImageJob";
    
    /**
     * volatile so a cancel from another thread is seen by the running loop.
     */
    private volatile boolean mCancelled = false;
    private PreviewImage mData;

    protected DownloadAllPreviewImageJob(int priority, PreviewImage data) {
        super(priority);
        mData = data;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        mCancelled = true;
        // Clearing mData also ends the loop, which re-reads it on each pass.
        mData = null;
        Logger2.info(TAG, "Download all preview images task cancelled");
    }

    @Override
    public Object onRun(Object[] objects) {
        PreviewImage data = mData;
        if (data == null) {
            Logger2.error(TAG, "onRun: PreviewImage data is null, cancel download");
            return null;
        }
        
        int indexSize = data.indexSize;
        // indexSize of zero or below means there is nothing to fetch.
        if (indexSize <= 0) {
            Logger2.warn(TAG, "onRun: No preview images to download (indexSize=" + indexSize + ")");
            return null;
        }
        
        int successCount = 0;
        int failCount = 0;
        
        for (int i = 0; i < indexSize && !mCancelled; i++) {
            // Re-read on each pass because onCancel nulls mData.
            PreviewImage current = mData;
            if (mCancelled || current == null) {
                break;
            }
            
            // image indexes are 1-based
            int index = i + 1;
            
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                String savePath = current.getSaveImgPath(index);
                if (savePath == null) {
                    Logger2.error(TAG, "onRun: Invalid save path for index=" + index);
                    failCount++;
                    continue;
                }
                
                File imageFile = new File(savePath);
                // An existing file counts as success, so a re-run fetches only what is missing.
                if (imageFile.exists()) {
                    Logger2.verbose(TAG, "File already exists, skip download: " + savePath);
                    successCount++;
                    continue;
                }
                
                String imageUrl = mData.getImageUrl(index);
                if (imageUrl == null || imageUrl.isEmpty()) {
                    Logger2.error(TAG, "onRun: Invalid image url for index=" + index);
                    failCount++;
                    continue;
                }
                
                // Cancellation is checked before each slow step (mkdirs, network, write), so a
                // cancelled job stops before touching disk or network.
                if (mCancelled) {
                    break;
                }
                
                File parentDir = imageFile.getParentFile();
                if (parentDir != null && !parentDir.exists() && !mCancelled) {
                    parentDir.mkdirs();
                }
                
                if (mCancelled) {
                    break;
                }
                
                ApiResponse<InputStream> response = NetworkClient.getInstance().getStream(imageUrl);
                
                if (mCancelled) {
                    break;
                }
                
                // Only an HTTP 200 with a body is written; any other response counts as failed.
                if (response != null && response.getCode() == 200 && response.getResult() != null) {
                    inputStream = response.getResult();
                    outputStream = new FileOutputStream(imageFile);
                    StreamUtils.copy(inputStream, outputStream);
                    successCount++;
                    Logger2.debug(TAG, "Downloaded: url=" + imageUrl + ", savePath=" + savePath);
                } else {
                    failCount++;
                    Logger2.error(TAG, "Download failed: url=" + imageUrl + ", code=" + 
                            (response != null ? response.getCode() : -1));
                    
                    // Removes any file at this path so a later run does not count it as done.
                    if (imageFile.exists() && !mCancelled) {
                        imageFile.delete();
                    }
                }
            } catch (Exception e) {
                // Exceptions after cancellation are expected and are neither counted nor logged.
                if (!mCancelled) {
                    failCount++;
                    Logger2.exception(TAG, "Failed to download for index=" + index, e);
                }
                
                // A half-written file would pass the exists() check on the next run, so it is
                // deleted.
                if (current != null) {
                    File imageFile = new File(current.getSaveImgPath(index));
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                }
            } finally {
                StreamUtils.closeQuietly(inputStream);
                StreamUtils.closeQuietly(outputStream);
            }
        }
        
        // success + failed can fall short of total when the loop stops on cancel, for example
        // indexSize=10, cancelled after 4, gives 4 counted against total=10.
        Logger2.info(TAG, "Download all preview images completed: success=" + successCount + 
                ", failed=" + failCount + ", total=" + indexSize);
        return null;
    }
}
