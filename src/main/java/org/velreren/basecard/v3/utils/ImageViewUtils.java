/*
 * Chooses and binds placeholder images for card image views and starts image loads, using static
 * lookup tables that every caller shares. Placeholder binding resolves a numeric default-image
 * code or a drawable name through cached resource-id tables. When that fails it picks a small or
 * big placeholder by size, applies it as a Drawee placeholder or a view background, and tags the
 * view with its light or dark mode so a later bind in the same mode returns early.
 * resetPlaceHolderImage clears that tag. Loading stores the url in the view's tag and passes it to
 * SimpleDraweeView.setImageURI or to ImageLoader, optionally with page, card and block statistics
 * from getImageStatisticsMap. Focus cards share one cached bitmap fetched from a url kept in
 * shared preferences.
 */
package org.velreren.basecard.v3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.BugReporter;
import com.velreren.qyui.view.QyUiImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.IdentityUtils;
import org.velreren.basecard.common.utils.ResourceIdCache;
import org.velreren.basecard.common.utils.CardViewUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.statistics.ImageStatisticsModel;
import org.velreren.basecard.v3.statistics.ImageStatisticsModelBuilder;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.logging.Logger2;
import res.DrawableRes;
import res.ViewIds;
import theme.ThemeHelper;

public final class ImageViewUtils {
    private static final String TAG = "ImageViewUtils";

    /**
     * Thresholds compared against a quarter of the laid-out size in getDefaultImgId, so the big
     * placeholder needs a width of at least 588 and a height of at least 500.
     */
    private static int sDefaultWidthBig = 146;
    private static int sDefaultHeightBig = 124;

