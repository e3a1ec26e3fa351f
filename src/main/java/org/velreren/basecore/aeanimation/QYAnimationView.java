/*
 * Shows a Lottie or PAG animation inside a FrameLayout, keeping at most one of the two engine
 * views attached. Every input (raw resource, asset path, stream, URL) ends in loadAnimation, which
 * wraps the stream in an Okio source and picks PAG or Lottie through AnimFormat.isPag. Parsing
 * runs either on a shared executor or on the caller's thread. The parsers hand the result to
 * showPag or showLottie on the main thread, posting when needed, and those swap in the right view
 * and apply repeat, autoplay and listener settings. Playback controls then act on whichever view
 * is attached, Lottie first.
 */
package org.velreren.basecore.aeanimation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import okio.BufferedSource;
import okio.Okio;

import org.libpag.PAGFile;
import org.libpag.PAGScaleMode;
import org.libpag.PAGView;

import app.executor.NamedThreadFactory;
import logger.Logger;
import logging.AnimLog;
import sampling.EventSampler;
import ziputil.ZipUtils;

public class QYAnimationView extends FrameLayout {
    private static final String TAG = "QYAEAnimationView";
    /**
     * Shared by every instance for background parsing; with a core size of 0 and an unbounded
     * queue, pending parses wait in the queue, and idle workers end after 30 seconds.
     */
    private static Executor executor = new ThreadPoolExecutor(0, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("QYAEAnimationUIExecutor"));
    /**
     * Read only when a parsed animation is set up, so it must be set before loading finishes; -1
     * makes Lottie loop and becomes 0 for PAG, while other values go to Lottie as they are and to
     * PAG plus one.
     */
    private int repeatCount = 0;
    /**
     * When true, setupLottie and setupPag call play() as soon as the new composition is in place.
     */
    private boolean autoPlay = true;
    /**
     * Mapped to an engine scale mode only when a view is created in ensureLottieView or
     * ensurePagView.
     */
    private AEScaleType scaleType = AEScaleType.CENTER_INSIDE;
    private LottieAnimationView lottieView;
    private PAGView pagView;
    /**
     * Kept so the next setupPag can remove the previous wrapper before adding a new one, leaving
     * one callback set per load.
     */
    private PAGView.PAGViewListener pagListener;
    /**
     * Passed to each newly created Lottie view, and to the current one by setImageAssetsFolder.
     */
    private String imageAssetsFolder = "images/";
    /**
     * One params object makes whichever engine view is added fill the whole frame.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * Fallback used by setupLottie and setupPag when a load passes no listener of its own.
     */
    AEAnimationListener listener;

    public QYAnimationView(Context context) {
        super(context);
    }

    public QYAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QYAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimation(int rawResId){
        setAnimation(rawResId, null);
    }

    public void setAnimation(int rawResId, AEAnimationListener listener){
        setAnimation(rawResId, listener, null);
    }

    public void setAnimation(int rawResId, AEAnimationListener listener, Logger logger){
        setAnimation(rawResId, listener, logger, true);
    }

    /**
     * The resource entry name becomes the tag sent with sampling; an invalid id throws before
     * loading starts and is only logged, so the listener gets no callback.
     */
    public void setAnimation(int rawResId, AEAnimationListener listener, Logger logger, boolean concurrentParse){
        try {
            loadAnimation(getResources().getResourceEntryName(rawResId), getResources().openRawResource(rawResId), listener, logger, concurrentParse);
        }
        catch (Throwable th) {
            AnimLog.error(TAG, "rawResId is " + rawResId, th);
        }
    }

    public void setAnimation(String assetsPath){
        setAnimation(assetsPath, null);
    }

    public void setAnimation(String assetsPath, AEAnimationListener listener) {
        setAnimation(assetsPath, listener, null);
    }

    public void setAnimation(String assetsPath, AEAnimationListener listener, Logger logger){
        setAnimation(assetsPath, listener, logger, true);
    }

