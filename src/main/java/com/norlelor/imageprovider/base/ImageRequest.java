/*
 * Describes one image load: the source url with its resource type, target size and scale type,
 * decode format, corner rounding, caching and inBitmap flags, placeholder, and the ImageResource
 * the load produced. Constructors derive the type from the url, and init() then turns off caching
 * and inBitmap for GIF and local drawables and makes local drawables synchronous. Several getters
 * combine flags rather than return them raw, so isCacheInMemory and isUseInBitmap answer false for
 * anything but BITMAP. The memory cache key is built from url, target size, scale type and
 * inBitmap flag, while the disk key is the url alone. recycleResource returns bitmaps to the
 * provider's memory cache, recycles other drawables, and marks the request cleared so later
 * setResource calls are ignored.
 */
package com.norlelor.imageprovider.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.norlelor.imageprovider.engine.resource.ImageResource;
import com.norlelor.imageprovider.engine.resource.ResType;
import com.norlelor.imageprovider.internal.ImageProviderConfig;
import com.norlelor.imageprovider.util.AppUtils;
import com.norlelor.imageprovider.util.ImageLog;

@Keep
public class ImageRequest
{
    public static final String TAG = "ImageProvider/ImageRequest";
    /**
     * Fixed at construction; both cache keys and the png check in getDecodeConfig read it.
     */
    private final String mUrl;

    /**
     * Set from the url in init(); loadRemoteDrawable can later replace it with REMOTE_DRAWABLE.
     */
    private ResType mResType;

    /**
     * Compared in equals but left out of hashCode and equlasWithoutCookie; equal requests still
     * hash alike because hashCode uses a subset of the fields equals compares.
     */
    private Object mCookie;
    /**
     * 下载图片之前指定的宽度, 使用此参数来计算{@link ImageRequest#getMemoryCacheKey()}
     */
    private int mTargetWidth = 0;

    /**
     * 下载图片之前指定的高度, 使用此参数来计算{@link ImageRequest#getMemoryCacheKey()}
     */
    private int mTargetHeight = 0;

    /**
     * 图片解码使用的色彩模式
     */
    private Bitmap.Config mDecodeConfig = ImageProviderConfig.getInstance().getDefaultDecodeFormat();

    /**
     * 设置是否开启裁剪Target尺寸, 参考ScaleType
     */
    private ScaleType mScaleType = ScaleType.NO_CROP;

    /**
     * 加载资源是否可取消
     */
    private volatile boolean mCancelable = true;

    /**
     * 圆角类型
     */
    private ImageType mType = ImageType.RECT;

    /**
     * 圆角时的圆角半径
     */
    private float mCornerRadius = 0.0f;

    /**
     * 4个角中, 那些角设置为圆角
     */
    private boolean mCornerTopLeft;

    private boolean mCornerTopRight;

    private boolean mCornerBottomRight;

    private boolean mCornerBottomLeft;

    /**
     * 加载来的资源是否缓存到memory
     */
    private boolean mCacheInMemory = true;

    /**
     * 加载来的资源是否缓存到磁盘
     */
    private boolean mCacheInDisk = true;

    /**
     * Stored by setPlaceHolder, which also sets mIsSetPlaceHolder; of the two comparison methods,
     * only equlasWithoutCookie compares the drawable itself.
     */
    private Drawable mPlaceHolder;

    /**
     * 是否忽略重复的请求
     */
    private boolean mIgnoreSameRequest;

    /**
     * 圆形gravity
     */
    private int mRoundGravity = 0;

    /**
     * 可以调试用的tag, 便于追踪该request对应的绘制
     */
    private String mTag;

    /**
     * 加载的图片解码时是否需要复用inBitmap
     */
    private volatile boolean mUseInBitmap = false;
    /**
     * 是否异步, local drawable默认同步
     */
    private boolean mAsync = true;

    /**
     * 是否设置过placeHolder
     */
    private boolean mIsSetPlaceHolder;

    /**
     * 是否已经清空过{@link #mResource}
     */
    private volatile boolean mCleared;

    /**
     * image provider获取到的数据
     */
    private volatile ImageResource mResource;
    /**
     * Gif图片最大可占用内存
     */
    private int mGifMaxSize = -1;