    /**
     * Set by the first successful download in bindPlaceHolderImageForFocusCard and then reused by
     * every focus card; nothing in this class resets it.
     */
    private static BitmapDrawable sDefaultFocusImage = null;
    /**
     * Maps numeric default-image codes to drawable ids for light mode, with sDefaultDarkImgIds
     * doing the same for dark mode. Both start with codes 1, 2, 4, 5, 7, 8 and 9 and grow when
     * getDefaultImageId or the add methods store new pairs. Unlike the string cache below,
     * SparseIntArray is not synchronized.
     */
    private static SparseIntArray sDefaultImgIds = new SparseIntArray(9);
    private static SparseIntArray sDefaultDarkImgIds = new SparseIntArray(9);
    /**
     * Caches drawable-name lookups, including names that resolved to 0, so a name that is missing
     * is looked up only once.
     */
    private static Map<String, Integer> sDefaultStringImgIds = new ConcurrentHashMap<>();
    /**
     * A single empty drawable used as the placeholder for every SimpleDraweeView that should show
     * no image.
     */
    private static Drawable sDefaultColorDrawable = new ColorDrawable();
    /**
     * Four fixed threads with an unbounded queue, so submitted tasks wait instead of being
     * rejected; this class only hands the pool out through getExecutorService.
     */
    static private ExecutorService mExecutorService = new ThreadPoolExecutor(4, 4, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    private static int defaultPlaceholderColor = Color.parseColor("#E9EDF5");


    /**
     * View tag key whose value, "dark_1" or "light_1", records the mode the placeholder was last
     * bound for.
     */
    public static int sPlaceImageTagId = ViewIds.place_image_tag;

    private static int sPlaceImageIdSmall = DrawableRes.placeholder_small;

    private static int sDarkPlaceImageIdSmall = DrawableRes.dark_placeholder_small;

    private static int sPlaceImageIdBig = DrawableRes.placeholder_big;

    private static int sDarkPlaceImageIdBig = DrawableRes.dark_placeholder_big;

    static {
        // Codes 3 and 6 are absent here, so getDefaultImageId resolves them by resource name. In
        // the dark table, codes 7, 8 and 9 reuse the light drawables.
        sDefaultImgIds.put(1, sPlaceImageIdSmall);
        sDefaultImgIds.put(2, DrawableRes.placeholder_big);
        sDefaultImgIds.put(4, DrawableRes.default_img_4);
        sDefaultImgIds.put(5, DrawableRes.default_img_5);
        sDefaultImgIds.put(7, DrawableRes.default_img_7);
        sDefaultImgIds.put(8, DrawableRes.default_img_8);
        sDefaultImgIds.put(9, DrawableRes.default_img_9);

        sDefaultDarkImgIds.put(1, DrawableRes.dark_placeholder_small);
        sDefaultDarkImgIds.put(2, DrawableRes.dark_placeholder_big);
        sDefaultDarkImgIds.put(4, DrawableRes.dark_default_img_4);
        sDefaultDarkImgIds.put(5, DrawableRes.dark_default_img_5);
        sDefaultDarkImgIds.put(7, DrawableRes.default_img_7);
        sDefaultDarkImgIds.put(8, DrawableRes.default_img_8);
        sDefaultDarkImgIds.put(9, DrawableRes.default_img_9);
    }

    private ImageViewUtils() {

    }


    /**
     * Compares loopers, so this is true only on the thread that runs the main looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static ExecutorService getExecutorService() {
        return mExecutorService;
    }


    /**
     * A code of -1 means the caller wants no placeholder image, only the empty background.
     */
    private static boolean hasNoDefaultImg(int defaultImg) {
        return defaultImg == -1;
    }


    public static void setImageViewBitmap(final ImageView view, final Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }


    /**
     * Uses the global dark-mode flag, while the bind methods pass fromType to
     * CardContext.isDarkMode.
     */
    private static int getDefaultImageId(int defaultImg) {
        return getDefaultImageId(defaultImg, CardContext.isDarkMode());
    }

    /**
     * Returns 0 for codes of 0 or below and for codes that cannot be resolved. A code missing from
     * the table (SparseIntArray.get yields 0) is looked up as a drawable named "df_" plus the
     * code, or "dark_df_" plus the code in dark mode; code 3 in light mode, for example, looks up
     * "df_3". Only nonzero ids are stored, so a name that is missing is retried on every call.
     */
    private static int getDefaultImageId(int defaultImg, boolean isDark) {
        if (defaultImg <= 0) {
            return 0;
        }
        int res = 0;
        try {
            if (isDark) {
                res = sDefaultDarkImgIds.get(defaultImg);
            } else {
                res = sDefaultImgIds.get(defaultImg);
            }
            if (res == 0) {
                ResourceIdCache resourcesTool = CardContext.getResourcesTool();
                if (isDark) {
                    res = resourcesTool.getDrawableId("dark_df_" + defaultImg);
                } else {
                    res = resourcesTool.getDrawableId("df_" + defaultImg);
                }
                if (res != 0) {
                    if (isDark) {
                        sDefaultDarkImgIds.put(defaultImg, res);
                    } else {
                        sDefaultImgIds.put(defaultImg, res);
                    }
                }
            }

        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            return 0;
        }
        return res;
    }

    /**
     * Each side is shifted right by two, which divides it by four. Width 600 gives 150 > 146 and
     * height 600 gives 150 > 124, so that view gets the big placeholder; width 400 gives 100 and
     * keeps the small one. Zero or negative sizes always give the small placeholder.
     */
    private static int getDefaultImgId(int width, int height, boolean isDark) {
        if (width > 0 && (width >> 2) > sDefaultWidthBig) {
            if (height > 0 && (height >> 2) > sDefaultHeightBig) {
                return isDark ? sDarkPlaceImageIdBig : sPlaceImageIdBig;
            }
        }
        return isDark ? sDarkPlaceImageIdSmall : sPlaceImageIdSmall;
    }


    /**
     * @param view         ImageView
     * @param defaultImg   int
     * @param width        int
     * @param height       int
     * @param layoutWidth  int
     * @param layoutHeight int
     */
    public static void bindPlaceHolderImage(ImageView view, int defaultImg, int width,
                                            int height, int layoutWidth, int layoutHeight) {
        bindPlaceHolderImage(view, defaultImg, width, height, layoutWidth, layoutHeight, null);
    }

    /**
     * Returns early when the view already carries the tag for the current mode. Layout sizes of -1
     * fall back to the measured width and height. A code of -1 still goes through the lookup and
     * the size choice, but bindPlaceHolderImageRes is then told not to set an image, so the view
     * gets only the empty placeholder.
     */
    public static void bindPlaceHolderImage(ImageView view, int defaultImg, int width,
                                            int height, int layoutWidth, int layoutHeight, String fromType) {
        Context context = view.getContext();
        int defaultImgId = 0;
        try {
            boolean isDark = CardContext.isDarkMode(fromType);
            if (isSkipRebindPlaceHolderImage(view, isDark)) {
                return;
            }
            defaultImgId = getDefaultImageId(defaultImg);
            if (defaultImgId == 0) {
                //没有配置默认图时按尺寸选择大图或小图
                if (layoutWidth == -1) {
                    layoutWidth = width;
                }
                if (layoutHeight == -1) {
                    layoutHeight = height;
                }
                defaultImgId = getDefaultImgId(layoutWidth, layoutHeight, isDark);
            }
            bindPlaceHolderImageRes(view, defaultImgId, !hasNoDefaultImg(defaultImg), fromType);
        } catch (Throwable e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            String message = TAG + "\n" + "default_img = " + defaultImg + "\n" + "defaultImgId = " + defaultImgId
                    + "\n" + "width=" + layoutWidth + "\n" + "height=" + layoutHeight + "\n" + context + "\n";
            BugReporter.report(message + CardLogger.getStackTraceString(e), 5);
        }
    }


    /**
     * Drawee views get a placeholder drawable scaled FIT_XY, and other image views get a
     * background. When an image is wanted, the theme color for "$bpa_gray1_CLR" from
     * getPlaceHolderColor is tried first, then the resolved drawable id, then an empty background.
     * The mode tag is written last, so a bind that throws before then is not skipped the next
     * time.
     */
    private static void bindPlaceHolderImageRes(ImageView view, int defaultImgId, boolean isSetDefaultImg, String fromType) {

        Context context = view.getContext();

        if (view instanceof SimpleDraweeView) {
            GenericDraweeHierarchy hierarchy = ((SimpleDraweeView) view).getHierarchy();
            Drawable drawable;
            if (isSetDefaultImg) {
                int bgColorInt = getPlaceHolderColor(context, "$bpa_gray1_CLR", fromType);
                if (bgColorInt != Integer.MIN_VALUE) {
                    drawable = new ColorDrawable(bgColorInt);
                } else if (defaultImgId > 0) {
                    drawable = view.getResources().getDrawable(defaultImgId);
                } else {
                    //用空背景
                    drawable = sDefaultColorDrawable;
                }
            } else {
                //用空背景
                drawable = sDefaultColorDrawable;
            }
            hierarchy.setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_XY);

        } else {
            // When isSetDefaultImg is false, a plain ImageView keeps whatever background it
            // already had and only its mode tag changes.
            if (isSetDefaultImg) {
                int bgColorInt = getPlaceHolderColor(context, "$bpa_gray1_CLR", fromType);
                if (bgColorInt != Integer.MIN_VALUE) {
                    CardViewUtils.setBackgroundColorIfChanged(view, bgColorInt);
                } else if (defaultImgId > 0) {
                    view.setBackgroundResource(defaultImgId);
                } else {
                    //用空背景
                    CardViewUtils.setBackgroundColorIfChanged(view, 0);
                }
            }
            view.getBackground();
        }

        boolean isDark = CardContext.isDarkMode(fromType);
        view.setTag(sPlaceImageTagId, isDark ? "dark_1" : "light_1");
    }


