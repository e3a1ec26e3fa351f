/*
 * Shows a web cashier in a half-height panel, either as its own activity or as a popup, as chosen
 * by the "isactivity" argument. initView positions the web container, wires the two close
 * controls, builds the web panel through setupWebPanel and loads the URL taken from the "bizdata"
 * RegistryBean. The page reports events through a plugin callback that updates payment flags,
 * shows or hides the close image and requests exits. Each exit goes through either
 * finishWithPayResult, which reports a pay result to the host, or closeActivity, which only
 * finishes when hosted as an activity.
 */
package app.evvenia;

import vip.support.HalfPanelPayHandler;
import vip.support.PaySuccessHandler;
import vip.support.StatusBarHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.iqiyi.vipmarket.util.VipMarketHalfWebPlugin;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.webcore.BridgeImpl;

import density.DensityUtils;
import app.screen.ScreenUtils2;

import java.net.URLDecoder;
import java.util.Map;

import app.pay.cashier.ElderImageUtils;
import interact.pingback.QosReporter;
import iv.callback.SuccessCallback;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.router.registry.RegistryBean;
import pip.ids.PipDrawableIds;
import pip.ids.PipLayoutIds;
import pip.ids.PipViewIds;
import router.bean.RegistryBeanJson;
import app.logging.Logger2;

public class VipHalfMarketFragment extends Fragment implements View.OnClickListener {
    private String url = "";
    private String bizData = "";
    /**
     * True when the "isactivity" argument is "1". It decides both the top margin and how exits are
     * reported.
     */
    private boolean isActivity = false;
    /**
     * These three flags are cleared in onCreate and in initView. If any of them is set when the
     * user closes, onExitRequested reports a pay result instead of just closing.
     */
    private boolean payClicked = false;
    private boolean paySucceeded = false;
    /**
     * Set when the decoded URL contains PointsCashier=1 or PointsCashier=2.
     */
    private boolean pointsCashier = false;

    private View rootView;

    public QYWebviewCorePanel webPanel;
    private View closeButton;
    private RelativeLayout webContainer;
    private RelativeLayout.LayoutParams containerParams;
    private ImageView closeImage;

    private void initView() {
        closeButton = rootView.findViewById(PipViewIds.viewIdItem12);
        closeButton.setOnClickListener(this);

        webContainer = rootView.findViewById(PipViewIds.viewIdItem5);
        containerParams = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        // The margin is non-zero only in activity mode and when PlatformUtil.p() is false.
        if(!PlatformUtil.p() && isActivity) {
            // place the panel below a 16:9 area at the top of the screen
            boolean statusBar = StatusBarHelper.isHidden(getActivity());
            int min = Math.min(ScreenUtils2.getScreenWidth(getActivity()), ScreenUtils2.getScreenHeight(getActivity()));
            // Example: a 1080 by 2340 screen gives 1080 * 9 / 16 = 607 with integer division. With
            // a visible status bar of, say, 63, the margin becomes 544; with the status bar hidden
            // it stays 607.
            containerParams.topMargin = min * 9 / 16 - (statusBar ? 0 : DensityUtils.getStatusBarHeight(getActivity()));
        } else {
            containerParams.topMargin = 0;
        }
        // The params object was edited in place, so requestLayout is what applies the new margin.
        webContainer.requestLayout();

        closeImage = rootView.findViewById(PipViewIds.viewIdItem1);
        ElderImageUtils.setElderImageRes(closeImage, PipDrawableIds.pipTipIconRes, PipDrawableIds.pipTipBackgroundRes);
        closeImage.setOnClickListener(this);

        paySucceeded = false;
        pointsCashier = false;
        payClicked = false;

        if (!TextUtils.isEmpty(bizData)) {
            Logger2.debug("viptagh5", "VipHalfMarketFragment RegisterParams json is " + bizData);
            final RegistryBean bean = RegistryBeanJson.parseBean(bizData);
            if (bean != null) {
                // Must run before any loadUrl, because it creates webPanel and adds it to the
                // webContainer looked up above.
                setupWebPanel();
                Map<String, String> mapParams = bean.paramMap;
                if (mapParams != null) {
                    String url = mapParams.get("url");
                    // The field keeps the raw, still-encoded value, which the CASHIER_LOADED QoS
                    // report uses; only the local copy is decoded.
                    this.url = url;
                    if (url == null) {
                        // Without a "url" parameter, the bean's own url is loaded undecoded and
                        // the field stays null.
                        webPanel.loadUrl(bean.url);
                    } else {
                        url = URLDecoder.decode(url);
                        if (url.contains("PointsCashier=1") || url.contains("PointsCashier=2")) {
                            pointsCashier = true;
                        }
                        webPanel.loadUrl(url);
                    }
                    return;
                }
            }
        }
        // Reached when bizdata is empty, unparsable or has no parameter map. The flags were just
        // cleared, so onExitRequested goes on to closeActivity.
        url = "";
        onExitRequested();
    }

