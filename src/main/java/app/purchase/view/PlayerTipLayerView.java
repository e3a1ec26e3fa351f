/*
 * Builds a full-screen tip layer showing the video title, a content description, a buy-button
 * label and a tip area, and reports clicks to its presenter as layer type codes. initView inflates
 * the layout and wires the listeners. show re-renders from the presenter's video view before
 * attaching the container to the parent, and hide detaches it. setPresenter must be called with a
 * presenter whose getView returns a MaskLayerPresenter before show or any click, because
 * renderWithData and the listeners call it without a null check.
 */
package app.purchase.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import contentbuy.BizController;
import contentbuy.ContentBuy;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import java.util.List;

import org.velreren.android.corejar.model.BuyCommonData;
import org.velreren.android.corejar.model.BuyInfo;

import passport.PlayerUtils;

/**
 * PlayerTipLayerView
 * 视频试看提示界面
 */
public class PlayerTipLayerView extends AbsPelraVoLayer<MaskView> implements MaskView {

    private AbsMaskLayerPresenter presenter;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }
    private TextView titleText;
    private TextView infoText;
    private TextView buyButtonText;
    private TextView tipLayout;

    public PlayerTipLayerView(ViewGroup viewGroup) {
        super(viewGroup, null);
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }

        // Removing any copy that is still attached stops addView below from failing on a container
        // that already has a parent when show is called twice.
        hide();

        super.show();

        renderWithData();

        if (mParentView != null) {
            // The container fills the parent, and its touch listener keeps touches from reaching
            // the views below.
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
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.player_tip_layer, null);

        mBackImg = mViewContainer.findViewById(ViewIds.back_img);
        titleText = mViewContainer.findViewById(ViewIds.tip_title);
        infoText = mViewContainer.findViewById(ViewIds.tip_info);
        buyButtonText = mViewContainer.findViewById(ViewIds.tip_buy_button);
        tipLayout = mViewContainer.findViewById(ViewIds.tip_layout);

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each control reports its own fixed type code to the presenter, which passes it
                // on to the InteractInfo set on it.
                presenter.onLayerTypeChanged(1);
            }
        });

        buyButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onLayerTypeChanged(30);
            }
        });

        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onLayerTypeChanged(19);
            }
        });

        // consume all touches so they do not reach the views below the layer
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    @Override
    public void renderWithData() {

        // Reaches the video view through getView, which for MaskLayerPresenter is the presenter
        // itself. After release this is null, and only the tip area's visibility below is updated.
        QYVideoView videoView = ((MaskLayerPresenter) presenter.getView()).getVideoView();
        if(videoView != null){
            BuyInfo buyInfo = null;
            ContentBuy contentBuy = videoView.getContentBuy();
            BizController bizController = null;
            if (contentBuy != null) {
                bizController = (BizController) contentBuy.getBizController();
            }
            if (null != bizController) {
                buyInfo = (BuyInfo) bizController.getBuyInfo();
            }

            String title = null;
            if (videoView.getNullablePlayerInfo() != null && videoView.getNullablePlayerInfo().getVideoInfo() != null) {
                title = videoView.getNullablePlayerInfo().getVideoInfo().getTitle();
            }
            // Text is set only when present, so an empty title or missing purchase data leaves the
            // text from the layout or from an earlier show in place.
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }

            if (buyInfo != null && buyInfo.buyCommonData != null) {

                if (buyInfo.buyCommonData.contentInfo != null && buyInfo.buyCommonData.contentInfo.info != null) {
                    infoText.setText(buyInfo.buyCommonData.contentInfo.info);
                }

                List<BuyCommonData.Purchase> purchases = buyInfo.buyCommonData.purchases;
                // Only the first purchase option labels the buy button; any further entries are
                // ignored by this layer.
                if (purchases != null && purchases.size() > 0) {
                    if (buyInfo.buyCommonData.purchases.get(0) != null) {
                        if(!TextUtils.isEmpty(buyInfo.buyCommonData.purchases.get(0).info)){
                            buyButtonText.setText(buyInfo.buyCommonData.purchases.get(0).info);
                        }
                    }
                }
            }
        }

        // The tip area is hidden for a logged-in user and shown otherwise, and this is checked
        // again on each show.
        if(PlayerUtils.isLoggedIn()){
            tipLayout.setVisibility(View.GONE);
        }else{
            tipLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        // Replaces the text shown in picture-in-picture mode with this layer's own string when
        // that text view exists.
        if (mPipViewContextTxt != null) {
            mPipViewContextTxt.setText(StringIds.player_tip_pip_text);
        }
    }

    @Override
    public MaskView getIView() {
        return this;
    }
}
