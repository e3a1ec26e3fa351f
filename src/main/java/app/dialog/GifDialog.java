/*
 * Shows a dialog that loads an image from a URL into a QiyiDraweeView through Fresco and plays an
 * animated result once. Builder gathers the context, URL and callbacks. build2 runs the
 * constructor, which at once inflates the layout, creates the Dialog and registers this object as
 * its show and dismiss listener. show displays the Dialog and sizes its window. The onShow
 * callback then starts loadImage, so the image request is made only once the dialog is visible,
 * and again on every show. Results reach GifDialogListener, clicks reach ClickListener and
 * dismissal reaches the supplied OnDismissListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import org.velreren.basecore.widget.QiyiDraweeView;

import app.res.ids2.LayoutIds;
import app.res.ids2.ViewIds;
import app.screen.ScreenUtils2;
import app.logging.Logger2;

/**
 * 显示Gif动画的弹窗
 */
public class GifDialog implements DialogInterface.OnShowListener, View.OnClickListener, DialogInterface.OnDismissListener {
    private Context context;

    /**
     * The constructor replaces this default only when it gets a non-null layoutId; Builder has no
     * setter for its own layoutId, so every built dialog uses this value.
     */
    private Integer layoutId = LayoutIds.dialogGif;

    /**
     * Set only when Fresco delivers an Animatable in onFinalImageSet; it stays null for a still
     * image or a failed load.
     */
    private Animatable animatable;//动画对象
    private GifDialogListener listener;//回调监听
    private ClickListener clickListener;
    private DialogInterface.OnDismissListener dismissListener; //关闭弹窗的回调

    /**
     * Parsed with Uri.parse only when loadImage runs on show, not when the dialog is built.
     */
    private String url; //url地址
    private QiyiDraweeView draweeView;//显示Gif于图片
    private Dialog dialog;

    private GifDialog(Context context,
                      Integer layoutId,
                      String url,
                      GifDialogListener listener,
                      DialogInterface.OnDismissListener dismissListener,
                      ClickListener clickListener) {
        this.listener = listener;
        this.url = url;
        this.clickListener = clickListener;
        if (layoutId != null) {
            this.layoutId = layoutId;
        }
        this.context = context;
        this.dismissListener = dismissListener;
        // The views and the Dialog are created here, before any show, so dismiss and isShowing can
        // be called on a dialog that was never shown.
        initViews(context);
    }

    /**
     * 初始化view相关信息
     */
    private void initViews(Context context) {

        View inflate = LayoutInflater.from(context).inflate(layoutId, null);
        // The layout must hold a QiyiDraweeView under ViewIds.gifImage, or this cast fails.
        draweeView = (QiyiDraweeView) inflate.findViewById(ViewIds.gifImage);
        draweeView.setOnClickListener(this);
        // The image and the close button both go to onClick, which only forwards to clickListener;
        // the close button does not dismiss anything by itself, so the ClickListener must tell the
        // views apart and dismiss.
        inflate.findViewById(ViewIds.closeButton).setOnClickListener(this);

        //创建Dialog并设置样式主题
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registering this object lets onShow trigger the image load and lets onDismiss relay to
        // dismissListener.
        dialog.setOnDismissListener(this);
        dialog.setOnShowListener(this);

    }

    /**
     * 加载图片
     */
    private void loadImage() {
        // Fresco reports either the final image or a failure here; autoplay is off, so nothing
        // plays until onFinalImageSet starts it.
        BaseControllerListener<ImageInfo> controllerListener;
        controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                Logger2.log("GifDialog", "load success");
                // anim is null for a still image, so no start or end callback fires and the dialog
                // stays open until something else dismisses it.
                if (anim != null) {
                    animatable = anim;
                    // Setup runs before start, so the first play already has a loop count of 1 and
                    // the listener attached, and the start callback is not missed.
                    setupAnimation();
                    animatable.start();
                }
            }

