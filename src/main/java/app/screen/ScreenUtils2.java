package app.screen;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.mixui.screeninfo.ScreenType;
import com.velreren.mixui.wrap.WrappedActivityHost;

import java.util.HashMap;
import java.util.List;

import app.resid.Ids;
import app.scale.DoubleStepScaler;
import app.scale.HalfStepScaler;
import app.scale.IdentityScaler;
import app.scale.MildStepScaler;
import app.scale.SmallStepScaler;
import app.scale.TripleStepScaler;
import mapping.IndexMapper;
import ui.split.IntentRouter;

import org.velreren.context.QyContext;

public class ScreenUtils2 {
    private static final int viewTagKey = Ids.viewId11;
    private static final int tagKeyHeight = Ids.viewId08;
    private static final int tagKeyWidth = Ids.viewId12;
	/**
	 * Every query below reads this into a local once. A null list counts as having no routers.
	 */
	private static List<IntentRouter> interceptors;
	
    /**
     * Lazily builds one mapper per screen type and reuses it. Synchronized because the HashMap is
     * not thread-safe. Unlisted types get IdentityScaler.
     */
    private static synchronized IndexMapper getOrCreateHelper(ScreenType type) {
        IndexMapper v = screenViewCache.get(type);
        if (v == null) {
            switch (type) {
                case SMALL:
                    v = new SmallStepScaler();
                    break;
                	
                case LARGE:
                    v = new MildStepScaler();
                    break;
                	
				case LARGE_X:
					v = new DoubleStepScaler();
					break;
					
				case LARGE_XX:
					v = new HalfStepScaler();
					break;
					
				case LARGE_XXX:
					v = new TripleStepScaler();
					break;
					
                default:
                    v = new IdentityScaler();
            }
			
            screenViewCache.put(type, v);
        }
		
        return v;
    }
	
	public static void notifyIntent(Intent intent) {
		List<IntentRouter> list = interceptors;
		
		if (list == null) {
            return;
        }
		
		for (IntentRouter intentRouter : list) {
			intentRouter.applyIntent(intent);
		}
	}
	
    /**
     * Returns 0 when the resources cannot be read, so callers must accept 0.
     */
    public static int getScreenHeight(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception ignored) { }
		
