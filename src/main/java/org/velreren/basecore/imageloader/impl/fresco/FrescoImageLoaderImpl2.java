/*
 * Loads images through the Fresco pipeline, either by attaching a drawee controller to a
 * SimpleDraweeView or by fetching a decoded image and handing a copied Bitmap to a plain ImageView
 * and/or an ImageListener. init must run before any load: it stores the config that request
 * building reads, performs the one-time Fresco setup (disk storage, extra decoders, memory cache
 * sizing, network fetcher, pingback settings) and sets the display metrics that resize sizing
 * uses. Every load goes through submitRequest, which normalizes the URI, tags the view with it and
 * sets a placeholder before routing the request. On the subscriber route the result arrives on a
 * two-thread background executor and is then posted to the main thread for delivery.
 */
package org.velreren.basecore.imageloader.impl.fresco;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheErrorLogger;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.DiskStorage;
import com.facebook.cache.disk.DynamicDefaultDiskStorage;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.DiskStorageCacheFactory;
import com.facebook.imagepipeline.core.DiskStorageFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.qiyi.QiyiFrescoConfig;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.velreren.basecode.libheif.AvifDecoder;
import com.velreren.basecode.libheif.HeicDecoder;
import com.velreren.basecode.libheif.HeifDecoderUtil;
import com.velreren.fresco.animatedheif.OneFrameHeifDecoder;
import com.velreren.fresco.animatedwebp.OneFrameWebpDecoder;

import androidx.core.util.Pools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.AppLogger;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.StringUtils2;
import org.velreren.basecore.widget.QiyiDraweeView;

import com.velreren.baselib.utils.NumberUtils;
import image.pingback.FrescoPingbackHandler;
import image.pingback.FrescoPingbackManager;

/**
 * 底层基于 fresco 实现的载图模块
 *
 * @param <T> HttpClient 泛型
 */
public class FrescoImageLoaderImpl2<T> extends AbstractImageLoader {
	private static final String FLOG_TAG = "QYFresco";

	private static final String TAG = "FrescoImageLoaderImpl";

	/**
	 * Thread count of the background executor.
	 */
	private static final int NUM_BACKGROUND_THREADS = 2;

	/**
	 * Processor count read once when the class loads; it does not follow later changes.
	 */
	public static final int DEFAULT_MAX_NUM_THREADS = Runtime.getRuntime().availableProcessors();

	protected ImageLoaderConfig mConfig;
    /**
     * Client passed to createNetworkFetcher during initFrescoInternal; it is not used anywhere
     * else here.
     */
    private final T mHttpClient;

    /**
	 * Executor on which data source subscribers are notified.
	 */
	private final Executor mBackgroundExecutor;
	private static final String QYDRAWEEVIEW_CLASS_NAME = "org.velreren.basecore.widget.QiyiDraweeView";

	private static Class<?> sDraweeViewClazz = null;
	/**
	 * Static, so it is shared by every instance. initFrescoInternal overwrites it with
	 * createNetworkFetcher's result, and setNetworkFetcher can replace it at any time.
	 */
	private static NetworkFetcher networkFetcher;

	public FrescoImageLoaderImpl2(T httpClient) {
		this.mHttpClient = httpClient;
		// Two pool threads made by a PriorityThreadFactory with priority 10; subscriber callbacks
		// run here and then hop to the main thread themselves.
		mBackgroundExecutor = Executors.newFixedThreadPool(NUM_BACKGROUND_THREADS,
				new PriorityThreadFactory(10));
	}

