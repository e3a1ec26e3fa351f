/*
 * Shows a tall bitmap as a vertical stack of image views, each holding one horizontal slice.
 * setBitmap, or setImage through ImageLoader for a local path, hands the bitmap to a
 * DivisionThread, which re-encodes it as JPEG and decodes it back slice by slice with
 * BitmapRegionDecoder. All slices go to ResultHandler in one message tagged with the thread's
 * token. The handler drops any result whose token is not the current divisionToken, then refills
 * the container with ScaleImageViews sized to the target width minus optional padding. setWidth
 * and setNeedPadding only affect results handled after they are called.
 */
package org.velreren.basecore.widget.longimage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.AppLogger;
import org.velreren.basecore.imageloader.ImageLoader;
import density.DensityUtils;

import resids.PrimaryIds;
import resids.SecondaryIds;

import app.error.ErrorReporter;
import weakhandler.WeakHandler;
import logging.ClickStatLogger;

public class QYLongImageView extends RelativeLayout
{
    private DivisionThread divisionThread;
    /**
     * Incremented by each new DivisionThread as it is constructed, so the current value identifies
     * the only division whose result may be shown; volatile so the handler thread reads the latest
     * increment.
     */
    private volatile int divisionToken;
    private LinearLayout container;
    private ImageView placeHolderView;
    /**
     * Read once when the class loads and used as ResultHandler's default target width.
     */
    private static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    private ResultHandler handler = new ResultHandler(this);
    /**
     * 是否在宽度中留出20的边距
     */
    private boolean needPadding = true;

    public QYLongImageView(Context context)
    {
        this(context, null);
    }