    /**
     * Field initializers (cache flags on, decode format from config) have already run when init()
     * is called here, so init's GIF and local-drawable overrides take effect.
     */
    public ImageRequest(String url, Object cookie) {
        mUrl = url;
        mCookie = cookie;
        init();
    }


    /**
     * 依据url创建一个ImageRequest
     *
     * @param url 资源地址, 参考{@linkplain ResType}
     */
    public ImageRequest(String url) {
        this(url, null);
    }

    /**
     * The resource id is turned into a url by ResType.getUrlByResId so the same type detection and
     * cache keys apply; the cookie stays null.
     */
    public ImageRequest(int resId) {
        mUrl = ResType.getUrlByResId(resId);
        init();
    }

    /**
     * Only turns DEFAULT into CENTER_CROP, and only when the config flag is on and both targets
     * are positive. Because mScaleType starts as NO_CROP, setScaleType(DEFAULT) must come first:
     * after it, setTargetWidth(200) leaves DEFAULT because the height is still 0, and
     * setTargetHeight(100) then switches to CENTER_CROP.
     */
    private void cropByTargetSize() {
        if (ImageProviderConfig.getInstance().isCropByTargetSize()) {
            if (mScaleType == ScaleType.DEFAULT) {
                if (mTargetWidth > 0 && mTargetHeight > 0) {
                    mScaleType = ScaleType.CENTER_CROP;
                }
            }
        }
    }

    /**
     * GIF: no memory cache, no inBitmap, and the gif size limit is copied from config at
     * construction. LOCAL_DRAWABLE: no memory or disk cache, no inBitmap, and synchronous loading.
     * Other types keep the field defaults.
     */
    private void init() {
        mResType = ResType.getType(mUrl);
        switch (mResType) {
            case GIF:
                mCacheInMemory = false;
                mUseInBitmap = false;
                mGifMaxSize = ImageProviderConfig.getInstance().getGifMaxSize();
                break;
            case LOCAL_DRAWABLE:
                mCacheInMemory = false;
                mCacheInDisk = false;
                mUseInBitmap = false;
                mAsync = false;
                break;
            default:
                break;
        }
    }

    /**
     * 是否为png图片
     */
    private boolean isPNG() {
        // The suffix test is case-sensitive and looks at the very end, so a url ending in .PNG, or
        // with a query string after .png, does not match.
        return !TextUtils.isEmpty(mUrl) && mUrl.endsWith(".png");
    }

    /**
     * 是否以异步的方式加载图片.
     *
     * @param async true 异步加载, false 同步加载. 默认为true
     */
    public void async(boolean async) {
        mAsync = async;
    }

    /**
     * Compares nearly every setting, including cookie and resource type, but not the placeholder
     * drawable or the loaded resource, so requests that differ only in placeholder drawable are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageRequest that = (ImageRequest) o;
        if (mTargetWidth != that.mTargetWidth || mTargetHeight != that.mTargetHeight)
            return false;
        if (mCancelable != that.mCancelable
                || Float.compare(that.mCornerRadius, mCornerRadius) != 0
                || mCornerTopLeft != that.mCornerTopLeft
                || mCornerTopRight != that.mCornerTopRight
                || mCornerBottomRight != that.mCornerBottomRight
                || mCornerBottomLeft != that.mCornerBottomLeft) {
            return false;
        }

        if (mCacheInMemory != that.mCacheInMemory
                || mCacheInDisk != that.mCacheInDisk
                || mIgnoreSameRequest != that.mIgnoreSameRequest) {
            return false;
        }

        if (mRoundGravity != that.mRoundGravity
                || mUseInBitmap != that.mUseInBitmap
                || mIsSetPlaceHolder != that.mIsSetPlaceHolder
                || mAsync != that.mAsync) {
            return false;
        }

        if (!AppUtils.isEqual(mUrl, that.mUrl)) {
            return false;
        }

        if (mResType != that.mResType) {
            return false;
        }

        if (!AppUtils.isEqual(mCookie, that.mCookie)) {
            return false;
        }

        if (mDecodeConfig != that.mDecodeConfig) {
            return false;
        }

        if (mScaleType != that.mScaleType) {
            return false;
        }
        return mType == that.mType && AppUtils.isEqual(mTag, that.mTag) && mGifMaxSize == that.mGifMaxSize;
    }


    /**
     * Unlike equals, ignores cookie, resource type, mAsync and gif max size, but compares the
     * placeholder drawable itself through AppUtils.isEqual.
     */
    public boolean equlasWithoutCookie(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageRequest that = (ImageRequest) o;
        if (mTargetWidth != that.mTargetWidth || mTargetHeight != that.mTargetHeight)
            return false;
        if (mCancelable != that.mCancelable
                || Float.compare(that.mCornerRadius, mCornerRadius) != 0
                || mCornerTopLeft != that.mCornerTopLeft
                || mCornerTopRight != that.mCornerTopRight
                || mCornerBottomRight != that.mCornerBottomRight
                || mCornerBottomLeft != that.mCornerBottomLeft) {
            return false;
        }

        if (mCacheInMemory != that.mCacheInMemory
                || mCacheInDisk != that.mCacheInDisk
                || mIgnoreSameRequest != that.mIgnoreSameRequest) {
            return false;
        }

        if (mRoundGravity != that.mRoundGravity
                || mUseInBitmap != that.mUseInBitmap || mIsSetPlaceHolder != that.mIsSetPlaceHolder) {
            return false;
        }

        if (!AppUtils.isEqual(mUrl, that.mUrl)) {
            return false;
        }

        if (mDecodeConfig != that.mDecodeConfig) {
            return false;
        }

        if (mScaleType != that.mScaleType) {
            return false;
        }
        if (mType != that.mType) {
            return false;
        }
        if (!AppUtils.isEqual(mPlaceHolder, that.mPlaceHolder)) {
            return false;
        }
        return AppUtils.isEqual(mTag, that.mTag);
    }