	/**
	 * Request for the controller route. Progressive rendering is on only when the URI string ends
	 * with ".jpg". The check is case-sensitive, so "a.JPG" or "a.jpg?w=1" stay non-progressive.
	 * Static decoding is forced when either the config or the caller asks for it.
	 */
	private ImageRequestBuilder buildControllerImageRequest(ImageView view, Uri uri, boolean fullQuality,
                                                            FetchLevel fetchLevel, boolean forceStatic) {
		final String uriString = uri.toString();
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
		        .setResizeOptions(getResizeOption(view, fullQuality))
		        .setProgressiveRenderingEnabled(uriString.endsWith(".jpg"))
		        .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
		                .setDecodePreviewFrame(true)
		                .setBitmapConfig(mConfig.getBitmapConfig())
		                .setAnimatedBitmapConfig(mConfig.getBitmapConfig())
                                .setForceStaticImage(mConfig.isForceStaticImage()? true:forceStatic)
		                .build());
		// NETWORK_ONLY drops both the disk and the memory cache, so the image is always fetched
		// again; any other level keeps the pipeline defaults.
		if (fetchLevel == FetchLevel.NETWORK_ONLY) {
			// 只从网络取. 去掉各级缓存
			builder.disableDiskCache();
			builder.disableMemoryCache();
		}
		return builder;
	}

	/**
	 * Same as the controller request but without progressive rendering and without an animated
	 * bitmap config. This subscriber route ignores every result until the data source has
	 * finished, so intermediate scans would only cost decoding.
	 */
	private ImageRequestBuilder buildSubscribersImageRequest(ImageView view, Uri uri, boolean fullQuality,
                                                             FetchLevel fetchLevel, boolean forceStatic) {
		final String uriString = uri.toString();
		ImageRequestBuilder builder = ImageRequestBuilder
		        .newBuilderWithSource(uri)
		        .setResizeOptions(getResizeOption(view, fullQuality))
		        .setProgressiveRenderingEnabled(false)
		        .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
		                .setDecodePreviewFrame(true)
		                .setBitmapConfig(mConfig.getBitmapConfig())
                                .setForceStaticImage(mConfig.isForceStaticImage()? true:forceStatic)
		                .build());

		if (fetchLevel == FetchLevel.NETWORK_ONLY) {
			// 只从网络取. 去掉各级缓存
			builder.disableDiskCache();
			builder.disableMemoryCache();
		}

		return builder;
	}

	private String getCompactUri(String uri) {
		Uri u;
		if (uri.startsWith("/")) {
			File file = new File(uri);
			if (!file.exists() || !file.isFile()) {
				return uri;
			}
			u = Uri.fromFile(file);
		} else if (uri.startsWith("android.resource://")) {
			Uri uri2 = Uri.parse(uri);
			u = new Uri.Builder().scheme("res")
			        .authority(uri2.getAuthority())
			        .path(uri2.getPath())
			        .build();
		} else {
			return uri;
		}
		return u.toString();
	}

	private Class<?> getDraweeViewClass() {
		if (sDraweeViewClazz != null) {
			return sDraweeViewClazz;
		}

		synchronized (FrescoImageLoaderImpl2.class) {
			try {
				Class<?> fpClass = Class.forName(QYDRAWEEVIEW_CLASS_NAME);
				sDraweeViewClazz = fpClass;
			} catch (ClassNotFoundException e) {
				FLog.e(TAG, "cannot find class %s", QYDRAWEEVIEW_CLASS_NAME);
			}
		}

		return sDraweeViewClazz;
	}
	
	/**
	 * Returns the shared fetcher only when it is an OkHttpNetworkFetcher; otherwise, or when none
	 * is set, it returns null.
	 */
	public static OkHttpNetworkFetcher getNetworkFetcher() {
		if(networkFetcher instanceof OkHttpNetworkFetcher) {
			return (OkHttpNetworkFetcher)networkFetcher;
		}
		return null;
	}
	
	private Map<String, String> getPingbackInfoExpand(postprocess.PostProcessor pingbackInfo) {
		return null;
	}

	/**
	 * Picks the decode target size. With no view it uses the screen size for full quality, or
	 * screen width, height 1 and a 600*640 = 384000 maximum bitmap size otherwise. Any exception
	 * while reading the view yields a 1x1 option.
	 */
	private ResizeOptions getResizeOption(ImageView view, boolean fullQuality) {
		try {

			if (view == null) {
				if (fullQuality) {
                    return new ResizeOptions(sDm.widthPixels, sDm.heightPixels);
				} else {
					// 尺寸没确定的图片，预知不缩放，提前设置大体缩放值，当做普通图处理
					return new ResizeOptions(sDm.widthPixels, 1, 600 * 640);
				}
			}

			// With a view, a positive layout-param size wins over the measured size. The maximum
			// size is used only when the measured size is 2 or less, which covers an unmeasured
			// view.
			int maxWidth = view.getMaxWidth();
			int maxHeight = view.getMaxHeight();
			int w = view.getMeasuredWidth();
			int h = view.getMeasuredHeight();
			final ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null && lp.width > 0) {
				w = lp.width;
			} else if (w <= 2) {
				if (maxWidth > sDm.widthPixels) {
					maxWidth = sDm.widthPixels;
				}
				w = maxWidth;
			}
			if (lp != null && lp.height > 0) {
				h = lp.height;
			} else if (h <= 2) {
				if (maxHeight > sDm.heightPixels) {
					maxHeight = 1;
				}
				h = maxHeight;
			}
			return new ResizeOptions(w, h);
		} catch (Exception e) {
			e.printStackTrace();
			return new ResizeOptions(1, 1);
		}
	}

	/**
	 * Matches by class name on the object's class and then on each superclass until the chain
	 * ends, so a subclass of QiyiDraweeView also counts and the class never has to be loaded.
	 */
	private boolean instanceofQiyiDraweeview(Object view) {
		if(view == null) {
			return false;
		}
		Class<?> demoClass = view.getClass();
		boolean res = QYDRAWEEVIEW_CLASS_NAME.equals(demoClass.getName());
		if(res) {
			return true;
		}
		else {
			Class<?> curClass = view.getClass();
			while(true) {
				if(curClass.getSuperclass() == null) {
					break;
				}
		        if (QYDRAWEEVIEW_CLASS_NAME.equals(curClass.getSuperclass().getName())) {
					return true;
				}
		        curClass = curClass.getSuperclass();
			}
		}
		return false;
	}

	/**
	 * Controller route for drawee views. The view must be non-null here, because the else branch
	 * calls methods on it directly.
	 */
	private void loadImageInternal(SimpleDraweeView view, Uri uri, boolean fullQuality,
                                   FetchLevel fetchLevel, boolean forceStatic, ControllerListener listener, postprocess.PostProcessor pingbackInfo) {
		if(view != null) {
		    Map<String, String> pingbackInfoMap = getPingbackInfoExpand(pingbackInfo);
			// The pingback map is a QiyiDraweeView feature; a plain SimpleDraweeView has none.
			if (view instanceof QiyiDraweeView) {
				((QiyiDraweeView) view).setPingbackInfoExpand(pingbackInfoMap);
			}
		}

		// A QiyiDraweeView that is not forced static builds its own controller from setImageURI.
		// The caller's listener is then added to that controller when it is an
		// AbstractDraweeController; otherwise the listener is not attached.
		if (instanceofQiyiDraweeview(view) && !forceStatic) {
			view.setImageURI(uri);
			if (view.getController() instanceof AbstractDraweeController
					&& listener != null) {
				AbstractDraweeController<?, ?> oldController = (AbstractDraweeController<?, ?>) view.getController();
				oldController.addControllerListener(listener);
			}
		} else {
			final String uriString = uri.toString();
			// The wrapper starts any animation once the final image is set and records the finish
			// or failure for the URI. It then forwards each callback to the caller's listener,
			// which is added right after.
			ForwardingControllerListener<ImageInfo> dynamicControllerListener = new ForwardingControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo,
						Animatable animatable) {
					super.onFinalImageSet(id, imageInfo, animatable);
					if (animatable != null) {
						animatable.start();
					}
					mImgLoaderTracker.recordFinish(uriString, true, 512);
				}

				@Override
				public void onFailure(String id, Throwable throwable) {
					super.onFailure(id, throwable);
					mImgLoaderTracker.recordFinish(uriString, false, 512);
					FLog.e(TAG, throwable, "loadImageInternal() onFailure url=%s", uriString);
				}
			};

			if (listener != null) {
				dynamicControllerListener.addListener(listener);
			}

			ImageRequestBuilder builder = buildControllerImageRequest(view, uri, fullQuality, fetchLevel, forceStatic);

			// Passing the view's current controller lets the builder reuse it instead of
			// allocating a new one for every load.
			PipelineDraweeControllerBuilder controllerBuilder = Fresco
					.newDraweeControllerBuilder()
					.setImageRequest(builder.build())
					.setControllerListener(dynamicControllerListener)
					.setOldController(view.getController());
			DraweeController newDraweeController = controllerBuilder.build();
			// The hierarchy is cleared here; the view attaches its own hierarchy when
			// setController is called, so the order of these two calls matters.
			newDraweeController.setHierarchy(null);
			// Keeping the URI string on a QiyiDraweeView must happen before setController, so the
			// view already knows the URI when the new controller is attached.
			if (view instanceof QiyiDraweeView) {
				((QiyiDraweeView) view).setUriString(uriString);
			}
			view.setController(newDraweeController);
		}
	}

	/**
	 * Subscriber route, used whenever there is a listener that is not a ControllerListener or the
	 * view is not a drawee. The view may be null when only a listener wants the bitmap.
	 */
	private void loadImageWithDataSubscribers(ImageView v, Uri uri,
			final ImageListener listener, boolean fullQuality,
			FetchLevel fetchLevel, String localPath, boolean forceStatic, postprocess.PostProcessor pingbackInfo) {
		final ImageView view = v;

		if(view == null) {
		    if (AppLogger.isDebug) {
			    AppLogger.debug(TAG,
					    "loadImageWithDataSubscribers(), this has a listener and no view, url=%s",
					    uri);
		    }
		} else {
		    if (AppLogger.isDebug) {
			    // 说明这个进来的图片绑定了具体的view
			    AppLogger.debug(TAG, "loadImageWithDataSubscribers(), this is a view %s", view.getClass().getName());
            }
		}

		final String uriString = uri.toString();
		// The overrides add finish tracking on top of the subscriber's own delivery. A null bitmap
		// in deliverBitmap counts as a failed load.
		BaseDataSubscriber<CloseableReference<CloseableImage>> dataSubscriber = new BitmapDataSubscriber(view, uriString, listener, localPath) {
			@Override
			protected void deliverBitmap(Bitmap bitmap) {
				super.deliverBitmap(bitmap);
				mImgLoaderTracker.recordFinish(url, bitmap != null, 512);
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
				super.onFailureImpl(dataSource);
				mImgLoaderTracker.recordFinish(url, false, 512);
				FLog.e(TAG, dataSource != null? dataSource.getFailureCause():null, "loadImageWithDataSubscribers() onFailure url=%s", uriString);
			}
		};

		ImageRequestBuilder builder = buildSubscribersImageRequest(view, uri, fullQuality, fetchLevel, forceStatic);

		// The fetch starts here, but nothing is delivered until subscribe attaches the subscriber
		// on the background executor.
		DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(builder.build(), null);
		// Support Fresco's pingback
		if(view != null && view.getContext() instanceof Activity) {
            FrescoPingbackManager.onImageViewInit(uriString, (Activity)view.getContext(), view.getMeasuredHeight(),
                    view.getMeasuredWidth(), view.isAttachedToWindow(), getPingbackInfoExpand(pingbackInfo));
        }
		// Subscription comes after the pingback init, so the pingback record for this URI exists
		// before any result callback can reach it.
		dataSource.subscribe(dataSubscriber, mBackgroundExecutor);
	}

	/**
	 * Does nothing for a null view or an id of 0 or below. A drawee view gets the placeholder
	 * through its hierarchy, and a plain ImageView gets it as its image resource.
	 */
	private void loadPlaceholderImage(View view, int placeholderResId) {
		if (view != null && placeholderResId > 0) {
			if (view instanceof SimpleDraweeView) {
				SimpleDraweeView draweeView = (SimpleDraweeView) view;
				GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
				hierarchy.setPlaceholderImage(placeholderResId);
				draweeView.setHierarchy(hierarchy);
			} else if (view instanceof ImageView) {
				((ImageView) view).setImageResource(placeholderResId);
			}
		}
	}

	/**
	 * Replaces the static fetcher shared by all instances. Fresco only picks it up if this is
	 * called before initFrescoInternal builds the pipeline config, and initFrescoInternal then
	 * overwrites it with createNetworkFetcher's result.
	 */
	public static void setNetworkFetcher(NetworkFetcher fetcher) {
		networkFetcher = fetcher;
	}

	/**
	 * Hook for subclasses to build a network fetcher from the http client; returns null here.
	 */
	NetworkFetcher createNetworkFetcher(@SuppressWarnings("unused") T client) {
		return null;
	}

	@Override
	protected void fetchBitmapRawDataImpl(Context context, String url, ImageListener listener, boolean fullQuality, FetchLevel fetchLevel) {
		// No view is put on this request, so submitRequest always sends it down the subscriber
		// route.
		AppLogger.debug(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", fullQuality, ", fetchLevel=", fetchLevel.name());
		submitRequest(new StringUtils2.Builder()
		        .context(context)
		        .url(url)
		        .listener(listener)
		        .fullQuality(fullQuality)
		        .fetchLevel(fetchLevel)
		        .build());
	}

	/**
	 * 初始化 Fresco
	 *
	 * @param config
	 *            图片加载模块配置参数
	 */
	@Override
	public synchronized void init(final ImageLoaderConfig config) {
		// Runs synchronized so that two threads cannot both pass the initialization check in
		// initFrescoInternal.
		super.init(config);
		mConfig = config;
		initFrescoInternal(config.getContext(), mHttpClient, config);
		if (config.getContext() != null && config.getContext().getResources() != null) {
			// If the context or its resources are null, sDm keeps whatever value it already had.
			sDm = config.getContext().getResources().getDisplayMetrics();
		}
	}

	/**
	 * 初始化 Fresco
	 *
	 * @param context
	 *            app context
	 * @param config
	 *            Fresco config
	 */
	protected synchronized void initFrescoInternal(Context context, T client, final ImageLoaderConfig config) {
		// Only the first call configures Fresco. Later calls, even from another instance or with a
		// different config, change nothing in the pipeline.
		if (Fresco.hasBeenInitialized()) {
			return;
		}

		// Any throwable thrown during setup is only logged. If it happens before
		// Fresco.initialize, Fresco stays uninitialized and later pipeline calls will not find it
		// set up.
		try {
			AppLogger.info(TAG, "initFresco() fresco preparing to initialize");
			if (config.getLoggingDelegate() != null) {
				FLog.setLoggingDelegate(config.getLoggingDelegate());
			}
			FLog.setMinimumLoggingLevel(AppLogger.getLogLevel());
			Set<RequestListener> requestListeners = new HashSet<>();
			RequestListener reportListener = config.getRequestListener();
			requestListeners.add(reportListener);
			networkFetcher = createNetworkFetcher(client);
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
            // Disk caches use TouchingDiskStorage so that reads can also refresh an entry when
            // touchOnRead is set. Version, directory supplier, name and error logger come from
            // each cache's own config.
            builder.setFileCacheFactory(new DiskStorageCacheFactory(new DiskStorageFactory() {
            	@Override
            	public DiskStorage get(DiskCacheConfig diskCacheConfig) {
            		return new TouchingDiskStorage(
            				diskCacheConfig.getVersion(),
            				diskCacheConfig.getBaseDirectoryPathSupplier(),
            				diskCacheConfig.getBaseDirectoryName(),
            				diskCacheConfig.getCacheErrorLogger(),
            				config.isTouchOnRead()
            		);
            	}
            }));
			if (config.getImageCacheStatsTracker() != null) {
                builder.setImageCacheStatsTracker(config.getImageCacheStatsTracker());
            }
			int frescoTranscodeMaxBitmapSize = config.getTranscodeMaxBitmapSize();
			// A custom transcoder size limit is installed only when it is positive; zero or a
			// negative value keeps Fresco's default transcoder.
			if(frescoTranscodeMaxBitmapSize > 0) {
				builder.setImageTranscoderFactory(new SimpleImageTranscoderFactory(frescoTranscodeMaxBitmapSize));
			}

			// The decoder config builder is created only when HEIF, AVIF or disabled animation
			// needs an extra decoder. When it stays null, the pipeline keeps its default decoders.
			ImageDecoderConfig.Builder imageDecoderConfigBuilder = null;
			HeifDecoderUtil.HeifFormatDecoder heifDecoder = null;
			if(config.isHeifEnabled()) {
                imageDecoderConfigBuilder = ImageDecoderConfig.newBuilder();
                heifDecoder = new HeifDecoderUtil.HeifFormatDecoder();
                heifDecoder.setDecodeMode(config.getHeifDecodeMode());
                heifDecoder.setDebugEnabled(false);
                // bit flags passed to the native decoder
                heifDecoder.setDecodeFlags(
                        0x0000_0001 | 0x0000_0002
                        | 0x0000_0008
                        | 0x0000_0010 );
                imageDecoderConfigBuilder.addDecodingCapability(DefaultImageFormats.HEIF, new HeicDecoder.BrandFormatChecker(), heifDecoder);
                // With animation disabled, HEIF and AVIF containers also get a one-frame decoder,
                // so only a single frame of an animated file is decoded.
                if (!config.isAnimationEnabled()) {
					imageDecoderConfigBuilder.addDecodingCapability(OneFrameHeifDecoder.HEIF_FORMAT, new OneFrameHeifDecoder.BrandFormatChecker(), new OneFrameHeifDecoder.HeifFormatDecoder());
					imageDecoderConfigBuilder.addDecodingCapability(OneFrameHeifDecoder.AVIF_FORMAT, new OneFrameHeifDecoder.BrandFormatChecker(), new OneFrameHeifDecoder.HeifFormatDecoder());
				}
			}

			HeifDecoderUtil.HeifFormatDecoder avifDecoder = null;
			if (config.isAvifEnabled()) {
				if (imageDecoderConfigBuilder == null) {
					imageDecoderConfigBuilder = ImageDecoderConfig.newBuilder();
				}

				avifDecoder = new HeifDecoderUtil.HeifFormatDecoder();
				avifDecoder.setDecodeMode(config.getHeifDecodeMode());
				avifDecoder.setDebugEnabled(false);
				// The same flag set as the HEIF decoder plus 0x0000_0004, with the same decode
				// mode.
				avifDecoder.setDecodeFlags(
						0x0000_0001 | 0x0000_0002
								| 0x0000_0004 | 0x0000_0008 | 0x0000_0010);
				imageDecoderConfigBuilder.addDecodingCapability(AvifDecoder.AVIF_FORMAT, new AvifDecoder.BrandFormatChecker(), avifDecoder);
			}

			if (!config.isAnimationEnabled()) {
				if (imageDecoderConfigBuilder == null) {
					imageDecoderConfigBuilder = ImageDecoderConfig.newBuilder();
				}

				// With animation disabled, animated WebP goes to a one-frame decoder instead of
				// the animated one.
				imageDecoderConfigBuilder.addDecodingCapability(OneFrameWebpDecoder.WEBP_ANIMATED_FORMAT, new OneFrameWebpDecoder.WebpFormatChecker(), new OneFrameWebpDecoder.WebpFormatDecoder());
			}

			if (imageDecoderConfigBuilder != null) {
			    builder.setImageDecoderConfig(imageDecoderConfigBuilder.build());
            }

			config.getGifCacheScale();
			float memcacheScaleValue = config.getMemoryCacheScale();
			float cacheScale = config.getCacheScale();
			// cacheScale is clamped to the range 1..2, for example 0.5 becomes 1 and 3 becomes 2.
			if(cacheScale < 1) {
				cacheScale = 1;
			} else if(cacheScale > 2) {
				cacheScale = 2;
			}

			int defaultMemoryClassInMb = 0;
			if(context != null) {
				// The memory class is converted from megabytes to bytes, for example 256 becomes
				// 268435456. Without a context both sizes stay 0.
				defaultMemoryClassInMb = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
				defaultMemoryClassInMb *= (1024 * 1024);
				defaultMemoryClassInMb = Math.min(defaultMemoryClassInMb, Integer.MAX_VALUE);
			}
			// memorySize always remains the full memory class in bytes; it is used only in the
			// pingback settings report.
			int memorySize = defaultMemoryClassInMb;
			int memoryCacheSize = defaultMemoryClassInMb;
			String bitmapConfig = "";
			// Low-memory or low-end devices get a scaled bitmap cache (only when the scale is in
			// (0, 0.25]), a progressive JPEG policy and RGB_565 bitmaps.
			if (config.isLowMemoryMode() || config.isLowEndDevice()) {
                if (memcacheScaleValue > 0 && memcacheScaleValue <=0.25f ) {
                    // Example: 268435456 bytes, a scale of 0.2 and a cacheScale of 1.5 give
                    // round(268435456 * 0.2 * 1.5) = 80530637 bytes and round(128 * 1.5) = 192
                    // cached entries.
                    memoryCacheSize = Math.round((defaultMemoryClassInMb * memcacheScaleValue)*cacheScale);
                    int bitmapCachedEntityCount = Math.round(64*2*cacheScale);
                    builder.setBitmapMemoryCacheParamsSupplier(new BitmapCacheParamsSupplier(context, memcacheScaleValue*cacheScale, bitmapCachedEntityCount));
                }
				int progressiveCount = 5;
				// Scans are decoded 2 apart: after scan n the next one decoded is n + 2. A scan
				// counts as good enough once its number is 5 or more.
				builder.setProgressiveJpegConfig(new ProgressiveJpegConfig() {
					@Override
					public int getNextScanNumberToDecode(int scanNumber) {
						return scanNumber + 2;
					}

					@Override
					public QualityInfo getQualityInfo(int scanNumber) {
						return ImmutableQualityInfo.of(scanNumber, scanNumber >= progressiveCount, false);
					}
				});
                bitmapConfig = "RGB_565";
                builder.setBitmapsConfig(Bitmap.Config.RGB_565);
            } else {
                // The threshold takes effect only in (0, 0.25]. When it is outside that range and
                // cacheScale is 1, the default bitmap cache params stay in place and
                // memoryCacheSize reports the full memory class.
                float bitmapThreshold = config.getBitmapCacheThreshold();
                int bitmapCachedEntityCount = Math.round(128 * 2 * cacheScale);
                if(bitmapThreshold > 0 && bitmapThreshold <= 0.25f) {
                    // Above a cacheScale of 1 the memory cache scale is multiplied by cacheScale,
                    // and the entry count is round(256 * cacheScale), for example 384 at 1.5.
                    if(cacheScale > 1) {
                        memoryCacheSize = Math.round((defaultMemoryClassInMb*memcacheScaleValue*cacheScale));
                        builder.setBitmapMemoryCacheParamsSupplier(new BitmapCacheParamsSupplier(context, memcacheScaleValue*cacheScale, bitmapCachedEntityCount));
                    } else {
                        memoryCacheSize = Math.round((defaultMemoryClassInMb*memcacheScaleValue));
                        builder.setBitmapMemoryCacheParamsSupplier(new BitmapCacheParamsSupplier(context, bitmapThreshold));
                    }
                } else {
                    if(cacheScale > 1) {
                        // With no usable threshold, a cacheScale above 1 scales from a 0.25 base,
                        // for example 0.25 * 2 = 0.5 of the memory class.
                        memoryCacheSize = Math.round((defaultMemoryClassInMb*0.25f*cacheScale));
                        builder.setBitmapMemoryCacheParamsSupplier(new BitmapCacheParamsSupplier(context, 0.25f*cacheScale, bitmapCachedEntityCount));
                    }
                }
                builder.setBitmapsConfig(config.getBitmapConfig());

				Bitmap.Config configE = config.getBitmapConfig();
				String configStr = "";
				// The reported string is "ARGB_8888" only for that config; every other config is
				// reported as "RGB_565".
				if (configE == Bitmap.Config.ARGB_8888)
					configStr = "ARGB_8888";
				else
					configStr = "RGB_565";
                bitmapConfig = configStr;
            }

			// The served Fresco has no animated-image storage factory to set; animated images use
			// its own frame cache.

			config.getDefaultPingbackHandler();

			MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
			// Trim types are matched by their suggested ratio, so any trim type whose ratio equals
			// one of these three also clears the memory caches. The check on Fresco guards against
			// a trim arriving when no pipeline exists.
			memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
				@Override
				public void trim(MemoryTrimType trimType) {
					final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
					if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
							|| MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
							|| MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
						if (Fresco.hasBeenInitialized()) {
							ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
						}
					}
				}
			});

			// Each of these optional overrides is applied only when the config supplies it;
			// otherwise the Fresco default stays.
			if(config.getMainDiskCacheConfig() != null) builder.setMainDiskCacheConfig(config.getMainDiskCacheConfig());
			if(config.getSmallImageDiskCacheConfig() != null) builder.setSmallImageDiskCacheConfig(config.getSmallImageDiskCacheConfig());
			
			if(config.getExecutorSupplier() != null) {
				builder.setExecutorSupplier(config.getExecutorSupplier());
			}
			if(config.getEncodedMemoryCacheParamsSupplier() != null) builder.setEncodedMemoryCacheParamsSupplier(config.getEncodedMemoryCacheParamsSupplier());
			if(config.getPoolFactory() != null) builder.setPoolFactory(config.getPoolFactory());

			// Experiment
			if(config.isBitmapPrepareToDrawEnabled()){
				// Prepare-to-draw is set up only when enabled, with the config's minimum and
				// maximum byte bounds and its prefetch flag.
				builder.experiment().setBitmapPrepareToDraw(config.isBitmapPrepareToDrawEnabled(),
						config.getBitmapPrepareToDrawMinBytes(),
						config.getBitmapPrepareToDrawMaxBytes(),
						config.isBitmapPrepareToDrawForPrefetch());
			}

			// enable soLoader or not
			// Without it the native memory chunks and transcoder can't load: encoded images are
			// kept in Java buffers (Fresco's memory-type-java) and transcoded in Java.
			if (!config.isSoLoaderEnabled()) {
				builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
				builder.experiment().setNativeCodeDisabled(true);
			}

			QiyiFrescoConfig.setDraweeViewPrefetch(config.isDraweeViewPrefetch());
			// Downsampling is always enabled, so the ResizeOptions built per request can shrink
			// the decoded image at decode time.
			builder.setMemoryTrimmableRegistry(memoryTrimmableRegistry)
			        .setRequestListeners(requestListeners)
			        .setNetworkFetcher(networkFetcher)
			        .setDownsampleEnabled(true);
			// The pool factory exists only once the config is built, so the HEIF and AVIF decoders
			// receive their bitmap pool after this line and before Fresco starts using them.
			ImagePipelineConfig imagePipelineConfig = builder.build();
			if(heifDecoder != null && imagePipelineConfig.getPoolFactory() != null
					&& imagePipelineConfig.getPoolFactory().getBitmapPool() != null) {
				PoolFactory poolFactory = imagePipelineConfig.getPoolFactory();
				int maxNumThreads = poolFactory.getFlexByteArrayPoolMaxNumThreads();
				// The synchronized pool gets one slot per flex byte array thread, matching the
				// thread count passed with it.
				heifDecoder.setPools(poolFactory.getBitmapPool(), maxNumThreads, new Pools.SynchronizedPool<>(maxNumThreads));
			}

			if(avifDecoder != null && imagePipelineConfig.getPoolFactory() != null
					&& imagePipelineConfig.getPoolFactory().getBitmapPool() != null) {
				PoolFactory poolFactory = imagePipelineConfig.getPoolFactory();
				int maxNumThreads = poolFactory.getFlexByteArrayPoolMaxNumThreads();
				avifDecoder.setPools(poolFactory.getBitmapPool(), maxNumThreads, new Pools.SynchronizedPool<>(maxNumThreads));
			}

			// The last argument tells Fresco whether to use SoLoader, matching the native-code
			// choice made above.
			Fresco.initialize(context, imagePipelineConfig, null, config.isSoLoaderEnabled());

			FrescoPingbackHandler pingbackHandler = config.getPingbackHandler();
			if (pingbackHandler == null) {
				config.getDefaultPingbackHandler();
			}
			// Settings are reported only when the config supplies a pingback handler; the sizes
			// are in bytes and the bitmap config is given as its name.
			if (pingbackHandler != null) {
				FrescoPingbackManager.setPingbackHandler(pingbackHandler);
				FrescoPingbackManager.setMemoryStaticInterval(config.getMemoryStaticInterval());
				FrescoPingbackManager.setPostMemeryHitInfo(config.isPostMemoryHitInfo());
				Map<String, String> settingInfos = new HashMap<String, String>();
				settingInfos.put("memorySize", Integer.toString(memorySize));
				settingInfos.put("memoryCacheSize", Integer.toString(memoryCacheSize));
				settingInfos.put("bitmapsConfig", bitmapConfig);
				FrescoPingbackManager.handleSettingInfo(settingInfos);
			}
			QiyiFrescoConfig
			        .setAutoResizeopen(config.isAutoResizeOpen());

			QiyiFrescoConfig.setDefaultFadeDuring(config.getDefaultFadeDuration());

		} catch (Throwable e) {
			FLog.e(TAG, "initFresco() fresco init failed with exception : " + e.getMessage());
		}
	}

	@Override
	protected void setPauseNetwork(boolean pause) {
		super.setPauseNetwork(pause);

		if (pause) {
			Fresco.getImagePipeline().pause();
		} else {
			Fresco.getImagePipeline().resume();
		}
	}


	@Override
	protected void loadImageImpl(Context context, ImageView view, String url, ImageListener listener, boolean fullQuality, String localPath, boolean forceStatic) {
		// Delegates with no pingback info.
		loadImageImpl(context, view, url, listener, fullQuality, localPath, forceStatic, null);
	}

	@Override
	protected void loadImageImpl(Context context, ImageView view, String url, ImageListener listener, boolean fullQuality, String localPath, boolean forceStatic, postprocess.PostProcessor pingbackInfo) {
		// The start is recorded here; the finish is recorded by the controller or subscriber
		// callbacks under the same URL.
		mImgLoaderTracker.recordStart(url, 512);

		AppLogger.debug(TAG, "loadImageImpl(), image loaded by fresco loader, url=", url);
		submitRequest(new StringUtils2.Builder()
				.context(context)
				.view(view)
				.listener(listener)
				.url(url)
				.localPath(localPath)
				.pingbackInfo(pingbackInfo)
				.fetchLevel(FetchLevel.FULL_FETCH)
				.fullQuality(fullQuality)
				.forceStatic(forceStatic)
				.build());
	}

	@Override
	protected void submitRequest(StringUtils2 request) {
		View view = request.getView();
		String compactUri = getCompactUri(request.getUrl());
		ImageListener listener = request.getListener();
		boolean fullQuality = request.isFullQuality();
		FetchLevel fetchLevel = request.getFetchLevel();
		int placeholderResId = request.getPlaceholderResId();
		String localPath = request.getLocalPath();
		boolean forceStatic = request.isForceStatic();
		// pingback info is not forwarded from here
		request.getPingbackInfo();
		if (view != null) {
			view.setTag(compactUri);
		}
		loadPlaceholderImage(view, placeholderResId);

		// A drawee view with no listener, or with a ControllerListener, uses the controller route.
		// Any other combination, including a null view, uses the subscriber route.
		if (listener == null && view instanceof SimpleDraweeView) {
			loadImageInternal((SimpleDraweeView) view, Uri.parse(compactUri),
					fullQuality, fetchLevel, forceStatic, null, null);
		} else if (listener instanceof ControllerListener && view instanceof SimpleDraweeView) {
			loadImageInternal((SimpleDraweeView) view, Uri.parse(compactUri),
					fullQuality, fetchLevel, forceStatic, (ControllerListener) listener, null);
		} else {
			// The cast succeeds for a null view or an ImageView; other view types are not accepted
			// on this route.
			loadImageWithDataSubscribers((ImageView) view, Uri.parse(compactUri), listener,
					fullQuality, fetchLevel, localPath, forceStatic, null);
		}
	}

	@SuppressWarnings("unchecked")
	private static class BitmapDataSubscriber extends
	        BaseDataSubscriber<CloseableReference<CloseableImage>> {
		static Handler mainHandler = new Handler(Looper.getMainLooper());
		/**
		 * Weak, so a pending request does not keep its view alive; it is null when no view was
		 * given.
		 */
		WeakReference<ImageView> viewRef = null;
		ImageListener listener = null;
		String url = "";
		String localPath = null;

		BitmapDataSubscriber(ImageView view_, String url_,
		        ImageListener listener_, String localPath_) {
			if(view_ != null) {
                this.viewRef = new WeakReference<ImageView>(view_);
            }
            this.listener = listener_;
            this.url = url_;
            this.localPath = localPath_;
		}

		/**
		 * The error code is parsed from the throwable's string with -1 as the fallback, and a null
		 * throwable also gives -1. Listeners that implement ImageMoreInfoListener also receive the
		 * throwable.
		 */
		protected void notifyError(Throwable throwable) {
			if (listener != null) {
				listener.onErrorResponse(throwable != null ? NumberUtils.toInt(loaderhelper.ErrorMessageHelper.getErrorCode(throwable.toString()), -1):-1);
				if (listener instanceof ImageMoreInfoListener) {
					((ImageMoreInfoListener) listener).onErrorResponseWithThrowable(throwable);
				}
			}
		}

		/**
		 * 任何线程都可以执行(目前只会在主线程)
		 */
		protected void deliverBitmap(Bitmap bitmap) {
			// A null or recycled bitmap is reported as error -3.
			if (bitmap == null || bitmap.isRecycled()) {
				if (listener != null) {
					listener.onErrorResponse(-3);
				}
                return;
			}

			if (this.viewRef != null && this.viewRef.get() != null) {
				ImageView view = this.viewRef.get();

				// The bitmap is set only when the view's tag still equals this URL; a view that
				// has since been given another URI keeps its image.
				if (view != null && (view.getTag() instanceof String)
						&& url.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}

				// Support Fresco's pingback
				if(view != null && view.getContext() instanceof Activity) {
                    FrescoPingbackManager.onFinalImageSet(this.url, (Activity) view.getContext(), view.getMeasuredHeight(), view.getMeasuredWidth(), null,
                            null, null, null);
                }
			}
			// The listener is told of success even when the view was gone or had moved on to
			// another URL.
			if (listener != null) {
				listener.onSuccessResponse(bitmap, url);
			}
		}

		/**
		 * Runs on the background executor. The bitmap is copied because the pipeline's references
		 * are closed in the caller's finally block as soon as this method returns.
		 */
		protected void onNewResultImpl(final Bitmap bitmap) {
			if (bitmap == null || bitmap.isRecycled()) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyError(null);
					}
				});
			} else {
				try {
					Bitmap.Config config = bitmap.getConfig();
					// A null config is replaced by ARGB_8888 when the bitmap has alpha and by
					// RGB_565 otherwise, so the copy always has a config.
					if(config == null) {
						if(bitmap.hasAlpha()) {
							config = Bitmap.Config.ARGB_8888;
						} else{
							config = Bitmap.Config.RGB_565;
						}
					}
					final Bitmap bitmap2 = bitmap.copy(config, bitmap.isMutable());
					// If the main disk cache holds a file under this URL as its key and a local
					// path was given, the file is copied there before delivery.
					FileBinaryResource fileBinary = ((FileBinaryResource) Fresco
							.getImagePipelineFactory().getMainFileCache()
							.getResource(new SimpleCacheKey(url.toString())));
					if (fileBinary != null && this.localPath != null) {
						ImageLoader.copyFile(fileBinary.getFile().getPath(), this.localPath);
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							deliverBitmap(bitmap2);
						}
					});
				} catch (Throwable e) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								notifyError(null);
							}
						});
				}
			}
		}

		@Override
		protected void onNewResultImpl(
		        DataSource<CloseableReference<CloseableImage>> dataSource) {
			// Intermediate results are ignored; only the finished result is delivered.
			if (!dataSource.isFinished()) {
				return;
			}
			CloseableReference<CloseableImage> imageReference = dataSource.getResult();
			Bitmap bitmap = null;
			CloseableReference<Bitmap> tempCloseableReference = null;
			// A static image gives its underlying bitmap, and an animated image gives its preview
			// frame. Other image types leave the bitmap null, which is reported as an error.
			if (imageReference != null && imageReference.get() instanceof CloseableBitmap) {
				CloseableBitmap closeableBitmap = (CloseableBitmap) imageReference.get();
				bitmap = closeableBitmap.getUnderlyingBitmap();
			} else if (imageReference != null && imageReference.get() instanceof CloseableAnimatedImage){
			    tempCloseableReference = ((CloseableAnimatedImage)imageReference.get()).getImageResult().getPreviewBitmap();
			    bitmap = tempCloseableReference != null ? tempCloseableReference.get() : null;
			}

			// Both references are closed after delivery, even when it throws; closeSafely accepts
			// null.
			try {
				onNewResultImpl(bitmap);
			} finally {
				CloseableReference.closeSafely(imageReference);
				CloseableReference.closeSafely(tempCloseableReference);
			}
		}

		@Override
		protected void onFailureImpl(
				final DataSource<CloseableReference<CloseableImage>> dataSource) {
			// The failure cause is read on the main thread; the subscriber holds the data source
			// until the posted task runs.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Throwable throwable = dataSource.getFailureCause();
					FLog.e(TAG, throwable, "");
					notifyError(throwable);
				}
			});
		}
	}

	/**
	 * Disk storage that can refresh an entry's timestamp each time it is read, so eviction by last
	 * access keeps entries that are still being read.
	 */
	private static class TouchingDiskStorage extends DynamicDefaultDiskStorage {
		private boolean touchOnGet;

		public TouchingDiskStorage(int version, Supplier<File> baseDirectoryPathSupplier, String baseDirectoryName, CacheErrorLogger cacheErrorLogger, boolean touchOnGet) {
			super(version, baseDirectoryPathSupplier, baseDirectoryName, cacheErrorLogger);
			this.touchOnGet = touchOnGet;
		}

		@Override
		public BinaryResource getResource(String resourceId, Object debugInfo) throws java.io.IOException {
			BinaryResource result = super.getResource(resourceId, debugInfo);
			// Only a successful read with touching enabled calls touch; a miss returns null
			// unchanged.
			if (result != null && touchOnGet) {
				touch(resourceId, debugInfo);
			}
			return result;
		}

		@Override
		public boolean touch(String resourceId, Object debugInfo) throws java.io.IOException {
			return super.touch(resourceId, debugInfo);
		}
	}

}
