/*
 * Relays page lifecycle, key and scroll callbacks from a card page delegate to two observer lists,
 * and forwards some lifecycle events to the page's direct child views whose tag is a
 * LifecycleListener. Most delegate callbacks drop the delegate and call a private dispatch helper
 * that loops over a copy-on-write list. Observers can therefore register or unregister during a
 * dispatch without a ConcurrentModificationException, and the running loop keeps the snapshot it
 * started with. Registration ignores null and anything already present by equals. Key presses go
 * to observers newest-first and stop at the first one that consumes them.
 */
package org.velreren.basecard.v3.init;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.lifecycle.LegacyLifecycleMarker;
import app.lifecycle.LifecycleEventCallbacks;

import card.viewholder.LifecycleListener;

import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.service.ICardPageLifecycleService;
import org.velreren.screentools.WindowSizeType;

import card.observer.PageLifeCycleObserver;
import card.observer.ScrollObservable;
import card.observer.ScrollObserver;

import org.velreren.basecard.common.utils.CardLogger;

/**
 * It is both a ScrollObserver that receives scroll events and the ScrollObservable that fans them
 * out to its own scroll observers.
 */
public class PageLifecycleOldObservable implements ScrollObserver, LegacyLifecycleMarker, ScrollObservable, ICardPageLifecycleService, IPageLifecycle, IPageScrollListener {
    /**
     * Also holds LifecycleEventCallbacks registered through the overload below, so that type must
     * be assignable to PageLifeCycleObserver for those calls to compile.
     */
    private CopyOnWriteArrayList<PageLifeCycleObserver> mPageLifeCycleObservers = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ScrollObserver> mScrollObservers = new CopyOnWriteArrayList<>();

    @Override
    public void onScrollStateChanged(ViewGroup parent, int state) {
        dispatchOnscrollStateChanged(parent, state);
    }

