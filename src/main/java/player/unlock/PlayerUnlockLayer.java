/*
 * An overlay drawn over the player that offers ways to unlock content, built from a BuyInfo.
 * initView inflates the layout and looks up its views, so it must run before renderBuyInfo, which
 * writes to those views, and before show. renderBuyInfo stores product ids and prices from the buy
 * data list in fields. It then picks either a VIP-only layout with one VIP button or a normal
 * layout with buy and set buttons. For every text it uses the server's cover text first and falls
 * back to string resources. Button clicks read the stored ids, pass bundles to the presenter given
 * through setPresenter, and send click pingbacks. The mIsShowing flag is kept in step by show and
 * hide.
 */
package player.unlock;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.player2.EmptyCheck;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import org.velreren.basecard.common.utils.StringUtils2;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import com.iqiyi.videoview.util.PlayTools;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

import app.logging.Logger2;

/**
 * View of Unlock
 */

public class PlayerUnlockLayer extends AbsPelraVoLayer<PlayerUnlockView> implements PlayerUnlockView{

    /**
     * Set through setPresenter; the back-image and button click handlers call it directly, so it
     * must be set before the user can tap the layer.
     */
    private AbsMaskLayerPresenter presenter;

    private TextView titleText;
    private RelativeLayout normalLayout;
    private TextView buyButton;
    private TextView tipText;
    private TextView actionButton;
    private TextView subText;
    private TextView vipButton;
    private TextView hintText;
    private TextView closeButton;

    /**
     * True when the BuyInfo's vipType is non-zero; it chooses which set of texts the normal layout
     * uses.
     */
    private boolean isVip;
    /**
     * Copied from episodeUnLockable and sent in both the single-purchase and set-purchase bundles.
     */
    private int isDownload;
    /**
     * Filled from the buy data entry of type 0; the type 1 entry fills servicePid and type 2 fills
     * setPid.
     */
    private String singlePid;
    private String servicePid;
    private String setPid;
    /**
     * Stored in hundredths and divided by 100 only when shown as text.
     */
    private int vipPrice;
    private int setPrice;

    /**
     * Taken from the type 1 buy data entry and sent only with the VIP button bundle.
     */
    private String serviceCode;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    public PlayerUnlockLayer(ViewGroup mParentView) {
        super(mParentView, null);
    }

