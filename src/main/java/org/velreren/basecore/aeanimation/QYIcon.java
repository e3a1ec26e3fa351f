/*
 * Image view that shows an icon named by a resource key, either as a vector drawable or as a
 * Lottie drawable. setIcon sends URL keys to a background loader and reads them as Lottie data,
 * while local keys try a vector resource first and fall back to a Lottie stream, each gated by
 * static enable flags. Results reach the view on the main thread, posting when loaded elsewhere,
 * and a posted Lottie result is dropped if currentKey has changed since. Touch handling dims the
 * icon to a pressed alpha while held.
 */
package org.velreren.basecore.aeanimation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import okio.BufferedSource;
import okio.Okio;

import iconres.IconConfig;
import iconres.IconResources;
import logging.AnimLog;
import lottieloader.LottieLoader;
import sampling.EventSampler;
import vectordrawable.QYVectorDrawableCompat;
import ziputil.ZipUtils;

public class QYIcon extends AppCompatImageView {
    private static final String TAG = "QYIcon";
    /**
     * Static flags shared by every QYIcon; they are read at each setIcon call, so changes affect
     * later loads only.
     */
    private static boolean vectorEnable = true;
    private static boolean lottieEnable = true;
    /**
     * Created on the first Lottie load and reused; installed as the image drawable only when it is
     * created.
     */
    private LottieDrawable lottieDrawable;
    private QYVectorDrawableCompat vectorDrawable;
    private String imagesFolder = "images/";
    /**
     * Latest requested key, volatile because setIcon writes it on the caller's thread and posted
     * runnables read it on the UI thread; used to discard results of superseded requests.
     */
    private volatile String currentKey;

    /**
     * -1 disables the pressed effect; normalAlpha holds the alpha at construction and is restored
     * on release.
     */
    private float pressedAlpha = -1;
    private float normalAlpha;

    public QYIcon(Context context) {
        super(context);
        initAttributes(null);
    }

    public QYIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public QYIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public void setIcon(final String resKey) {
        setIcon(resKey, -1);
    }

    public void setIcon(final String resKey, int color){
        IconConfig config = new IconConfig().setColor(color);
        setIcon(resKey, config);
    }

