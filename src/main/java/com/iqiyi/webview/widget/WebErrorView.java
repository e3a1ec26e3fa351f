/*
 * Error placeholder that, once set as a click listener, checks connectivity. It shows a "网络未连接"
 * toast when no network type is reported, and otherwise passes the Bridge stored by init to the
 * ErrorCallback. onClick uses only the ErrorCallback overload of setErrorCallback; the
 * IErrorCallback overload stores nothing.
 */
package com.iqiyi.webview.widget;

import android.content.Context;
import android.view.View;

import com.iqiyi.webview.Bridge;
import com.velreren.baselib.net.NetWorkTypeUtils;

import org.velreren.basecore.widget.ToastUtils;

public class WebErrorView extends WebEmptyView implements IWebWidget,
        View.OnClickListener, IWebErrorView {

    public Bridge mBridge;

    private ErrorCallback mErrorCallback;

    public interface ErrorCallback {
        void handle(Bridge bridge);
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.mErrorCallback = errorCallback;
    }

    public WebErrorView(Context context) {
        super(context);
    }

    @Override
    public View init(Bridge bridge) {
        mBridge = bridge;
        return this;
    }

    @Override
    public void setErrorCallback(IErrorCallback errorCallback) {
    }

    @Override
    public void onClick(View view) {
        String netState = NetWorkTypeUtils.getNetWorkApnType(view.getContext());
        if (netState == null) {
            ToastUtils.defaultToast(getContext(), "网络未连接");
        } else {
            mErrorCallback.handle(mBridge);
        }
    }
}