    /**
     * Click event: t=20 with the rseat of the tapped button.
     */
    private void sendClickPingback(String rseat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", rseat);
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    /**
     * Display event: t=21 for block "advancelayer"; initView calls it once.
     */
    private void sendShowPingback() {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("block", "advancelayer");
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    @Override
    public void renderBuyInfo(BuyInfo buyInfo) {
        Logger2.log("PlayerUnlockLayer", " renderWithData:", buyInfo);
        if (buyInfo == null)
            return;
        isVip = buyInfo.vipType != 0;
        isDownload = buyInfo.episodeUnLockable;
        // Ids are cleared on each render so a BuyInfo without an entry of some type does not keep
        // a pid from an earlier render.
        singlePid = null;
        servicePid = null;
        setPid = null;
        if(!EmptyCheck.isEmpty(buyInfo.mBuyDataList)){
            // When several entries share a type, the last one wins.
            for (BuyData data : buyInfo.mBuyDataList) {
                if (data.type == 0) {
                    singlePid = data.pid;
                    vipPrice = data.vipPrice;
                }else if(data.type == 1){
                    servicePid = data.pid;
                    serviceCode = data.serviceCode;
                }else if(data.type == 2) {
                    setPid = data.pid;
                    setPrice = data.vipPrice;
                }
            }
        }

        BuyInfo.NewPromotionTips promotionTips = buyInfo.newPromotionTips;
        BuyInfo.Cover temp = null;
        if(promotionTips != null){
            temp = promotionTips.cover;
        }
        // Null when there are no promotion tips or no cover; every cover text lookup below checks
        // it first.
        final BuyInfo.Cover tmp = temp;

        Resources resources = mContext.getResources();

        // An episodeUnLockable of 3 selects the VIP-only layout; any other value shows the normal
        // layout.
        if (buyInfo.episodeUnLockable == 3) {
            vipButton.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);

            if (tmp != null && !StringUtils2.isEmpty(tmp.vipText)) {
                hintText.setText(tmp.vipText);
                hintText.setVisibility(View.VISIBLE);
            } else {
                hintText.setVisibility(View.GONE);
            }

            // A non-empty cover text takes precedence; otherwise the VIP-only title resource is
            // used.
            String unlockText = tmp != null ? tmp.unlockedText : null;
            if (StringUtils2.isEmpty(unlockText))
                unlockText = resources.getString(StringIds.unlockVipOnlyTitle);

            titleText.setText(unlockText);
        } else {
            vipButton.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);

            if (tmp != null && !StringUtils2.isEmpty(tmp.tvodText)) {
                tipText.setText(tmp.tvodText);
                tipText.setVisibility(View.VISIBLE);
            } else {
                tipText.setVisibility(View.GONE);
            }

            // The set button and its subtitle appear only when a type 2 entry supplied a pid.
            boolean hasSetPid = !StringUtils2.isEmpty(setPid);

            if (hasSetPid) {
                actionButton.setVisibility(View.VISIBLE);

                if (tmp != null && !StringUtils2.isEmpty(tmp.text1)) {
                    subText.setText(tmp.text1);
                    subText.setVisibility(View.VISIBLE);
                } else {
                    subText.setVisibility(View.GONE);
                }

            } else {
                actionButton.setVisibility(View.GONE);
                subText.setVisibility(View.GONE);
            }

            String title, bBtnName, sBtnName;

            if (isVip) {

                String title_tmp = tmp != null ? tmp.setTvodText : null;
                String bBtnName_tmp = tmp != null ? tmp.tvodBtn : null;
                String sBtnName_tmp = tmp != null ? tmp.setBtn : null;

                // Example: vipPrice 1990 gives 1990 * 1.0 / 100 = 19.9, shown as "19.9"; 2000
                // gives "20.0", because double-to-string keeps one decimal place.
                String vipPrice = this.vipPrice * 1.0 / 100 + "";
                String setPrice = this.setPrice * 1.0 / 100 + "";

                // Cover text wins. Without it, a set product gives the VIP set title with the set
                // price, and no set product gives the plain VIP title.
                title = StringUtils2.isEmpty(title_tmp) ? hasSetPid ? resources.getString(StringIds.unlockVipSetTitle, setPrice) : resources.getString(StringIds.unlockVipTitle) : title_tmp;
                bBtnName = StringUtils2.isEmpty(bBtnName_tmp) ? resources.getString(StringIds.unlockVipBuy, vipPrice) : bBtnName_tmp;
                sBtnName = StringUtils2.isEmpty(sBtnName_tmp) ? resources.getString(StringIds.unlockVipSetBuy, setPrice) : sBtnName_tmp;

            } else {

                String title_tmp = tmp != null ? tmp.vipUnlockText : null;
                String bBtnName_tmp = tmp != null ? tmp.vipTvodPkgBtn : null;
                String sBtnName_tmp = tmp != null ? tmp.vipSetPkgBtn : null;

                // Non-VIP texts use no prices; the title resource depends only on whether a set
                // product exists.
                title = StringUtils2.isEmpty(title_tmp) ? resources.getString(hasSetPid ? StringIds.unlockNonVipSetTitle : StringIds.unlockNonVipTitle) : title_tmp;
                bBtnName = StringUtils2.isEmpty(bBtnName_tmp) ? resources.getString(StringIds.unlockNonVipBuy) : bBtnName_tmp;
                sBtnName = StringUtils2.isEmpty(sBtnName_tmp) ? resources.getString(StringIds.unlockNonVipSetBuy) : sBtnName_tmp;

            }

            titleText.setText(title);
            buyButton.setText(bBtnName);
            actionButton.setText(sBtnName);
        }

        // Visibility is recomputed on every render from PlayTools.isCloseHidden.
        closeButton.setVisibility(PlayTools.isCloseHidden() ? View.GONE : View.VISIBLE);

        // The same listener instance is set again on each render, so re-rendering replaces the
        // listener instead of adding another.
        closeButton.setOnClickListener(clickListener);
        buyButton.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        vipButton.setOnClickListener(clickListener);

    }

