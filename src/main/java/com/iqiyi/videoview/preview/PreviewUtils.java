/*
 * Shows a seek-preview thumbnail in an ImageView for a playback position, using one of two paths
 * chosen by the preview type. For the "avif" type, each index is downloaded as a file by
 * background jobs into a cache folder, and the frame for the position is decoded with HeifImage
 * and shown. For other types, the encoded sheet image is fetched through the Fresco pipeline and
 * decoded on a single background thread. The sheet is then kept as a source bitmap, and the tile
 * for the position is cropped into a reused bitmap. initData must run before updatePos, and
 * release undoes everything. Late results from a replaced fetch are dropped by comparing them with
 * the current data source.
 */
package com.iqiyi.videoview.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.fresco.animatedheif.HeifFrame;
import com.velreren.fresco.animatedheif.HeifImage;

import org.velreren.basecard.common.utils.StringUtils2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cube.CubeInitCallback;

import org.teldetix.video.mode.PreviewImage;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class PreviewUtils {

    /**
     * One background thread on which Fresco delivers encoded results, so the full sheet is decoded
     * off the calling thread and results are handled one at a time.
     */
    private static final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();

    private static final String TAG = "PreviewUtils";
    /**
     * Set by initData and cleared by release; updatePos and handlePreviewDownloadComplete do
     * nothing while it is false.
     */
    private boolean initialized = false;
    private boolean enabled = false;
    private PreviewImage previewImage;
    /**
     * Last accepted position, after updatePos has divided it by 1000; -1 means none yet, so the
     * first update is never skipped as too small.
     */
    private int position = -1;
    /**
     * Held weakly so this helper does not keep the view alive; every use checks get() for null.
     */
    private WeakReference<ImageView> imageViewRef;
    //分块预览图参数
    private DownloadPreviewImageJob downloadJob;
    private DownloadAllPreviewImageJob downloadAllJob;
    /**
     * Fraction of the sheet's width and height that one tile covers; with h_size 10 and t_size 5
     * this gives 0.1 and 0.2. Set by updateCropRect and read by cutAndDisplayFromCache.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * Tile offsets as fractions of the sheet size, always in [0, 1) because of the modulo in
     * updateCropRect.
     */
    private float cropLeftRatio;
    private float cropTopRatio;

    /**
     * Full decoded sheet belonging to decodedUri; this class owns it and recycles it when it is
     * replaced or on release.
     */
    private Bitmap sourceBitmap;
    private Bitmap cropBitmap; // 复用裁剪输出bitmap，减少频繁分配导致的内存抖动

    /**
     * decodedUri names the sheet in sourceBitmap, while loadingUri names the fetch in flight so a
     * repeat request for it is ignored.
     */
    private Uri decodedUri;
    private Uri loadingUri;
    /**
     * Identity of the current fetch; any callback whose data source differs from this one is
     * treated as stale.
     */
    private DataSource<CloseableReference<PooledByteBuffer>> fetchDataSource;
    /**
     * Last crop rectangle actually displayed, with -1 meaning none, so cutAndDisplayFromCache can
     * skip redrawing the same tile.
     */
    private Uri cachedUri;
    private int cachedCropLeft = -1;
    private int cachedCropTop = -1;
    private int cachedCropWidth = -1;
    private int cachedCropHeight = -1;

    /**
     * Turns the position into tile ratios on an h_size by t_size grid and returns false, leaving
     * earlier ratios untouched, when either grid size is not positive.
     */
    private boolean updateCropRect(int position) {
        if (previewImage == null
                || previewImage.h_size <= 0
                || previewImage.t_size <= 0) {
            return false;
        }
        int sIndex = previewImage.getSmallIndex(position) + 1;
        // The tile index is capped at the last cell; on a 10 by 10 grid an index of 100 becomes
        // 99.
        int sLimit = previewImage.h_size * previewImage.t_size;
        if (sIndex >= sLimit) {
            sIndex = sLimit - 1;
        }
        int x = previewImage.getSmallXIndexBySmallIndex(sIndex);
        int y = previewImage.getSmallYIndexBySmallIndex(sIndex);
        // For example, an x index of 3 on a grid 10 tiles wide gives a left ratio of 0.3.
        cropLeftRatio = (x % previewImage.h_size) * 1.0f / previewImage.h_size;
        cropTopRatio = (y % previewImage.t_size) * 1.0f / previewImage.t_size;
        scaleX = 1.0f / (float) previewImage.h_size;
        scaleY = 1.0f / (float) previewImage.t_size;
        return true;
    }

    /**
     * When max is below min the result is min, which keeps crop sizes at least 1 pixel.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Copies the source rectangle 1:1 into the shared crop bitmap and returns that same object, so
     * the next crop overwrites what the view already shows. Any failure returns null.
     */
    private Bitmap cropBitmap(Bitmap source, int left, int top, int width, int height) {
        try {
            Bitmap reused = obtainCropBitmap(width, height);
            if (reused == null || reused.isRecycled()) {
                return null;
            }
            Canvas canvas = new Canvas(reused);
            Rect src = new Rect(left, top, left + width, top + height);
            Rect dst = new Rect(0, 0, width, height);
            canvas.drawBitmap(source, src, dst, null);
            return reused;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Converts the ratios to pixels on the cached sheet, then shows the tile. With a 1600x900
     * sheet, ratios 0.3 and 0.2, and scales 0.1 and 0.1, the rectangle is left 480, top 180, size
     * 160x90. The clamps keep the left and top inside the sheet and keep width and height between
     * 1 and the space left.
     */
    private void cutAndDisplayFromCache(ImageView imageView) {
        try {
            Bitmap source = sourceBitmap;
            if (source == null || source.isRecycled()) {
                return;
            }

            int sw = source.getWidth();
            int sh = source.getHeight();

            int left = clamp((int) (cropLeftRatio * sw), 0, Math.max(0, sw - 1));
            int top = clamp((int) (cropTopRatio * sh), 0, Math.max(0, sh - 1));

            int cropW = clamp((int) (scaleX * (float) sw), 1, sw - left);
            int cropH = clamp((int) (scaleY * (float) sh), 1, sh - top);

            // Redrawing the same tile of the same sheet is skipped; this needs the cached fields
            // to match all five values.
            if (decodedUri != null && decodedUri.equals(cachedUri)
                    && cachedCropLeft == left && cachedCropTop == top
                    && cachedCropWidth == cropW && cachedCropHeight == cropH) {
                Logger2.debug(TAG, "cutAndDisplayFromCache: skip same crop rect, url=" + decodedUri
                        + ", cropRect=(" + left + "," + top + "," + cropW + "," + cropH + ")"
                        + ", position=" + position);
                return;
            }

            Bitmap croppedBitmap = cropBitmap(source, left, top, cropW, cropH);
            if (croppedBitmap == null) {
                Logger2.error(TAG, "cutAndDisplayFromCache: create cropped bitmap failed, source="
                        + sw + "x" + sh + ", cropRect=(" + left + "," + top + "," + cropW + "," + cropH
                        + "), url=" + decodedUri);
                return;
            }
            Logger2.info(TAG, "cutAndDisplayFromCache: sourceSize=" + sw + "x" + sh
                    + ", cropRect=(" + left + "," + top + "," + cropW + "," + cropH + ")"
                    + ", position=" + position + ", url=" + decodedUri);
            imageView.setImageBitmap(croppedBitmap);

            // The rectangle is remembered only after the view received the bitmap, so a failed
            // crop is retried on the next call.
            cachedUri = decodedUri;
            cachedCropLeft = left;
            cachedCropTop = top;
            cachedCropWidth = cropW;
            cachedCropHeight = cropH;
        } catch (Throwable e) {
            Logger2.logError(TAG, "cutAndDisplayFromCache: unexpected error", e);
        }
    }

    /**
     * Only for the "avif" type with a base path: queues a job that clears the download folder but
     * keeps the base file, mBasePath + mBaseName. The deletion runs later through the job manager.
     */
    private void deletePreviewCache() {
        if (previewImage != null && "avif".equals(previewImage.mPreImgType)) {
            if (!TextUtils.isEmpty(previewImage.mBasePath)) {
                DeleteFileJob job = new DeleteFileJob(1001, previewImage.mBasePath);
                job.addExcludedPath(previewImage.mBasePath + previewImage.mBaseName);
                JobManagerUtils.addJob(job);
            }
        }
    }

    /**
     * Synchronized so that two callers cannot both replace downloadJob. It returns early when the
     * type is not "avif", there is no base path, the file for the index is already saved, the URL
     * is empty, or the same URL is already downloading. Otherwise it cancels the old job, so at
     * most one per-index download stays tracked, and queues a new one. On completion the new job
     * reports its captured index to handlePreviewDownloadComplete; duration is only passed on to
     * the job.
     */
    private synchronized void downloadPreviewImage(int index, int duration) {
        if (previewImage == null || !"avif".equals(previewImage.mPreImgType)) {
            return;
        }
        if (TextUtils.isEmpty(previewImage.mBasePath)) return;
        File temp = new File(previewImage.getSaveImgPath(index));
        if (temp.exists()) {
            Logger2.verbose(TAG, "downloadPreImg file exists: " + temp.getAbsolutePath());
            return;
        }
        String targetUrl = previewImage.getImageUrl(index);
        if (targetUrl == null || targetUrl.isEmpty()) {
            Logger2.warn(TAG, "downloadPreImg: targetUrl is empty");
            return;
        }
        if (downloadJob != null) {
            String runningUrl = downloadJob.getImageUrl();
            if (runningUrl != null && targetUrl.equals(runningUrl)) {
                Logger2.debug(TAG, "downloadPreImg: same task is already running, url=" + targetUrl);
                return;
            }
            Logger2.debug(TAG, "downloadPreImg: canceling old job with url=" + runningUrl + ", new url=" + targetUrl);
            downloadJob.cancel();
            downloadJob = null;
        }
        Logger2.debug(TAG, "downloadPreImg: creating new download task, url=" + targetUrl);
        DownloadPreviewImageJob newDownloadJob = new DownloadPreviewImageJob(duration, index, previewImage, new DownloadPreviewImageJob.DownloadCallback() {
            @Override
            public void onComplete() {
                handlePreviewDownloadComplete(index);
            }

            @Override
            public void onError(String imagePath) {

            }

            @Override
            public void onCancel(String imagePath) {
            }
        });
        JobManagerUtils.addJob(newDownloadJob);
        downloadJob = newDownloadJob;
    }

    /**
     * Reads the saved file for the position's index fully into memory, parses it with HeifImage,
     * and renders the frame numbered by getSmallIndex(position) into a new ARGB_8888 bitmap at the
     * frame's own size. The caller owns the result. The result is null for a negative position, a
     * missing file, a parse failure, a missing frame, a bad size or an exception.
     */
    private Bitmap getAvifBitmap(PreviewImage previewData, int position) {
        if (previewData == null || position < 0) {
            Logger2.error(TAG, "getAvifBitMap: Invalid params (data=" + previewData + ", position=" + position);
            return null;
        }

        int index = previewData.getIndex(position);
        String imagePath = previewData.getSaveImgPath(index);
        Logger2.debug(TAG, "getAvifBitMap: Loading AVIF from " + imagePath + " (index=" + index + ")");

        if (TextUtils.isEmpty(imagePath)) {
            Logger2.error(TAG, "getAvifBitMap: AVIF file path is empty");
            return null;
        }

        byte[] fileData = readFileBytes(imagePath);
        if (fileData == null) {
            Logger2.error(TAG, "getAvifBitMap: Failed to read AVIF file");
            return null;
        }

        HeifImage heifImage = HeifImage.createFromByteArray(fileData);
        if (heifImage == null) {
            Logger2.error(TAG, "getAvifBitMap: HeifImage create failed (check SO library)");
            return null;
        }

        Bitmap resultBitmap = null;
        HeifFrame heifFrame = null;

        // The frame and the image are disposed in the finally block on every path after the image
        // is created, including the early returns inside the try.
        try {
            int frameNumber = previewData.getSmallIndex(position);
            heifFrame = heifImage.getFrame(frameNumber);
            if (heifFrame == null) {
                Logger2.error(TAG, "getAvifBitMap: Failed to get HeifFrame (frameNumber=" + frameNumber + ")");
                return null;
            }

            int width = heifFrame.getWidth();
            int height = heifFrame.getHeight();
            if (width <= 0 || height <= 0) {
                Logger2.error(TAG, "getAvifBitMap: Invalid HeifFrame size (w=" + width + ", h=" + height + ")");
                return null;
            }

            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            heifFrame.renderFrame(width, height, resultBitmap);

        } catch (Exception e) {
            Logger2.logError(TAG, "getAvifBitMap: AVIF process failed", e);
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        } finally {

            if (heifFrame != null) {
                heifFrame.dispose();
            }
            heifImage.dispose();
        }

        return resultBitmap;
    }

    /**
     * Returns the whole file as bytes, read in 1 KB chunks, or null for an empty path, a missing
     * path, a path that is not a file, or a read error.
     */
    private byte[] readFileBytes(String filePath) {
        if (StringUtils2.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            Logger2.warn(TAG, "File not exists or not a file: " + filePath);
            return null;
        }

        FileInputStream fileInputStream = null;
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            fileInputStream = new FileInputStream(file);
            inputStream = new BufferedInputStream(fileInputStream);
            byte[] buffer = new byte[1024];
            int len;

            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            return outputStream.toByteArray();

        } catch (IOException e) {
            Logger2.logError(TAG, "Error reading file: " + filePath, e);
            return null;
        } finally {
            // Each stream is closed in its own try, so a failed close still lets the others close.
            try {
                outputStream.close();
            } catch (IOException e) {
                Logger2.logError(TAG, "Close outputStream error", e);
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger2.logError(TAG, "Close inputStream error", e);
            }
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                Logger2.logError(TAG, "Close fileInputStream error", e);
            }
        }
    }

    /**
     * Acts only when the finished download is for the index the current position needs; downloads
     * for positions the user has moved past are ignored. The frame is decoded on the calling
     * thread, and only setImageBitmap is handed to CubeInitCallback.post, the same route the
     * Fresco results use.
     */
    private void handlePreviewDownloadComplete(final int downloadedIndex) {
        if (previewImage == null || !initialized || !"avif".equals(previewImage.mPreImgType)) {
            return;
        }
        final int currentIndex = previewImage.getIndex(position);
        if (downloadedIndex != currentIndex) {
            Logger2.debug(TAG, "handlePreviewDownloadComplete: index not match current, ignore. downloaded="
                    + downloadedIndex + ", current=" + currentIndex);
            return;
        }
        final ImageView imageView = imageViewRef != null ? imageViewRef.get() : null;
        if (imageView == null) {
            Logger2.warn(TAG, "handlePreviewDownloadComplete: ImageView is null");
            return;
        }
        Logger2.debug(TAG, "handlePreviewDownloadComplete: index " + " match current \uff01\uff01\uff01 " + " downloaded=" + downloadedIndex + ", current=" + currentIndex);
        Bitmap avifBitmap = getAvifBitmap(previewImage, position);
        CubeInitCallback.post(() -> {
            if (avifBitmap != null && !avifBitmap.isRecycled()) {
                imageView.setImageBitmap(avifBitmap);
            } else {
                Logger2.error(TAG, "handlePreviewDownloadComplete: bitmap still null after download");
            }
        });
    }

    /**
     * For "avif" it recycles the bitmap now shown, clears the view, and decodes from disk at once.
     * If the file has not been downloaded yet, the view stays empty until
     * handlePreviewDownloadComplete fills it. Other types go through the Fresco crop path.
     */
    private void loadPath(Uri url) {
        ImageView imageView = imageViewRef != null ? imageViewRef.get() : null;
        if (imageView == null || url == null || previewImage == null) {
            Logger2.error(TAG, "ImageView is null, cannot load and cut image.");
            return;
        }
        if (previewImage.mPreImgType.equals("avif")) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                Bitmap old = ((BitmapDrawable) drawable).getBitmap();
                if (old != null && !old.isRecycled()) {
                    old.recycle();
                }
            }
            imageView.setImageDrawable(null);
            final Bitmap bitmap = getAvifBitmap(previewImage, position);
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            Logger2.info(TAG, "loadPath --->" + url);
            loadAndCutNonAvifImage(url);
        }
    }

    /**
     * Steps, in order: update the tile ratios; crop from the cached sheet if it already belongs to
     * url; return if url is already loading; otherwise close an unfinished earlier fetch and start
     * a new one. A repeat call while url is loading still updates the ratios.
     * onEncodedBitmapDecoded then crops with those latest values, so the final tile matches the
     * last position.
     */
    private void loadAndCutNonAvifImage(Uri url) {
        try {
            ImageView imageView = imageViewRef != null ? imageViewRef.get() : null;
            if (imageView == null || url == null) {
                return;
            }
            if (!updateCropRect(position)) {
                return;
            }
            if (url.equals(decodedUri) && sourceBitmap != null && !sourceBitmap.isRecycled()) {
                Logger2.debug(TAG, "loadAndCutNonAvifImage: use cached source, url=" + url + ", sourceSize="
                        + sourceBitmap.getWidth() + "x" + sourceBitmap.getHeight());
                cutAndDisplayFromCache(imageView);
                return;
            }
            if (url.equals(loadingUri)) {
                return;
            }
            // Closing the older source makes its later callbacks fail the identity check, because
            // fetchDataSource is replaced just below.
            if (fetchDataSource != null && !fetchDataSource.isFinished()) {
                fetchDataSource.close();
            }
            loadingUri = url;
            // Fetch the encoded bytes and decode the full source bitmap here so it can be cropped
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(url)
                    .setProgressiveRenderingEnabled(false)
                    .build();
            // Encoded bytes are fetched rather than a decoded image so that the full sheet can be
            // decoded and owned here for repeated cropping.
            fetchDataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, null);
            fetchDataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                // Runs after the post; if applying throws, the decoded bitmap is recycled and the
                // loading state is cleared, but only when this fetch is still current.
                private void applySuccess(Uri uri, Bitmap decodedBitmap,
                                          final int encodedSize,
                                          DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    try {
                        onEncodedBitmapDecoded(uri, decodedBitmap, encodedSize, dataSource);
                    } catch (Throwable e) {
                        recycleBitmap(decodedBitmap);
                        resetNonAvifIfCurrent(dataSource, uri, "ui apply failed");
                        Logger2.logError(TAG, "loadAndCutNonAvifImage onNewResultImpl ui apply failed, uri=" + uri, e);
                    }
                }

                private void applyFailure(DataSource<CloseableReference<PooledByteBuffer>> dataSource, Uri uri) {
                    try {
                        resetNonAvifIfCurrent(dataSource, uri, "fetch failure");
                    } catch (Throwable e) {
                        Logger2.logError(TAG, "loadAndCutNonAvifImage onFailureImpl failed, uri=" + uri, e);
                    }
                }

                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    // A stale source is closed and its result dropped.
                    if (dataSource != fetchDataSource) {
                        dataSource.close();
                        return;
                    }
                    // Only the final result is used; progressive rendering is off, so no partial
                    // images are wanted.
                    if (!dataSource.isFinished()) {
                        return;
                    }

                    CloseableReference<PooledByteBuffer> encodedRef = dataSource.getResult();
                    Bitmap decodedBitmap = null;
                    int encodedSize = 0;

                    try {
                        if (encodedRef == null || !CloseableReference.isValid(encodedRef)) {
                            resetNonAvifIfCurrent(dataSource, url, "encodedRef invalid");
                            return;
                        }
                        PooledByteBuffer pooledBuffer = encodedRef.get();
                        if (pooledBuffer == null || pooledBuffer.size() <= 0) {
                            resetNonAvifIfCurrent(dataSource, url, "pooledBuffer empty");
                            return;
                        }
                        encodedSize = pooledBuffer.size();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // inScaled false keeps the bitmap at the encoded pixel size, which the
                        // crop ratios are applied to.
                        options.inScaled = false;
                        InputStream inputStream = null;
                        try {
                            inputStream = new PooledByteBufferInputStream(pooledBuffer);
                            decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }

                        if (decodedBitmap == null || decodedBitmap.isRecycled()) {
                            resetNonAvifIfCurrent(dataSource, url, "decode result invalid");
                            return;
                        }
                    } catch (Throwable e) {
                        recycleBitmap(decodedBitmap);
                        resetNonAvifIfCurrent(dataSource, url, "decode failed");
                        Logger2.logError(TAG, "loadAndCutNonAvifImage onNewResultImpl: decode failed, uri=" + url, e);
                        return;
                    } finally {
                        // The pooled bytes are released on every path; the decoded bitmap does not
                        // depend on them afterwards.
                        CloseableReference.closeSafely(encodedRef);
                    }

                    final Uri uri = url;
                    final Bitmap finalDecodedBitmap = decodedBitmap;
                    final DataSource<CloseableReference<PooledByteBuffer>> currentDataSource = dataSource;
                    final int finalEncodedSize = encodedSize;
                    // Ownership of the decoded bitmap passes to onEncodedBitmapDecoded, which
                    // keeps or recycles it.
                    CubeInitCallback.post(() -> applySuccess(uri, finalDecodedBitmap, finalEncodedSize, currentDataSource));
                }

                // Failure handling is posted too; resetNonAvifIfCurrent ignores it if a newer
                // fetch has replaced this one.
                @Override
                protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    final DataSource<CloseableReference<PooledByteBuffer>> currentDataSource = dataSource;
                    final Uri uri = url;
                    CubeInitCallback.post(() -> applyFailure(currentDataSource, uri));
                }
            }, downloadExecutor);
        } catch (Throwable e) {
            resetNonAvifState("unexpected outer error", url);
            Logger2.logError(TAG, "loadAndCutNonAvifImage: unexpected error, uri=" + url, e);
        }
    }

    /**
     * Reuses the crop bitmap while the tile size stays the same, so repeated 160x90 crops allocate
     * once. A new size recycles the old bitmap and allocates another. Any Throwable, including
     * running out of memory, returns null.
     */
    private Bitmap obtainCropBitmap(int width, int height) {
        try {
            if (cropBitmap == null || cropBitmap.isRecycled()) {
                cropBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                return cropBitmap;
            }
            if (cropBitmap.getWidth() == width && cropBitmap.getHeight() == height) {
                return cropBitmap;
            }
            recycleBitmap(cropBitmap);
            cropBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return cropBitmap;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * A stale result is recycled. Otherwise the loading state is cleared first, and the new sheet
     * then replaces the old one, which is recycled. The tile for the current ratios is shown if
     * the view still exists.
     */
    private void onEncodedBitmapDecoded(Uri uri, Bitmap decodedBitmap, final int encodedSize,
                                        DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        try {
            if (dataSource != fetchDataSource) {
                recycleBitmap(decodedBitmap);
                return;
            }
            resetNonAvifIfCurrent(dataSource, uri, "decode success");

            if (decodedBitmap == null || decodedBitmap.isRecycled()) {
                return;
            }
            recycleBitmap(sourceBitmap);
            sourceBitmap = decodedBitmap;
            decodedUri = uri;
            Logger2.info(TAG, "loadAndCutNonAvifImage: decoded source from encoded bytes, size="
                    + sourceBitmap.getWidth() + "x" + sourceBitmap.getHeight()
                    + ", encodedSize=" + encodedSize + ", url=" + uri);

            ImageView currentImageView = imageViewRef != null ? imageViewRef.get() : null;
            if (currentImageView != null) {
                cutAndDisplayFromCache(currentImageView);
            }
        } catch (Throwable e) {
            recycleBitmap(decodedBitmap);
            Logger2.logError(TAG, "onEncodedBitmapDecoded: unexpected error, uri=" + uri, e);
        }
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void cancelJobs() {
        if (downloadJob != null) {
            downloadJob.cancel();
            downloadJob = null;
        }
        if (downloadAllJob != null) {
            downloadAllJob.cancel();
            downloadAllJob = null;
        }
    }

    /**
     * Unconditional reset, used when starting a fetch failed and there is no data source to
     * compare.
     */
    private void resetNonAvifState(String reason, Uri uri) {
        if (fetchDataSource != null) {
            try {
                fetchDataSource.close();
            } catch (Throwable ignored) {
            }
            fetchDataSource = null;
        }
        loadingUri = null;
        Logger2.warn(TAG, "reset non-avif loading state, reason=" + reason + ", uri=" + uri);
    }

    /**
     * Resets only when the given source is still current, so a late callback from a replaced fetch
     * cannot clear the state of a newer one.
     */
    private void resetNonAvifIfCurrent(DataSource<CloseableReference<PooledByteBuffer>> dataSource, Uri uri, String reason) {
        if (dataSource != fetchDataSource) {
            return;
        }
        fetchDataSource = null;
        loadingUri = null;
        try {
            dataSource.close();
        } catch (Throwable ignored) {
        }
        Logger2.warn(TAG, "reset non-avif loading state, reason=" + reason + ", uri=" + uri);
    }

    /**
     * Divides the incoming position by 1000 with integer division, so 1999 becomes 1, and skips
     * moves smaller than half of mInterval, with a minimum of 1. With mInterval 10 the threshold
     * is 5: from 100, a move to 103 is skipped and a move to 105 proceeds. The download request
     * comes before the load, so for "avif" the file may still be in flight when loadPath reads the
     * disk. Exceptions are printed and swallowed.
     */
    public void updatePos(int position) {
        if (previewImage == null || !initialized) {
            Logger2.warn(TAG, "updatePos: mPre is null mInit = " + initialized);
            return;
        }
        position = position / 1000;
        try {
            int interval = Math.max(previewImage.mInterval / 2, 1);
            if (this.position != -1 && Math.abs(this.position - position) < interval) {
                Logger2.debug(TAG, "updatePos: Position change too small, skipped" +
                        " interval= " + interval +
                        " currentPosition= " + position);
                return;
            }
            this.position = position;
            downloadPreviewImage(previewImage.getIndex(position), 1000);
            loadPath(Uri.parse(previewImage.getImageUrl(previewImage.getIndex(position))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null view and preview data and must precede updatePos. The weak reference is
     * created only when none exists, so a later call with a different view keeps the first one
     * until release clears it. For "avif" it sets the download folder under the app cache
     * directory and falls back to the storage helper's cache folder when getCacheDir returns null.
     */
    public void initData(PreviewImage previewImage, ImageView imageView, boolean enabled) {
        if (imageView == null || previewImage == null) {
            return;
        }
        this.previewImage = previewImage;
        if (imageViewRef == null) {
            this.imageViewRef = new WeakReference<>(imageView);
        }
        Context context = QyContext.getAppContext();
        if (context != null && "avif".equals(this.previewImage.mPreImgType)) {
            File cacheDir = QyContext.getAppContext().getCacheDir();
            if (cacheDir == null) {
                // Fall back to the directory provided by the storage helper
                cacheDir = StorageManager.getStorageDir(context, "cache/");
            }
            previewImage.basePath(cacheDir.getAbsolutePath() + File.separator + "app" + File.separator + "player" + File.separator + "preImg" + File.separator);
        }
        Logger2.debug(TAG, "initData " + previewImage + " itemCount  " + previewImage.mItemCount + " indexSize " + previewImage.indexSize);
        initialized = true;
    }

    /**
     * Cancels jobs and queues the cache deletion while previewImage is still set, since
     * deletePreviewCache reads it. It then recycles the shown bitmap, the sheet and the crop
     * bitmap, closes any fetch, and returns every field to its starting value. A later initData
     * therefore starts fresh with a new view reference.
     */
    public void release() {
        Logger2.error(TAG, "release");
        cancelJobs();
        deletePreviewCache();
        initialized = false;
        if (imageViewRef != null && imageViewRef.get() != null) {
            Drawable drawable = imageViewRef.get().getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            imageViewRef.get().setImageDrawable(null);
            imageViewRef.clear();
        }

        recycleBitmap(sourceBitmap);
        recycleBitmap(cropBitmap);
        if (fetchDataSource != null) {
            fetchDataSource.close();
        }
        sourceBitmap = null;
        cropBitmap = null;
        decodedUri = null;
        loadingUri = null;
        fetchDataSource = null;
        cachedUri = null;
        cachedCropLeft = -1;
        cachedCropTop = -1;
        cachedCropWidth = -1;
        cachedCropHeight = -1;
        previewImage = null;
        imageViewRef = null;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