    /**
     * Falls back to defaultPlaceholderColor when there is no context or color name, or when
     * ThemeHelper returns 0 for the name.
     */
    private static int getPlaceHolderColor(Context context, String colorRid, String fromType) {
        if (context == null || TextUtils.isEmpty(colorRid)) {
            return defaultPlaceholderColor;
        }
        int color = ThemeHelper.getColor(context, colorRid);

        return color == 0 ? defaultPlaceholderColor : color;

    }

    /**
     * True only when the tag holds the string for the requested mode, so switching between light
     * and dark forces a rebind.
     */
    private static boolean isSkipRebindPlaceHolderImage(ImageView view, boolean isDark) {
        boolean ret = false;
        Object tag = view.getTag(sPlaceImageTagId);
        if (tag instanceof String) {
            String expected = isDark ? "dark_1" : "light_1";
            ret = expected.equals(tag);
        }
        return ret;
    }

    /**
     * Holds the view weakly so that a pending download does not keep the view reachable.
     */
    private static class ImageDownloadListener implements AbstractImageLoader.ImageListener {

        private WeakReference<ImageView> mViewRef;

        public ImageDownloadListener(ImageView view) {
            mViewRef = new WeakReference<>(view);
        }

        @Override
        public void onErrorResponse(int errorCode) {

        }

        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
            // Drops the result if the view has been collected. The bitmap is applied only while
            // the view's tag still equals this url, so a view that was given a newer url in the
            // meantime keeps that request's image.
            ImageView imageView = mViewRef.get();
            if (imageView == null) {
                return;
            }

