/*
 * Wraps a native danmaku rendering engine behind a handle kept in nativeEngine, which stays 0
 * until isInitialized loads the library through loadNative and returns to 0 after releaseEngine.
 * The constructor measures the display and font into a BulletAppInfo, which loadNative hands to
 * the native init along with a BulletEngineHandler that routes native callbacks into the shared
 * BulletQueue. Track, font and viewport changes all end in updateLayoutParams, which turns dp and
 * track settings into pixel and point values for the native layout. Bullet, image, speed and time
 * calls are forwarded only while the handle is nonzero, and several also require the handler to
 * report the engine as started.
 */
package com.velreren.danmaku.bullet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Surface;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import render.DanmakuRenderer;
import danmaku.util2.Logger2;

import java.io.File;

public class BulletEngine {

    private Context context;
    private String libraryPath;

    /**
     * Set once setDismissTextureNew has actually passed its texture to the engine; after that the
     * method returns at once.
     */
    private boolean dismissTextureShown;

    /**
     * Handle returned by native create(); 0 means there is no engine, and the wrappers below skip
     * their native call while it is 0.
     */
    private long nativeEngine;
    /**
     * Handle from createHandler; it is copied into appInfo.handler before init and passed back to
     * release together with nativeEngine.
     */
    private long nativeHandler;
    private int trackLimit;
    private BulletAppInfo appInfo;

    private String fontPath;
    private DanmakuRenderer.BulletListener listener;
    /**
     * Used scaled by density: calcTopOffset subtracts trackCount * density, and updateLayoutParams
     * sends (int)(density * trackCount) as the native track count.
     */
    private int trackCount = 31;
    private int fontSizeDp = 18;
    private int trackSpacing = 3;
    /**
     * Sent as the native trackHeight argument; updateLayoutParams sends nothing while it is 0.
     */
    private int trackGap = 9;

    private float alpha;
    private boolean maskEnabled = false;
    private BulletQueue bulletQueue;
    /**
     * Base text size in dp, shared with CharCache, which scales it by display density for its
     * static fontSize; applyAppInfo also derives appInfo.cacheFontSize from it.
     */
    public static int baseFontSize = 16;
    private float speedMultiplier;
    // font size in points
    private float fontSizePt = 8;
    private DanmakuContext danmakuContext;
    private Surface surface;
    /**
     * Glyph cell height in pixels from loadFont; applyAppInfo copies it into both
     * appInfo.charWidth and appInfo.charHeight.
     */
    private int lineHeight = 100;
    private SparseBooleanArray flags = new SparseBooleanArray();
    private BulletEngineHandler engineHandler;
    /**
     * Defaults only; updateDensity replaces both from the display metrics during construction.
     */
    private int screenDpi = 320;
    private float density = 2.0f;

    /**
     * source is the library path that loadNative later gives to System.load; only Java-side state
     * and BulletAppInfo are built here, and the native engine is created on the first
     * isInitialized call.
     */
    public BulletEngine(Context appContext, String source, String fontPath, boolean noTypeface, DanmakuContext danmakuContext) {
        this.danmakuContext = danmakuContext;
        initialize(appContext, source, fontPath, noTypeface);
    }

    /**
     * Must run after appInfo exists, since the scaled branch writes appInfo.sysFontScale.
     */
    private void updateDensity() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dpi = (int) Math.max(displayMetrics.xdpi, displayMetrics.ydpi);
        // Takes the larger of xdpi and ydpi; a result at or below 0, or at 10000 or more, falls
        // back to density * 160, e.g. density 2.75 gives 440.
        screenDpi = dpi <= 0 || dpi >= 10000 ? (int)(displayMetrics.density * 160) : dpi;