    private void setupWebPanel() {
        // Captured at panel setup, so the CASHIER_LOADED report measures the time from here to the
        // page's load message.
        final long startTime = System.nanoTime();
        BridgeImpl.Builder delegateBuilder = new BridgeImpl.Builder(this)
                .addPluginInstance(new VipMarketHalfWebPlugin(new SuccessCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof String) {
                            // 关闭收银台窗口
                            if ("CASHIER_CLOSED".equals(data.toString())) {
                                // Reports a pay result whatever the flags are, unlike the close
                                // controls.
                                finishWithPayResult();
                                return;
                            }
                            // 用户点击过支付按钮
                            if ("PAY_BUTTON_CLICKED".equals(data.toString())) {
                                payClicked = true;
                                return;
                            }
                            // 给web上报qos
                            if (("CASHIER_LOADED").equals(data.toString())) {
                                QosReporter.reportQos(QosReporter.mode, startTime, url);
                                return;
                            }
                            // 跳转App收银台支付成功
                            if ("PAY_SUCCESS".equals(data.toString())) {
                                PaySuccessHandler.onPaySuccess();
                                paySucceeded = true;
                                return;
                            }
                            // 隐藏关闭按钮
                            if("HIDE_CLOSE_BTN".equals(data.toString())) {
                                if (closeImage == null) {
                                    return;
                                }
                                closeImage.setVisibility(View.INVISIBLE);
                                return;
                            }

                            if("SHOW_CLOSE_BTN".equals(data.toString())) {
                                if (closeImage == null) {
                                    return;
                                }
                                closeImage.setVisibility(View.VISIBLE);
                                return;
                            }

                            if ("CLOSE_AND_NOT_REPLAY".equals(data.toString())) {
                                // Ends without a pay result; in popup mode closeActivity does
                                // nothing.
                                closeActivity();
                            }
                        }
                    }
                }));
        webPanel = new QYWebviewCorePanel(getActivity(), this, delegateBuilder);

        // Hides the title bar and progress bar and turns on the JS bridge that carries the plugin
        // above.
        CommonWebViewConfiguration configuration = new CommonWebViewConfiguration.Builder()
                .setHideTitleBar(true)
                .setHideProgressBar(true)
                .setPrivilege(true)
                .setLayerMode(true)
                .jsBridgeEnabled(true)
                .build();

        webPanel.setWebViewConfiguration(configuration);
        webPanel.setIsShouldAddJs(true);
        webPanel.setBackgroundColor(Color.WHITE);
        webContainer.addView(webPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void onExitRequested() {
        // 点击过支付按钮或者支付成功
        if ((payClicked || paySucceeded || pointsCashier)) {
            finishWithPayResult();
            return;
        }

        closeActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // let web handle this call
        if (webPanel != null) {
            webPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == PipViewIds.viewIdItem12 || v.getId() == PipViewIds.viewIdItem1) {
            onExitRequested();
        }
    }

    private void finishWithPayResult() {

        // Activity mode returns RESULT_OK with KEY_CLICK_PAY_BUTTON set to 1 and then finishes.
        // Nothing is sent if the activity is gone or already finishing. Popup mode instead calls
        // HalfPanelPayHandler.onPayFinished.
        if (isActivity) {
            if (getActivity() != null
                    && !getActivity().isFinishing()) {
                Intent intent = new Intent();
                intent.putExtra("KEY_CLICK_PAY_BUTTON", 1);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
            return;
        }

        HalfPanelPayHandler.onPayFinished();
    }

    private void closeActivity() {
        // Only finishes in activity mode; in popup mode the call does nothing.
        if (isActivity && getActivity() != null
                && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bizData = bundle.getString("bizdata");
            //flag for activity or popup
            isActivity = "1".equals(bundle.getString("isactivity"));
        } else {
            bizData = "";
        }

        // Cleared here and again in initView, so a reused fragment instance starts without an
        // earlier pay state.
        paySucceeded = false;
        payClicked = false;
        pointsCashier = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savesInstanceState) {
        // initView runs only on the first inflation; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(PipLayoutIds.layoutIdItem4, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webPanel != null) {
            // The panel lives with the cached rootView, so it is destroyed with the fragment, not
            // with its view.
            webPanel.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webPanel != null) {
            webPanel.onResume();
        }
    }
}