    @Override
    public void onScrolled(ViewGroup parent, int dx, int dy) {
        // Each scroll observer gets the same deltas, in registration order.
        for (ScrollObserver scrollObserver : mScrollObservers) {
            scrollObserver.onScrolled(parent, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(ICardPageDelegate delegate, ViewGroup parent, int state) {
        // The delegate is ignored, and the delegate overloads reduce to the plain scroll methods.
        onScrollStateChanged(parent, state);
    }

    @Override
    public void onScrolled(ICardPageDelegate delegate, ViewGroup parent, int dx, int dy) {
        onScrolled(parent, dx, dy);
    }

    @Override
    public void registerScrollObserver(ScrollObserver scrollObserver) {
        // A null observer is ignored, and a second registration of an equal observer is dropped,
        // so each observer is notified once per event.
        if (null != scrollObserver) {
            if (!mScrollObservers.contains(scrollObserver)) {
                mScrollObservers.add(scrollObserver);
            }
        }
    }

    @Override
    public void unregisterScrollObserver(ScrollObserver scrollObserver) {
        // Removing an observer that was never registered leaves the list unchanged.
        mScrollObservers.remove(scrollObserver);
    }

    public void registerPageLifeCycleObserver(PageLifeCycleObserver observer) {
        if (null != observer) {
            if (!mPageLifeCycleObservers.contains(observer)) {
                mPageLifeCycleObservers.add(observer);
            }
        }
    }

    public void removePageLifeCycleObserver(PageLifeCycleObserver observer) {
        if (mPageLifeCycleObservers != null) {
            mPageLifeCycleObservers.remove(observer);
        }
    }

    /**
     * Removes by equals from the same list the PageLifeCycleObserver overload uses.
     */
    public void removePageLifeCycleObserver(LifecycleEventCallbacks observer) {
        if (mPageLifeCycleObservers != null) {
            mPageLifeCycleObservers.remove(observer);
        }
    }

    private void dispatchConfigOrWindowChanged(Configuration config, WindowSizeType windowSizeType) {
        if (mPageLifeCycleObservers != null) {
            for (PageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onConfigOrWindowChange(config, windowSizeType);
            }
        }
    }

    private void dispatchConfigurationChanged(Configuration config) {
        if (mPageLifeCycleObservers != null) {
            for (PageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onConfigurationChanged(config);
            }
        }
    }

    private void dispatchCreate() {
        if (mPageLifeCycleObservers != null) {
            for (PageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onCreate();
            }
        }
    }

    private void dispatchDestory() {
        if (mPageLifeCycleObservers != null) {
            for (PageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onDestroy();
            }
        }
    }

    private boolean dispatchKeyDown(int keyCode, KeyEvent keyEvent) {
        if (mPageLifeCycleObservers != null) {
            // last registered observer gets the key first
            for (int i = mPageLifeCycleObservers.size() - 1; i >= 0; i--) {
                PageLifeCycleObserver pageLifeCycleObserver = mPageLifeCycleObservers.get(i);
                // The first observer to return true ends the search: with A, B and C registered in
                // that order, C is asked first, and if it consumes the key, A and B never see it.
                if (pageLifeCycleObserver.onKeyDown(keyCode, keyEvent)) {
                    return true;
                }
            }
        }
        // Returned when the list is empty or no observer consumed the key.
        return false;
    }

    private void dispatchLifecycleEvent(ViewGroup parent, LifecycleEvent event) {
        // Only direct children are inspected, not nested descendants, and the parent must not be
        // null.
        int count = parent.getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = parent.getChildAt(i);
            // Children with no tag, or with a tag of another type, are skipped.
            if (child != null && (child.getTag() instanceof LifecycleListener)) {
                ((LifecycleListener) child.getTag()).onEvent(event);
            }
        }
    }

    private void dispatchMultiWindowModeChanged(boolean isInMultiWindow) {
        if (mPageLifeCycleObservers != null) {
            for (PageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onMultiWindowModeChanged(isInMultiWindow);
            }
        }
    }

    private void dispatchOnResume() {
        if (mPageLifeCycleObservers != null) {
            for (PageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onResume();
            }
        }
    }

    private void dispatchOnscrollStateChanged(ViewGroup parent, int state) {
        for (ScrollObserver scrollObserver : mScrollObservers) {
            scrollObserver.onScrollStateChanged(parent, state);
        }
    }

    private void dispatchPause() {
        if (mPageLifeCycleObservers != null) {
            for (PageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onPause();
            }
        }
    }

    private void dispatchStart() {
        if (mPageLifeCycleObservers != null) {
            for (PageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onStart();
            }
        }
    }

    private void dispatchStop() {
        if (mPageLifeCycleObservers != null) {
            for (PageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onStop();
            }
        }
    }

    private void dispatchUserVisibleHint(boolean isVisibleToUser) {
        if (mPageLifeCycleObservers != null) {
            for (PageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public ScrollObservable getCardPageLifeCycleObservable() {
        // Returns this object, so scroll observers registered through the returned value land in
        // the list this class dispatches to.
        return this;
    }

    /**
     * Binding needs no work here, and onUnBind is likewise empty.
     */
    @Override
    public void onBind(ICardPageDelegate delegate) {

    }

    @Override
    public void onConfigOrWindowChange(ICardPageDelegate delegate, Configuration newConfig, WindowSizeType windowSizeType) {
        dispatchConfigOrWindowChanged(newConfig, windowSizeType);

    }

    @Override
    public void onConfigurationChanged(ICardPageDelegate delegate, Configuration newConfig) {
        dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(ICardPageDelegate delegate) {
        dispatchCreate();
    }

    @Override
    public void onDestroy(ICardPageDelegate delegate) {
        dispatchDestory();
        // Observers hear onDestroy before the child views get ON_DESTROY, and the delegate's view
        // must be a non-null ViewGroup for the cast and the child walk.
        dispatchLifecycleEvent((ViewGroup) delegate.getView(), LifecycleEvent.ON_DESTROY);
    }

    @Override
    public void onDestroyView(ICardPageDelegate delegate) {
        // Notifies observers inline, and no child-view event is sent for a destroyed view.
        if (mPageLifeCycleObservers != null) {
            for (PageLifeCycleObserver observer : mPageLifeCycleObservers) {
                observer.onDestroyView();
            }
        }
    }

    @Override
    public void onHidden(ICardPageDelegate delegate) {
        // Hiding the page is treated as the page becoming invisible to the user.
        setUserVisibleHint((ViewGroup) delegate.getView(), false);
    }

    @Override
    public boolean onKeyDown(ICardPageDelegate delegate, int keyCode, KeyEvent keyEvent) {
        return dispatchKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onMultiWindowModeChanged(ICardPageDelegate delegate, boolean isInMultiWindow) {
        dispatchMultiWindowModeChanged(isInMultiWindow);

    }

    @Override
    public void onPause(ICardPageDelegate delegate) {
        // Here a null or non-ViewGroup view only skips the child dispatch, and child views get
        // ON_PAUSE before observers get onPause, the opposite order from resume and destroy.
        if (delegate.getView() instanceof ViewGroup) {
            dispatchLifecycleEvent((ViewGroup) delegate.getView(), LifecycleEvent.ON_PAUSE);
        }
        dispatchPause();
    }

    @Override
    public void onResume(ICardPageDelegate delegate) {
        // During a hot launch, resume is skipped entirely: neither observers nor child views are
        // notified.
        if(CardContext.isHotLaunch()){
            return;
        }
        dispatchOnResume();
        // Only null is checked here, so a non-null view must still be a ViewGroup for the cast.
        if (delegate.getView() != null) {
            dispatchLifecycleEvent((ViewGroup) delegate.getView(), LifecycleEvent.ON_RESUME);
        }

    }

    @Override
    public void onStart(ICardPageDelegate delegate) {
        dispatchStart();

    }

    @Override
    public void onStop(ICardPageDelegate delegate) {
        // An exception from one observer ends the loop, so observers after it miss onStop. In
        // debug builds the exception is rethrown; otherwise it is logged under the "card_player"
        // tag and swallowed.
        try {
            dispatchStop();
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                CardLogger.logError("card_player", e);
            }
        }
    }

    @Override
    public void onUnBind(ICardPageDelegate delegate) {

    }

    @Override
    public void onVisible(ICardPageDelegate delegate) {
        // Showing the page is treated as the page becoming visible, the counterpart of onHidden.
        setUserVisibleHint((ViewGroup) delegate.getView(), true);
    }

    /**
     * Adds to the same list as the PageLifeCycleObserver overload, so the same null and duplicate
     * rules apply across both.
     */
    public void registerPageLifeCycleObserver(LifecycleEventCallbacks observer) {
        if (null != observer) {
            if (!mPageLifeCycleObservers.contains(observer)) {
                mPageLifeCycleObservers.add(observer);
            }
        }
    }

    public void setUserVisibleHint(ViewGroup parent, boolean isVisibleToUser) {
        // Observers are told first, then child views. For example, true sends ON_VISIBLETOUSER and
        // false sends ON_INVISIBLETOUSER. A null parent notifies observers only.
        dispatchUserVisibleHint(isVisibleToUser);
        if (parent != null) {
            dispatchLifecycleEvent(parent, isVisibleToUser ? LifecycleEvent.ON_VISIBLETOUSER : LifecycleEvent.ON_INVISIBLETOUSER);
        }
    }

    public void unRegisterAll() {
        // Clears only the scroll observers; page lifecycle observers stay registered until
        // unRegisterAllObserver is called.
        mScrollObservers.clear();
    }

    public void unRegisterAllObserver() {
        if (mPageLifeCycleObservers != null) {
            // Clears only the page lifecycle observers and leaves the scroll observers in place.
            mPageLifeCycleObservers.clear();
        }
    }

}