            if (url.equals(imageView.getTag())) {
                ImageViewUtils.setImageViewBitmap(imageView, bitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        public void addRef(ImageView imageView, String imgUrl) {

        }
    }


    /**
     * Drawee views take the drawable as a FIT_XY placeholder, and other views take it as their
     * background. Exceptions are rethrown only in debug builds.
     */
    public static void setDefaultImage(BitmapDrawable draw, ImageView view) {
        try {
            if (view instanceof SimpleDraweeView) {
                ((SimpleDraweeView) view).getHierarchy().setPlaceholderImage(draw, ScalingUtils.ScaleType.FIT_XY);
            } else {
                view.setBackgroundDrawable(draw);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Adds or replaces an entry in the shared dark table, which affects every later lookup of that
     * code in any view; addDefaultImgIdPair does the same for light mode.
     */
    public static void addDefaultDarkImgIdPair(int defaultImgId, int realId) {
        sDefaultDarkImgIds.put(defaultImgId, realId);
    }

    public static void addDefaultImgIdPair(int defaultImgId, int realId) {
        sDefaultImgIds.put(defaultImgId, realId);
    }

    /**
     * Delegates to ImageLoader with an explicit dark-mode flag; the bitmap reaches the caller only
     * through the listener.
     */
    public static void loadImage(Context context, String url, AbstractImageLoader.ImageListener listener, boolean isDarkMode) {
        ImageLoader.loadImage(context, url, listener, isDarkMode);
    }

    /**
     * 一定要设置ImageView的statistics 需要的对象
     *
     * @param view
     * @param url
     * @param statisticsModel
     */
    public static void loadImageWithStatistics(final ImageView view, final String url, IStatisticsGetter.IBaseStatisticsGetter statisticsModel) {
        loadImageWithStatistics(view, url, statisticsModel, null);
    }

    /**
     * @param view
     * @param url
     * @param statisticsModel
     * @param listener        针对可监听下载结果的场景
     */
    public static void loadImageWithStatistics(final ImageView view, final String url, IStatisticsGetter.IBaseStatisticsGetter statisticsModel, AbstractImageLoader.ImageListener listener) {
        // The url goes into the plain view tag before anything else, and a CardImageListener is
        // given the same url.
        if (view == null)
            return;

        view.setTag(url);

        if (listener instanceof CardImageListener) {
            ((CardImageListener) listener).setUrl(url);
        }

        //统计信息传输到图片统计
        if (view instanceof org.velreren.basecore.widget.QiyiDraweeView && null != statisticsModel) {
            // Statistics are attached only to a QiyiDraweeView that has a statistics source. The
            // url and bsource "card" are added only for a non-empty url, and the map is passed on
            // only when it has entries.
            Map<String, String> imageStatisticsMap = getImageStatisticsMap(statisticsModel);
            if (!TextUtils.isEmpty(url)) {
                imageStatisticsMap.put("url", url);
                imageStatisticsMap.put("bsource", "card");
            }
            if (!CollectionUtils.isEmpty(imageStatisticsMap)) {
                ((org.velreren.basecore.widget.QiyiDraweeView) view).setPingbackInfoExpand(imageStatisticsMap);
            }
        }
        //没有listener，且是SimpleDraweeView
        //则用setImageURI，可以使用图片地址加载格式，无需转为uri。
        //有listener时无法使用setImageURI去监听
        if (listener == null && view instanceof SimpleDraweeView) {
            // Skips the request when the view reports it does not need a reload and
            // IdentityUtils.isSameObject matches the url with the view's current image URI string.
            if (view instanceof QyUiImageView) {
                QyUiImageView qyview = (QyUiImageView) view;
                if (!qyview.needsReload() && IdentityUtils.isSameObject(url, qyview.getImageUriString())) {
                    CardLogger.log(TAG, "loadImage return");
                    return;
                }
            }

            ((SimpleDraweeView) view).setImageURI(url);
        } else if (listener != null) {
            ImageLoader.loadImage(view, listener);
        } else {
            //使用传入的view对象
            ImageLoader.loadImage(view);
        }
    }

    /**
     * 使用图片id加载不到的话，使用参数传入的大小或者图片地址的imageLoader里面
     *
     * @param view
     * @param drawableIdString
     * @param width
     * @param height
     * @param layoutWidth
     * @param layoutHeight
     * @param fromType
     */
    public static void bindPlaceHolderImage(ImageView view, String drawableIdString, int width, int height, int layoutWidth, int layoutHeight, String fromType) {
        // Uses the same skip rule as the numeric overload. An empty name or "-1" picks the small
        // or big placeholder by size, with layout sizes replacing measured ones unless they are
        // -1. Any other name is resolved to a drawable id through sDefaultStringImgIds. An
        // unresolved name leaves the id at 0, so bindPlaceHolderImageRes falls through to the
        // color or the empty background; isSetDefaultImg is always true on this path.
        boolean isDark = CardContext.isDarkMode(fromType);
        if (isSkipRebindPlaceHolderImage(view, isDark))
            return;
        int imgId = 0;
        if ("-1".equals(drawableIdString) || TextUtils.isEmpty(drawableIdString)) {
            if (layoutWidth != -1) {
                width = layoutWidth;
            }
            if (layoutHeight != -1) {
                height = layoutHeight;
            }
            imgId = getDefaultImgId(width, height, isDark);
        } else {
            //使用图片id
            int resImgId = 0;
            if (sDefaultStringImgIds.containsKey(drawableIdString)) {
                resImgId = sDefaultStringImgIds.get(drawableIdString);
            } else {
                resImgId = CardContext.getResourcesTool().getDrawableId(drawableIdString);
                sDefaultStringImgIds.put(drawableIdString, resImgId);
            }
            if (resImgId > 0) {
                imgId = resImgId;
            }

        }
        bindPlaceHolderImageRes(view, imgId, true, fromType);
    }


    /**
     * Reloads from the view's tag when that tag holds a String; otherwise hands the view to
     * ImageLoader as it is.
     */
    @Deprecated
    public static void loadImage(ImageView view) {
        if (view.getTag() instanceof String) {
            ImageViewUtils.loadImage(view, String.valueOf(view.getTag()));
        } else {
            ImageLoader.loadImage(view);
        }
    }


    public static void loadImage(ImageView view, String url) {
        loadImage(view, url, null);
    }

    /**
     * With no listener, a SimpleDraweeView loads the url directly with setImageURI, because that
     * path cannot report results. Otherwise the url is stored in the view tag before
     * ImageLoader.loadImage, which receives only the view and the listener. Any exception is
     * logged, not thrown.
     */
    public static void loadImage(ImageView view, String url, AbstractImageLoader.ImageListener listener) {
        try {
            //没有listener，且是SimpleDraweeView
            //则用setImageURI，可以使用图片地址加载格式，无需转为uri。
            //有listener时无法使用setImageURI去监听
            if (listener == null && view instanceof SimpleDraweeView) {
                if (view instanceof QyUiImageView) {
                    QyUiImageView qyview = (QyUiImageView) view;
                    if (!qyview.needsReload() && IdentityUtils.isSameObject(url, qyview.getImageUriString())) {
                        CardLogger.log(TAG, "loadImage return");
                        return;
                    }
                }
                ((SimpleDraweeView) view).setImageURI(url);
            } else {
                view.setTag(url);
                //使用传入的view对象
                ImageLoader.loadImage(view, listener);
            }

        } catch (Exception e) {
            CardLogger.error(TAG, e);
        }
    }

    /**
     * The name is resolved through the resource cache on every call, and failures go to the card
     * exception handler.
     */
    public static void loadImageRes(ImageView imageView, String bg_img_id) {
        try {
            imageView.setImageResource(CardContext.getResourcesTool().getDrawableId(bg_img_id));
        } catch (Exception e) {
            CardHome.getExceptionHandler().handleException(TAG, e);
        }
    }

    /**
     * Does nothing for a null view or an empty url. A tag equal to the url counts as a request
     * already made, so calling again with the same url never starts a second download. A different
     * url replaces the tag and loads through ImageDownloadListener, which checks that tag when the
     * bitmap arrives.
     */
    public static void loadImage(ImageView imageView, final String imgUrl, boolean isDarkMode) {
        if (imageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            Object object = imageView.getTag();
            boolean isExecuting = false;
            if (object instanceof CharSequence) {
                isExecuting = TextUtils.equals(imgUrl, (CharSequence) object);
            }
            if (!isExecuting)//不在请求中
            {
                imageView.setTag(imgUrl);
                loadImage(imageView.getContext(), imgUrl, new ImageDownloadListener(imageView), isDarkMode);
            }
        }
    }


    /**
     * Clears the mode tag so the next placeholder bind redraws even if the mode has not changed.
     */
    public static void resetPlaceHolderImage(ImageView view) {

        if (view != null) {
            view.setTag(sPlaceImageTagId, null);
        }
    }

    /**
     * Returns the live shared light table, so changes the caller makes affect every later lookup.
     */
    public static SparseIntArray getDefaultImgIds() {
        return sDefaultImgIds;
    }

    /**
     * Returns a new mutable map. It stays empty unless the source is a Block, or an Element whose
     * item is a Block, and that block has a card with a page. The click event comes from the
     * element in the first case and from the block in the second.
     */
    public static Map<String, String> getImageStatisticsMap(IStatisticsGetter.IBaseStatisticsGetter baseStatisticsGetter) {
        Map<String, String> extraMap = new HashMap<>();

        if (baseStatisticsGetter == null) {
            return extraMap;
        }

        Block block = null;
        Event event = null;
        if (baseStatisticsGetter instanceof Element && ((Element) baseStatisticsGetter).item instanceof Block) {
            Element element = ((Element) baseStatisticsGetter);
            block = (Block) element.item;
            event = element.getClickEvent();
        } else if (baseStatisticsGetter instanceof Block) {
            block = ((Block) baseStatisticsGetter);
            event = block.getClickEvent();
        }
        if (block == null) {
            return extraMap;
        }
        try {
            if (block.card == null || block.card.page == null) {
                return extraMap;
            }
            Page page = block.card.page;
            Card card = block.card;

            String pageName = page.getPageName();

            ImageStatisticsModelBuilder builder = new ImageStatisticsModelBuilder();
            if (page != null) {
                builder.withPage(page);
            }
            builder.withCard(card);
            builder.withBlock(block);
            // block_type is added before any other key, so it stays in the map even if a later
            // step throws and the catch returns a partial map.
            extraMap.put("block_type", String.valueOf(block.block_type));
            if (event != null) {
                builder.withEvent(event);
            }

            ImageStatisticsModel statisticsModel = builder.build();
            // Each of rpage, block and rseat is taken from the built model's params first, and
            // falls back to the page, card or block statistics when that value is empty. If
            // mParams is null, all three stay empty strings.
            String rpage = "", rblock = "", rseat = "";
            if (statisticsModel.mParams != null) {
                if (statisticsModel.mParams.containsKey("rpage")) {
                    rpage = statisticsModel.mParams.get("rpage");
                }
                if (TextUtils.isEmpty(rpage) && card.page.getStatistics() != null) {
                    rpage = card.page.getStatistics().getRpage();
                }

                if (statisticsModel.mParams.containsKey("block")) {
                    rblock = statisticsModel.mParams.get("block");
                }
                if (TextUtils.isEmpty(rblock) && card.getStatistics() != null) {
                    rblock = card.getStatistics().getBlock();
                }

                if (statisticsModel.mParams.containsKey("rseat")) {
                    rseat = statisticsModel.mParams.get("rseat");
                }
                if (TextUtils.isEmpty(rseat) && block.getStatistics() != null) {
                    rseat = block.getStatistics().getRseat();
                }
            }
            // All four keys are written only when the page has a name, so rpage, block and rseat
            // may be stored as empty values.
            if (!TextUtils.isEmpty(pageName)) {
                extraMap.put("page_name", pageName);
            }
            if (!TextUtils.isEmpty(pageName)) {
                extraMap.put("rpage", rpage);
            }
            if (!TextUtils.isEmpty(pageName)) {
                extraMap.put("block", rblock);
            }
            if (!TextUtils.isEmpty(pageName)) {
                extraMap.put("rseat", rseat);
            }
        } catch (Exception e) {
            Logger2.logException("ImageStatisticsUtils", e);
        }
        return extraMap;
    }

    /**
     * Uses the cached focus drawable when there is one. Otherwise it reads the url stored under
     * "FOCUS_LOADING_IMG_URL" in shared preferences and does nothing if that url is empty. Until
     * the first download succeeds, each call starts its own request, and each success replaces the
     * cache and applies it to the view that asked for it. Download errors are ignored.
     */
    public static void bindPlaceHolderImageForFocusCard(final View view, final IPlaceholderCb cb) {
        if (view == null || cb == null)
            return;

        if (sDefaultFocusImage != null) {
            cb.setDefaultImage(sDefaultFocusImage, view);
        } else {
            String url = SharedPreferencesFactory.get(view.getContext(), "FOCUS_LOADING_IMG_URL", null);
            if (TextUtils.isEmpty(url))
                return;
            ImageLoader.loadImage(view.getContext(), url, new AbstractImageLoader.ImageListener() {


                @Override
                public void onErrorResponse(int i) {

                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    // A null bitmap leaves the cache empty, so a later call tries the download
                    // again.
                    if (bitmap != null) {
                        try {
                            sDefaultFocusImage = new BitmapDrawable(bitmap);
                            cb.setDefaultImage(sDefaultFocusImage, view);
                        } catch (Exception e) {
                            if (CardContext.isDebug()) {
                                throw e;
                            }
                        }
                    }
                }
            }, false);
        }
    }

    /**
     * Applies the shared focus drawable through setDefaultImage, so the view gets it as a Drawee
     * placeholder or as its background.
     */
    public static void bindPlaceHolderImageForFocusCard(ImageView view) {
        bindPlaceHolderImageForFocusCard(view, new IPlaceholderCb() {
            @Override
            public void setDefaultImage(BitmapDrawable draw, View view) {
                ImageViewUtils.setDefaultImage(draw, (ImageView) view);
            }
        });
    }

    /**
     * Lets callers decide how the shared focus drawable is applied to a view.
     */
    public interface IPlaceholderCb {
        void setDefaultImage(BitmapDrawable draw, View view);
    }
}