    @Override
    public void hide() {
        // Removes the container only when it is marked as showing and a parent view exists;
        // otherwise nothing happens.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        if(mContext == null)
            return;
        // Inflated without a parent; show attaches it to mParentView later.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.playerUnlockLayer, null);

        mBackImg = mViewContainer.findViewById(ViewIds.unlockBack);
        titleText = mViewContainer.findViewById(ViewIds.unlockTitle);
        normalLayout = mViewContainer.findViewById(ViewIds.unlockNormalLayout);
        buyButton = mViewContainer.findViewById(ViewIds.unlockBuy);
        tipText = mViewContainer.findViewById(ViewIds.unlockTip);
        actionButton = mViewContainer.findViewById(ViewIds.unlockAction);
        subText = mViewContainer.findViewById(ViewIds.unlockSubText);
        vipButton = mViewContainer.findViewById(ViewIds.unlockVip);
        hintText = mViewContainer.findViewById(ViewIds.unlockHint);
        closeButton = mViewContainer.findViewById(ViewIds.unlockClose);

        // Tapping the back image reports layer type 1 to the presenter.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(1);
            }
        });
        // Consume touches so they do not reach the player beneath
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Sent when the views are built, not on each show.
        sendShowPingback();
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int width, int height) {
        super.onScreenSizeChanged(isFullScreen, width, height);
    }

    @Override
    public void show() {
        if(mViewContainer == null)
            return;
        // Hiding first clears a previous attachment and the mIsShowing flag, so repeated show
        // calls do not add the container twice.
        hide();

        super.show();

        if (mParentView != null) {
            ViewGroup parent = (ViewGroup) mViewContainer.getParent();

            // Detaches the container from any other parent, since ViewGroup.addView throws if the
            // child already has one.
            if (parent != null) {
                parent.removeView(mViewContainer);
            }

            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public PlayerUnlockView getIView() {
        return this;
    }

    /**
     * View click event
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
        // Buy and set buttons send event 36 with their pid and subType 1 or 2. The VIP button
        // sends event 18 with the service pid and code. Close reports layer type 19 and returns
        // without a pingback, and unknown ids return early.
        public void onClick(View view) {
            Bundle bundle = null;
            String rseat = "";
            if (view.getId() == ViewIds.unlockBuy) {
                bundle = new Bundle();
                bundle.putString("pid", singlePid);
                bundle.putString("fc", "82ae692168811b79");
                bundle.putInt("subType", 1);
                bundle.putInt("episodeUnLockable", isDownload);
                presenter.onLayerEvent(36, bundle);
                rseat = "advancelayer_one";
            } else if (view.getId() == ViewIds.unlockAction) {
                bundle = new Bundle();
                bundle.putString("pid", setPid);
                bundle.putString("fc", "ba40661454afa076");
                bundle.putInt("subType", 2);
                bundle.putInt("episodeUnLockable", isDownload);
                presenter.onLayerEvent(36, bundle);
                rseat = "advancelayer_set";
            } else if (view.getId() == ViewIds.unlockClose) {
                presenter.onLayerTypeChanged(19);
                return;
            } else if (view.getId() == ViewIds.unlockVip) {
                bundle = new Bundle();
                bundle.putString("pid", servicePid);
                bundle.putString("fc", "a2ccf416129e6704");
                bundle.putString("serviceCode", serviceCode);
                // s2 comes from the current port mode when a video view status exists; otherwise
                // it is an empty string.
                bundle.putString("s2", mVideoViewStatus != null ? StatisticsHelper.getPortModeValue(mVideoViewStatus.getPlayPortMode()) : "");
                bundle.putString("s4", "advancelayer_vip");
                presenter.onLayerEvent(18, bundle);
                rseat = "advancelayer_vip";
            } else {
                return;
            }

            // Reached only for the three purchase buttons, each with its own rseat.
            sendClickPingback(rseat);
        }
    };
}