    public QYLongImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private void divideBitmap(Bitmap bitmap)
    {
        // Null or zero-sized bitmaps return here before the finally block, so they are not
        // recycled.
        if (bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0 ) {
            return;
        }
        ArrayList<Bitmap> resultList = new ArrayList<>();
        //每块图片的高度
        int splitHeiInt = 2000 * 2;

        int splitCounts = 0;
        InputStream isBm = null;
        ByteArrayOutputStream baos = null;
        // Ceiling division of the height by 4000: a 9000 px bitmap gives 9000/4000+1 = 3 slices
        // (0–4000, 4000–8000, 8000–9000), while an 8000 px one gives exactly 2.
        if (bitmap.getHeight() % splitHeiInt > 0) {
            splitCounts = bitmap.getHeight() / splitHeiInt + 1;
        } else {
            splitCounts = bitmap.getHeight() / splitHeiInt;
        }
        try {
            baos = new ByteArrayOutputStream();
            // BitmapRegionDecoder reads from an encoded stream, not from a Bitmap, so the bitmap
            // is first compressed in memory at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            isBm = new ByteArrayInputStream(baos.toByteArray());

            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(isBm,
                    false);
            for (int i = 0; i < splitCounts; i++) {
                Rect rect = null;
                // 最后一块截取到图片底部
                if (i + 1 == splitCounts) {
                    rect = new Rect(0, i * splitHeiInt, bitmap.getWidth(),
                            bitmap.getHeight());
                } else {
                    rect = new Rect(0, i * splitHeiInt, bitmap.getWidth(),
                            (i + 1) * splitHeiInt);
                }

                // Null options decode each slice at full resolution, and all slices are held in
                // resultList at the same time.
                resultList.add(decoder.decodeRegion(rect, null));
            }
            // Precondition: this runs only on a DivisionThread, or the cast throws. The thread's
            // token travels in arg1 so the handler can discard superseded results, and the message
            // is sent only if every slice decoded without an IOException.
            handler.obtainMessage(10086, ((DivisionThread) Thread.currentThread()).token, 0,
                    resultList).sendToTarget();
        } catch (IOException e) {
            AppLogger.log("QYLongImageView", "divisionBitmap catch " + e.getMessage());
            ErrorReporter.report(e);
        } finally {
            // The source bitmap is recycled whether division succeeded or failed, so callers must
            // not draw it after handing it over.
            bitmap.recycle();
            try {
                if (isBm != null)
                    isBm.close();
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                AppLogger.log("QYLongImageView", "divisionBitmap catch " + e.getMessage());
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * 初始化View
     */
    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(SecondaryIds.longImageLayout, this);
        container = (LinearLayout) findViewById(PrimaryIds.container);
        placeHolderView = (ImageView) findViewById(PrimaryIds.placeHolder);
    }

    /**
     * 在子线程中将所传bitmap进行分割，放置到容器中
     * @param bitmap 需要分割的大图
     */
    private void startDivision(Bitmap bitmap)
    {
        // The old thread is not stopped. It keeps running, but its result is ignored because the
        // new thread's constructor has already advanced divisionToken.
        divisionThread = null;
        try {
            divisionThread = new DivisionThread();
            divisionThread.setBitmap(bitmap);
            divisionThread.start();
        } catch (OutOfMemoryError e) {
            AppLogger.log("QYLongImageView", "loadLocalImage catch " + e.getMessage());
        }
    }

    /**
     * 加载传入的 filePath 本地图片，并进行分割
     */
    private void loadImageFromPath(String filePath)
    {
        ClickStatLogger.log("HALF_PLAY","QYLongImageView","QYLongImageView loadLocalImage : filePath="+filePath);
        divisionThread = null;
        try {
            ImageLoader.loadImage(getContext(),
                    "file:///" + filePath,
                    new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int msg) {
                            AppLogger.log("QYLongImageView", "loadLocalImage Error "+" Response:"+ msg);
                            ClickStatLogger.log("HALF_PLAY","QYLongImageView",
                                    "QYLongImageView loadLocalImage : "+msg);
                        }

                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String url) {
                            ClickStatLogger.log("HALF_PLAY","QYLongImageView",
                                    "QYLongImageView loadLocalImage : onSuccessResponse="+bitmap);
                            divisionThread = new DivisionThread();
                            divisionThread.setBitmap(bitmap);
                            divisionThread.start();
                        }
                    });

        } catch (OutOfMemoryError e) {
            AppLogger.log("QYLongImageView", "loadLocalImage catch " + e.getMessage());
            ClickStatLogger.log("HALF_PLAY","QYLongImageView",
                    "QYLongImageView loadLocalImage : e="+e.getMessage());
        }
    }

    /**
     * 设置长图展示的图片内容，bitmap
     * @param bitmap bitmap
     */
    public void setBitmap(Bitmap bitmap)
    {
        // A null bitmap leaves everything unchanged, including the placeholder.
        if (bitmap != null) {
            placeHolderView.setVisibility(GONE);
            startDivision(bitmap);
        }
    }

    /**
     * 设置长图展示的图片内容，图片的路径 filePath
     */
    public void setImage(String filePath)
    {
        // The placeholder is shown only for a null or empty path, but loading is attempted in both
        // cases.
        placeHolderView.setVisibility(TextUtils.isEmpty(filePath)?VISIBLE:GONE);
        loadImageFromPath(filePath);
    }

    /**
     * 设置是否需要为长图增加边距
     * @param set true为需要增加边距，false则无
     */
    public void setNeedPadding(boolean set)
    {
        this.needPadding = set;
    }

    /**
     * 设置占位图
     */
    public void setPlaceHolder(Drawable drawable)
    {
        placeHolderView.setBackgroundDrawable(drawable);
        // Makes the placeholder visible again even while slices are showing; a later setBitmap or
        // non-empty setImage hides it.
        placeHolderView.setVisibility(VISIBLE);
    }

    /**
     * 由宽度判断缩放大小
     */
    public void setWidth(int width)
    {
        // Only results handled after this call use the new width; slices already placed keep their
        // size.
        handler.setViewWidth(width);
    }

    private class DivisionThread extends Thread
    {
        private Bitmap bitmap;
        /**
         * Assigned in the constructor on the creating thread, so creating a thread supersedes
         * earlier ones even before start() is called.
         */
        private final int token = ++divisionToken;
        public DivisionThread() {}

        public void setBitmap(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }

        @Override
        public void run()
        {
            super.run();
            divideBitmap(bitmap);
        }
    }

    /**
     * Static, so it holds no implicit reference to the outer view; the view reaches handleMessage
     * as mgr through the WeakHandler base.
     */
    private static class ResultHandler extends WeakHandler<QYLongImageView>
    {
        private int width;

        private ResultHandler(QYLongImageView view)
        {
            super(view);
            width = displayMetrics.widthPixels;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(QYLongImageView mgr, Message msg)
        {
            if (msg.what == 10086) {
                ArrayList<Bitmap> list = (ArrayList<Bitmap>) msg.obj;
                // Results whose token is no longer the current divisionToken are dropped before
                // any view is touched.
                if (list == null || msg.arg1 != mgr.divisionToken) {
                    return;
                }
                LayoutParams l;
                float d;
                int j = 0;
                try{
                    // Old slices are removed first, so the container shows only this result. j is
                    // declared outside the try so the catch knows how many slices were already
                    // placed.
                    mgr.container.removeAllViews();
                    for (; j < list.size(); j++) {
                        ScaleImageView imageView = new ScaleImageView(mgr.getContext());
                        float imageWidth = list.get(j).getWidth();
                        //左右边距共20
                        int padding = mgr.needPadding ? DensityUtils.dipToPx(mgr.getContext(), 20.0F) : 0;
                        // Scale that fits the slice into the target width minus padding. For
                        // example, width 1080, padding 60 and a slice 2040 px wide give d = 0.5,
                        // so a 4000 px tall slice gets a 2000 px tall layout. The division is in
                        // float because imageWidth is a float.
                        d = (width - padding)/ imageWidth;
                        l = new LayoutParams(LayoutParams.MATCH_PARENT,
                                (int) (list.get(j).getHeight() * d));
                        imageView.setScale(d);
                        imageView.setLayoutParams(l);
                        imageView.setImageBitmap(list.get(j));
                        mgr.container.addView(imageView);
                    }
                } catch (OutOfMemoryError e) {
                    // Only slices not yet set on image views added above are recycled here.
                    for (int k = j; k < list.size(); k++) {
                        Bitmap bitmap = list.get(k);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }

        public void setViewWidth(int width)
        {
            this.width = width;
        }
    }
}