    public Object getCookie() {
        return mCookie;
    }


    public float getCornerRadius() {
        return mCornerRadius;
    }


    public Bitmap.Config getDecodeConfig() {
        // Urls ending in .png decode as ARGB_8888 whatever setDecodeConfig stored; for example
        // a.png with RGB_565 set still yields ARGB_8888.
        if (isPNG()) {
            return Bitmap.Config.ARGB_8888;
        }

        return mDecodeConfig;
    }

    /**
     * 获取disk cache key
     */
    public String getDiskCacheKey() {
        // The url alone, so requests that differ only in size, scale type or corners produce the
        // same disk key.
        return getUrl();
    }

    public int getGifMaxSize() {
        return mGifMaxSize;
    }

    public ImageType getImageType() {
        return mType;
    }

    public String getMemoryCacheKey() {
        // Uses the raw mUseInBitmap rather than isUseInBitmap; the same url requested at 200x100
        // and at 400x200 yields two different keys.
        String scaleMetrixKey = AppUtils.buildMemoryCacheKey(getUrl(), mTargetWidth, mTargetHeight, mScaleType, mUseInBitmap);
        return scaleMetrixKey;
    }

    public Drawable getPlaceHolder() {
        return mPlaceHolder;
    }

    public ResType getResType() {
        return mResType;
    }

    public ImageResource getResource() {
        return mResource;
    }

    public int getRoundGravity() {
        return mRoundGravity;
    }

    /**
     * 获取设置的ScaleType参数, 默认为NO_CROP.
     */
    public ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * use #isCancelable() replace.
     * Image request can be cancel
     */
    @Deprecated
    public boolean getShouldBeKilled() {
        return isCancelable();
    }

    public String getTag() {
        return mTag;
    }


    public int getTargetHeight() {
        return mTargetHeight;
    }


    public int getTargetWidth() {
        return mTargetWidth;
    }


    public String getUrl() {
        return mUrl;
    }


    @Override
    public int hashCode() {
        return AppUtils.hash(mUrl, mResType, mTargetWidth, mTargetHeight, mDecodeConfig, mScaleType, mCancelable, mType, mCornerRadius, mCornerTopLeft, mCornerTopRight, mCornerBottomRight, mCornerBottomLeft, mCacheInMemory, mCacheInDisk, mIgnoreSameRequest, mRoundGravity, mTag, mUseInBitmap, mIsSetPlaceHolder, mAsync, mGifMaxSize);
    }


    public void ignoreSameRequest() {
        this.mIgnoreSameRequest = true;
    }


    public boolean isAsync() {
        return mAsync;
    }


    public boolean isBitmap() {
        return mResType == ResType.BITMAP;
    }


    public boolean isCacheInDisk() {
        return mCacheInDisk;
    }


