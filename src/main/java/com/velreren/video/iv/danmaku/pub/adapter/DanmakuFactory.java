/*
 * Creates danmaku adapters inside a view container once a single shared render context exists.
 * createSdk checks the container's lifecycle owner and builds a DanmakuCreator. It then either
 * creates at once or queues a background job that first sets up the render context. A lifecycle
 * observer destroys the creator on ON_DESTROY. The creator builds the adapter on the main thread
 * with its own DanmakuContext that borrows the shared render context, and it hands the ready
 * IDanmaku to the callback through a main-thread post.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import org.velreren.basecore.jobquequ.Job;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.jobquequ.JobParams;

import app.logging.Logger2;
import video.player.Player;
import render.RenderContext;

public class DanmakuFactory {

    // 初始化gl
    static void initSdk(Context appContext) {
        ensureSdkContext(appContext);
    }

    /**
     * Only this context's render context is read here; each adapter gets a fresh DanmakuContext in
     * createSdkOnMain.
     */
    private static final DanmakuContext danmakuContext = DanmakuContext.create();


    private static void ensureSdkContext(Context context) {
        final DanmakuContext danmakuContext = DanmakuFactory.danmakuContext;
        // The check is done twice so that concurrent init jobs create the render context only
        // once, and later calls return without taking the lock.
        if (danmakuContext.getRenderContext() == null) {
            synchronized (danmakuContext) {
                if (danmakuContext.getRenderContext() == null) {
                    danmakuContext.setRenderContext(new RenderContext(null, null));
                }
            }
        }
    }

    private static void onLifecycleEvent(DanmakuCreator creator, LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            creator.destroy();
        }
    }

    private static void createSdkIfNeeded(final Context context, final DanmakuCreator creator) {
        // When init has already prepared the render context, the creator starts now; otherwise a
        // job prepares it first.
        if (danmakuContext.getRenderContext() != null) {
            creator.create();
        } else {
            JobManagerUtils.addJob(new Job<Object, Object>(new JobParams(1000), Object.class) {
                @Override
                public Object onRun(Object... params) {
                    initSdk(context);
                    creator.create();
                    return null;
                }

                @Override
                protected void onCancel() {
                    super.onCancel();
                    creator.create();
                }
            });
        }
    }

    public static void createSdk(ViewGroup container, Player player, DanmakuCallback callback) {
        Logger2.log("DanmakuFactory", "createSdk: ");
        LifecycleOwner lifecycleOwner = findLifecycleOwnerView(container);
        // Returns early for a finishing activity or a destroyed owner, so no adapter is attached
        // to a screen that is going away.
        if (lifecycleOwner instanceof Activity) {
            if (((Activity) lifecycleOwner).isFinishing()) {
                return;
            }
        }
        if (lifecycleOwner != null) {
            if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
        }
        DanmakuCreator creator = new DanmakuCreator(container, player, callback);
        createSdkIfNeeded(container.getContext().getApplicationContext(), creator);

        if (lifecycleOwner != null) {
            // This observer is what destroys the creator; when no lifecycle owner is found,
            // nothing here calls destroy.
            lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (lifecycleOwner1, event) -> onLifecycleEvent(creator, lifecycleOwner1, event));
        }
    }

    /**
     * Unwraps ContextWrapper layers until a LifecycleOwner appears; for example, a themed wrapper
     * around an activity yields the activity. A context that is neither a wrapper nor an owner
     * yields null.
     */
    private static LifecycleOwner findLifecycleOwner(Context context) {
        if (context instanceof LifecycleOwner) {
            return (LifecycleOwner) context;
        } else if (context instanceof ContextWrapper) {
            return findLifecycleOwner(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }


    /**
     * Tries the view's own context first, then climbs through ViewGroup parents, and returns null
     * when no ancestor's context leads to an owner.
     */
    private static LifecycleOwner findLifecycleOwnerView(View container) {
        Context context = container.getContext();
        LifecycleOwner lifecycleOwner = findLifecycleOwner(context);
        if (lifecycleOwner == null && container.getParent() != null && container.getParent() instanceof ViewGroup) {
            lifecycleOwner = findLifecycleOwnerView((View) container.getParent());
        }
        return lifecycleOwner;
    }

    /**
     * Prepares the render context in the background so that a later createSdk can create the
     * adapter directly instead of queuing a job.
     */
    public static void init(Context context) {
        Logger2.log("DanmakuFactory", "init: prepareGL");
        JobManagerUtils.addJob(new Job<Object, Object>(new JobParams(1000), Object.class) {
            @Override
            public Object onRun(Object... params) {
                initSdk(context);
                return null;
            }
        });
    }

    /**
     * create may be called from any thread, but the adapter is always built on the main thread.
     * destroy and createSdkOnMain share the instance lock, so a build and a destroy never overlap.
     */
    public static class DanmakuCreator {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private ViewGroup container;
        private Player videoInfo;
        private DanmakuCallback callback;
        private DanmakuSdkAdapter sdkAdapter;

        public DanmakuCreator(ViewGroup container, Player videoInfo, DanmakuCallback callback) {
            this.container = container;
            this.videoInfo = videoInfo;
            this.callback = callback;
        }

        /**
         * Clears the adapter's listener first so that only the first ready notice is handed on.
         * After destroy, sdkAdapter is null and the notice is dropped; a null callback with a live
         * adapter releases the danmaku instead.
         */
        private void deliver(IDanmaku danmaku) {
            if (sdkAdapter != null) {
                sdkAdapter.setListener(null);
                if (callback != null) {
                    callback.onDanmakuCreated(danmaku);
                } else {
                    danmaku.release();
                }
            }
        }

        private void postDeliver(IDanmaku danmaku) {
            // Posting queues delivery on the main thread, so it runs after the current main-thread
            // work finishes.
            handler.post(() -> deliver(danmaku));
        }


        private synchronized void createSdkOnMain() {
            Logger2.log("DanmakuFactory", "createSdk: onCreate container=" + container);
            // A creator destroyed before the posted build runs has a null container and builds
            // nothing.
            if (container == null) {
                return;
            }
            final DanmakuContext danmakuContext = DanmakuContext.create();

            // share the prepared render context
            final RenderContext sdkContext = DanmakuFactory.danmakuContext.getRenderContext();
            danmakuContext.setRenderContext(sdkContext);

            sdkAdapter = DanmakuSdkAdapter.create(container, videoInfo, danmakuContext);
            sdkAdapter.setListener(this::postDeliver);
            sdkAdapter.init();
        }

        void create() {
            Logger2.log("DanmakuFactory", "create: ");
            if (Looper.myLooper() == Looper.getMainLooper()) {
                createSdkOnMain();
            } else {
                new Handler(Looper.getMainLooper())
                        .post(this::createSdkOnMain);
            }
        }

        synchronized void destroy() {
            Logger2.log("DanmakuFactory", "createSdk: dirty");
            // Only the first call releases anything; a second destroy returns at once.
            if (container == null) {
                return;
            }
            container = null;
            videoInfo = null;
            callback = null;
            if (sdkAdapter != null) {
                sdkAdapter.release();
                sdkAdapter = null;
            }
        }
    }

    public interface DanmakuCallback {
        void onDanmakuCreated(IDanmaku danmaku);
    }


}
