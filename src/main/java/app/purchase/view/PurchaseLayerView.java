/*
 * Builds a full-screen purchase layer whose header, two buy buttons and login tip are filled from
 * the QiyiComBuyData of the video view's content-buy controller. renderWithData caches that data
 * in a field. The click listeners later read its purchase list and send the chosen QYPurchaseInfo
 * to the presenter in a Bundle under the key "QYPurchaseInfo" with event code 45. On screen the
 * order is swapped: entry 0 backs the second button and entry 1 the first, while a third entry is
 * reached through the login tip area. show re-renders before attaching the container, so the
 * cached data matches what is displayed.
 */
package app.purchase.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import contentbuy.BizController;
import contentbuy.ContentBuy;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;

import res.LayoutIds;
import res.ViewIds;

import java.util.List;

import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

/**
 * PurchaseLayerView
 * 购买浮层
 */
public class PurchaseLayerView extends AbsPelraVoLayer<MaskView> implements MaskView {

    private AbsMaskLayerPresenter presenter;
    private LinearLayout headerLayout;
    private TextView titleText;
    private TextView subtitleText;
    private Button buyFirstButton;
    private Button buySecondButton;
    private LinearLayout loginTipLayout;
    private TextView loginTipText;
    private RelativeLayout purchaseRoot;
    /**
     * Set by renderWithData, so clicks before the first render find it null and do nothing. It is
     * reassigned, possibly to null, only when the buy info and its common data exist.
     */
    private QiyiComBuyData qiyiComBuyData;
    private RelativeLayout purchaseRoot2;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    public PurchaseLayerView(ViewGroup viewGroup) {
        super(viewGroup, null);
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Detaches any copy still attached so that addView below does not fail on a container that
        // already has a parent.
        hide();

        super.show();

        renderWithData();

        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }

        // Inflated without a parent, so show can attach the same views and hide can detach them
        // again on every cycle.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.purchase_layer, null);
        purchaseRoot = mViewContainer.findViewById(ViewIds.purchase_root);//购买区域
        headerLayout = mViewContainer.findViewById(ViewIds.purchase_header);//头布局

        mBackImg = mViewContainer.findViewById(ViewIds.back_img);//返回按钮
        titleText = mViewContainer.findViewById(ViewIds.purchase_title);//主标题
        subtitleText = mViewContainer.findViewById(ViewIds.purchase_subtitle);//副标题
        buyFirstButton = mViewContainer.findViewById(ViewIds.buy_first_button);//第一个购买按钮
        purchaseRoot2 = mViewContainer.findViewById(ViewIds.purchase_button_area);//购买按钮区域
        buySecondButton = mViewContainer.findViewById(ViewIds.buy_second_button);//第二个购买按钮
        loginTipLayout = mViewContainer.findViewById(ViewIds.login_tip_layout);//登录提示区域
        loginTipText = mViewContainer.findViewById(ViewIds.login_tip_text);//登录提示文案

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(1);
                }
            }
        });

        // The first button sends purchase entry 1, matching renderWithData, which labels this
        // button from the second entry.
        buyFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null && qiyiComBuyData != null) {
                    List<QYPurchaseInfo> purchaseList = qiyiComBuyData.getPurchaseData();
                    // With a one-entry list the click does nothing.
                    if (purchaseList != null && purchaseList.size() >= 2) {
                        QYPurchaseInfo qyPurchaseInfo = purchaseList.get(1);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("QYPurchaseInfo", qyPurchaseInfo);
                        presenter.onLayerEvent(45, bundle);
                    }
                }
            }
        });

        buySecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null && qiyiComBuyData != null) {
                    List<QYPurchaseInfo> purchaseList = qiyiComBuyData.getPurchaseData();
                    // Entry 0, the first listed option, backs the second button, which
                    // renderWithData shows whenever that entry is non-null.
                    if (purchaseList != null && purchaseList.size() >= 1) {
                        QYPurchaseInfo qyPurchaseInfo = purchaseList.get(0);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("QYPurchaseInfo", qyPurchaseInfo);
                        presenter.onLayerEvent(45, bundle);
                    }
                }
            }
        });

        loginTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null && qiyiComBuyData != null) {
                    List<QYPurchaseInfo> purchaseList = qiyiComBuyData.getPurchaseData();
                    // Exactly three entries send the third as a purchase. Any other size, for
                    // example two, falls back to type code 19, the same code PlayerTipLayerView
                    // sends from its tip area.
                    if (purchaseList != null && purchaseList.size() == 3) {
                        QYPurchaseInfo qyPurchaseInfo = purchaseList.get(2);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("QYPurchaseInfo", qyPurchaseInfo);
                        presenter.onLayerEvent(45, bundle);
                    }else{
                        presenter.onLayerTypeChanged(19);
                    }
                }
            }
        });
    }

    @Override
    public void renderWithData() {
        // Returns with no change once the presenter has been released, leaving the views and the
        // cached data as they were.
        QYVideoView videoView = ((MaskLayerPresenter) presenter.getView()).getVideoView();
        if(videoView == null){
            return;
        }
        BuyInfo buyInfo = null;
        ContentBuy contentBuy = videoView.getContentBuy();
        BizController bizController = null;
        if (contentBuy != null) {
            bizController = (BizController) contentBuy.getBizController();
        }
        if (null != bizController) {
            buyInfo = (BuyInfo) bizController.getBuyInfo();
        }
        if (buyInfo != null && buyInfo.buyCommonData != null) {
            qiyiComBuyData = buyInfo.buyCommonData.getQiyiComBuyData();
            // Stops before the header, buttons and login tip are touched, so they keep their
            // earlier state while clicks find no data.
            if (qiyiComBuyData == null) {
                return;
            }

            String viewingTip = qiyiComBuyData.getHeadViewingTip();
            if (!TextUtils.isEmpty(viewingTip)) {
                // Shown only when the text exists; nothing hides it again if a later render has
                // none, and the subtitle below behaves the same way.
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(viewingTip);
            }

            String assetTip = qiyiComBuyData.getHeadAssetTip();
            if (!TextUtils.isEmpty(assetTip)) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(assetTip);
            }

            List<QYPurchaseInfo> purchaseList = qiyiComBuyData.getPurchaseData();
            if (purchaseList != null && purchaseList.size() > 0) {
                if (purchaseList.get(0) != null) {
                    // For two entries, entry 0 hides the first button and shows the second with
                    // its label, then entry 1 shows the first button again with its own label. For
                    // one entry only the second button stays visible.
                    buyFirstButton.setVisibility(View.GONE);
                    buySecondButton.setVisibility(View.VISIBLE);
                    String buttonText = purchaseList.get(0).getButtonText();
                    if(!TextUtils.isEmpty(buttonText)){
                        buySecondButton.setText(buttonText);
                    }
                }
                if (purchaseList.size() > 1) {
                    if (purchaseList.get(1) != null) {
                        buyFirstButton.setVisibility(View.VISIBLE);
                        String buttonText = purchaseList.get(1).getButtonText();
                        if(!TextUtils.isEmpty(buttonText)){
                            buyFirstButton.setText(buttonText);
                        }
                    }
                }
            }

            String loginTip = qiyiComBuyData.getLoginTip();
            // Unlike the header texts, the login tip is hidden explicitly when it is empty, so its
            // visibility follows the latest data on each render.
            if(!TextUtils.isEmpty(loginTip)){
                loginTipText.setText(loginTip);
                loginTipLayout.setVisibility(View.VISIBLE);
            }else{
                loginTipLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public MaskView getIView() {
        return null;
    }
}