    /**
     * False for any type other than BITMAP, whatever setCacheInMemory stored, so GIFs and
     * drawables always fail this check.
     */
    public boolean isCacheInMemory() {

        if (!isBitmap()) {
            return false;
        }
        return mCacheInMemory;
    }

    public boolean isCancelable() {
        // 本地图片不可取消
        if (mResType == ResType.LOCAL_DRAWABLE) {
            return false;
        }
        return mCancelable;
    }

    @Deprecated
    public boolean isHoldReference() {
        return false;
    }


    public boolean isIgnoreSameRequest() {
        return mIgnoreSameRequest;
    }


    public boolean isRoundCornerBottomLeft() {
        return mCornerBottomLeft;
    }


    public boolean isRoundCornerBottomRight() {
        return mCornerBottomRight;
    }


    public boolean isRoundCornerTopLeft() {
        return mCornerTopLeft;
    }


    public boolean isRoundCornerTopRight() {
        return mCornerTopRight;
    }


    public boolean isSetPlaceHolder() {
        return mIsSetPlaceHolder;
    }


    /**
     * True only when the type is BITMAP and both inBitmap and memory caching are on; the inBitmap
     * flag alone is not enough.
     */
    public boolean isUseInBitmap() {
        if (!isBitmap() || !mUseInBitmap || !mCacheInMemory) {
            return false;
        }

        return true;
    }

    /**
     * Switches the type after construction; since isCacheInMemory and isUseInBitmap require
     * BITMAP, this also takes the request out of memory caching and inBitmap reuse.
     */
    public void loadRemoteDrawable() {
        mResType = ResType.REMOTE_DRAWABLE;
        mUseInBitmap = false;
    }

    /**
     * Bitmaps go back through ImageProviderImpl to the engine's memory cache; other resources have
     * their drawable recycled. Clearing mResource and setting mCleared makes any later setResource
     * a logged no-op, and nothing here resets mCleared. With no resource held, nothing happens and
     * mCleared stays false.
     */
    public void recycleResource() {
        if (mResource != null) {
            if (mResource.getResType() == ResType.BITMAP) {
                ImageProviderImpl.get().recycleResource(mResource);
            } else {
                ImageLog.d(TAG, "recycleResource: resource =" + mResource.describeDrawable());
                AppUtils.recycleDrawable(mResource.getDrawable());
            }
            mResource = null;
            mCleared = true;
        }
    }

    @Deprecated
    public void setActivity(Activity reference) {
        // do nothing
    }

    public void setCacheInDisk(boolean cacheInDisk) {
        mCacheInDisk = cacheInDisk;
    }

    /**
     * Turning memory caching off also drops inBitmap, since isUseInBitmap needs both; turning it
     * back on does not restore inBitmap.
     */
    public void setCacheInMemory(boolean cacheInMemory) {
        mCacheInMemory = cacheInMemory;
        if (!cacheInMemory) {
            mUseInBitmap = false; // 不缓存在内存中, 不复用inBitmap
        }
    }

    @Deprecated
    public void setCallbackInMainThread(boolean callbackInMain) {
        // do nothing
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setCookie(Object cookie) {
        mCookie = cookie;
    }

    /**
     * A radius of zero or less is stored but leaves the image type and corner flags as they were,
     * so it does not undo an earlier ROUND setting.
     */
    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        if (cornerRadius > 0) {
            mType = ImageType.ROUND;
            //默认四个角都要设置为圆角
            mCornerTopLeft = true;
            mCornerTopRight = true;
            mCornerBottomRight = true;
            mCornerBottomLeft = true;
        }
    }

    /**
     * Same rule as the single-argument form, but the caller chooses which corners round; the
     * corner arguments are ignored when the radius is not positive.
     */
    public void setCornerRadius(float cornerRadius, boolean useLeftTop, boolean useRightTop, boolean useRightBottom, boolean useLeftBottom) {
        mCornerRadius = cornerRadius;
        if (cornerRadius > 0) {
            mType = ImageType.ROUND;
            mCornerTopLeft = useLeftTop;
            mCornerTopRight = useRightTop;
            mCornerBottomRight = useRightBottom;
            mCornerBottomLeft = useLeftBottom;
        }
    }


    public void setDecodeConfig(Bitmap.Config config) {
        mDecodeConfig = config;
    }

