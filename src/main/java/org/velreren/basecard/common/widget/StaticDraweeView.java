package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * A drawee view for animated pictures (GIF / WebP) of the card rows that plays only when told:
 * with auto play off (the default) a loaded animation stays on its first frame until
 * playAnimation / resumePlay; pausePlay stops it again. Subclasses may load their own way
 * (useDefaultLoad false).
 */
public class StaticDraweeView extends QiyiDraweeView {

    /**
     * True: setImageURI builds the plain controller of this class; subclasses that load with
     * their own controller set it to false.
     */
    protected boolean useDefaultLoad = true;
    private boolean mAutoPlayGif;
    private Object mCallerViewContext;
    private ResizeOptions mResizeOptions;

    public StaticDraweeView(Context context) {
        super(context);
    }

    public StaticDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether a loaded animation starts by itself.
     */
    public void setAutoPlayGif(boolean autoPlay) {
        mAutoPlayGif = autoPlay;
    }

    public void setCallerViewContext(Object callerViewContext) {
        mCallerViewContext = callerViewContext;
    }

    public Object getCallerViewContext() {
        return mCallerViewContext;
    }

    public ResizeOptions getResizeOption() {
        return mResizeOptions;
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext, ControllerListener listener) {
        if (!useDefaultLoad) {
            super.setImageURI(uri, callerContext, listener);
            return;
        }
        setController(Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext)
                .setUri(uri)
                .setAutoPlayAnimations(mAutoPlayGif)
                .setOldController(getController())
                .setControllerListener(listener)
                .build());
    }

    private Animatable animatable() {
        DraweeController controller = getController();
        return controller == null ? null : controller.getAnimatable();
    }

    /**
     * Starts the loaded animation (if any and not running).
     */
    public void playAnimation() {
        Animatable animatable = animatable();
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    /**
     * Stops the loaded animation (if running).
     */
    public void pauseAnimation() {
        Animatable animatable = animatable();
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    /**
     * Same as playAnimation.
     */
    public void resumeAnimation() {
        playAnimation();
    }

    /**
     * Plays (again); subclasses reload what they stopped.
     */
    public void resumePlay() {
        playAnimation();
    }

    /**
     * Stops playing; subclasses may show a still picture instead.
     */
    public void pausePlay() {
        pauseAnimation();
    }

    /** Same as pausePlay. */
    public void pause() {
        pausePlay();
    }

    /** Same as resumePlay. */
    public void resume() {
        resumePlay();
    }

    /**
     * Called when a loader of a subclass has set its final image (after the view was sized to
     * it); nothing here.
     */
    protected void onImageBeenSet() {
    }

    /**
     * Which sizes of the given layout params a drawee cannot measure by itself: first for the
     * width, second for the height, true where it is wrap_content. Those take the size of the
     * decoded image. Null params give false for both.
     */
    protected Pair<Boolean, Boolean> notSupportParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return new Pair<>(false, false);
        }
        return new Pair<>(params.width == ViewGroup.LayoutParams.WRAP_CONTENT,
                params.height == ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
