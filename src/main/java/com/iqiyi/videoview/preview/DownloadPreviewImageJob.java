/*
 * Downloads one preview image, chosen by index, to its save path as a player job, and skips the
 * work if the file already exists. onRun takes the URL and path from the PreviewImage, fetches the
 * stream through the network client, copies it to disk and reports to the callback. cancel may
 * come from another thread. It calls onCancel, drops the callback, data and URL, and sets a
 * volatile flag that onRun checks between steps.
 */
package com.iqiyi.videoview.preview;

import android.text.TextUtils;

import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;

import app.startup.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.mode.PreviewImage;

import app.logging.Logger2;

public class DownloadPreviewImageJob extends PlayerJob{
    private DownloadCallback mCallback;
    /**
     * Volatile so that a cancel made on another thread is seen by onRun on the job thread.
     */
    private volatile boolean mCancelled = false;
    private String mImageUrl;
    private PreviewImage mData;
    private final int mIndex;
    public interface DownloadCallback {

        void onComplete();

        void onError(String error);

        void onCancel(String finish_cancelled);
    }

    protected DownloadPreviewImageJob(int priority, int index, PreviewImage data, DownloadCallback callback) {
        super(priority);
        mData = data;
        mIndex = index;
        mCallback = callback;
        // With null data the URL stays null, and onRun later returns without downloading.
        if(data != null){
            mImageUrl = data.getImageUrl(index);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if(mCallback != null) {
            mCallback.onCancel("cancel");
            mCallback = null;
        }
        mCancelled = true;
        mData = null;
        mImageUrl = null;
    }

    public String getImageUrl() {
        // Falls back to the data when the URL field is still unset. After cancel both are null, so
        // this returns null.
        return mImageUrl == null && mData != null ? mData.getImageUrl(mIndex) : mImageUrl;
    }

    @Override
    public Object onRun(Object[] objects) {
        if (mCancelled) {
            return null;
        }
        
        // Local copy, because cancel may set mData to null at any moment and the later steps must
        // keep one reference.
        PreviewImage data = mData;
        if (data == null || TextUtils.isEmpty(data.mBasePath)) {
            return null;
        }

        File imageFile = new File(data.getSaveImgPath(mIndex));
        if (Logger2.isDebugEnabled()) {
            Logger2.log("previewImg", "add download task check file is exists : ", imageFile.exists(), " \nurl---> ", imageFile.getAbsolutePath());
        }
        // An existing file counts as done, so no download happens and onComplete is not called.
        if (imageFile.exists()) {
            return null;
        }
        
        if (mCancelled) {
            return null;
        }
        
        // The URL is read again here, overwriting the value taken in the constructor.
        mImageUrl = data.getImageUrl(mIndex);
        if (TextUtils.isEmpty(mImageUrl) || mCancelled) {
            Logger2.error("previewImg", "downloadPreImg: imageUrl is empty or cancelled");
            return null;
        }

        File parentDir = imageFile.getParentFile();
        // Creates missing parent directories so the FileOutputStream below can open the file.
        if (parentDir != null && !parentDir.exists() && !mCancelled) {
            parentDir.mkdirs();
        }
        
        if (mCancelled) {
            return null;
        }

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            ApiResponse<InputStream> response = NetworkClient.getInstance().getStream(mImageUrl);
            
            if (mCancelled) {
                return null;
            }

            // Only a 200 response with a body is written to disk. Any other code, or -1 for a null
            // response, is logged without calling the callback.
            if (response != null && response.getCode() == 200 && response.getResult() != null) {
                inputStream = response.getResult();
                outputStream = new FileOutputStream(imageFile);
                StreamUtils.copy(inputStream, outputStream);

                if (Logger2.isDebugEnabled()) {
                    Logger2.verbose("previewImg", "downloadPreImg success: url=" + mImageUrl + ", path=" + imageFile.getAbsolutePath());
                }

                if (mCallback != null) {
                    mCallback.onComplete();
                }
            } else {
                Logger2.error("previewImg", "downloadPreImg failed: url=" + mImageUrl + ", code=" + 
                        (response != null ? response.getCode() : -1));
            }
        } catch (Exception e) {
            if (!mCancelled) {
                Logger2.exception("previewImg", "downloadPreImg exception: url=" + mImageUrl, e);
            }
            
            // An exception is reported as onError, or as onCancel if the job was cancelled while
            // the callback was still set.
            if (mCallback != null) {
                if (!mCancelled) {
                    mCallback.onError(e.getMessage());
                } else {
                    mCallback.onCancel(e.getMessage());
                }
            }
            
            // Removes a partly written file so a later run's existence check does not treat it as
            // complete.
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } finally {
            // Both streams are closed quietly on every path, including the early return after
            // cancel.
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }

        return null;
    }
}
