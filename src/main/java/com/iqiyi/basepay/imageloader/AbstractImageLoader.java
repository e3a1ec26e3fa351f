/*
 * Base for image loaders that checks and normalizes a load request before passing it to a
 * subclass. loadImage turns the context into the application context and takes the url from the
 * argument, or else from a String tag on the ImageView. It rejects requests with no context or
 * url, counts the accepted ones and calls doLoadImage. loadImageWithLevel sends network fetch
 * levels straight to fetchImage and every other level through loadImage.
 */
package com.iqiyi.basepay.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.pay.cashier.CommonUtils;

import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractImageLoader {

    /**
     * 图片类型
     */
    public enum ImageType{
        PNG,
        JPG,
        CIRCLE,
        GIF,
    }

    /**
     * 图片缓存获取策略
     */
    public enum FetchLevel{
        FULL_FETCH,
        DISK_CACHE,
        ENCODED_MEMORY_CACHE,
        BITMAP_MEMORY_CACHE,
        NETWORK_ONLY,
        NETWORK_AND_CACHE
    }

    /**
     * Static, so the count is shared by every loader instance in the process.
     */
    protected static AtomicLong loadCount = new AtomicLong(0);
    protected static AtomicLong networkCount = new AtomicLong(0);
    protected static AtomicLong cacheCount = new AtomicLong(0);
    private final String tag = "AbstractImageLoader";
    protected SystemPropertyUtil config;
    protected ImageLoaderTracker tracker = null;

    public AbstractImageLoader(SystemPropertyUtil config) {
        // Each loader starts with its own tracker; setTracker can replace it.
        this.tracker = new ImageLoaderTracker();
        this.config = config;
    }

    /**
     * fetch image with level
     */
    protected abstract void fetchImage(Context context, String url, ImageLoadListener imgListener, boolean needCache, FetchLevel fetchLevel);

    /**
     * 加载一个图片
     * @param imageView 用于显示图片的控件
     */
    public void loadImage(Context context, final ImageView imageView, String url, ImageType imageType, final ImageLoadListener listener, boolean needCache){
        Context ctx = context;
        // Without a context argument, the ImageView's context is used. Either way, the loader
        // passes on only an application context.
        if (ctx == null && imageView != null && imageView.getContext() != null) {
            ctx = imageView.getContext().getApplicationContext();
        }else if (ctx != null) {
            ctx = ctx.getApplicationContext();
        }

        // 优先使用参数url
        String realUrl = url;
        // An empty url argument falls back to the view's tag, but only when that tag is a String;
        // otherwise the request fails the check below.
        if (CommonUtils.isEmptyStr(realUrl)) {
            // 读取imageView上绑定的url
            if (imageView != null && imageView.getTag() instanceof String) {
                realUrl = (String) imageView.getTag();
            }
            else {
                realUrl = "";
            }
        }

        // 参数检查
        if (ctx == null || CommonUtils.isEmptyStr(realUrl)) {
            // context或url为空
            ImageLog.b(tag, "param context==null or url==null");
            // Error code -4 is reported for a missing context or url.
            if (listener != null) {
                listener.onErrorResponse(-4);
            }
            return ;
        }

        // With neither a view nor a listener there is no way to deliver a result, so the request
        // is dropped without counting it or calling doLoadImage.
        if (imageView == null && listener == null) {
            ImageLog.b(tag, "param imageView==null and imgListener==null, abort this request");
            return ;
        }

        loadCount.incrementAndGet();
        ImageLog.e(tag, "total load image count=", loadCount);

        doLoadImage(ctx, imageView, realUrl,imageType, listener, needCache);
    }

    protected abstract void doLoadImage(Context context, final ImageView imageView, String url,ImageType imageType, final ImageLoadListener listener, boolean needCache);

    public void loadImageByUrl(Context context, String url, ImageType imageType, final ImageLoadListener listener, boolean needCache){
        // Passes no view, so a null listener makes loadImage drop the request.
        loadImage(context, null, url, imageType, listener, needCache);
    }

    /**
     * 直接加载指定级别的图片
     */
    public void loadImageWithLevel(Context context, String url, ImageType imageType, final ImageLoadListener listener, boolean needCache, FetchLevel fetchLevel){
        if (fetchLevel == FetchLevel.NETWORK_ONLY || fetchLevel == FetchLevel.NETWORK_AND_CACHE) {
            // This path reads no view tag and does not touch loadCount. On bad input it only logs,
            // so the listener is never told.
            if (context != null && !CommonUtils.isEmptyStr(url) && listener != null) {
                context = context.getApplicationContext();
                fetchImage(context, url, listener, needCache, fetchLevel);
            } else {
                ImageLog.b(tag, "param context==null or url==null or imgListener==null");
            }
        } else {
            // Other levels ignore fetchLevel and load the same way as loadImageByUrl.
            loadImage(context, null, url, imageType, listener, needCache);
        }
    }


    /**
     * 异步取图回调接口
     */
    public interface ImageLoadListener {
        /**
         * 取图成功时回调
         * @param originalUrl the original url of requested image
         */
        void onSuccessResponse(Bitmap bitmap, String originalUrl);

        /**
         * 取图失败时回调
         * @param errorCode 错误码
         */
        void onErrorResponse(int errorCode);
    }

    public void setTracker(ImageLoaderTracker tracker) {
        this.tracker = tracker;
    }
}
