/*
 * Sends each pull-to-refresh UI step to a single refresh handler, then a single load handler, then
 * a list of added handlers. setup stores the host and indicator that later calls read. attach
 * reaches a SimplePtrUICallbackView only when the host is already a PtrAbstractLayout, so setup
 * has to run before the header, footer or views are set if they are to be told. Listeners added
 * before setup get the indicator again when setup runs.
 */
package org.velreren.basecore.widget.ptr.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each step of a pull (PtrUIHandler) to the layout's refresh header, its load footer and the
 * added handlers and state listeners, in that order. The layout sets it up with itself and its
 * PtrIndicator; state listeners get the indicator when they are added.
 */
public class PtrHandler implements PtrUIHandler {

    /**
     * The copy-on-write list lets a handler add or remove handlers during a dispatch: each loop
     * walks a snapshot, so a removed handler still gets the current step and a new one starts with
     * the next step.
     */
    private final List<PtrUIHandler> handlers = new CopyOnWriteArrayList<>();
    /**
     * The header and footer are held apart from the list, so removeHandler never drops them, and
     * setting a new one replaces the old one.
     */
    private PtrUIHandler refreshHandler;
    private PtrUIHandler loadHandler;
    private PtrHost host;
    private PtrIndicator indicator;

    public void setup(PtrHost host, PtrIndicator indicator) {
        this.host = host;
        this.indicator = indicator;
        // Only listeners already in the list are updated; the refresh and load handlers are not
        // given the indicator here.
        for (PtrUIHandler handler : handlers) {
            if (handler instanceof PtrStateListener) {
                ((PtrStateListener) handler).setIndicator(indicator);
            }
        }
    }

    public PtrHost getHost() {
        return host;
    }

    /** The refresh header, when it handles pull steps itself. */
    public void setRefreshHandler(PtrUIHandler handler) {
        this.refreshHandler = handler;
        attach(handler);
    }

    /** The load footer, when it handles pull steps itself. */
    public void setLoadHandler(PtrUIHandler handler) {
        this.loadHandler = handler;
        attach(handler);
    }

    /**
     * A header or footer view learns the layout and its indicator when it is set.
     */
    private void attach(PtrUIHandler handler) {
        // Before setup the host is null, so this call is skipped, and setup does not repeat it
        // later.
        if (handler instanceof SimplePtrUICallbackView && host instanceof PtrAbstractLayout) {
            ((SimplePtrUICallbackView) handler).onUIRefreshPrepare((PtrAbstractLayout<?>) host, indicator);
        }
    }

    public void addHandler(PtrUIHandler handler) {
        // A handler already in the list (by equals) is ignored, so the list never passes it the
        // same step twice.
        if (handler == null || handlers.contains(handler)) {
            return;
        }
        if (handler instanceof PtrStateListener) {
            ((PtrStateListener) handler).setIndicator(indicator);
        }
        attach(handler);
        handlers.add(handler);
    }

    /**
     * Goes through addHandler, so a listener also gets the indicator, the attach step and the
     * duplicate check.
     */
    public void addStateListener(PtrStateListener listener) {
        addHandler(listener);
    }

    public void removeHandler(PtrUIHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Every step here uses the same order: refresh handler, then load handler, then the added
     * handlers in the order they were added; null slots are skipped.
     */
    @Override
    public void onPrepare() {
        if (refreshHandler != null) {
            refreshHandler.onPrepare();
        }
        if (loadHandler != null) {
            loadHandler.onPrepare();
        }
        for (PtrUIHandler handler : handlers) {
            handler.onPrepare();
        }
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        if (refreshHandler != null) {
            refreshHandler.onPositionChange(isUnderTouch, status);
        }
        if (loadHandler != null) {
            loadHandler.onPositionChange(isUnderTouch, status);
        }
        for (PtrUIHandler handler : handlers) {
            handler.onPositionChange(isUnderTouch, status);
        }
    }

    @Override
    public void onPrepareRefresh() {
        if (refreshHandler != null) {
            refreshHandler.onPrepareRefresh();
        }
        if (loadHandler != null) {
            loadHandler.onPrepareRefresh();
        }
        for (PtrUIHandler handler : handlers) {
            handler.onPrepareRefresh();
        }
    }

    @Override
    public void onBegin() {
        if (refreshHandler != null) {
            refreshHandler.onBegin();
        }
        if (loadHandler != null) {
            loadHandler.onBegin();
        }
        for (PtrUIHandler handler : handlers) {
            handler.onBegin();
        }
    }

    @Override
    public void onComplete(String message, int durationMs) {
        if (refreshHandler != null) {
            refreshHandler.onComplete(message, durationMs);
        }
        if (loadHandler != null) {
            loadHandler.onComplete(message, durationMs);
        }
        for (PtrUIHandler handler : handlers) {
            handler.onComplete(message, durationMs);
        }
    }

    @Override
    public void onReset() {
        if (refreshHandler != null) {
            refreshHandler.onReset();
        }
        if (loadHandler != null) {
            loadHandler.onReset();
        }
        for (PtrUIHandler handler : handlers) {
            handler.onReset();
        }
    }
}
