/*
 * A WebViewCore that exposes a JsBridge to page script at construction and offers helpers to run
 * script strings or inject a script tag. It forwards every scroll change to registered listeners.
 * It treats a down followed by an up with no move beyond 5 pixels as a tap, and an OnTapListener
 * can consume that up. With supportNativeWidget on, onInterceptTouchEvent takes over a gesture
 * once vertical travel passes 5 pixels, feeding a made-up down at the start point into
 * onTouchEvent first. startX, startY and interceptStarted are shared by those two handlers.
 * setScrollEnable blocks scrollTo and hides the scroll bars.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iqiyi.webview.core.IScrollChangeListener;
import com.iqiyi.webview.core.WebViewCore;

import java.util.ArrayList;
import java.util.List;

import app.webview.log.WebLog;

public class QYWebviewCore extends WebViewCore {
    private static String TAG = "QYWebviewCore";

    private OnTapListener tapListener;
    /**
     * Set from outside; setShowOrigin forwards to it only when it is non-null.
     */
    public QYWebviewCorePanel panel = null;
    private JsBridge jsBridgeHandler = null;
    private float startX;
    private float startY;
    private float rawY;
    private float rawX;
    private boolean interceptStarted = false;
    private boolean moved;
    private boolean supportNativeWidget = false;
    private boolean scrollEnable = true;
    private List<IScrollChangeListener> scrollListeners = new ArrayList<>();


    public QYWebviewCore(Context context) {
        this(context, null);
    }

    public QYWebviewCore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QYWebviewCore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If creating or registering the bridge fails, the failure is logged and jsBridgeHandler
        // stays null, so getJsBridgeHandler returns null and setBridgerBundle does nothing.
        try {
            jsBridgeHandler = new JsBridge(context, this);
            // Page script reaches the bridge as a window property with this name.
            addJavascriptInterface(jsBridgeHandler, "__$$$_native_call_");
        } catch (Exception e) {
            WebLog.warn(TAG, e.getMessage());
        }
    }

    public JsBridge getJsBridgeHandler() {
        return jsBridgeHandler;
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return null;
    }

    public void addScrollChangeListener(IScrollChangeListener listener) {
        scrollListeners.add(listener);
    }

    public void callJs(String js) {
        WebLog.debug(TAG, "callJS: " + js);
        // If evaluateJavascript throws an Exception, the script runs as a javascript: URL instead.
        // Either way the result is dropped.
        try {
            evaluateJavascript(js, null);
        } catch (Exception e) {
            loadUrl("javascript:" + js);
        }
    }

    public void injectScriptUrl(String url) {
        WebLog.debug(TAG, "injectJsScriptUrl: " + url);
        // Builds script that appends a script element with this src and a utf-8 charset to
        // document.body, so the body must exist when it runs. url goes into the double-quoted
        // string as it is.
        String js = "var newscript = document.createElement(\"script\");";
        js = js + "newscript.src=\"" + url + "\";";
        js = js + "newscript.setAttribute(\"charset\", \"utf-8\");";
        js = js + "document.body.appendChild(newscript);";
        callJs(js);
    }



    public void removeScrollChangeListener(IScrollChangeListener listener) {
        scrollListeners.remove(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (supportNativeWidget){
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                float endX = ev.getX();
                float endY = ev.getY();

                // Only vertical travel over 5 pixels from the down point counts, whatever the
                // horizontal travel. For example, y 100 to 106 intercepts, while 100 to 104 does
                // not.
                if (Math.abs(endY - startY) > 5) {
                    if (!interceptStarted) {
                        interceptStarted = true;
                        // On the first intercepted move, the event is rewritten as a down at the
                        // start point and passed to onTouchEvent, so the gesture there begins with
                        // a down. It is then restored to its real move position before true claims
                        // the rest of the gesture.
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        ev.setLocation(startX, startY);
                        onTouchEvent(ev);

                        ev.setAction(MotionEvent.ACTION_MOVE);
                        ev.setLocation(endX, endY);
                    }
                    return true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                startX = ev.getX();
                startY = ev.getY();
                // Cleared per gesture, so the next gesture can trigger the replayed down again.
                interceptStarted = false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListeners.isEmpty()) return;
        // Listeners are called in the order they were added, after the superclass has handled the
        // change.
        for (IScrollChangeListener listener : scrollListeners) {
            listener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 未移动时抬起视为点击，交给监听处理
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            interceptStarted = true;
            startX = ev.getX();
            startY = ev.getY();
            WebLog.debug(TAG, "startX -->" + startX + ", startY -->" + startY);
            moved = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Movement counts once either axis leaves the 5-pixel box around the down point. moved
            // then stays true until the next down.
            if (ev.getX() - startX > 5 || ev.getX() - startX < -5 || ev.getY() - startY > 5 || ev.getY() - startY < -5) {
                rawX = ev.getRawX();
                rawY = ev.getRawY();
                moved = true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP && !moved && this.tapListener != null && this.tapListener.onTap()) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    public void setBridgerBundle(QYWebviewCoreBridgerBundle adConfig) {
        if (jsBridgeHandler != null) {
            jsBridgeHandler.setBridgerBundle(adConfig);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
    }

    /**
     * Sets the listener that onTouchEvent consults on an up without movement.
     */
    public void setOnkeyDownListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    /**
     * Shows or hides the page origin line of the panel this web view sits in.
     */
    public void setShowOrigin(boolean showOrigin) {
        if (panel != null) {
            panel.setShowOrigin(showOrigin);
        }
    }

    /**
     * Same as callJs: runs the script in the page, with no result.
     */
    public void evaluateJs(String js) {
        callJs(js);
    }

    public void setSupportNativeWidget(boolean supportNativeWidget) {
        this.supportNativeWidget = supportNativeWidget;
    }

    /**
     * Turns page scrolling on or off. While it is off the page stays where it is (a transparent
     * overlay page that must not move) and shows no scroll bars; taps still reach the page.
     */
    public void setScrollEnable(boolean enable) {
        this.scrollEnable = enable;
        setVerticalScrollBarEnabled(enable);
        setHorizontalScrollBarEnabled(enable);
        setOverScrollMode(enable ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While disabled, every scrollTo request is dropped, which keeps the page where it is.
        if (!scrollEnable) {
            return;
        }
        super.scrollTo(x, y);
    }

    public interface OnScrollChangedCallback {
    }

    public interface OnTapListener {
        boolean onTap();
    }
}