    public void setGifMaxSize(int gifMaxSize) {
        mGifMaxSize = gifMaxSize;
    }

    @Deprecated
    public void setHoldReference(boolean holdReference) {
    }


    public void setImageType(ImageType imageType) {
        mType = imageType;
    }

    /**
     * Returns this for chaining, unlike the other setters.
     */
    public ImageRequest setPlaceHolder(Drawable placeHolder) {
        mPlaceHolder = placeHolder;
        mIsSetPlaceHolder = true;
        return this;
    }

    /**
     * Ignored once recycleResource has cleared the request, so a resource arriving after recycling
     * is not attached.
     */
    public void setResource(ImageResource resource) {
        if (mCleared) {
            ImageLog.warn(TAG, "setResource: request is cleared, load resource ignore, url =" + mUrl);
            return;
        }
        mResource = resource;
    }

    public void setRoundGravity(int roundGravity) {
        mRoundGravity = roundGravity;
    }

    /**
     * 设置裁剪参数
     */
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    /**
     * use #setCancelable() replace;
     */
    @Deprecated
    public void setShouldBeKilled(boolean shouldBeKilled) {
        setCancelable(shouldBeKilled);
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }


    /**
     * Heights of zero or less are ignored, so a set target cannot be reset to 0; a valid value may
     * switch the scale type through cropByTargetSize.
     */
    public void setTargetHeight(int mTargetHeight) {
        if(mTargetHeight <= 0){
            return;
        }
        this.mTargetHeight = mTargetHeight;
        cropByTargetSize();
    }


    /**
     * Same rule as setTargetHeight: values of zero or less are dropped without changing anything.
     */
    public void setTargetWidth(int mTargetWidth) {
        if(mTargetWidth <= 0){
            return;
        }
        this.mTargetWidth = mTargetWidth;
        cropByTargetSize();
    }

    /**
     * Only BITMAP requests may reuse inBitmap; for other types the flag is forced false whatever
     * is passed.
     */
    public void setUseInBitmap(boolean useInBitmap) {
        if (mResType != ResType.BITMAP) {
            mUseInBitmap = false;
            return;
        }
        mUseInBitmap = useInBitmap;
    }


    @Deprecated
    public void setView(View reference) {
        // do nothing
    }


    @Override
    public String toString() {
        return "ImageRequest{" + "mUrl='" + mUrl + '\'' + ", mResType=" + mResType + ", mCookie=" + mCookie + ", mTargetWidth=" + mTargetWidth + ", mTargetHeight=" + mTargetHeight + ", mDecodeConfig=" + mDecodeConfig + ", mScaleType=" + mScaleType + ", mCancelable=" + mCancelable + ", mType=" + mType + ", mCornerRadius=" + mCornerRadius + ", mCornerTopLeft=" + mCornerTopLeft + ", mCornerTopRight=" + mCornerTopRight + ", mCornerBottomRight=" + mCornerBottomRight + ", mCornerBottomLeft=" + mCornerBottomLeft + ", mCacheInMemory=" + mCacheInMemory + ", mCacheInDisk=" + mCacheInDisk + ", mPlaceHolder=" + mPlaceHolder + ", mIgnoreSameRequest=" + mIgnoreSameRequest + ", mRoundGravity=" + mRoundGravity + ", mTag='" + mTag + '\'' + ", mUseInBitmap=" + mUseInBitmap + ", mAsync=" + mAsync + ", mIsSetPlaceHolder=" + mIsSetPlaceHolder + ", mResource=" + mResource + '}';
    }

    public enum ScaleType {
        /**
         * 默认模式, 若开启了按Target尺寸裁剪且targetWidth > 0 && targetHeight > 0,<br/>
         * ScaleType会被设置为{@link #CENTER_CROP}
         */
        DEFAULT,

        /**
         * 按照长宽比计算targetWidth和targetHeight, 使image完全落在targetWidth和targetHeight标定的范围内<br/>
         */
        CENTER_INSIDE,

        /**
         * 按照长宽比计算targetWidth和targetHeight, 使image完全填充targetWidth和targetHeight标定的范围内<br/>
         */
        CENTER_CROP,

        /**
         * Initial scale type of every request; cropByTargetSize never changes it, only DEFAULT.
         */
        NO_CROP,
    }

    public enum ImageType {
        DEFAULT, RECT, ROUND, CIRCLE
    }

}
