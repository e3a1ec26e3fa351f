/*
 * Keeps a per-screen cache of card layouts inflated ahead of time, plus factory methods for card
 * widgets. prepareLayoutRes records which layout ids a page wants, how many copies, and which
 * trigger may start them, in a page-keyed config map. triggerPreloadLayout later looks up that
 * config by the activity's simple class name and attaches a cache item to the activity. The cache
 * item inflates the views on a background WorkHandler thread. getView hands out a cached copy when
 * one exists and otherwise inflates on the spot. The whole feature depends on a remote switch and
 * is off in elder mode, and the destroy event removes the activity's cache.
 */
package org.velreren.basecard.v3.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import executor.WorkHandler;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;


import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.internal.NamedRunnable;

import org.velreren.basecard.common.widget.AutoResizeImageView;
import org.velreren.basecard.common.widget.CardImageView;
import org.velreren.basecard.common.widget.row.FrameLayoutRow;
import org.velreren.basecard.common.widget.row.LinearLayoutRow;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.common.widget.textview.SpanClickableTextView;
import org.velreren.basecard.v3.mark.widget.MarkRoundImageView;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.CssMarkView;
import org.velreren.basecard.v3.widget.MarkImageView;
import org.velreren.basecard.v3.widget.MarkTextView;
import org.velreren.basecard.v3.widget.MarkView;
import org.velreren.basecard.v3.widget.MetaView;

import app.switches.SwitchCenter;

import app.elder.ElderModeChecker;

import app.logging.Logger2;

public class CardViewHelperV2 {

    /**
     * Trigger names: a layout's registered trigger must equal the one passed to
     * triggerPreloadLayout exactly, or that layout is not preloaded.
     */
    public static final String TriggerFrom_onMainBindAdapter = "onMainBindAdapter";
    public static final String TriggerFrom_onActivityCreate = "onActivityCreate";
    public static final String TriggerFrom_onHotspotChannelCreate = "onHotspotChannelCreate";

    /**
     * Page names are compared with Activity.getClass().getSimpleName() in triggerPreloadLayout, so
     * they must match the activity class names exactly.
     */
    public static final String Activity_main = "MainActivity";
    public static final String Activity_player = "PlayerActivity";
    public static final String Activity_search = "PhoneSearchActivity";

    private static final String TAG = "CardViewHelperV2";
    /**
     * Single background thread shared by every page's preload, so the inflations run one after
     * another and off the UI thread.
     */
    private static final WorkHandler mWorkHandler = new WorkHandler("CardViewHelperV2");

    /**
     * key : pageName
     */
    private static final java.util.HashMap<String, CardViewCachePageConfig> pageViewConfigMap = new java.util.HashMap<>(4);
    /**
     * Guards writes to pageViewConfigMap made by prepareLayoutRes.
     */
    private static final ReentrantLock reentrantLockForConfigMap = new ReentrantLock();
    /**
     * key : LifecycleOwner
     */
    private static final java.util.WeakHashMap<LifecycleOwner, CardViewCacheItem> pageViewCacheMap = new java.util.WeakHashMap<>(4);

    /**
     * Cached switch state: 0 means not yet read, 1 means enabled, and 2 or -1 mean disabled. Once
     * it is set to a non-zero value the switch is not read again.
     */
    public static int resource_lock_contention = 0;

    public static void prepareLayoutRes(String pageName, int resId, int cacheSize) {
        prepareLayoutRes(pageName, resId, cacheSize, null);
    }

    /**
     * Registers a layout for a page; calling it again with the same resId replaces the earlier
     * size and trigger. A null triggerFrom falls back to onMainBindAdapter for MainActivity and to
     * onActivityCreate for every other page, which lines up with
     * CardViewCachePageConfig.triggerAllow rejecting onActivityCreate for MainActivity.
     */
    public static void prepareLayoutRes(String pageName, int resId, int cacheSize, String triggerFrom) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        if (!optResourceLockContention()) return;