    /**
     * A missing asset makes open throw, which is logged here without notifying the listener.
     */
    public void setAnimation(String assetsPath, AEAnimationListener listener, Logger logger, boolean concurrentParse){
        try {
            loadAnimation(assetsPath, getContext().getAssets().open(assetsPath), listener, logger, concurrentParse);
        }
        catch (Throwable th) {
            AnimLog.error(TAG, "assetsPath is " + assetsPath, th);
        }
    }

    /**
     * Central loader for every input kind. A null stream returns with no callback. With
     * concurrentParse the parse is queued on the shared executor and the format is reported to
     * EventSampler right after queuing, before parsing ends; the logger is dropped on that path.
     * Without it the parse runs on the caller's thread with the logger passed through.
     */
    private void loadAnimation(String tag, InputStream in, AEAnimationListener listener, Logger logger, boolean concurrentParse) {
        if (in == null) {
            return;
        }

        try {
            final BufferedSource source = Okio.buffer(Okio.source(in));
            if (concurrentParse) {
                // AnimFormat.isPag chooses the engine; any data it rejects goes to the Lottie
                // parser.
                if (AnimFormat.isPag(source)) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            parsePag(source, listener, null);
                        }
                    });
                    EventSampler.getInstance().report(getContext(), tag, "pag");
                }
                else {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            parseLottie(source, listener, null);
                        }
                    });
                    EventSampler.getInstance().report(getContext(), tag, "lottie");
                }
            }
            else {
                if (AnimFormat.isPag(source)) {
                    parsePag(source, listener, logger);
                }
                else {
                    parseLottie(source, listener, logger);
                }
            }
        } catch (Exception th) {
            // Errors from wrapping the stream, the format check or queuing land here and become
            // onAnimationFail; errors during parsing are handled inside the parsers.
            AnimLog.error(TAG, "setAnimation error", th);
            if (listener != null) {
                listener.onAnimationFail();
            }
        }
    }

    public void setAnimationFromUrlAsync(String url) {
        setAnimationFromUrlAsync(url, null);
    }

    public void setAnimationFromUrlAsync(final String url, final AEAnimationListener listener) {
        setAnimationFromUrlAsync(url, listener, null);
    }

    /**
     * Opens the URL stream on the loader's executor so that work stays off the caller's thread,
     * then takes the concurrent parse path with the URL as tag and no logger. The catch covers
     * only submitting the task; a null stream is skipped silently.
     */
    public void setAnimationFromUrlAsync(final String url, final AEAnimationListener listener, final Logger logger) {
        try {
            AnimStreamLoader.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    InputStream in = AnimStreamLoader.getInstance().openStream(getContext(), url);
                    if (in != null) {
                        loadAnimation(url, in, listener, null, true);
                    }
                }
            });
        } catch (Throwable th) {
            AnimLog.error(TAG, "url is " + url, th);
        }
    }

    public void setAnimation(InputStream in) {
        setAnimation(in, null);
    }

    public void setAnimation(InputStream in, AEAnimationListener listener) {
        setAnimation(in, listener, null);
    }

    public void setAnimation(InputStream in, AEAnimationListener listener, Logger logger) {
        setAnimation(in, listener, logger, true);
    }

    public void setAnimation(InputStream in, AEAnimationListener listener, Logger logger, boolean concurrentParse) {
        // Stream input has no name, so sampling receives a null tag for it.
        loadAnimation(null, in, listener, logger, concurrentParse);
    }

    /**
     * Cancels a running animation before detaching, then clears the field so ensureLottieView
     * builds a fresh view next time; a view whose parent is not this frame is left untouched.
     */
    private void removeLottieView() {
        if (lottieView != null && lottieView.getParent() == this) {
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
            }

            removeView(lottieView);
            lottieView = null;
        }
    }

    /**
     * Same as removeLottieView for the PAG view: stops playback, detaches and clears the field,
     * only when this frame is its parent.
     */
    private void removePagView() {
        if (pagView != null && pagView.getParent() == this) {
            if (pagView.isPlaying()) {
                pagView.stop();
            }

            removeView(pagView);
            pagView = null;
        }
    }

    /**
     * Attaches the listener, or the field fallback, to a Lottie view that already holds its
     * composition, then applies the repeat count and autoplay.
     */
    private void setupLottie(LottieAnimationView lottieView, AEAnimationListener listener, Logger logger){
        if (lottieView != null) {
            if (listener == null) {
                if (this.listener != null) {
                    listener = this.listener;
                }
            }

            // Clears listeners from the previous load so callbacks do not pile up when the same
            // view is reused for another animation.
            lottieView.removeAllUpdateListeners();
            lottieView.removeAllAnimatorListeners();
            if (listener != null) {
                final AEAnimationListener finalListener = listener;
                lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if (finalListener != null) {
                            finalListener.onAnimationUpdate(QYAnimationView.this);
                        }
                    }
                });

                lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        finalListener.onAnimationStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finalListener.onAnimationEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        finalListener.onAnimationCancel();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        finalListener.onAnimationRepeat();
                    }
                });
            }

            // -1 means endless looping; any other value goes straight to Lottie, where 0 plays
            // once.
            if (repeatCount == -1) {
                lottieView.loop(true);
            }
            else {
                lottieView.setRepeatCount(repeatCount);
            }

            //start
            if (autoPlay) {
                play();
            }
        }
    }

    private void setupPag(PAGView pagView, AEAnimationListener listener, Logger logger){
        if (pagView != null) {
            // PAG counts total plays while Lottie counts repeats after the first, so the stored
            // value is shifted by one: the default 0 becomes 1, a single play, and -1 becomes 0,
            // which PAG treats as endless.
            pagView.setRepeatCount(repeatCount + 1);

            if (listener == null) {
                if (this.listener != null) {
                    listener = this.listener;
                }
            }

            // Only the wrapper this class added is removed, so listeners attached to the PAG view
            // elsewhere stay.
            if (pagListener != null) {
                pagView.removeListener(pagListener);
                pagListener = null;
            }
            if (listener != null) {
                final AEAnimationListener finalListener = listener;
                pagListener = new PAGView.PAGViewListener() {
                    @Override
                    public void onAnimationStart(PAGView pagView) {
                        finalListener.onAnimationStart();
                    }

                    @Override
                    public void onAnimationEnd(PAGView pagView) {
                        finalListener.onAnimationEnd();
                    }

                    @Override
                    public void onAnimationCancel(PAGView pagView) {
                        finalListener.onAnimationCancel();
                    }

                    @Override
                    public void onAnimationRepeat(PAGView pagView) {
                        finalListener.onAnimationRepeat();
                    }

                    @Override
                    public void onAnimationUpdate(PAGView pagView) {
                        finalListener.onAnimationUpdate(QYAnimationView.this);
                    }
                };
                pagView.addListener(pagListener);
            }

            //start
            if (autoPlay) {
                play();
            }
        }
    }

    /**
     * Makes the Lottie view the only engine child: the PAG view goes first, then a new Lottie view
     * gets the asset folder, scale type and safe mode and is added. An existing view that already
     * has a parent returns early, because adding a view that has a parent throws.
     */
    private void ensureLottieView() {
        removePagView();
        if (lottieView == null) {
            lottieView = new LottieAnimationView(getContext());
            lottieView.setImageAssetsFolder(imageAssetsFolder);

            // NONE and any other value, including the default CENTER_INSIDE, map to FIT_CENTER;
            // only FIT_XY and CENTER_CROP have their own modes.
            if (scaleType == AEScaleType.NONE) {
                lottieView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            else if (scaleType == AEScaleType.FIT_XY) {
                lottieView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else if (scaleType == AEScaleType.CENTER_CROP) {
                lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            else {
                lottieView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            lottieView.setSafeMode(true);
        }
        else if (lottieView.getParent() != null) {
            return;
        }

        addView(lottieView, layoutParams);
    }

    /**
     * PAG counterpart of ensureLottieView; a new view is added before its scale mode is set, and
     * an existing detached view is added again.
     */
    private void ensurePagView() {
        removeLottieView();
        if (pagView == null) {
            pagView = new PAGView(getContext());
            addView(pagView, layoutParams);

            // Same mapping as for Lottie: FIT_XY stretches, CENTER_CROP zooms, everything else
            // letterboxes.
            if (scaleType == AEScaleType.NONE) {
                pagView.setScaleMode(PAGScaleMode.LetterBox);
            }
            else if (scaleType == AEScaleType.FIT_XY) {
                pagView.setScaleMode(PAGScaleMode.Stretch);
            }
            else if (scaleType == AEScaleType.CENTER_CROP) {
                pagView.setScaleMode(PAGScaleMode.Zoom);
            }
            else {
                pagView.setScaleMode(PAGScaleMode.LetterBox);
            }
        }
        else if (pagView.getParent() == null) {
            addView(pagView, layoutParams);
        }
    }

    /**
     * Lets the parsers decide whether to touch views directly or to post to the UI thread.
     */
    private boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Reads the source as zipped or plain JSON Lottie data and hands the composition to showLottie
     * on the main thread. A result with no value calls onLoadFail, a thrown error calls
     * onAnimationFail; the posted path runs with no logger.
     */
    private void parseLottie(final BufferedSource source, final AEAnimationListener listener, Logger logger) {
        try {
            LottieResult<LottieComposition> result;
            if (ZipUtils.isZip(source)) {
                result = LottieCompositionFactory.fromZipStreamSync(new ZipInputStream(source.inputStream()), null);
            } else {
                result = LottieCompositionFactory.fromJsonInputStreamSync(source.inputStream(), null);
            }

            if (result != null && result.getValue() != null) {
                if (isOnMainThread()) {
                    showLottie(result.getValue(), listener, logger);
                }
                else {
                    final LottieResult lottieResult = result;
                    // View changes must happen on the UI thread, so a background parse posts the
                    // display step to this view's message queue.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showLottie((LottieComposition)lottieResult.getValue(), listener, null);
                        }
                    });
                }
            }
            else if (listener != null) {
                listener.onLoadFail();
            }
        }
        catch (Throwable th) {
            AnimLog.error(TAG, "get LottieResult error", th);
            if (listener != null) {
                listener.onAnimationFail();
            }
        }
    }

    /**
     * Swaps the Lottie view in, sets the composition, then runs setupLottie; onLoadSuccess fires
     * after setup, so with autoplay on the animation has already been started when it arrives.
     */
    private void showLottie(final LottieComposition composition, final AEAnimationListener listener, final Logger logger) {
        try {
            ensureLottieView();
            if (lottieView != null && composition != null) {
                lottieView.setComposition(composition);
                setupLottie(lottieView, listener, logger);

                if (listener != null) {
                    listener.onLoadSuccess();
                }
            }
        }
        catch (Throwable th) {
            AnimLog.error(TAG, "play lottie error", th);
            if (listener != null) {
                listener.onAnimationFail();
            }
        }
    }

    /**
     * PAG counterpart of parseLottie: a zipped source supplies the bytes from
     * ZipUtils.readEntryBytes, otherwise the whole source is read into memory before PAGFile.Load.
     * Null data or a null file calls onLoadFail.
     */
    private void parsePag(final BufferedSource source, final AEAnimationListener listener, Logger logger) {
        try {
            PAGFile pagFile = null;
            if (ZipUtils.isZip(source)) {
                byte[] data = ZipUtils.readEntryBytes(new ZipInputStream(source.inputStream()));
                if (data != null) {
                    pagFile = PAGFile.Load(data);
                }
            }
            else {
                pagFile = PAGFile.Load(source.readByteArray());
            }

            if (pagFile != null) {
                if (isOnMainThread()) {
                    showPag(pagFile, listener, logger);
                }
                else {
                    final PAGFile finalPagFile = pagFile;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showPag(finalPagFile, listener, null);
                        }
                    });
                }
            }
            else if (listener != null) {
                listener.onLoadFail();
            }
        }
        catch (Throwable th) {
            AnimLog.error(TAG, "get PAGFile error", th);
            if (listener != null) {
                listener.onAnimationFail();
            }
        }
        finally {
            try {
                // The source is closed whether loading succeeded or failed; errors from close are
                // ignored.
                source.close();
            }
            catch (Exception ignored) {
            }
        }
    }

    /**
     * Same order as showLottie: swap views, set the composition, apply settings and autoplay, then
     * report success.
     */
    private void showPag(final PAGFile pagFile, final AEAnimationListener listener, final Logger logger) {
        try {
            ensurePagView();

            if (pagView != null && pagFile != null) {
                pagView.setComposition(pagFile);
                setupPag(pagView, listener, logger);

                if (listener != null) {
                    listener.onLoadSuccess();
                }
            }
        }
        catch (Throwable th) {
            AnimLog.error(TAG, "play pag error", th);
            if (listener != null) {
                listener.onAnimationFail();
            }
        }
    }

    /**
     * Only affects animations set up after this call.
     */
    public void setAutoPlay(boolean autoPlay){
        this.autoPlay = autoPlay;
    }

    /**
     * Checks the Lottie view first, without checking whether it is attached; returns 0 when
     * neither view exists.
     */
    public float getProgress() {
        if (lottieView != null) {
            return lottieView.getProgress();
        }
        else if (pagView != null) {
            return (float) pagView.getProgress();
        }

        return 0;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * Only an attached view counts, Lottie before PAG; false before any animation has been shown.
     */
    public boolean isAnimating() {
        if (lottieView != null && lottieView.getParent() != null) {
            return lottieView.isAnimating();
        }
        else if (pagView != null && pagView.getParent() != null) {
            return pagView.isPlaying();
        }

        return false;
    }

    /**
     * Same as isAnimating.
     */
    public boolean isPlaying() {
        return isAnimating();
    }

    public void pause() {
        if (lottieView != null && lottieView.getParent() != null) {
            lottieView.pauseAnimation();
        }
        else if (pagView != null && pagView.getParent() != null) {
            pagView.pause();
        }
    }

    /**
     * Stored for Lottie views created later and applied at once to the current one; the PAG path
     * does not use it.
     */
    public void setImageAssetsFolder(String imageAssetsFolder) {
        this.imageAssetsFolder = imageAssetsFolder;
        if (lottieView != null) {
            lottieView.setImageAssetsFolder(imageAssetsFolder);
        }
    }

    /**
     * The value goes unchanged to whichever engine view is attached; nothing happens before a view
     * exists.
     */
    public void setProgress(float progress) {
        if (lottieView != null && lottieView.getParent() != null) {
            lottieView.setProgress(progress);
        }
        else if (pagView != null && pagView.getParent() != null) {
            pagView.setProgress(progress);
        }
    }

    /**
     * Takes effect at the next setup, not on an animation already playing.
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Null falls back to CENTER_INSIDE; the mode reaches only engine views created after this
     * call.
     */
    public void setScaleType(AEScaleType scaleType) {
        this.scaleType = scaleType == null ? AEScaleType.CENTER_INSIDE : scaleType;
    }

    /**
     * Starts the attached engine view, Lottie taking priority; does nothing until a composition
     * has been shown. Setup calls it when autoplay is on.
     */
    public void play() {
        if (lottieView != null && lottieView.getParent() != null) {
            lottieView.playAnimation();
        }
        else if (pagView != null && pagView.getParent() != null) {
            pagView.play();
        }
    }

    /**
     * The Lottie animation is cancelled and then paused; the PAG view is stopped directly.
     */
    public void stop() {
        if (lottieView != null && lottieView.getParent() != null) {
            lottieView.cancelAnimation();
            lottieView.pauseAnimation();
        }
        else if (pagView != null && pagView.getParent() != null) {
            pagView.stop();
        }
    }
}
