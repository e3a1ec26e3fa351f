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

    /** The full height of the display in px, system bars included (same as getRealHeight). */
    public static int getRealScreenHeight(Context context) {
        return getRealHeight(context);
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
     * isWideScreen for the application context.
     */
    public static boolean isWideScreen() {
        return isWideScreen(QyContext.getAppContext());
    }

    /**
     * Not landscape, for the application context.
     */
    public static boolean isPortrait() {
        return !isLandscape();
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

    // ---- The ssp ad views' layout helpers (imported there as util/utils/common.ScreenUtils2) ----

    /**
     * The activity behind the context, unwrapping ContextWrappers; null when there is none.
     */
    public static android.app.Activity findActivity(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof android.app.Activity) {
                return (android.app.Activity) c;
            }
            if (!(c instanceof android.content.ContextWrapper)) {
                return null;
            }
            Context base = ((android.content.ContextWrapper) c).getBaseContext();
            if (base == c) {
                return null;
            }
            c = base;
        }
        return null;
    }

    /** dp to px with the context's density, as density.DensityUtils.dp2px. */
    public static int dp2px(Context context, float dp) {
        return density.DensityUtils.dp2px(context, dp);
    }

    /** Same as dp2px. */
    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** Same as dp2px. */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** The status bar height in px, 0 when it cannot be read. */
    public static int getStatusBarHeight(Context context) {
        return context == null ? 0 : density.DensityUtils.getStatusBarHeight(context);
    }

    /**
     * The navigation bar height in px from the system dimension "navigation_bar_height"; 0 when
     * the system declares none.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        android.content.res.Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The height of the window's content area in px: the display height without the system bars
     * (the app's display metrics); 0 without a context.
     */
    public static int getWindowHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A text size in dp fitted to the screen: the size as given on screens at least 360 dp wide
     * (the width the ad layouts are drawn for), scaled down in proportion on narrower ones.
     */
    public static float adjustTextSize(Context context, int sizeDp) {
        if (context == null) {
            return sizeDp;
        }
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float shortSideDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        if (shortSideDp <= 0 || shortSideDp >= 360f) {
            return sizeDp;
        }
        return sizeDp * shortSideDp / 360f;
    }

    /** Same as adjustTextSize, for sizes in sp. */
    public static float scaleFontSize(Context context, int sizeSp) {
        return adjustTextSize(context, sizeSp);
    }

    /** Clips the view to a rounded rectangle of the given radius in px. */
    public static void setCornerRadius(View view, final float radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View v, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(radius > 0);
    }

    /** Same as setCornerRadius, the radius in dp. */
    public static void setRoundCorner(View view, float radiusDp) {
        if (view != null) {
            setCornerRadius(view, dp2px(view.getContext(), radiusDp));
        }
    }

    /** Same as setCornerRadius, the radius in px. */
    public static void clipCorner(View view, int radius) {
        setCornerRadius(view, radius);
    }

    /**
     * Widens the view's touch area by the given px on each side through a TouchDelegate on its
     * parent, once the parent is laid out.
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right,
            final int bottom) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                android.graphics.Rect rect = new android.graphics.Rect();
                view.getHitRect(rect);
                rect.left -= left;
                rect.top -= top;
                rect.right += right;
                rect.bottom += bottom;
                parent.setTouchDelegate(new android.view.TouchDelegate(rect, view));
            }
        });
    }

    /** Sets the text and link color of the view (app info text with its links). */
    public static void tintText(android.widget.TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
            textView.setLinkTextColor(color);
        }
    }

    /**
     * Draws a tap hint into the parent: a full-size mask of the given color (the first view, which
     * callers give the touch handling), a ring of the outer size that pulses out from the point, a
     * dot of the inner size on the point and, when text is given, the text under the ring. The
     * pulse runs repeatCount more times after the first, without end for -1. Returns the views
     * added, in that order; empty without a parent.
     */
    public static java.util.List<View> createTapHint(android.view.ViewGroup parent, android.graphics.Point point,
            ad.info.SizeDp inner, ad.info.SizeDp outer, int maskColor, String text, int repeatCount) {
        java.util.List<View> views = new java.util.ArrayList<>();
        if (parent == null || point == null || inner == null || outer == null) {
            return views;
        }
        Context context = parent.getContext();
        android.widget.FrameLayout.LayoutParams full = new android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        View mask = new View(context);
        mask.setBackgroundColor(maskColor);
        parent.addView(mask, full);
        views.add(mask);

        android.graphics.drawable.GradientDrawable ringShape = new android.graphics.drawable.GradientDrawable();
        ringShape.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        ringShape.setStroke(dp2px(context, 2f), android.graphics.Color.WHITE);
        View ring = new View(context);
        ring.setBackground(ringShape);
        addAt(parent, ring, point, outer.getWidth(), outer.getHeight());
        android.view.animation.AnimationSet pulse = new android.view.animation.AnimationSet(true);
        android.view.animation.ScaleAnimation scale = new android.view.animation.ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        android.view.animation.AlphaAnimation fade = new android.view.animation.AlphaAnimation(1f, 0f);
        for (android.view.animation.Animation animation : new android.view.animation.Animation[] {scale, fade}) {
            animation.setDuration(800);
            animation.setRepeatCount(repeatCount < 0 ? android.view.animation.Animation.INFINITE : repeatCount);
            pulse.addAnimation(animation);
        }
        ring.startAnimation(pulse);
        views.add(ring);

        android.graphics.drawable.GradientDrawable dotShape = new android.graphics.drawable.GradientDrawable();
        dotShape.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        dotShape.setColor(android.graphics.Color.WHITE);
        View dot = new View(context);
        dot.setBackground(dotShape);
        addAt(parent, dot, point, inner.getWidth(), inner.getHeight());
        views.add(dot);

        if (!android.text.TextUtils.isEmpty(text)) {
            android.widget.TextView label = new android.widget.TextView(context);
            label.setText(text);
            label.setTextColor(android.graphics.Color.WHITE);
            label.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, adjustTextSize(context, 16));
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = point.y + outer.getHeight() / 2 + dp2px(context, 8f);
            label.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            parent.addView(label, lp);
            views.add(label);
        }
        return views;
    }

    /** Adds the view to the parent, width by height px, centred on the point. */
    private static void addAt(android.view.ViewGroup parent, View view, android.graphics.Point point, int width,
            int height) {
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(width, height);
        lp.leftMargin = point.x - width / 2;
        lp.topMargin = point.y - height / 2;
        parent.addView(view, lp);
    }

    /**
     * Removes the views from their parents; with stopAnimations also clears their animations.
     * Safe for a null list.
     */
    public static void removeViews(java.util.List<View> views, boolean stopAnimations) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (stopAnimations) {
                view.clearAnimation();
            }
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
