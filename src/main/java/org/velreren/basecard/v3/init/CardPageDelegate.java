/*
 * Routes page events for a card list to a CardPageWrapper chosen by the type of the bound view
 * (RecyclerView or ListView). Lifecycle, visibility, multi-window and configuration events that
 * arrive before bind are not lost: they are stored as bit flags in LifecycleMethodRecord and
 * replayed once bind has created the wrapper. Replay runs in a fixed order, lifecycle first, then
 * multi-window and configuration changes. After binding, the delegate also observes the config's
 * LifecycleOwner, while CardPageGuard watches the Activity and calls onDestroy, which unbinds
 * everything.
 */
package org.velreren.basecard.v3.init;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.screentools.WindowSizeType;

public class CardPageDelegate implements ICardPageDelegate, LifecycleObserver {
    /**
     * Created on each bind and cleared on unBind; ties page teardown to the Activity's ON_DESTROY.
     */
    private CardPageGuard mCardPageGuard;
    /**
     * Holds the events seen while unbound; it outlives bind and unBind so that early events can be
     * replayed.
     */
    private LifecycleMethodRecord mMethodRecord;
    private CardPageContext mCardContext;
    /**
     * Null until bind and again after unBind; every forwarding method either checks it or goes
     * through checkCardPageWrapper.
     */
    private CardPageWrapper mCardPageWrapper;
    private boolean mBind;

    /**
     * Forwards to whichever wrapper is bound, unlike the typed onScrolled and onScrollChanged
     * overloads below.
     */
    public void onScroll(ViewGroup viewGroup, int dx, int dy) {
        if(mCardPageWrapper != null) {
            mCardPageWrapper.onScrolled(viewGroup, dx, dy);
        }
    }

    /**
     * Passes autoRequest as false, so a RecyclerView wrapper does not get this call; only a
     * ListView wrapper does.
     */
    public void onScrollStateChanged(ViewGroup viewGroup, int newState) {
        onScrollStateChanged(viewGroup, newState, false);
    }

