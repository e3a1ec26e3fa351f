/*
 * Hosts a full-screen web cashier page inside a fragment. onCreate reads the "bizdata" argument,
 * and onCreateView inflates the layout once and runs initView. initView parses that JSON into a
 * RegistryBean, takes its "url" parameter and loads the decoded page into a WebPanelHolder added
 * to the container. Messages from the page either close the host activity or record a successful
 * payment, and closeFragment uses that record to notify PaidCloseHandler before finishing. Pause,
 * resume, destroy and activity results are forwarded to the web panel.
 */
package app.evvenia;

import vip.support.PaidCloseHandler;
import vip.support.PaySuccessHandler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.net.URLDecoder;
import java.util.Map;

import pip.ids.PipLayoutIds;
import pip.ids.PipViewIds;
import vip.webpanel.WebPanelHolder;
import iv.callback.SuccessCallback;
import org.velreren.video.router.registry.RegistryBean;
import router.bean.RegistryBeanJson;
import app.logging.Logger2;

public class VipFullMarketFragment extends Fragment {
    private String url = "";
    private String bizData = "";
    private View rootView;

    private WebPanelHolder webPanel = null;
    private RelativeLayout container;

    /**
     * Set by a PAY_SUCCESS message and read in closeFragment; cleared in onCreate.
     */
    private boolean paid = false;

    private void initView() {
        container = rootView.findViewById(PipViewIds.viewIdItem8);
        // Empty bizdata, an unparsable bean or a missing parameter map falls through to the end,
        // which clears url and finishes the activity. A map without a "url" entry instead reaches
        // the inner return without loading or closing anything.
        if (!TextUtils.isEmpty(bizData)) {
            final RegistryBean bean = RegistryBeanJson.parseBean(bizData);
            if (bean != null) {
                Map<String, String> mapParams = bean.paramMap;
                if (mapParams != null) {
                    url = mapParams.get("url");
                    if (url != null) {//launch web
                        // The panel is created once per fragment instance, since onCreateView
                        // calls initView only while rootView is null.
                        if (webPanel == null) {
                            webPanel = new WebPanelHolder(getActivity(), new SuccessCallback(){

                                @Override
                                public void onSuccess(Object data) {
                                    // Non-string messages, and strings other than the two checked
                                    // here, are ignored.
                                    if (data instanceof String) {
                                        if ("CASHIER_CLOSED".equals(data.toString())) {
                                            Logger2.info("viptagh5","VipFullMarketFragment,initView,CASHIER_CLOSED:"+url);
                                            closeFragment();
                                            return;
                                        }
                                        // 跳转App收银台支付成功
                                        if ("PAY_SUCCESS".equals(data.toString())) {
                                            Logger2.info("viptagh5","VipFullMarketFragment,initView,PAY_SUCCESS:"+url);
                                            // The activity is not finished here; the flag takes
                                            // effect only when closeFragment later runs.
                                            paid = true;
                                            PaySuccessHandler.onPaySuccess();
                                            return;
                                        }
                                    }
                                }
                            }, true, false);
                        }
                        webPanel.loadPage(0, URLDecoder.decode(url));

                        if (webPanel.getView() != null) {
                            // The tag lets the check below find a web view that is already
                            // attached, so it is never added to the container twice.
                            webPanel.getView().setTag("vipmarketweb");
                        }

                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                        // add the web view only once
                        if (webPanel.getView() != null && container.findViewWithTag("vipmarketweb") == null) {
                            container.addView(webPanel.getView(), params);
                        }

                        Logger2.info("viptagh5","VipFullMarketFragment,initView,loadurl:"+url);

                    }
                    return;
                }
            }
        }
        url = "";
        closeFragment();
    }

    private void closeFragment() {
        //finish activity
        if (getActivity() != null
                && !getActivity().isFinishing()) {
            // PaidCloseHandler is told only when a PAY_SUCCESS message came before closing. The
            // whole close is skipped when the fragment is detached or the activity is already
            // finishing, so a second close does nothing.
            if (paid) {
                PaidCloseHandler.onPaidClose();
            }
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.info("viptagh5","VipFullMarketFragment,onActivityResult");
        // let web handle this call
        if (webPanel != null) {
            webPanel.forwardActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString returns null when the key is absent, and TextUtils.isEmpty in initView
            // treats that like an empty string.
            bizData = bundle.getString("bizdata");
            Logger2.debug("viptagh5","VipFullMarketFragment RegisterParams json is "+bizData);
        } else {
            bizData = "";
        }

        paid = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savesInstanceState) {
        // The inflated view is kept, so a later onCreateView returns the same view and initView
        // runs only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(PipLayoutIds.layoutIdItem3, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webPanel != null) {
            webPanel.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webPanel != null) {
            webPanel.pausePanel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webPanel != null) {
            webPanel.resumePanel();
        }
    }
}
