/*
 * Full-screen popup for an agreement, made of a title, a web view loading an HTML page, a
 * highlighted description and two buttons; each button dismisses the popup, runs the caller's
 * listener and sends a click pingback. HTTPS requests from the web view are replayed through the
 * app's network client, and the response body is streamed back to the page. The first show()
 * starts a speed session whose callbacks toggle a hint view, and dismiss() releases it. The popup
 * is its own PopupWindow dismiss listener and forwards to a listener kept through the overridden
 * setter.
 */
package app.popup2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.passportsdk.ShapeHelper;
import com.iqiyi.passportsdk.thirdparty.EzWebView;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.logging.Logger2;
import app.network2.NetworkUtils2;
import app.pingback.PingbackStatistics;
import app.res5.LayoutIds;
import app.res5.ViewIds;
import app.speed.BitUtil;
import app.speed.SpeedManager;
import app.startup.LogUtil;
import app.theme2.ThemeHolder;

import net.obtedex.UrlConvertor;

import passport.sdk.PassportSdk;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class RegisterAgreementPopup extends PopupWindow implements PopupWindow.OnDismissListener, SpeedManager.SpeedTypeCallback {

    /**
     * Held weakly so the popup does not keep the activity alive; show() returns early once it is
     * cleared or finishing.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Caller's listener, stored by the overridden setOnDismissListener and called from onDismiss.
     */
    private OnDismissListener dismissListener;
    private View contentView;
    /**
     * Non-null only between show() and dismiss(), which stops a second session from being created.
     */
    private SpeedManager.SpeedSession dispatchHandle;

    public RegisterAgreementPopup(Activity activity, String title, String htmlFrameUrl, String desp, final View.OnClickListener negativeListener, final View.OnClickListener positiveListener) {
        this.activityRef = new WeakReference<>(activity);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View layout = LayoutInflater.from(activity).inflate(LayoutIds.registerAgreementPopup, null, false);
        setContentView(layout);

        initViews(layout, title, htmlFrameUrl, desp, negativeListener, positiveListener);
        // The hint view is looked up here, before any session exists, because sessions start only
        // in show() and their callbacks need it.
        contentView = layout.findViewById(ViewIds.speedHint);
        // The superclass hook is pointed at this object once, so the public setter below can store
        // the caller's listener without removing it.
        super.setOnDismissListener(this);
    }

    /**
     * Any exception while wiring the views is rethrown in debug builds and only printed otherwise,
     * which can leave the popup partly set up.
     */
    private void initViews(View view, String title, String htmlFramePath, String desp, final View.OnClickListener negativeListener, final View.OnClickListener positiveListener) {
        try {
            TextView negativeBtn = view.findViewById(ViewIds.negativeButton);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first releases the speed session before the caller's listener
                    // runs.
                    dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("private_pop").setBlock("qy_contract").setRseat("contract_n"),false);
                }
            });

            TextView positiveBtn = view.findViewById(ViewIds.positiveButton);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("private_pop").setBlock("qy_contract").setRseat("contract_y"),false);
                }
            });

            TextView titileView = view.findViewById(ViewIds.titleText);
            titileView.setText(title);

            EzWebView webView = view.findViewById(ViewIds.agreementWebView);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    if (!UrlConvertor.isHttpsUrl(request.getUrl().toString())) {
                        return super.shouldInterceptRequest(view, request);
                    }

                    // replay the request through the app's own network client
                    LogUtil.info("RegisterAleartPW", "shouldInterceptRequest()--- url: " + request.getUrl());
                    String methood = request.getMethod();
                    LogUtil.info("RegisterAleartPW", "shouldInterceptRequest()--- method: " + methood);

                    Map<String, String> headers = request.getRequestHeaders();
                    RequestBuilder requestBuilder = NetworkClient.newRequest(request.getUrl().toString());
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        LogUtil.info("RegisterAleartPW", "shouldInterceptRequest()--- key: " + entry.getKey() + " value: " + entry.getValue());
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }

                    ResponseBody responseBody = null;
                    // Only GET and POST are replayed; any other method leaves the body null and
                    // falls back to the WebView's own loading.
                    if (methood.equalsIgnoreCase("get")) {
                        responseBody = requestBuilder.executeGet();
                    } else if (methood.equalsIgnoreCase("post")) {
                        responseBody = requestBuilder.executePost();
                    }

                    if (responseBody == null) {
                        return super.shouldInterceptRequest(view, request);
                    }

                    InputStream inputStream = responseBody.byteStream();
                    MediaType mediaType = responseBody.contentType();
                    // Without a content type no MIME type can be built, so the body is closed and
                    // the WebView loads the resource itself.
                    if (mediaType == null) {
                        responseBody.close();
                        return super.shouldInterceptRequest(view, request);
                    }

                    // This stays empty when the response declares no charset, and is passed on
                    // empty as the encoding.
                    String charset = "";
                    if (mediaType.charset() != null) {
                        charset = mediaType.charset().displayName();
                    }

                    LogUtil.info("RegisterAleartPW", "shouldInterceptRequest()--- get  type: " + mediaType.type() + "  subtype: " + mediaType.subtype() + " charset: " + charset);

                    // The MIME type is rebuilt as type plus subtype, for example text/html,
                    // without parameters, and the open body stream becomes the response data.
                    WebResourceResponse webResourceResponse = new WebResourceResponse(mediaType.type() + "/" + mediaType.subtype(), charset, inputStream);
                    return webResourceResponse;
                }
            });
            // The page loads only when a network is available; otherwise the web view stays blank.
            if (NetworkUtils2.getAvailableNetworkInfo(activityRef.get()) != null) {
                webView.loadUrl(htmlFramePath);
            }

            TextView tvDesc = view.findViewById(ViewIds.descText);
            String themeColor = ThemeHolder.getInstance().getTheme().highlightColor;
            // The module API's highlight color is used when it is non-empty, otherwise the
            // theme's. Either one must parse with Color.parseColor, or the exception reaches the
            // catch below.
            ShapeHelper.setHighlightText(tvDesc, desp, Color.parseColor(!TextUtils.isEmpty(PassportSdk.getModuleApi().getHighlightColor()) ? PassportSdk.getModuleApi().getHighlightColor() : themeColor));
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Centered over the activity's decor view. The speed session is created, resumed and started
     * only when none exists, that is on the first show after construction or after a dismiss.
     */
    public void show() {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }

        super.showAtLocation(activityRef.get().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        if (dispatchHandle == null) {
            dispatchHandle = SpeedManager.getInstance().createSession(this);
            dispatchHandle.resume();
            dispatchHandle.startDispatch();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dispatchHandle != null) {
            dispatchHandle.release();
            dispatchHandle = null;
        }
    }

    @Override
    public void onDismiss() {
        // Comparing against this prevents endless recursion if the popup was given itself as the
        // listener.
        if (dismissListener != null && dismissListener != this) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onTypeChanged(int speed) {
        // The hint is visible when BitUtil reports flag 4 in the speed type, and gone otherwise.
        if (contentView != null) {
            contentView.setVisibility(BitUtil.hasFlag(speed, 4) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