        return 0;
    }
	
    /**
     * The full height of the display in px, system bars included; the window height when the
     * display cannot be read.
     */
    public static int getRealHeight(Context context) {
        android.util.DisplayMetrics metrics = getRealMetrics(context);
        return metrics != null ? metrics.heightPixels : getScreenHeight(context);
    }

    /** The full width of the display in px, system bars included; see getRealHeight. */
    public static int getRealWidth(Context context) {
        android.util.DisplayMetrics metrics = getRealMetrics(context);
        return metrics != null ? metrics.widthPixels : getScreenWidth(context);
    }

    private static android.util.DisplayMetrics getRealMetrics(Context context) {
        try {
            android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            return metrics;
        } catch (Exception ignored) {
            return null;
        }
    }

    /** The full width of the display in px, system bars included (same as getRealWidth). */
    public static int getRealScreenWidth(Context context) {
        return getRealWidth(context);
    }

    /** The status bar height in px (see density.DensityUtils.getStatusBarHeight). */
    public static int getStatusBarHeight(android.app.Activity activity) {
        return density.DensityUtils.getStatusBarHeight(activity);
    }

    /**
     * Whether popups take 80% of the screen height rather than 72%: on a wide screen (the long
     * side at least twice the short one) the shorter popup would leave too little room.
     */
    public static boolean useTallPopup() {
        android.util.DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && longSide >= shortSide * 2;
    }

    public static int getScreenWidth(Context context) {
        try {
            return context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception ignored) { }
		
        return 0;
    }
	
    /**
     * The container width applies only while the host reports it is wrapped. Otherwise the full
     * screen width is used.
     */
    public static int getWrappedWidth(Context context) {
        if (context instanceof WrappedActivityHost) {
            WrappedActivityHost wrap = (WrappedActivityHost)context;
			
            if (wrap.isWrapped()) {
                return wrap.getContainerWidth();
            }
        }
		
        return getScreenWidth(context);
    }
	
    /**
     * The width the activity shows its content in: the container width of a wrapped activity,
     * else the screen width.
     */
    public static int getActivityWidth(Context context) {
        return getWrappedWidth(context);
    }
	
    public static IndexMapper getHelperByWidth(int width) {
        return getOrCreateHelper(toScreenType(width));
    }
	
    public static IndexMapper getHelper(ScreenType which) {
        return getOrCreateHelper(which);
    }
	
    public static int getDefaultLimit() {
        return 15;
    }
	
    /**
     * Converts pixels to dp before classifying. Example: 1080 px at density 3.0 gives 360.
     */
    public static ScreenType toScreenType(int screenWidth) {
        return ScreenType.obtain((int)(screenWidth / getDensity()));
    }
	
    /**
     * Lookup order: a value tagged on this view or the nearest tagged ancestor, then the wrapped
     * width at the content view, then the display width. A tag that is not a number yields -1.
     */
    public static int getViewWidth(View source) {
        if (source == null) {
            return getDisplayWidth(QyContext.getAppContext());
        }
		
        Object tagWidth = source.getTag(viewTagKey);
		
        if (tagWidth != null) {
            return NumberUtils.toInt(tagWidth, -1);
        }
		
        if (source.getId() == android.R.id.content) {
            return getWrappedWidth(source.getContext());
        }
		
        if (source.getParent() instanceof View) {
            return getViewWidth((View) source.getParent());
        }
		
        return getDisplayWidth(QyContext.getAppContext());
    }
	
    /**
     * A null array or keyword gives false. Elements must be non-null, because equals is called on
     * each one.
     */
    public static boolean containsString(String[] source, String keyword) {
        if (keyword == null || source == null) {
            return false;
        }
		
        for (String item : source) {
            if (item.equals(keyword)) {
                return true;
            }
        }
		
        return false;
    }
	
    /**
     * Read and written only through getOrCreateHelper, which holds the class lock.
     */
    private static HashMap<ScreenType, IndexMapper> screenViewCache = new HashMap<>();
    
    public static void setScreenTypeTag(View view, int screenType) {
        if (view == null) {
            return;
        }
		
        view.setTag(viewTagKey, screenType);
    }
	
	/**
	 * True as soon as one router asks for the split. No routers means false.
	 */
	public static boolean anyIntercepts(Intent intent) {
		List<IntentRouter> list = interceptors;
		
		if (list == null) {
			return false;
		}
		
		for (IntentRouter intentRouter : list) {
			if (intentRouter.shouldOpenSplit(intent)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Vacuously true with no routers. One refusal gives false.
	 */
	public static boolean allAccept(Intent intent) {
		List<IntentRouter> list = interceptors;
		
		if (list == null) {
			return true;
		}
		
		for (IntentRouter intentRouter : list) {
			if (!intentRouter.shouldOpenFullScreen(intent)) {
				return false;
			}
		}
		
		return true;
	}
	
	public static boolean anyAccepts(Intent intent) {
		List<IntentRouter> list = interceptors;
		
		if (list == null) {
			return false;
		}
		
		for (IntentRouter intentRouter : list) {
			if (intentRouter.shouldReplace(intent)) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean anyHandles(Intent intent) {
		List<IntentRouter> list = interceptors;
		
		if (list == null) {
			return false;
		}
		
		for (IntentRouter intentRouter : list) {
			if (intentRouter.shouldOpenInPlace(intent)) {
				return true;
			}
		}
		
		return false;
	}

    /**
     * Width, separator and height in pixels, e.g. "1920x720" for getResolution(context, "x").
     */
    public static String getResolution(Context context, String separator) {
        return getScreenWidth(context) + separator + getScreenHeight(context);
    }

    /**
     * True for a large or extra-large screen layout.
     */
    public static boolean isLargeScreen(Context context) {
        try {
            int size = context.getResources().getConfiguration().screenLayout
                    & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
            return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isLandscape(Context context) {
        try {
            return context.getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getHeight(Context context) {
        return getScreenHeight(context);
    }

    /**
     * Width and height in pixels joined by "*", e.g. "1920*720", as the statistics send it.
     */
    public static String getScreenSize(Context context) {
        return getResolution(context, "*");
    }

    /**
     * The display density (pixels per dp) of the system resources.
     */
    public static float getDensity() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Width of the display in pixels; 0 when the context is null.
     */
    public static int getDisplayWidth(Context context) {
        return context == null ? 0 : getScreenWidth(context);
    }

    /**
     * isLandscape for the application context.
     */
    public static boolean isLandscape() {
        return isLandscape(QyContext.getAppContext());
    }

    /**
     * Same as isLandscape(context).
     */
    public static boolean isLandscapeScreen(Context context) {
        return isLandscape(context);
    }

    /**
     * The screen size as width "x" height in pixels, e.g. "1920x720".
     */
    public static String getScreenResolution(Context context) {
        return getResolution(context, "x");
    }

    /**
     * Same as getResolution(context, separator).
     */
    public static String getScreenResolution(Context context, String separator) {
        return getResolution(context, separator);
    }

    /**
     * The screen's density dpi, read from the system resources, so no Context is needed.
     */
    public static int getDpi() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /** Same as getScreenDpi, but the system's dpi when the context is null. */
    public static int getDpi(Context context) {
        return context == null ? getDpi() : getScreenDpi(context);
    }

    /**
     * The screen density in dots per inch; 0 without a context.
     */
    public static int getScreenDpi(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** Same as getScreenDpi. */
    public static int getDensityDpi(Context context) {
        return getScreenDpi(context);
    }

    /**
     * The screen density as a scale of 160 dpi (1.0, 1.5, 2.0, ...); 1 without a context.
     */
    public static float getScreenScale(Context context) {
        if (context == null) {
            return 1f;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * True unless the screen layout is large or extra large.
     */
    public static boolean isPhone(Context context) {
        return context != null && !isLargeScreen(context);
    }

    /**
     * True when the screen is more than twice as wide as it is high, as car screens often are.
     */
    public static boolean isWideScreen(Context context) {
        if (context == null) {
            return false;
        }
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        return height > 0 && width > 2 * height;
    }

    /**
     * True when the screen is in landscape, which the player shows full screen; the ad views send
     * it with their statistics.
     */
    public static boolean isFullScreen(Context context) {
        return context != null && isLandscape(context);
    }

    /**
     * The screen state the ad statistics report: true for full screen (landscape).
     */
    public static boolean getScreenState(Context context) {
        return isFullScreen(context);
    }
}