        // Unless sForbidScale is set, density becomes scaledDensity so text follows the system
        // font scale, and sysFontScale records the factor, e.g. 3.3 / 2.75 = 1.2.
        if(BulletAppInfo.sForbidScale) {
            density = displayMetrics.density;
        } else {
            density = displayMetrics.scaledDensity;
            appInfo.sysFontScale = density / displayMetrics.density;
        }
    }

    /**
     * Measures the cell height for text at CharCache.fontSize, which the CharCache built inside
     * BulletQueue has already set; an empty path or a missing file keeps the default typeface, and
     * a RuntimeException from Typeface.createFromFile is only logged.
     */
    private void loadFont(String fontPath) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(CharCache.fontSize);
        paint.setColor(0xFFFFFFFF);
        try {
            if (!TextUtils.isEmpty(fontPath)) {
                File fontFile = new File(fontPath);
                if (fontFile != null && fontFile.exists()) {
                    Typeface typeface = Typeface.createFromFile(fontPath);
                    paint.setTypeface(typeface);
                }
            }
        } catch (RuntimeException ex) {
            Logger2.debug("[glEngine]", "dealFontSize fail: " + ex.getMessage());
        }
        paint.setTextAlign(Paint.Align.LEFT);

        // The same formula CharCache.createDescription uses for a glyph bitmap: font spacing, or
        // ascent-to-descent height plus 16 px if larger; ascent -30, descent 8 and spacing 38 give
        // max(38, 54) = 54.
        lineHeight = (int) Math.max(paint.getFontSpacing(), -paint.ascent() + paint.descent() + 16) + 0;
    }

    /**
     * Half the screen height minus trackCount * density and BulletAppInfo.sTopSpace, rounded; a
     * 2400 px height, 31 tracks, density 2 and sTopSpace 0 give 1200 - 62 - 0 = 1138. It reads
     * appInfo.screenHeight, so it follows onViewportChanged.
     */
    private int calcTopOffset() {
        context.getResources().getDisplayMetrics();
        int fullHeight = appInfo.screenHeight;
        int topHeight = fullHeight / 2;
        float halfHeight = trackCount * density;
        if (danmakuContext != null) {
            danmakuContext.getTopOffset();
        }
        float offset = 0.0F;
        int realTopOffset = Math.round(topHeight - halfHeight - BulletAppInfo.sTopSpace - offset);
        return realTopOffset;
    }

    /**
     * Rebuilds the whole native layout from the current fields; every track, font and viewport
     * setter ends here, and it sends nothing until loadNative has set nativeEngine.
     */
    private synchronized void updateLayoutParams() {
        int trackSpacing = this.trackSpacing;
        int topOffset = calcTopOffset();
        int trackCount = (int) (density * this.trackCount);
        int trackGap = this.trackGap;

        // cacheWidth has a 100 px floor; a nonzero sTextSpace turns fontSizePt times sTextSpace
        // from points back into pixels, e.g. 8.1 pt * 2 / 72 * 320 dpi = 72 px, which stays at
        // 100.
        int cacheWidth = 100;
        if (BulletAppInfo.sTextSpace != 0){
            cacheWidth = Math.max(cacheWidth, (int) (fontSizePt * BulletAppInfo.sTextSpace / 72f * appInfo.horizontalDPI));
        }

        // Native arguments by position: trackSpacing, cacheWidth, topOffset, the density-scaled
        // track count, trackGap as track height, then fontSizePt; nothing is sent while trackGap,
        // the scaled count or fontSizeDp is 0.
        if (trackGap != 0 && trackCount != 0 && fontSizeDp != 0) {
            if (nativeEngine != 0) {
                setLayoutParams(nativeEngine, trackSpacing, cacheWidth, topOffset, trackCount, trackGap, fontSizePt);
            }
        }
    }

    /**
     * Order matters: BulletQueue builds the CharCache that sets CharCache.fontSize read by
     * loadFont, appInfo must exist before updateDensity writes to it, and loadFont must set
     * lineHeight before applyAppInfo copies it. The handler gets the same BulletQueue, so native
     * callbacks find the bullets added later.
     */
    private void initialize(Context context, String libraryPath, String fontPath, boolean noTypeface) {
        this.context = context;
        this.bulletQueue = new BulletQueue(context, fontPath);
        this.engineHandler = new BulletEngineHandler(bulletQueue);
        this.libraryPath = libraryPath;
        this.fontPath = fontPath;
        this.appInfo = new BulletAppInfo();
        updateDensity();

        // With noTypeface the line height is measured with the default typeface, while
        // appInfo.fontPath below and the CharCache glyphs still use fontPath.
        String font = noTypeface ? "" : fontPath;
        loadFont(font);

        appInfo.fontStrokeWidth = 2;
        appInfo.playtimeTest = 1;
        appInfo.fontMode = 1;
        appInfo.astcSwitch = BulletAppInfo.sAstcSwitch;
        Logger2.info("[glEngine]", "fontStrokeWidth = %d, fontMode = %d", appInfo.fontStrokeWidth, appInfo.fontMode);

        // An empty fontPath hands the native side DimenUtil's default path instead.
        if (TextUtils.isEmpty(fontPath)) {
            appInfo.fontPath = DimenUtil.defaultFontPath();
        } else {
            appInfo.fontPath = fontPath;
        }

        appInfo.fallbackFontPaths = DimenUtil.fallbackFontPaths();
        Logger2.info("[glEngine]", "Default font path %s", appInfo.fontPath);
        applyAppInfo();
        Logger2.info("[glEngine]", "xdpi = %d, ydpi= %d", appInfo.horizontalDPI, appInfo.verticalDPI);
    }

    /**
     * nativeHandler is still 0 when this runs during construction; loadNative sets appInfo.handler
     * again after createHandler.
     */
    private void applyAppInfo() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        appInfo.screenWidth = displayMetrics.widthPixels;
        appInfo.screenHeight = displayMetrics.heightPixels;

        appInfo.horizontalDPI = screenDpi;
        appInfo.verticalDPI = screenDpi;
        appInfo.charWidth = lineHeight;
        appInfo.charHeight = lineHeight;
        appInfo.handler = nativeHandler;
        // Resets fontSizeDp to 18 and converts dp to points as dp * density * 72 / dpi: density 2
        // and 320 dpi give 18 * 2 * 72 / 320 = 8.1 pt.
        fontSizeDp = 18;
        fontSizePt = (float) fontSizeDp * density * 72.0F / (float)this.screenDpi;
        float fontSizePx = density * baseFontSize;
        Logger2.info("[glEngine]", "engine cacheFontSizePx = %f",fontSizePx);
        // baseFontSize in pixels turned into whole points: 2 * 16 = 32 px, then 32 * 72 / 320 =
        // 7.2, rounded to 7.
        appInfo.cacheFontSize = Math.round(fontSizePx * 72f / (float) screenDpi);
        // Truncated to whole pixels, e.g. density 2 gives 62.
        appInfo.baseTrackHeight = (int)(density * 31.0F);
    }


    /**
     * Acts only when width or height differs from appInfo, so a moved viewport of the same size
     * sends nothing. The size is stored first because calcTopOffset reads it inside
     * updateLayoutParams; bullets still waiting in the native engine are then dropped.
     */
    public synchronized void onViewportChanged(int x, int y, int width, int height) {
        if (appInfo.screenHeight != height || appInfo.screenWidth != width) {
            appInfo.screenHeight = height;
            appInfo.screenWidth = width;
            updateLayoutParams();
            if (nativeEngine != 0) {
                setViewport(nativeEngine, x, y, width, height);
            }
            clearPendingBullets();
        }
    }

    /**
     * Same dp-to-point conversion as applyAppInfo: 20 dp at density 2 and 320 dpi is 40 px and 9
     * pt. An unchanged size returns at once; otherwise the layout is resent and waiting bullets
     * are cleared.
     */
    public synchronized void setFontSize(int fontSizeDp) {

        if (this.fontSizeDp == fontSizeDp) {
            return;
        }
        this.fontSizeDp = fontSizeDp;
        context.getResources().getDisplayMetrics();
        float fontSize = (float) this.fontSizeDp * density;
        fontSizePt = fontSize * 72.0F / (float)this.screenDpi;
        Logger2.info("[glEngine]", "change font size: %d dp, %f px, %f pt", fontSizeDp, fontSize, fontSizePt);
        updateLayoutParams();

        clearPendingBullets();
    }

    /**
     * Needs only the handle, not a started engine.
     */
    public void setHdrEnabled(boolean hdrEnabled) {
        if (nativeEngine != 0) {
            setHDRSwitch(nativeEngine, hdrEnabled);
        }
    }

    /**
     * Before the handler's onStart the image is dropped, not queued.
     */
    public synchronized void updateImage(ImageDescription imageDescription, boolean preload) {
        if (nativeEngine != 0) {
            if(engineHandler.isEngineStarted()){
                setImage(nativeEngine, imageDescription, preload);
            }
        }
    }

    /**
     * Unlike updateImage this also refuses while a stop is in progress, and it does not lock the
     * engine object.
     */
    public void applyMask(Bitmap bitmap, Rect left, Rect right){
        if (nativeEngine != 0){
            if(engineHandler.isEngineStarted() && !engineHandler.isEngineStopping()){
                setMask(nativeEngine, bitmap, left, right);
            }
        }
    }

    public synchronized void updatePlayerTime(long time) {
        if (nativeEngine != 0) {
            if(engineHandler.isEngineStarted()){
                setPlayerTime(nativeEngine, time);
            }
        }
    }

    public void updateRealSpeed(float speed) {
        if (nativeEngine != 0) {
            if(engineHandler.isEngineStarted() && !engineHandler.isEngineStopping()){
                setRealSpeed(nativeEngine, speed);
            }
        }
    }

    /**
     * The value is stored even while nativeEngine is 0, and an equal value is never resent, so the
     * native side only learns of changes made after the engine exists.
     */
    public void updateSpeedMultiplier(float speedMultiplier) {
        if (this.speedMultiplier == speedMultiplier) {
            return;
        }
        this.speedMultiplier = speedMultiplier;
        if (nativeEngine != 0) {
            setSpeedMultiplier(nativeEngine, speedMultiplier);
        }
    }

    /**
     * Each layout setter ignores an unchanged value and otherwise resends the whole layout through
     * updateLayoutParams.
     */
    public synchronized void setTrackSpacing(int spacing) {
        if (this.trackSpacing == spacing) {
            return;
        }
        this.trackSpacing = spacing;
        updateLayoutParams();
    }

    public synchronized void setTrackGap(int gap) {
        if (this.trackGap == gap) {
            return;
        }
        this.trackGap = gap;
        updateLayoutParams();
    }

    /**
     * The most tracks the user allows; 0 for no limit. Call after setTrackCount: a track count
     * above the limit is lowered to it.
     */
    public synchronized void setTrackLimit(int limit) {
        this.trackLimit = limit;
        // The cap is applied only in this call, which is why the order above matters; a limit of 0
        // or below, or a count already within it, changes nothing.
        if (limit > 0 && trackCount > limit) {
            trackCount = limit;
            updateLayoutParams();
        }
    }

    public synchronized void setTrackCount(int trackCount) {
        if (this.trackCount == trackCount) {
            return;
        }
        this.trackCount = trackCount;
        updateLayoutParams();
    }

    public void setShow(boolean show) {
        if (nativeEngine != 0) {
            show(nativeEngine, show);
        }
    }

    /**
     * The started state is set only by BulletEngineHandler.onStart, not by this call; until the
     * native side calls it, methods gated on isEngineStarted ignore their input.
     */
    public void startEngine() {
        if (nativeEngine != 0) {
            start(nativeEngine);
        }
    }

    /**
     * Marks the handler as stopping before the native stop, so addBullet, applyMask and
     * updateRealSpeed refuse new work, then blocks up to one second for onStop. The wait runs even
     * without a handle and returns at once only if an earlier onStop left the handler stopped.
     */
    public void stopEngine() {
        if (nativeEngine != 0) {
            if(engineHandler != null){
                engineHandler.setEngineStopping(true);
            }
            stop(nativeEngine);
        }

        if(engineHandler != null){
            engineHandler.waitEngineStop();
        }
    }

    public void sleep() {
        if (nativeEngine != 0) {
            sleepWakeup(nativeEngine, false, surface);
        }
    }

    /**
     * Duplicates are found by content id as a string key; the native add comes first, then the
     * queue records the bullet and any child so later show, drop and click callbacks can find
     * them.
     */
    public synchronized void addBullet(RawBullet bullet) {
        if (nativeEngine != 0) {
            if(engineHandler.isEngineStarted() && !engineHandler.isEngineStopping()){
                if(bulletQueue.get(String.valueOf(bullet.getContentId())) == null){
                    addRawBullet(nativeEngine, bullet);
                    bulletQueue.add(bullet);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * The Java queue is cleared even with no engine, so hasBullet turns false at once.
     */
    public void clearBullets() {
        bulletQueue.clear();

        if (nativeEngine != 0) {
            clear(nativeEngine);
        }
    }

    public void clearPendingBullets() {
        if (nativeEngine != 0) {
            clearWaitingBullets(nativeEngine);
        }
    }

    /**
     * Passes content 2, while renderBackground passes 1 and setSurface passes 0, each with the
     * surface last stored by setSurface; only this one locks the engine object.
     */
    public synchronized void renderOverlay() {
        if (nativeEngine != 0) {
            render(nativeEngine, 2, surface);
        }
    }

    public void renderBackground() {
        if (nativeEngine != 0) {
            render(nativeEngine, 1, surface);
        }
    }



    /**
     * maskEnabled changes only once a started engine has received the value, so an earlier call is
     * not remembered and must be repeated.
     */
    public void setMaskEnabled(boolean enable) {
        if (maskEnabled == enable) return;
        if (nativeEngine != 0) {
            if (engineHandler.isEngineStarted()) {
                enableMask(nativeEngine, enable);
                maskEnabled = enable;
            }
        }
    }

    public float getFontSizePt() {
        return fontSizePt;
    }

    /**
     * Blocks the caller for up to one second: the native click should call back through
     * BulletEngineHandler.onClick, which sets BulletQueue's current bullet and notifies the
     * waiter. Returns null when the engine is not started, the hit position is negative, or no
     * callback arrives in time.
     */
    public RawBullet onClick(float x, float y) {
        if(!engineHandler.isEngineStarted()){
            return null;
        }

        if (nativeEngine != 0) {
            click(nativeEngine, x, y, 0);
        }
        if (bulletQueue != null) {
            return bulletQueue.waitClickedBullet();
        }
        return null;
    }

    /**
     * Whether the native engine is up; the first call loads and starts it. False when the
     * library cannot be loaded, so the caller goes without the engine.
     */
    public synchronized boolean isInitialized() {
        return nativeEngine != 0 || loadNative();
    }

    /**
     * A nonempty libraryPath is loaded as a file path, otherwise the library named bullet_engine
     * is loaded by name. Throwable is caught because a failed load raises an Error such as
     * UnsatisfiedLinkError, not an Exception.
     */
    public boolean loadNative() {
        if (!TextUtils.isEmpty(libraryPath)) {
            try {
                System.load(libraryPath);
            } catch (Throwable ex) {
                ex.printStackTrace();
                Logger2.debug("[glEngine]", "Load lib fail: " + ex.getMessage());
                return false;
            }
        } else {
            try {
                System.loadLibrary("bullet_engine");
            } catch (Throwable ex) {
                ex.printStackTrace();
                Logger2.debug("[glEngine]", "loadLibrary fail: " + ex.getMessage());
                return false;
            }
        }

        // The handler is created first so appInfo carries it into init; updateLayoutParams and
        // setViewport need nativeEngine already set. Any failure resets nativeEngine to 0, so the
        // next isInitialized call tries again.
        try {
            nativeHandler = createHandler(engineHandler);
            nativeEngine = create();
            appInfo.handler = nativeHandler;
            init(nativeEngine, surface, appInfo);
            updateLayoutParams();
            setViewport(nativeEngine, 0, 0, appInfo.screenWidth, appInfo.screenHeight);
        } catch (Throwable ex) {
            ex.printStackTrace();
            Logger2.debug("[glEngine]", "init engine fail: " + ex.getMessage());
            nativeEngine = 0;
            return false;
        }
        Logger2.info("[glEngine]", "engine init done");

        return true;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (nativeEngine != 0) {
            render(nativeEngine, 0, surface);
        }
    }

    /**
     * Content id 0 counts as absent without a lookup.
     */
    public boolean hasBullet(long contentId) {
        if (contentId == 0) return false;
        return bulletQueue != null && bulletQueue.get(String.valueOf(contentId)) != null;
    }

    public boolean isEngineStarted() {
        return engineHandler!=null && engineHandler.isEngineStarted();
    }

    public boolean isDismissTextureShown() {
        return dismissTextureShown;
    }

    public void pauseEngine() {
        if (nativeEngine != 0) {
            pause(nativeEngine, true);
        }
    }

    /**
     * Only bullets still in the queue are refreshed; ones removed by onDrop or clearBullets are
     * logged and skipped. Unlike addBullet it does not check the stopping flag.
     */
    public synchronized void refreshBullet(RawBullet bullet) {
        if (nativeEngine != 0) {
            if(engineHandler.isEngineStarted()){
                if(bulletQueue.get(String.valueOf(bullet.getContentId())) == null){
                    Logger2.info("[glEngine]", "refreshBullet fail, id %d not exists", bullet.getContentId());
                    return;
                }
                refreshRawBullet(nativeEngine, bullet);
            }
        }
    }

    /**
     * Zeroing both handles makes later wrapper calls no-ops; a later isInitialized would load the
     * library and create a new engine.
     */
    public synchronized void releaseEngine() {
        if (nativeEngine != 0) {
            release(nativeEngine, nativeHandler);
        }
        nativeEngine = 0;
        nativeHandler = 0;
    }

    public void resume() {
        if (nativeEngine != 0) {
            pause(nativeEngine, false);
        }
    }

    /**
     * Same caching rule as updateSpeedMultiplier; the field starts at 0, so a first call with 0 is
     * ignored.
     */
    public void updateAlpha(float alpha) {
        if (this.alpha == alpha) {
            return;
        }
        this.alpha = alpha;
        if (nativeEngine != 0) {
            setAlpha(nativeEngine, alpha);
        }
    }

    /**
     * Forwarded to BulletQueue, which reports shown and dropped danmaku to it.
     */
    public void setListener(DanmakuRenderer.BulletListener listener) {
        this.listener = listener;
        if(bulletQueue != null){
            bulletQueue.setListener(listener);
        }
    }

    /**
     * Resends the shared DismissConfig texture on every call, with isNew false.
     */
    public synchronized void applyDismissTexture() {
        if (nativeEngine != 0 && DismissConfig.dismissTexture != null) {
            Logger2.info("[glEngine]", "setDismissTexture");
            setDismissTexture(nativeEngine, DismissConfig.dismissTexture, DismissConfig.dismissTextureParam, false);
        }
    }

    /**
     * Sends the new dismiss texture at most once per BulletEngine; the flag is set only when the
     * texture was actually passed, so a call made before the engine or texture exists can be
     * repeated.
     */
    public synchronized void setDismissTextureNew() {
        if (dismissTextureShown) {
            return;
        }
        if (nativeEngine != 0 && DismissConfig.dismissTextureNew != null) {
            Logger2.info("[glEngine]", "setDismissTextureNew");
            setDismissTexture(nativeEngine, DismissConfig.dismissTextureNew, DismissConfig.dismissTextureNewParam,true);
            dismissTextureShown = true;
        }
    }

    /**
     * Bindings into the loaded library; all but create and createHandler take the engine handle as
     * their first argument.
     */
    private native void startReverseAnimation(long nativeEngine,int mode);
    private native void startOrStopHoleAnimation(long nativeEngine,boolean open,String path,int horizontalNum,int verticalNum,float ratio);
    private native void startOrStopHole(long nativeEngine,boolean open,String path, int x, int y, int radiusX,float alpha);
    private native void startOrStopColorMask(long nativeEngine,boolean open,String firstColor,String secondColor,int fault,float alpha);

    private native long create();

    private native void init(long nativeEngine, Surface surface, BulletAppInfo bulletAppInfo);

    private native long createHandler(IBulletEngineHandler engineHandler);

    private native void start(long nativeEngine);

    private native void stop(long nativeEngine);

    private native void pause(long nativeEngine, boolean pause);

    private native void release(long nativeEngine, long nativeHandler);

    private native void clear(long nativeEngine);

    private native void clearWaitingBullets(long nativeEngine);

    private native void click(long nativeEngine, float touchX, float touchY, int flag);

    private native void render(long nativeEngine, int content, Surface surface);

    private native void show(long nativeEngine, boolean flag);

    private native void setViewport(long nativeEngine, int x, int y, int width, int height);

    private native void setLayoutParams(long nativeEngine, int trackSpace, int trackWidth, int topSpace, int trackCount, int trackHeight, float fontSize);

    private native void addRawBullet(long nativeEngine, RawBullet rawBullet);

    private native void removeRawBullet(long nativeEngine, RawBullet rawBullet);

    private native void refreshRawBullet(long nativeEngine, RawBullet rawBullet);

    private native void setRealSpeed(long nativeEngine, float realSpeed);

    private native void setSpeedMultiplier(long nativeEngine, float speedMultiplier);

    private native void setAlpha(long nativeEngine, float alpha);

    private native void setPlayerTime(long nativeEngine, long playerTime);

    private native void changeFont(long nativeEngine, String fontPath, int strokeWidth);

    private native void enableMask(long nativeEngine, boolean enable);

    private native void enableBackground(long nativeEngine, boolean enable);

    private native void setFPS(long nativeEngine, float fps);

    private native void setImage(long nativeEngine, ImageDescription description, boolean display);

    private native void setImagePath(long nativeEngine, int contentType, int imageType, String path, boolean display);

    private native void enableFire(long nativeEngine, boolean enable, int fireMode);

    private native void setHDRSwitch(long nativeEngine, boolean hdrSwitch);

    private native void enableSpecialPath(long nativeEngine, boolean enable, String specialPath);

    private native void sleepWakeup(long nativeEngine, boolean sleep, Surface surface);

    private native void setDismissTexture(long nativeEngine, Bitmap bitmap, int flag, boolean isNew);

    private native void setMask(long nativeEngine, Bitmap bitmap, Rect left, Rect right);

    private native Surface getVideoSurface(long nativeEngine);
}