        if (TextUtils.isEmpty(triggerFrom)) {
            if (TextUtils.equals(pageName, Activity_main)) {
                triggerFrom = TriggerFrom_onMainBindAdapter;
            } else {
                triggerFrom = TriggerFrom_onActivityCreate;
            }
        }

        reentrantLockForConfigMap.lock();
        try {
            CardViewCachePageConfig pageConfig = pageViewConfigMap.get(pageName);
            if (pageConfig == null)
                pageConfig = new CardViewCachePageConfig(pageName);
            // Put is repeated even for an existing config, which is harmless because it maps the
            // same key to the same object.
            pageViewConfigMap.put(pageName, pageConfig);

            pageConfig.registerLayoutRes(resId, cacheSize, triggerFrom);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                e.printStackTrace();
            }
        } finally {
            reentrantLockForConfigMap.unlock();
        }

    }

    /**
     * One registered layout: how many copies to inflate and the single trigger name that may start
     * them.
     */
    private static class ItemConfig {
        private final int layoutResId;
        private final int size;
        private final String trigger;

        public ItemConfig(int layoutResId, int size, String trigger) {
            this.layoutResId = layoutResId;
            this.size = size;
            this.trigger = trigger;
        }

        boolean triggerAllow(String triggerFrom) {
            return TextUtils.equals(trigger, triggerFrom);
        }
    }

    /**
     * All layouts registered for one page, keyed by layout resource id, so each id has at most one
     * ItemConfig.
     */
    private static class CardViewCachePageConfig {
        private final String pageName;
        /** < layoutResId , ItemConfig> */
        private final SparseArray<ItemConfig> layoutIds = new SparseArray<>(4);

        public CardViewCachePageConfig(String pageName) {
            this.pageName = pageName;
        }

        /**
         * Clamps the copy count into 1..8, for example 0 becomes 1 and 20 becomes 8.
         */
        public void registerLayoutRes(int resId, int cacheSize, String triggerFrom) {
            if (cacheSize < 1) {
                cacheSize = 1;
            }
            if (cacheSize > 8) {
                cacheSize = 8;
            }
            ItemConfig itemConfig = new ItemConfig(resId, cacheSize, triggerFrom);
            layoutIds.put(resId, itemConfig);
        }

        /**
         * Page-level gate checked before any cache is created: every trigger passes except
         * onActivityCreate on MainActivity.
         */
        public boolean triggerAllow(String triggerFrom) {
            if (!TextUtils.equals(triggerFrom, TriggerFrom_onActivityCreate)) {
                return true;
            }
            return !TextUtils.equals(pageName, Activity_main);
        }
    }

    /**
     * Removes the owner's cache entry on ON_DESTROY and unregisters itself, so a destroyed
     * activity's preloaded views are no longer handed out.
     */
    private static class CardViewCacheLifecycleEventObserverImpl implements LifecycleEventObserver {

        @Override public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (Lifecycle.Event.ON_DESTROY == event) {
                pageViewCacheMap.remove(source);
                source.getLifecycle().removeObserver(this);
            }
        }
    }

    /**
     * Views preloaded for one activity, held as soft references in a FIFO queue per layout id so
     * that memory pressure may clear them. The methods that touch the queues are synchronized
     * because put runs on the worker thread and get runs on the caller's thread.
     */
    private static class CardViewCacheItem {
        private final FragmentActivity fragmentActivity;
        private final CardViewCachePageConfig config;

        //key -> layoutId
        private final SparseArray<Queue<SoftReference<View>>> cache = new SparseArray<>(16);

        public CardViewCacheItem(FragmentActivity fragmentActivity, CardViewCachePageConfig config) {
            this.fragmentActivity = fragmentActivity;
            this.config = config;
        }

        /**
         * Runs on the worker thread. A layout is skipped when its trigger differs from triggerFrom
         * or when its queue still holds entries, so repeated triggers don't stack extra copies.
         * Views are inflated with no parent. The first inflation failure stops that layout, keeps
         * the copies already made, and moves on to the next layout.
         */
        private void executePreload(String triggerFrom) {
            SparseArray<ItemConfig> layoutIds = config.layoutIds;
            int count = layoutIds.size();
            for (int i = 0; i < count; i++) {
                final int resId = layoutIds.keyAt(i);
                ItemConfig itemConfig = layoutIds.valueAt(i);
                if (itemConfig == null || !itemConfig.triggerAllow(triggerFrom)) {
                    continue;
                }
                if (alreadyCache(resId)) {
                    continue;
                }
                if (Logger2.isDebug()) {
                    String layoutName = fragmentActivity.getResources().getResourceName(resId);
                    Logger2.log(TAG, "page = " + config.pageName + " >> layout = " + layoutName + "; size = " + itemConfig.size + "; trigger = " + itemConfig.trigger);
                }
                for (int j = 0; j < itemConfig.size; j++) {
                    try {
                        final View view = fragmentActivity.getLayoutInflater().inflate(resId, null);
                        put(resId, view);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

        }

        public synchronized boolean alreadyCache(int resId) {
            Queue<SoftReference<View>> viewQueue = cache.get(resId);
            return viewQueue != null && !viewQueue.isEmpty();
        }

        /**
         * Removes and returns one queued view, so each cached view is handed out at most once. It
         * returns null when the queue is empty or when the soft reference has already been
         * cleared; getView then inflates a new view.
         */
        public synchronized View get(int resId) {
            View result = null;
            Queue<SoftReference<View>> viewQueue = cache.get(resId);
            if (viewQueue != null && !viewQueue.isEmpty()) {
                SoftReference<View> soft = viewQueue.poll();
                if (soft != null) {
                    result = soft.get();
                }
            }
            return result;
        }

        /**
         * Posts executePreload to the shared worker. Exceptions are swallowed there, with the
         * stack printed only in debug builds.
         */
        public void preload(String triggerFrom) {
            mWorkHandler.getHandler().post(new NamedRunnable("CardViewPreload") {
                @Override protected void execute() {
                    try {
                        executePreload(triggerFrom);
                    } catch (Exception e) {
                        if (Logger2.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

        public synchronized void put(int resId, View view) {
            Queue<SoftReference<View>> viewQueue = cache.get(resId);
            if (viewQueue == null) {
                viewQueue = new LinkedList<>();
                cache.put(resId, viewQueue);
            }
            viewQueue.add(new SoftReference<>(view));
        }
    }

    /**
     * The cache is consulted only when the context is a FragmentActivity that has a cache item;
     * any other case, or a miss, inflates synchronously with no parent. In debug builds it logs
     * whether the cache hit, plus wall-clock and thread CPU time, so the two paths can be
     * compared.
     */
    public static View getView(Context context, int resId) {
        View convertView = null;
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            CardViewCacheItem cacheItem = pageViewCacheMap.get(fragmentActivity);
            if (cacheItem != null) {
                convertView = cacheItem.get(resId);
            }
        }

        boolean debug = Logger2.isDebug();
        long startTime = 0;
        long startCpuTime = 0;
        boolean find = false;
        if (debug) {
            startTime = System.currentTimeMillis();
            startCpuTime = SystemClock.currentThreadTimeMillis();
            find = convertView != null;
        }
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(resId, null);
        }
        if (debug) {
            String layoutName = context.getResources().getResourceName(resId);
            long useTime = System.currentTimeMillis() - startTime;
            long cpuTime = SystemClock.currentThreadTimeMillis() - startCpuTime;
            Logger2.log(TAG, "layout = " + layoutName + "; find = " + find + "; useTime = " + useTime + "ms ; cpuTime = " + cpuTime + "ms");
        }

        return convertView;
    }

    /**
     * Factory methods return the card library's own subclasses even when the declared type is a
     * plain widget; for example getLinearLayout returns a LinearLayoutRow, and both getImageView
     * and getCardImageView return a CardImageView.
     */
    public static LinearLayoutRow getLinearLayoutRow(Context context) {
        return new LinearLayoutRow(context);
    }

    public static LinearLayout getLinearLayout(Context context) {
        return getLinearLayoutRow(context);
    }

    public static RelativeRowLayout getRelativeRowLayout(Context context) {
        return new RelativeRowLayout(context);
    }

    public static RelativeLayout getRelativeLayout(Context context) {
        return getRelativeRowLayout(context);
    }

    public static FrameLayoutRow getFrameLayoutRow(Context context) {
        return new FrameLayoutRow(context);
    }

    public static FrameLayout getFrameLayout(Context context) {
        return getFrameLayoutRow(context);
    }

    public static LottieAnimationView getLottieAnimationView(Context context) {
        return new LottieAnimationView(context);
    }

    public static CssMarkView getCssMarkView(Context context) {
        return new CssMarkView(context);
    }

    public static TextView getTextView(Context context) {
        return new SpanClickableTextView(context);
    }

    public static TextView getSpanClickableTextView(Context context) {
        return getTextView(context);
    }

    public static MarkTextView getMarkTextView(Context context) {
        return new MarkTextView(context);
    }

    public static AutoResizeImageView getAutoResizeImageView(Context context) {
        return new AutoResizeImageView(context);
    }

    public static ImageView getImageView(Context context) {
        return new CardImageView(context);
    }

    public static SimpleDraweeView getCardImageView(Context context) {
        return new CardImageView(context);
    }

    public static MarkImageView getMarkImageView(Context context) {
        return new MarkImageView(context);
    }

    public static MarkRoundImageView getMarkRoundImageView(Context context) {
        return new MarkRoundImageView(context);
    }

    public static MarkView getMarkView(Context context) {
        return new MarkView(context);
    }

    public static ButtonView getButtonView(Context context) {
        return new ButtonView(context);
    }

    public static MetaView getMetaView(Context context) {
        return new MetaView(context);
    }

    /**
     * Elder mode disables the feature on every call without touching the cache. Otherwise the
     * switch value "1" enables it, and "2", an absent value or any other value disables it for the
     * rest of the process.
     */
    public static boolean optResourceLockContention() {
        if (ElderModeChecker.isElderModeEnabled()) {
            return false;
        }
        if (resource_lock_contention == 0) {
            String code = SwitchCenter.getSwitchQuery().getValue("opt_resource_content_v14116");
            if (TextUtils.equals(code, "1")) {
                resource_lock_contention = 1;
            }else if (TextUtils.equals(code, "2")) {
                resource_lock_contention = 2;
            } else {
                resource_lock_contention = -1;
            }
        }

        return resource_lock_contention == 1;
    }

    /**
     * Called once per trigger point of an activity and does nothing unless the switch is on, the
     * activity is a FragmentActivity and its page has a config that allows this trigger. The first
     * call creates and stores the cache item; later calls reuse it, and each call queues another
     * preload pass.
     */
    public static void triggerPreloadLayout(final Activity activity, String triggerFrom) {
        if (!optResourceLockContention()) return;
        if (!(activity instanceof FragmentActivity)) return;
        final String pageName = activity.getClass().getSimpleName();
        CardViewCachePageConfig pageConfig = pageViewConfigMap.get(pageName);
        if (pageConfig == null) return;
        if (!pageConfig.triggerAllow(triggerFrom)) {
            return;
        }

        final FragmentActivity fragmentActivity = (FragmentActivity) activity;
        CardViewCacheItem cacheItem = pageViewCacheMap.get(fragmentActivity);
        if (cacheItem == null) {
            cacheItem = new CardViewCacheItem(fragmentActivity, pageConfig);
            pageViewCacheMap.put(fragmentActivity, cacheItem);
            // The lifecycle observer is added through runOnUiThread because Lifecycle.addObserver
            // must run on the main thread, while this method may be called from elsewhere.
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    fragmentActivity.getLifecycle().addObserver(new CardViewCacheLifecycleEventObserverImpl());
                }
            });
        }
        cacheItem.preload(triggerFrom);
    }
}