    public void onScroll(ViewGroup absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(mCardPageWrapper instanceof CardPageListViewWrapper){
            ((CardPageListViewWrapper)mCardPageWrapper).onScroll((ListView)absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * A RecyclerView wrapper receives scroll-state changes only when autoRequest is true; a
     * ListView wrapper always receives them.
     */
    public void onScrollStateChanged(ViewGroup view, int newState, boolean autoRequest) {
        if(mCardPageWrapper == null){
            return;
        }
        if(autoRequest || mCardPageWrapper instanceof CardPageListViewWrapper){
            mCardPageWrapper.onScrollStateChanged(view, newState);
        }
    }

    /**
     * A bit set with one flag per event, so several pending events fit in one int. Example: after
     * record(ON_CREATE) and record(ON_START), mRecord is 1|2 = 3, and has(ON_START) tests 3 & 2,
     * which is non-zero.
     */
    private class LifecycleMethodRecord {
        private final static int ON_CREATE = 1 << 0;
        private final static int ON_START = 1 << 1;
        private final static int ON_RESUME = 1 << 2;
        private final static int ON_VISIBLE = 1 << 3;
        private final static int ON_HIDDEN = 1 << 4;
        private final static int ON_PAUSE = 1 << 5;
        private final static int ON_STOP = 1 << 6;
        private final static int ON_DESTROY = 1 << 7;
        private final static int ON_CONFIGURATION_CHANGED = 1 << 8;
        private final static int ON_MULTI_WINDOW_CHANGED = 1 << 9;
        private final static int ON_DESTROY_VIEW = 1 << 10;
        private final static int ON_WINDOW_SIZE_CHANGED = 1 << 11;

        private int mRecord = 0;
        /**
         * Latest configuration passed in while unbound; only the newest value is kept and
         * replayed.
         */
        private Configuration mConfig;
        private boolean mIsMultiWindow;
        private WindowSizeType mWindowType;

        void record(int method) {
            mRecord = mRecord | method;
        }

        /**
         * Clearing a flag also drops the payload stored with it, so a later replay cannot deliver
         * a stale value.
         */
        void clear(int method) {
            mRecord = mRecord & ~method;
            if ((method & ON_CONFIGURATION_CHANGED) != 0) {
                mConfig = null;
            }
            if ((method & ON_MULTI_WINDOW_CHANGED) != 0) {
                mIsMultiWindow = false;
            }
        }

        void clearAll() {
            mRecord = 0;
            mIsMultiWindow = false;
            mConfig = null;
        }

        boolean has(int method) {
            return (method & mRecord) != 0;
        }

        /**
         * Used during replay so that each recorded event fires at most once.
         */
        boolean hasAndClear(int method) {
            boolean result = has(method);
            if (result) {
                clear(method);
            }
            return result;
        }
    }

    /**
     * Observes the Activity rather than the page's own LifecycleOwner, so the page is torn down
     * even when no owner is set in the config.
     */
    private class CardPageGuard implements LifecycleObserver {
        CardPageDelegate mCardPageDelegate;
        LifecycleOwner mLifecycleOwner;

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        private void onActivityDestroy() {
            // Null when the Activity is not a LifecycleOwner, or after clear().
            if (mLifecycleOwner == null) {
                return;
            }
            // The observer is removed before onDestroy, because onDestroy leads to unBind, which
            // calls clear() and nulls the delegate reference.
            mLifecycleOwner.getLifecycle().removeObserver(this);
            mCardPageDelegate.onDestroy();
        }

        CardPageGuard(CardPageDelegate delegate, Activity activity) {
            mCardPageDelegate = delegate;
            // An Activity that is not a LifecycleOwner gets no guard, and nothing here reacts to
            // its destruction.
            if (activity instanceof LifecycleOwner) {
                mLifecycleOwner = (LifecycleOwner) activity;
                mLifecycleOwner.getLifecycle().addObserver(this);
            }
        }

        void clear() {
            mCardPageDelegate = null;
            if (mLifecycleOwner != null) {
                mLifecycleOwner.getLifecycle().removeObserver(this);
            }
            mLifecycleOwner = null;
        }
    }

    /**
     * A new delegate counts as visible, so binding without any visibility call still replays
     * onVisible.
     */
    public CardPageDelegate() {
        mMethodRecord = new LifecycleMethodRecord();
        //default for visible
        mMethodRecord.record(LifecycleMethodRecord.ON_VISIBLE);
        mBind = false;
    }

    /**
     * Replays recorded events in a fixed order: visibility, then create, start, resume, pause,
     * stop, destroy-view and destroy. At most one of ON_HIDDEN and ON_VISIBLE is ever set, because
     * each one clears the other while unbound. If ON_DESTROY was recorded, replaying it unbinds
     * the page at the end of bind.
     */
    private void checkAndCallLifecycle() {
        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_HIDDEN)) {
            onHidden();
        }
        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_VISIBLE)) {
            onVisible();
        }
        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_CREATE)) {
            onCreate();
        }
        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_START)) {
            onStart();
        }
        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_RESUME)) {
            onResume();
        }
        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_PAUSE)) {
            onPause();
        }
        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_STOP)) {
            onStop();
        }
        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_DESTROY_VIEW)) {
            onDestroyView();
        }
        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_DESTROY)) {
            onDestroy();
        }
    }

    /**
     * Runs only while still bound, so nothing is replayed if the lifecycle replay ended in
     * onDestroy and unbound the page. Each payload is read before clear(), since clear() resets
     * it.
     */
    private void checkAndCallMethodAfterLifecycle() {
        if (mBind) {
            if (mMethodRecord.has(LifecycleMethodRecord.ON_MULTI_WINDOW_CHANGED)) {
                onMultiWindowModeChanged(mMethodRecord.mIsMultiWindow);
                mMethodRecord.clear(LifecycleMethodRecord.ON_MULTI_WINDOW_CHANGED);
            }

            if (mMethodRecord.has(LifecycleMethodRecord.ON_CONFIGURATION_CHANGED)) {
                onConfigurationChanged(mMethodRecord.mConfig);
                mMethodRecord.clear(LifecycleMethodRecord.ON_CONFIGURATION_CHANGED);
            }
        }
    }

    /**
     * Returns early when a replayed onDestroy has already nulled the context. With androidx's
     * standard Lifecycle implementation, adding an observer brings it up to the owner's current
     * state, so create, start or resume may be delivered right away.
     */
    private void checkAutoBindLifecycle() {
        if (mCardContext == null) {
            return;
        }
        LifecycleOwner owner = mCardContext.getCardPageConfig().getLifecycleOwner();
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Reports the misuse with code 1 to the host's exception handler instead of throwing here.
     */
    private void checkCardPageWrapper() {
        if (mCardPageWrapper == null) {
            IllegalStateException exception = new IllegalStateException("You should do this after ICardPageDelegate`s bind");
            CardHome.getInstance().getHostCardConfig()
                    .getExceptionHandler()
                    .handleException(exception, 1);
        }
    }

    @Override
    public void addPage(Page page, ILoadPageCallback callback) {
        checkCardPageWrapper();
        mCardPageWrapper.addPage(page, callback);
    }

    /**
     * Synchronized with unBind. Binding again first tears down the previous wrapper and guard. The
     * order matters: the wrapper must exist and mBind must be true before the replay, or every
     * replayed call would just record itself again.
     */
    @Override
    public synchronized void bind(CardPageConfig config) {
        if (mBind) {
            unBind();
        }
        mCardContext = new CardPageContext(config);
        mCardPageWrapper = createCardWrapper(config.getBindView());
        if (mCardPageWrapper == null) {
            // This is reached for any bind view that is neither a RecyclerView nor a ListView (see
            // createCardWrapper). mBind stays false, so recorded events remain pending.
            throw new IllegalStateException("can not support for " + config.getBindView().getClass());
        }
        mCardPageWrapper.bind(config);
        mCardPageGuard = new CardPageGuard(this, mCardContext.getActivity());
        mBind = true;
        checkAndCallLifecycle();
        checkAutoBindLifecycle();
        checkAndCallMethodAfterLifecycle();
    }

    /**
     * Overridable hook. A null result makes bind throw, so a subclass that supports more view
     * types must return a wrapper for them.
     */
    protected CardPageWrapper createCardWrapper(View view) {
        if (view instanceof RecyclerView) {
            return new CardPageRecyclerViewWrapper(this, mCardContext);
        } else if (view instanceof ListView) {
            return new CardPageListViewWrapper(this, mCardContext);
        }
        return null;
    }

    @Override
    public ICardAdapter getCardAdapter() {
        return mCardPageWrapper == null ? null : mCardPageWrapper.getCardAdapter();
    }

    @Override
    public CardPageContext getCardContext() {
        // Returns the wrapper's context, not mCardContext, so it is null whenever no wrapper is
        // bound.
        return mCardPageWrapper == null ? null : mCardPageWrapper.getCardContext();
    }

    @Override
    public View getView() {
        return mCardPageWrapper == null ? null : mCardPageWrapper.getView();
    }

    @Override
    public boolean isBind() {
        return mBind;
    }

    @Override
    public void onConfigOrWindowChange(Configuration newConfig, WindowSizeType type) {
        if (!mBind) {
            mMethodRecord.mConfig = newConfig;
            mMethodRecord.mWindowType = type;
            mMethodRecord.record(LifecycleMethodRecord.ON_WINDOW_SIZE_CHANGED);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_WINDOW_SIZE_CHANGED);
        mCardPageWrapper.onConfigOrWindowChange(newConfig, type);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!mBind) {
            mMethodRecord.mConfig = newConfig;
            mMethodRecord.record(LifecycleMethodRecord.ON_CONFIGURATION_CHANGED);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_CONFIGURATION_CHANGED);
        mCardPageWrapper.onConfigurationChanged(newConfig);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Override
    public void onCreate() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_CREATE);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_CREATE);
        mCardPageWrapper.onCreate();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_DESTROY);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_DESTROY);
        mCardPageWrapper.onDestroy();
        unBind();
    }

    @Override
    public void onDestroyView() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_DESTROY_VIEW);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_DESTROY_VIEW);
        mCardPageWrapper.onDestroyView();
    }

    @Override
    public void onHidden() {
        // Recording hidden cancels a pending visible, so only the last visibility change before
        // bind gets replayed.
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_HIDDEN);
            mMethodRecord.clear(LifecycleMethodRecord.ON_VISIBLE);
            return;
        }
        checkCardPageWrapper();
        // Both flags are cleared so that neither can fire again in a later replay.
        mMethodRecord.clear(LifecycleMethodRecord.ON_HIDDEN | LifecycleMethodRecord.ON_VISIBLE);
        mCardPageWrapper.onHidden();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Returns false when no wrapper is bound, so the key event stays unhandled.
        return mCardPageWrapper == null ? false : mCardPageWrapper.onKeyDown(keycode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (!mBind) {
            mMethodRecord.mIsMultiWindow = isInMultiWindowMode;
            mMethodRecord.record(LifecycleMethodRecord.ON_MULTI_WINDOW_CHANGED);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_MULTI_WINDOW_CHANGED);
        mCardPageWrapper.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @Override
    public void onPause() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_PAUSE);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_PAUSE);
        mCardPageWrapper.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Override
    public void onResume() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_RESUME);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_RESUME);
        mCardPageWrapper.onResume();
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @Override
    public void onStart() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_START);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_START);
        mCardPageWrapper.onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @Override
    public void onStop() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_STOP);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_STOP);
        mCardPageWrapper.onStop();
    }

    public void onScrollChanged(ListView listView, int l, int t, int oldl, int oldt) {
        if (mCardPageWrapper instanceof CardPageListViewWrapper) {
            ((CardPageListViewWrapper) mCardPageWrapper).onScrollChanged(listView, l, t, oldl, oldt);
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (mCardPageWrapper instanceof CardPageRecyclerViewWrapper) {
            ((CardPageRecyclerViewWrapper) mCardPageWrapper).onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onVisible() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_VISIBLE);
            mMethodRecord.clear(LifecycleMethodRecord.ON_HIDDEN);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_HIDDEN | LifecycleMethodRecord.ON_VISIBLE);
        mCardPageWrapper.onVisible();
    }

    @Override
    public void setPage(Page page, ILoadPageCallback callback) {
        checkCardPageWrapper();
        mCardPageWrapper.setPage(page, callback);
    }

    /**
     * Maps a boolean visibility hint onto onVisible or onHidden, so the same recording rules apply
     * before bind.
     */
    public void setUserVisibleHint(boolean hint) {
        if (hint) {
            onVisible();
        } else {
            onHidden();
        }
    }

    @Override
    public synchronized void unBind() {
        if (mCardPageWrapper == null || !mBind) {
            return;
        }
        mCardPageWrapper.unBind();
        mCardPageWrapper = null;
        // The owner is read from the context before the context is nulled a few lines below.
        LifecycleOwner owner = mCardContext.getCardPageConfig().getLifecycleOwner();
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
        }
        mCardContext = null;
        mBind = false;
        mCardPageGuard.clear();
        mCardPageGuard = null;
        mMethodRecord.clearAll();
        // Resets the record to the same default state as a freshly constructed delegate.
        mMethodRecord.record(LifecycleMethodRecord.ON_VISIBLE);
    }
}