    public void setIcon(final String resKey, final IconConfig config) {
        // An empty key returns without touching currentKey or the current drawable.
        if (IconResources.isEmptyKey(resKey) ){
            return;
        }
        currentKey = resKey;
        // URL keys load on the loader's executor, and only data that AnimFormat.isLottie accepts
        // is shown; other data, or a null stream, is just logged. The catch covers submitting the
        // task, after which the method ends.
        if (IconResources.isUrl(resKey)) {
            try {
                AnimStreamLoader.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        InputStream in = AnimStreamLoader.getInstance().openStream(getContext(), resKey);
                        if (in != null) {
                            final BufferedSource source = Okio.buffer(Okio.source(in));
                            try {
                                if (AnimFormat.isLottie(source)) {
                                    loadLottie(resKey, source, config);
                                } else {
                                    AnimLog.info("QYIcon", "Unsupported data format，" + "resKey= " + resKey);
                                }
                            }
                            catch (IOException e) {
                                AnimLog.error(TAG, "url is " + resKey, e);
                            }
                        }
                        else {
                            AnimLog.info("QYIcon", "Unsupported data format，" + "resKey= " + resKey);
                        }
                    }
                });
                return;
            } catch (Throwable th) {
                AnimLog.error(TAG, "url is " + resKey, th);
            }
        } else {
            try {
                // A positive id wins, so a key with both a vector and a Lottie form shows the
                // vector; vectorEnable and lottieEnable are passed to the lookups.
                int resRawId = IconResources.getVectorResId(getContext(), resKey, vectorEnable);
                if (resRawId > 0) {
                    loadVector(resKey, resRawId, config);
                } else {
                    InputStream in = IconResources.getLottieInputStream(getContext(), resKey, lottieEnable);
                    if (in != null) {
                        BufferedSource source = Okio.buffer(Okio.source(in));
                        loadLottie(resKey, source, config);
                    } else {
                        AnimLog.debug("QYIcon", "getLottieInputStream is null, resKey is " + resKey,
                                "sLottierEnable is" + lottieEnable, ";sVectorEnable is" + vectorEnable);
                    }
                }
            } catch (IOException e) {
                AnimLog.error(TAG, "resKey is " + resKey, e);
            }  catch (Throwable th) {
                AnimLog.error(TAG, "resKey is " + resKey, th);
            }
        }
    }

    /**
     * Reads pressed alpha, key and color from XML; a non-empty key loads immediately from the
     * constructor. The TypedArray is recycled after use, as the platform requires.
     */
    private void initAttributes(AttributeSet attrs) {
        normalAlpha = getAlpha();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, IconStyleable.ATTRS);

            pressedAlpha = typedArray.getFloat(IconStyleable.PRESSED_ALPHA, -1);

            String key = typedArray.getString(IconStyleable.KEY);
            int color = typedArray.getColor(IconStyleable.COLOR, -1);
            if (!TextUtils.isEmpty(key)) {
                setIcon(key, color);
            }

            typedArray.recycle();
        }
    }

    /**
     * Builds the drawable once, with the images folder and safe mode, and makes it the view's
     * image.
     */
    private void ensureLottieDrawable() {
        if (lottieDrawable == null) {
            lottieDrawable = new LottieDrawable();
            lottieDrawable.setImagesAssetsFolder(imagesFolder);
            lottieDrawable.setSafeMode(true);
            setImageDrawable(lottieDrawable);
        }
    }

    /**
     * Parses zipped or plain JSON Lottie data through LottieLoader with the key and config, then
     * sets the composition. On the main thread it is set at once; otherwise it is posted and
     * skipped if a newer key has been requested in the meantime.
     */
    private void loadLottie(final String resKey, final BufferedSource source, final IconConfig config) {
        try {
            LottieResult<LottieComposition> composition;
            if (ZipUtils.isZip(source)) {
                composition = LottieLoader.fromZipStreamSync(getContext(), new ZipInputStream(source.inputStream()), resKey, config);
            } else {
                composition = LottieLoader.fromJsonStreamSync(getContext(), source.inputStream(), resKey, config);
            }

            if (IconResources.isMainThread()){
                if (lottieDrawable == null) {
                    ensureLottieDrawable();
                }
                if (lottieDrawable == null) {
                    AnimLog.info("QYIcon", "mLottieAnimationView is null");
                    return;
                }
                lottieDrawable.setComposition(composition.getValue());
            }else{
                final LottieResult<LottieComposition> lottieResult = composition;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: setIcon with URL A, then key B before A finishes; A's runnable
                        // sees currentKey B and returns, so B stays shown.
                        if (!TextUtils.equals(resKey, currentKey)) {
                            return;
                        }
                        if (lottieDrawable == null) {
                            ensureLottieDrawable();
                        }
                        if (lottieDrawable == null) {
                            AnimLog.info("QYIcon", "mLottieAnimationView is null");
                            return;
                        }
                        lottieDrawable.setComposition(lottieResult.getValue());
                    }
                });
            }
            // Reported after every parse that does not throw, including results later skipped as
            // stale.
            EventSampler.getInstance().report(getContext(), resKey, "lottie");
        } catch (Exception e) {
            e.printStackTrace();
            AnimLog.info("QYIcon", "loadMultiColorLottie error, msg:" + e.getMessage());
        }
    }

    /**
     * Inflates the vector resource and, when the config carries a color, recolors it before it is
     * shown on the main thread.
     */
    private void loadVector(final String resKey, final int resRawId, final IconConfig config) {
        try {
            vectorDrawable = QYVectorDrawableCompat.create(getResources(), resRawId, null);
            if (IconResources.hasColor(config)) {
                int color = config.getColor();
                if (color == IconConfig.DEFAULT_COLOR) {
                    config.getSecondaryColor();
                }
                // Parts drawn in Color.BLACK take the configured color.
                vectorDrawable.replaceColor(Color.BLACK, color);
            } else if (IconResources.hasMultiColor(config)) {
                config.getSecondaryColor();
                // caught and logged below
                throw new NullPointerException();
            }
            if (IconResources.hasColorFilter(config)) {
                config.getFilterColor();
                // caught and logged below
                throw new NullPointerException();
            }

            if (IconResources.isMainThread()){
                if (vectorDrawable == null) {
                    ensureLottieDrawable();
                }
                if (vectorDrawable == null) {
                    AnimLog.info("QYIcon", "qyVectorDrawableCompat is null");
                    return;
                }
                setImageDrawable(vectorDrawable);
            }else{
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (vectorDrawable == null) {
                            ensureLottieDrawable();
                        }
                        if (vectorDrawable == null) {
                            AnimLog.info("QYIcon", "qyVectorDrawableCompat is null");
                            return;
                        }
                        setImageDrawable(vectorDrawable);
                    }
                });
            }

            EventSampler.getInstance().report(getContext(), resKey, "vector");
        } catch (Exception e) {
            e.printStackTrace();
            AnimLog.info("QYIcon", "loadMultiColorLottie error, msg:" + e.getMessage());
        }
    }

    /**
     * Static setters change behaviour for every QYIcon from its next setIcon onward.
     */
    public static void setLottieEnable(boolean lottieEnable) {
        QYIcon.lottieEnable = lottieEnable;
    }

    /**
     * Forwards the shadow flag to both the vector and the Lottie renderer.
     */
    public static void setShowShadow(boolean showShadow) {
        QYVectorDrawableCompat.setShowShadow(showShadow);
        LottieLoader.setShowShadow(showShadow);
    }

    public static void setVectorEnable(boolean vectorEnable) {
        QYIcon.vectorEnable = vectorEnable;
    }

    /**
     * ACTION_DOWN applies pressedAlpha when one is set; UP and CANCEL restore the
     * construction-time alpha. Returning super keeps normal click handling intact.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (pressedAlpha != -1){
                    setAlpha(pressedAlpha);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (getAlpha() != normalAlpha){
                    setAlpha(normalAlpha);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setPressedAlpha(float pressedAlpha) {
        this.pressedAlpha = pressedAlpha;
    }
}
