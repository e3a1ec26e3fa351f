/*
 * Routes web-container events to listeners that are optional and set on the dispatcher.
 * Page-load-finished events go to a PageLoadListener. View clicks go to an ItemFilter, and its
 * accepts result becomes the return value. A missing listener, or one that throws, is logged, and
 * for clicks the result is then false. The launch-app methods only log, and the two
 * unhandled-event methods have empty bodies, so those events stop here.
 */
package com.iqiyi.webview.event;

import app.filter.ItemFilter;
import app.filter.ListItem;
import webevent.PageLoadFinishedEvent;
import webevent.PageLoadListener;
import webevent.ResolvedLaunchEvent;
import webevent.ResultLaunchEvent;
import webevent.UnhandledEvent;
import webevent.UnhandledOtherEvent;
import app.webview.log.WebLog;

public class WebViewEventDispatcher {

    public static class LaunchAppResolvedEvent implements ResolvedLaunchEvent {
        private boolean resolved;

        public void setResolved(boolean resolved) {
            this.resolved = resolved;
        }
    }

    public static class LaunchAppResultEvent implements ResultLaunchEvent {
        private boolean success;

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    public static class ViewClickEvent implements ListItem {

    }
    private PageLoadListener pageLoadListener;
    private ItemFilter viewClickListener;

    /**
     * Writes both debug lines on every call, including the listener-is-null line, and passes the
     * event nowhere.
     */
    public void dispatchLaunchAppResolvedEvent(ResolvedLaunchEvent event) {
        WebLog.debug("WebViewEventDispatcher", "dispatchLaunchAppResolvedEvent");
        WebLog.debug("WebViewEventDispatcher", "dispatchLaunchAppResolvedEvent listener is null");
        return;
    }

    public void dispatchLaunchAppResultEvent(ResultLaunchEvent event) {
        WebLog.debug("WebViewEventDispatcher", "dispatchLaunchAppResultEvent");
        WebLog.debug("WebViewEventDispatcher", "dispatchLaunchAppResultEvent listener is null");
        return;
    }

    public void dispatchPageLoadFinishedEvent(PageLoadFinishedEvent event) {
        WebLog.debug("WebViewEventDispatcher", "dispatchPageLoadFinishedEvent");
        if (pageLoadListener != null) {
            try {
                pageLoadListener.onPageLoadFinished(event);
            } catch (Exception e) {
                WebLog.warn("WebViewEventDispatcher", "dispatchPageLoadFinishedEvent error: ", e);
            }
        } else {
            WebLog.debug("WebViewEventDispatcher", "dispatchPageLoadFinishedEvent listener is null");
        }
    }

    /**
     * Returns true only when a listener is set and its accepts call returns true without throwing.
     * For example, with no listener set the result is false.
     */
    public boolean dispatchViewClickEvent(ListItem event) {
        WebLog.debug("WebViewEventDispatcher", "dispatchViewClickEvent");
        if (viewClickListener != null) {
            try {
                return viewClickListener.accepts(event);
            } catch (Exception e) {
                WebLog.warn("WebViewEventDispatcher", "dispatchViewClickEvent error: ", e);
                return false;
            }
        } else {
            WebLog.debug("WebViewEventDispatcher", "dispatchViewClickEvent listener is null");
            return false;
        }
    }

    /**
     * Empty body: events passed here have no effect.
     */
    public void dispatchUnhandledEvent(UnhandledEvent event) {

    }

    public void dispatchUnhandledOtherEvent(UnhandledOtherEvent event) {

    }

    /**
     * Passing null puts page-load dispatch back on the log-only path; each call replaces the
     * previous listener.
     */
    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    public void setViewClickListener(ItemFilter viewClickListener) {
        this.viewClickListener = viewClickListener;
    }
}
