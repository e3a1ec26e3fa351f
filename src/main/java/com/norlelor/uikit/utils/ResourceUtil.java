package com.norlelor.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.startup.LogUtil;

import org.velreren.context.QyContext;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.ImageTile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceUtil {

    private static final String TAG = "ResourceUtil";

    private static String sPackageName;
    private static int sScreenHeight;
    private static int sScreenWidth;
    private static Context sContext;
    private static final Map<Integer, Integer> sColorCache = new ConcurrentHashMap<Integer, Integer>(64);

    /**
     * The scale value used to adjust the size of UI resources, e.g. image dimensions.
     * @see ResourceUtil#setScale(float)
     * @see ResourceUtil#getPx(int)
     */
    private static float scale = 1f;

    /**
     * Get pixel value scaled by the current scale value, rounded to the nearest integer.
     * @param px Resource value to be scaled.
     */
    @Deprecated
    public static int getPx(int px) {
        // Zero short-circuits to zero; any other value is scaled and rounded half up, e.g. px 3 at
        // scale 1.5 gives floor(4.5 + 0.5) = 5.
        if (0 == px) {
            return 0;
        }
        return (int) Math.floor(px * scale + 0.5);
    }

    /**
     * Get string from resource.
     * @param resId String resource id, which can not be 0.
     * @return String value, or NULL if resId is 0.
     */
    public static String getStr(int resId) {
        if (0 == resId) {
            return null;
        }

        return getResource().getString(resId);
    }

    /**
     * Translate a view's layout's size, including width and height values, no position info.
     * Sizes equal to FILL_PARENT or WRAP_CONTENT are left unchanged.
     * @param view The view to be translated.
     */
    public static void translateLayoutParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        float scaledDensity = QyContext.getAppContext().getResources().getDisplayMetrics().scaledDensity;

        Log.d(TAG,"translateLayoutParams() scaledDensity:" + scaledDensity);

        // The value is divided by scaledDensity and multiplied by scale, e.g. width 300 at scale
        // 1.5 and scaledDensity 2 becomes 225.
        float scaledDensityUnit = (float) 1 / scaledDensity;

        int width = layoutParams.width;
        // FILL_PARENT and WRAP_CONTENT are negative markers, not sizes, so they must not be scaled.
        // Other values are truncated toward zero by the int cast.
        if (width != ViewGroup.LayoutParams.FILL_PARENT && width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = (int) (scale * width * scaledDensityUnit);
        }

        int height = layoutParams.height;
        if (height != ViewGroup.LayoutParams.FILL_PARENT && height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = (int) (scale * height * scaledDensityUnit);
        }

        view.setLayoutParams(layoutParams);
    }

    /**
     * Get pixel value scaled by the current scale value, rounded to the nearest integer.
     * @param context Not used.
     * @param pxInOldDensity Resource value to be transformed.
     */
    @Deprecated
    public static int getPx(Context context, int pxInOldDensity) {
        if (0 == pxInOldDensity) {
            return 0;
        }
        return (int) Math.floor(pxInOldDensity * scale + 0.5);
    }

    /**
     * Get formatted string from resource.
     * @param resId String resource id, which can not be 0.
     * @param formatArgs formatted params
     * @return String values, or NULL if resId is 0.
     */
    public static String getStr(int resId, Object... formatArgs) {
        if (0 == resId) {
            return null;
        }
        return getResource().getString(resId, formatArgs);
    }

    /**
     * Translate a tile's layout's size, including width and height values, no position info.
     * Sizes equal to FILL_PARENT or WRAP_CONTENT are left unchanged.
     * @param view The tile to be translated.
     */
    public static void translateLayoutParams(ImageTile view) {
        TileGroup.LayoutParams layoutParams = view.getLayoutParams();
        float scaledDensity = QyContext.getAppContext().getResources().getDisplayMetrics()
                .scaledDensity;

        Log.d(TAG,"translateLayoutParams() scaledDensity:" + scaledDensity);

        // Same arithmetic as the View overload, applied to tile layout params.
        float scaledDensityUnit = 1.0f / scaledDensity;

        int width = layoutParams.width;
        if (width != android.widget.LinearLayout.LayoutParams.FILL_PARENT
                && width != android.widget.LinearLayout.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = (int) (scale * width * scaledDensityUnit);
        }

        int height = layoutParams.height;
        if (height != android.widget.LinearLayout.LayoutParams.FILL_PARENT
                && height != android.widget.LinearLayout.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = (int) (scale * height * scaledDensityUnit);
        }

        view.setLayoutParams(layoutParams);
    }

    /**
     * clear the color cache
     */
    public static void clearColorCache() {
        sColorCache.clear();
    }

    /**
     * Get bitmap with specified resource id.
     * @param resId The resource id
     * @return Bitmap object if resource is found, otherwise, null.
     */
    public static Bitmap getBitmap(int resId) {
        if (0 == resId) {
            return null;
        }
        return BitmapFactory.decodeResource(getResource(), resId);
    }

    /**
     * Get color with specified color name. If the color name is not exists, 0 will be returned.
     * @param colorName Color name
     * @return Color value with specified color name if it's exists, otherwise, return 0.
     */
    public static int getColor(String colorName) {
        if (TextUtils.isEmpty(colorName)) {
            return 0;
        }

        int id = getResource().getIdentifier(colorName, "color", getContext().getPackageName());
        return getColorFromColorId(id);
    }

    /**
     * Get color with specified color id, caching the result. If the color id is 0, 0 will be returned.
     * @param colorId The color resource id
     * @return Color value with specified color id, or 0 if the id is 0.
     */
    public static int getColorFromColorId(int colorId) {
        // Zero is treated as "no color", so callers cannot tell it from a real fully transparent
        // black.
        if (0 == colorId) {
            return 0;
        }

        int returnId;
        // Cached values are returned until clearColorCache is called, even if the resources
        // change. If two threads miss at once, both resolve and store the same value.
        Integer cache = sColorCache.get(colorId);
        if (null != cache) {
            returnId = cache;
        } else {
            returnId = getResource().getColor(colorId);
            sColorCache.put(colorId, returnId);
        }

        return returnId;
    }

    /**
     * Get color with specified color value.
     * @param colorValue The color value string, e.g.#FF00FF
     * @return Color value parsed from the string, or 0 if it can not be parsed.
     */
    public static int getColorFromColorStr(String colorValue) {
        int returnId = 0;
        try {
            // Both malformed strings and null end in the catch, so 0 also stands for "unparsable".
            // A valid "#00000000" also yields 0.
            returnId = Color.parseColor(colorValue);
        } catch (Exception e) {
            // unparsable color string: fall back to 0
        }
        return returnId;
    }

    /**
     * Get color state list from specified color state list resource id.
     * @param colorStateId The color state resource id.
     * @return The color state list instance with specified id, or null if the id is 0.
     */
    public static ColorStateList getColorStateList(int colorStateId) {
        if (0 == colorStateId) {
            return null;
        }
        return getResource().getColorStateList(colorStateId);
    }


    /**
     * Get the ColorStateList specify by resource identify.
     *
     * @param resId
     *            The color state resource path. e.g. focus_text_selector
     * @return The Color state list, or null if not found.
     */
    public static ColorStateList getColorStateListFromResidStr(String resId) {
        if (TextUtils.isEmpty(resId)) {
            return null;
        }
        Resources resources = getResource();
        int resValue = resources.getIdentifier(resId, "color", getPackageName());
        // getIdentifier returns 0 for an unknown name, so this is the "not found" path.
        if (resValue <= 0) {
            if (LogUtil.mIsDebug) {
                LogUtil.d("ResourceUtil", "resource was not found: " + resId);
            }
            return null;
        }
        return resources.getColorStateList(resValue);
    }

    /**
     * Get application context instance.
     * @return Context object.
     */
    public static Context getContext() {
        // Every resource lookup goes through here, so all of them throw until init has run with a
        // non-null context.
        if (sContext == null) {
            throw new IllegalStateException("you must call ResourceUtil.init first");
        }
        return sContext;
    }

    /**
     * Get drawable with specified drawable id.
     * @param drawableId Drawable id
     * @return Drawable object with specified drawable id, or null if the id is 0.
     */
    public static Drawable getDrawable(int drawableId) {
        if (0 == drawableId) {
            return null;
        }
        return getResource().getDrawable(drawableId);
    }

    /**
     * Get drawable from specified res id string.
     * @param drawableId The drawable resource name.
     * @return Drawable object with specified drawable name. If not exists, null will be returned.
     */
    public static Drawable getDrawableFromResidStr(String drawableId) {
        if (TextUtils.isEmpty(drawableId)) {
            return null;
        }
        Resources resources = getResource();
        // This uses the context's package name directly, so it throws before init, unlike
        // getPackageName.
        int resValue = resources.getIdentifier(drawableId, "drawable", getContext()
                .getPackageName());
        if (resValue <= 0) {
            if (LogUtil.mIsDebug) {
                LogUtil.d("ResourceUtil", "resource was not found: " + drawableId);
            }
            return null;
        }
        return resources.getDrawable(resValue);
    }

    public static int getDrawableId(String drawableId) {
        if (TextUtils.isEmpty(drawableId)) {
            return 0;
        }
        return getResource().getIdentifier(drawableId, "drawable", getPackageName());
    }

    /**
     * Get package name of current app.
     * @return Package name
     */
    public static String getPackageName() {
        // Computed lazily and cached; before init this returns null instead of throwing.
        if (TextUtils.isEmpty(sPackageName) && sContext != null) {
            sPackageName = sContext.getPackageName();
        }
        return sPackageName;
    }

    /**
     * Get the resource of application.
     * @return Resource instance of the application package
     */
    public static Resources getResource() {
        return getContext().getResources();
    }

    /**
     * Return the scale value. The scale value is used to adjust the size of UI resources, e.g
     * image dimensions.
     * @see ResourceUtil#setScale(float)
     */
    public static float getScale(){
        return scale;
    }

    /**
     * Get screen height in pixels; the value is cached after the first call.
     * @return Screen height
     */
    public static int getScreenHeight() {
        // Cached once positive, so later display or orientation changes are not picked up.
        if (sScreenHeight <= 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            sScreenHeight = metrics.heightPixels;
        }
        LogUtil.e(TAG, "height: " + sScreenHeight);
        return sScreenHeight;
    }

    /**
     * Get screen width in pixels; the value is cached after the first call.
     * @return Screen width
     */
    public static int getScreenWidth() {
        // Cached once positive, so later display or orientation changes are not picked up.
        if (sScreenWidth <= 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            sScreenWidth = metrics.widthPixels;
        }
        LogUtil.e(TAG, "width" + sScreenWidth);
        return sScreenWidth;
    }

    /**
     * Get the Status BarHeight.
     * @return height of the status bar, or -1 if it can not be found
     */
    public static int getStatusBarHeight() {
        int result = -1;
        // Looked up in the "android" system package on every call; -1 is returned when that dimen
        // does not exist.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }

        Log.e(TAG, "getStatusBarHeight:" + result);
        return result;
    }

    /**
     * Get the String specified by resource identify with params.
     * @param strId The String resource name.
     * @param params Format args.
     * @return The formatted string, or null if not found.
     */
    public static String getStringFromResStr(String strId, Object... params) {
        if (TextUtils.isEmpty(strId)) {
            return null;
        }
        Resources resources = getResource();
        int resValue = resources.getIdentifier(strId, "string", getPackageName());
        if (resValue <= 0) {
            if (LogUtil.mIsDebug) {
                LogUtil.d("ResourceUtil", "resource was not found: " + strId);
            }
            return null;
        }
        return resources.getString(resValue, params);
    }

    /**
     * Get string id by string name.
     * @param strName String name
     * @return String id specified by name. If not exists, 0 will be returned.
     */
    public static int getStringId(String strName) {
        if (TextUtils.isEmpty(strName)) {
            return 0;
        }
        return getResource().getIdentifier(strName, "string", getPackageName());
    }

    /**
     * Init the ResourceUtil, used by application.
     * @param context Application context
     */
    public static void init(Context context) {
        // A null context is ignored and leaves any earlier state unchanged.
        if (context == null) {
            return;
        }
        // Only the application context is kept, so an Activity passed in is not held by this
        // static field.
        sContext = context.getApplicationContext();
    }

    /**
     * Determines whether status bar is shown or not
     */
    public static boolean isStatusBarShown(Activity activity) {
        int flag = activity.getWindow().getAttributes().flags;
        // True exactly when FLAG_FULLSCREEN is not set: clearing that bit changes nothing only if
        // it was already clear.
        return ((flag & ~WindowManager.LayoutParams.FLAG_FULLSCREEN) == flag);
    }

    /**
     * Set the scale value. The scale value is used to adjust the size of UI resources, e.g
     * image dimensions.
     * @see ResourceUtil#getScale()
     * @see ResourceUtil#getPx(int)
     */
    public static void setScale(float scale){
        // The value is static and shared by every caller of getPx and translateLayoutParams.
        ResourceUtil.scale = scale;
    }

}