            /**
             * 设置动画只播放一次并监听开始和结束
             */
            private void setupAnimation() {
                // Only an AnimatedDrawable2 gets the single loop and the callbacks; any other
                // Animatable plays with its own loop count and never reports start or end, so
                // GifDialogListenerAdapter would not close the dialog.
                if (animatable instanceof AnimatedDrawable2) {
                    final AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
                    if (animatedDrawable2.getAnimationBackend() != null) {
                        // The delegate passes every call to the original backend except
                        // getLoopCount, which it overrides.
                        animatedDrawable2.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(animatedDrawable2.getAnimationBackend()) {
                            @Override
                            public int getLoopCount() {
                                return 1;//只显示一次
                            }

                        });
                    }
                    animatedDrawable2.setAnimationListener(new BaseAnimationListener() {

                        @Override
                        public void onAnimationStart(AnimatedDrawable2 drawable) {
                            super.onAnimationStart(drawable);
                            if (listener != null) {
                                listener.onAnimationStart(GifDialog.this);
                            }
                        }

                        @Override
                        public void onAnimationStop(AnimatedDrawable2 drawable) {
                            super.onAnimationStop(drawable);
                            //动画结束的回调
                            if (listener != null) {
                                listener.onAnimationEnd(GifDialog.this);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // The listener hears of the failure before this dismiss runs.
                if (listener != null) listener.onLoadFailure(GifDialog.this);
                dismiss();

            }
        };

        // Each show builds a new controller; passing the view's current one as the old controller
        // lets the builder reuse it.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(false)
                .setUri(Uri.parse(url)).build();
        draweeView.setController(controller);

    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示弹窗
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            // The window is adjusted only after dialog.show() has run.
            Window window = dialog.getWindow();
            if (window != null) {
                // Integer.MIN_VALUE is 0x80000000 as an ARGB colour: alpha 0x80 (128 of 255) with
                // zero red, green and blue, which is half-transparent black behind the content.
                window.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
                View decorView = window.getDecorView();
                // Clearing the decor padding lets the content view, added with MATCH_PARENT, reach
                // the edges of the window.
                decorView.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Copying the current attributes keeps every other window setting and changes only
                // the width and height.
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // The height comes from ScreenUtils2.getScreenHeight rather than MATCH_PARENT.
                layoutParams.height = ScreenUtils2.getScreenHeight(context);
                dialog.show();
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // v is the clicked view, either the image or the close button, so the receiver can
            // branch on it.
            clickListener.onClick(v, this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            // The Android DialogInterface is passed on, not this GifDialog.
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Loading starts here, so each show sends a new request; listener.onShow runs right after
        // the request is set, before any image arrives.
        loadImage();
        if (listener != null) {
            listener.onShow(this);
        }
    }

    /**
     * onAnimationStart and onAnimationEnd fire only for AnimatedDrawable2 results; onLoadFailure
     * fires before the dialog dismisses itself.
     */
    public interface GifDialogListener {

        void onAnimationStart(GifDialog dialog);

        /**
         * 播放完毕之后回调
         *
         * @param dialog dialog
         */
        void onAnimationEnd(GifDialog dialog);

        void onLoadFailure(GifDialog dialog);

        void onShow(GifDialog dialog);
    }

    /**
     * Default listener that closes the dialog when the animation ends or the load fails and
     * ignores start and show, so a subclass overrides only what it needs.
     */
    public static class GifDialogListenerAdapter implements GifDialogListener {

        @Override
        public void onAnimationStart(GifDialog dialog) {

        }

        @Override
        public void onAnimationEnd(GifDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onLoadFailure(GifDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onShow(GifDialog dialog) {

        }
    }


    public interface ClickListener {
        void onClick(View v, GifDialog dialog);
    }

    /**
     * Setters return this for chaining and check nothing, so a missing url or listener shows up
     * only when the dialog is shown or calls back.
     */
    public static class Builder {

        private Context context;
        private Integer layoutId; //布局ID信息

        private String url;

        private GifDialogListener listener;//回调监听
        private DialogInterface.OnDismissListener dismissListener;

        private ClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new GifDialog, which inflates the layout and creates a new Dialog,
         * even from the same Builder.
         */
        public GifDialog build2() {
            return new GifDialog(context, layoutId, url, listener, dismissListener, clickListener);
        }


        public Builder setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }


        public Builder setListener(GifDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

    }

}
