/*
 * Shows a full-screen mask over the player that tells the user about the network state (offline,
 * Wi-Fi or cellular) and offers continue, jump and back actions. setPresenter supplies the
 * presenter and, through the presenter's view, the data provider. initView inflates and wires the
 * layout. show() attaches the container and renders through showOrUpdateView, which picks a
 * container and message for the network type and sends traffic statistics. Button clicks go back
 * to the presenter as numbered layer events. Subclasses supply the action, jump and check-box
 * views, set up the mobile container and fill it in updateMobileLayer, using the text, bubbleText
 * and jumpUrl fields that loadRecommendProduct fills.
 */
package app.networktip;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.LoadingImageHelper;
import app.player2.BlurImageLoader;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import playerres.DrawableIds;
import playerres.LayoutIds;
import playerres.StringIds;
import playerres.ViewIds;

import app.player2.PlayerPrefs;
import app.network2.NetworkUtils2;
import passport.PlayerUtils;
import app.io.FileUtils;
import app.screen.ScreenUtils2;
import mobiletip.MobileTipHelper;
import app.util2.ColorUtils;
import app.log4.PlayerLog;
import app.logging.Logger2;
import device.grading.GradingCenter;
import org.velreren.basecard.common.utils.StringUtils2;
import taldenex.TaldeNexLayerManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.StatisticsHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.mode.AppModeUtils;

public abstract class NetworkTipBaseLayer extends
        AbsPelraVoLayer<NetworkTipView> implements NetworkTipView {
    /**
     * Supplied by the subclass through findActionButton; clicking it continues playback the same
     * way as the dismiss button.
     */
    protected View actionButton;
    private View jumpButton;
    private TextView messageText;
    private ViewGroup mobileContainer;
    private View wifiContainer;
    private TextView dismissButton;
    private CheckBox notShowAgainCheckBox;
    /**
     * Taken from the presenter's view in setPresenter; showOrUpdateView and shouldShowMobileTip
     * read album and video info from it, so setPresenter must have set it before rendering.
     */
    public NetworkTipDataProvider dataProvider;
    public String iconUrl;
    /**
     * Refreshed from the player preferences on each showOrUpdateView, and 0 when the key is unset.
     */
    public int cellularDataTip;
    public String bubbleText;
    /**
     * text, bubbleText and jumpUrl are filled by loadRecommendProduct and its fallback
     * parseTipJson, and keep their last values between calls; jumpUrl is what the jump button
     * sends.
     */
    public String text;
    public String jumpUrl;
    public PlayerDraweViewNew backgroundImage;
    private AbsMaskLayerPresenter presenter;

    /**
     * Called at the end of the cellular branch of showOrUpdateView, after the mobile container has
     * been made visible.
     */
    abstract void updateMobileLayer();

    @Override
    public void setPresenter(AbsMaskLayerPresenter maskLayerPresenter) {
        this.presenter = maskLayerPresenter;
        // If the presenter's view does not implement NetworkTipDataProvider, the previously set
        // dataProvider is kept.
        if (this.presenter != null && this.presenter.getView() instanceof NetworkTipDataProvider) {
            this.dataProvider = (NetworkTipDataProvider) this.presenter.getView();
        }
    }

    public NetworkTipBaseLayer(ViewGroup parentView, QYPelraVoLayerConfig config, VideoViewStatus2 videoViewStatus) {
        super(parentView, config, videoViewStatus);
    }

    /**
     * The Wi-Fi container also carries the offline message; this and showMobileContainer keep the
     * two containers mutually exclusive.
     */
    private void showWifiContainer() {
        if (wifiContainer != null){
            wifiContainer.setVisibility(View.VISIBLE);
        }

        if (mobileContainer != null){
            mobileContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrientationChanged(boolean isLand) {
    }

    private void showMobileContainer() {
        if (wifiContainer != null){
            wifiContainer.setVisibility(View.GONE);
        }
        if (mobileContainer != null){
            mobileContainer.setVisibility(View.VISIBLE);
        }
    }

    private int getLayoutId(){
        // font size type 3 uses the large font layout
        return (this.mVideoViewStatus != null && this.mVideoViewStatus.getFontSizeType() == 3) ? LayoutIds.player_mask_layer_network_tip_large_font : LayoutIds.player_mask_layer_network_tip;
    }

    /**
     * Detaches only while showing; show() calls this first so a re-show never adds the container
     * twice.
     */
    public void hide() {
        if (this.mParentView != null && this.mIsShowing) {
            this.mParentView.removeView(this.mViewContainer);
            this.mIsShowing = false;
        }
    }

    /**
     * Must run before show(): with a null context mViewContainer stays unset and show() returns
     * early. Low-device gradings get a flat dark colour instead of the drawable background.
     */
    public void initView (){
        if (this.mContext == null) {
            return;
        }
        this.mViewContainer = (RelativeLayout) LayoutInflater.from(this.mContext).inflate(getLayoutId(), null);
        if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
            this.mViewContainer.setBackgroundColor(ColorUtils.parseColor("#01050D"));
        } else {
            this.mViewContainer.setBackgroundResource(DrawableIds.loading_bg);
        }
        this.backgroundImage = this.mViewContainer.findViewById(ViewIds.video_background);
        this.wifiContainer = this.mViewContainer.findViewById(ViewIds.no_wifi_container);
        this.messageText = this.mViewContainer.findViewById(ViewIds.message);
        this.mobileContainer = mViewContainer.findViewById(ViewIds.mobile_container);
        initContainer(this.mobileContainer);
        // findActionButton and findJumpButton must return non-null views, because click listeners
        // are set on them below without a check.
        this.actionButton = findActionButton();
        this.jumpButton = findJumpButton();
        LoadingImageHelper.setLoadingBackground(this.mContext, backgroundImage);
        mBackImg = this.mViewContainer.findViewById(ViewIds.header_back);
        // With no config the back button stays visible.
        if ((this.mQYPelraVoLayerConfig != null) && (!this.mQYPelraVoLayerConfig.isShowBack())){
            mBackImg.setVisibility(View.GONE);
        }
        // Consuming every touch keeps taps from reaching the views beneath the mask.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motion) {
                return true;
            }
        });
        this.dismissButton = this.mViewContainer.findViewById(ViewIds.btn_dismiss);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (presenter != null) {
                    // Requests layer type 8 when a back popup exists and is showable, otherwise 1;
                    // nothing happens without a presenter.
                    BackPopupInfo backPopupInfo = TaldeNexLayerManager.getInstance().getBackPopupInfo();
                    if (backPopupInfo != null && backPopupInfo.isShowable()){
                        presenter.onLayerTypeChanged(8);
                    }else{
                        presenter.onLayerTypeChanged(1);
                    }
                }
            }
        });
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onContinueClicked();
            }
        });
        this.jumpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (presenter != null) {
                    // Sends jumpUrl as last set by loadRecommendProduct or parseTipJson; it is
                    // null if neither has run yet.
                    Bundle bundle = new Bundle();
                    bundle.putString("jumpUrl", jumpUrl);
                    presenter.onLayerEvent(9, bundle);
                }
            }
        });
        this.dismissButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onContinueClicked();
            }
        });

        // The check box is optional, but a non-null result must be a CheckBox; without one,
        // continuePlay adds no check-box state to its bundle.
        View checkBoxView = findCheckBox();
        if (checkBoxView != null) {
            this.notShowAgainCheckBox = (CheckBox) checkBoxView;
        }
    }

    /**
     * Wi-Fi is checked before cellular, so a device reporting both gets the Wi-Fi tip; neither
     * gives the cannot-play string.
     */
    private int getNetworkTipResId(){
        if (NetworkUtils2.isWifiNetwork(QyContext.getAppContext())) {
            return StringIds.player_flow_continue_play_tip;
        } else if (NetworkUtils2.isMobileNetwork(QyContext.getAppContext())) {
            return StringIds.player_master_flow_continue_play_tip;
        } else {
            return StringIds.player_can_not_play_tips;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        if (mPipViewContextTxt != null){
            mPipViewContextTxt.setText(getNetworkTipResId());
        }
    }

    abstract View findJumpButton();

    @Override
    public void release() {
        super.release();
        // Detaching and nulling the container makes a later show() return early until initView
        // runs again.
        if (this.mViewContainer != null && this.mViewContainer.getParent() != null) {
            ((ViewGroup) this.mViewContainer.getParent()).removeView(mViewContainer);
        }
        this.mViewContainer = null;
        if (dismissButton != null) {
            dismissButton.setOnClickListener(null);
        }
    }

    @Override
    public void renderPipView() {
        super.renderPipView();
        if (mPipViewContextTxt != null) {
            mPipViewContextTxt.setText(getNetworkTipResId());
        }
    }

    @Override
    public void renderWithData() {
        showOrUpdateView(false);
    }

    /**
     * Auto-play mode also sends the layer-show statistics and decides the jump button's visibility
     * in showOrUpdateView.
     */
    public void renderWithAutoPlay() {
        showOrUpdateView(true);
    }

    @Override
    protected void resetViewPadding() {
        resetViewMargin();
    }

    @Override
    public NetworkTipView getIView() {
        return this;
    }

    private void onContinueClicked() {
        this.continuePlay(false);
    }

    /**
     * Order matters: hide() clears this layer's own attach, any other parent is detached, then the
     * container is added full size. Rendering still runs when the add is skipped because
     * mParentView is null.
     */
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        hide();
        mViewContainer.setTag(ViewIds.player_mask_layer_view_tag_id_view_layer_type, 22);
        if (mViewContainer.getParent() != null) {
            ((ViewGroup) mViewContainer.getParent()).removeView(mViewContainer);
        }
        super.show();
        if (mParentView != null && mViewContainer.getParent() == null) {
            this.mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.mIsShowing = true;
            MobileTipHelper.onLayerShown();
        }

        this.renderWithAutoPlay();
    }

    /**
     * Malformed JSON is only logged and leaves earlier field values. optString gives empty strings
     * for missing keys. An empty text always ends as the default product string, while iconUrl,
     * bubbleText and jumpUrl may stay empty.
     */
    private void parseTipJson(String recommendProductsJson){
        Logger2.debug("PlayerNetworkTipBaseLayer", "parseJson: ", recommendProductsJson);
        if (!TextUtils.isEmpty(recommendProductsJson)){
            try {
                JSONObject jsonObject = new JSONObject(recommendProductsJson);
                text = jsonObject.optString("text");
                iconUrl = jsonObject.optString("iconUrl");
                bubbleText = jsonObject.optString("bubble");
                jumpUrl = jsonObject.optString("jumpUrl");
            } catch (JSONException e) {
                Logger2.error("PlayerNetworkTipBaseLayer", e.getMessage());
            }
        }
        if (TextUtils.isEmpty(text)){
            text = mContext.getResources().getString(StringIds.player_default_product_text);
        }
    }

    abstract void initContainer(ViewGroup contentView);

    abstract View findActionButton();

    abstract View findCheckBox();

    /**
     * Picks one product from the vips or nvips array of the recommend-products JSON and rotates
     * through the array across calls, using two persisted preferences for the position.
     */
    protected void loadRecommendProduct(){
        boolean isVipUser = PlayerUtils.isVipUser();
        int productTotalCount = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_PRODUCT_TOTAL_COUNT", 0);
        int productCurrentIndex = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_PRODUCT_CURRENT_INDEX", -1);
        String recommendProductsJson = NetworkStateHelper.getRecommendProductsJson();
        PlayerLog.log("PlayerNetworkTipBaseLayer", "recommendProductsJson: ", recommendProductsJson);
        if (StringUtils2.isNotEmpty(recommendProductsJson)) {
            try {
                JSONObject recommendProductsObj = new JSONObject(recommendProductsJson);
                JSONArray jsonArray = recommendProductsObj.optJSONArray(isVipUser ? "vips" : "nvips");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // rotate to the next product while the product list keeps its size
                    if (jsonArray.length() == productTotalCount){
                        // Example: stored count 3, stored index 2 and array length 3 give (2 + 1)
                        // % 3 = 0, which wraps to the first product. A first run (stored count 0)
                        // or a changed length, say 4 against 3, takes the else branch and restarts
                        // at 0, so the modulus never divides by zero.
                        productCurrentIndex++;
                        productCurrentIndex = productCurrentIndex % productTotalCount;
                    } else {
                        productCurrentIndex = 0;
                    }
                    // Both values are saved before the entry is read, so the next call advances
                    // from this index even if the entry is not an object.
                    productTotalCount = jsonArray.length();
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_PRODUCT_TOTAL_COUNT", productTotalCount);
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_PRODUCT_CURRENT_INDEX", productCurrentIndex);
                    JSONObject singleProduct = jsonArray.optJSONObject(productCurrentIndex);
                    if (singleProduct != null) {
                        // The link here comes from the url key, while the fallback JSON uses
                        // jumpUrl.
                        text = singleProduct.optString("text");
                        bubbleText = singleProduct.optString("bubble");
                        jumpUrl = singleProduct.optString("url");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The fallback runs when either the link or the text is still empty, including when the
        // recommend JSON was absent or failed to parse.
        if (StringUtils2.isEmpty(jumpUrl) || StringUtils2.isEmpty(text)) {
            String carousel = "lv";
            if (mQYPelraVoLayerConfig != null && mQYPelraVoLayerConfig.isHotPage()){
                carousel = "sv";
            }
            parseTipJson(NetworkStateHelper.getFlowTipJson(isVipUser, carousel, "masklayer"));
        }
    }

    /**
     * Forwards event 10 only when a presenter exists and the device is online. Offline shows a
     * toast, and a missing presenter while online does nothing. Check-box state, orientation and
     * the auto-play flag are added only when a check box exists; a ticked box is also saved
     * through MobileTipHelper and written to the mobile play log.
     */
    protected void continuePlay(boolean fromAutoPlay) {
        if (this.presenter != null && !NetworkUtils2.isOffline(QyContext.getAppContext())) {
            Bundle bundle = new Bundle();
            if (this.notShowAgainCheckBox != null) {
                bundle.putBoolean("swtichBtnStatus", this.notShowAgainCheckBox.isChecked());
                bundle.putBoolean("isLandScape", ScreenUtils2.isLandscape(this.mContext));
                bundle.putBoolean("isAutoPlay", fromAutoPlay);
                MobileTipHelper.setNotShowAgain(this.notShowAgainCheckBox.isChecked());
                if (this.notShowAgainCheckBox.isChecked()){
                    this.recordMobileEvent("user select: mobile network layer not show again!");
                }
            }
            this.presenter.onLayerEvent(10, bundle);
        } else {
            if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                String string = this.mContext.getResources().getString(StringIds.player_no_network_send_tip_text);
                Toast.makeText(QyContext.getAppContext(), string, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Leaves the background unchanged when there is no album info, when config turns background
     * images off, or when there is no flow background URL. Low-device gradings get a flat colour;
     * others get a blurred copy of the image.
     */
    protected void updateBackground(){
        if (this.dataProvider == null || this.dataProvider.getAlbumInfo3() == null){
            return;
        }
        if (this.mQYPelraVoLayerConfig != null && !mQYPelraVoLayerConfig.isShowBgImage()){
            return;
        }
        PlayerAlbumInfo playerAlbumInfo = this.dataProvider.getAlbumInfo3();
        if (playerAlbumInfo == null || TextUtils.isEmpty(playerAlbumInfo.getFlowBgImg())){
            return;
        }

        if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
            this.backgroundImage.setBackgroundColor(ColorUtils.parseColor("#01050D"));
            this.backgroundImage.setImageDrawable(null);
        } else {
            BlurImageLoader.showBlurredImage(backgroundImage, playerAlbumInfo.getFlowBgImg(), 4, 20);
        }
    }

    /**
     * Checks in order: config hiding the flow button, ctype 3 without the traffic button, then the
     * always-shown switch. After those, all five remaining conditions must hold.
     */
    public boolean shouldShowMobileTip(){
        if (mQYPelraVoLayerConfig != null && mQYPelraVoLayerConfig.isHideFlowButton()){
            return false;
        }
        boolean showTrafficButton = NetworkStateHelper.isShowTrafficButton();
        PlayerAlbumInfo playerAlbumInfo = this.dataProvider.getAlbumInfo3();
        if (playerAlbumInfo != null && playerAlbumInfo.getCtype() == 3 && !showTrafficButton){
            return false;
        }
        boolean flowButtonSwitchOn = NetworkStateHelper.isFlowButtonSwitchOn();
        // With the switch on and the button set to always show, the hidden flag, the provider's
        // flow flags and restricted mode are not consulted.
        if (flowButtonSwitchOn && NetworkStateHelper.isFlowButtonAlwaysShown()) {
            return true;
        }
        return !NetworkStateHelper.isFlowButtonHidden() && flowButtonSwitchOn
                && !dataProvider.isForceIgnoreFlow() && !dataProvider.isFlowLimited()
                && !AppModeUtils.isRestrictedMode();
    }

    /**
     * Resets the background, then branches on the network. Offline and Wi-Fi both use the Wi-Fi
     * container with different messages and report their action once at the end. Cellular shows
     * the mobile container, reports inside its own branch and hands off to updateMobileLayer.
     * Online but neither Wi-Fi nor cellular returns with no statistics sent and the containers
     * left as they were.
     */
    public void showOrUpdateView(boolean isAutoPlay){
        Logger2.info("PlayerNetworkTipBaseLayer", "showOrUpdateViewWithData");
        if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
            this.backgroundImage.setBackgroundColor(ColorUtils.parseColor("#01050D"));
            this.backgroundImage.setImageDrawable(null);
        } else {
            this.backgroundImage.setImageResource(DrawableIds.loading_bg);
        }
        this.cellularDataTip = PlayerPrefs.getIntFromSpName(QyContext.getAppContext(), "cellular_data_tip", 0, "qy_media_player_sp");
        onScreenSizeChanged(PlayerGlobalStatus.playerGlobalContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, 0, 0);

        PlayerAlbumInfo playerAlbumInfo = this.dataProvider.getAlbumInfo3();
        if (playerAlbumInfo != null){
            if (this.mQYPelraVoLayerConfig != null && !mQYPelraVoLayerConfig.isShowBgImage()){
                // 不展示背景
            }else if (!TextUtils.isEmpty(playerAlbumInfo.getFlowBgImg())){
                if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
                    this.backgroundImage.setBackgroundColor(ColorUtils.parseColor("#01050D"));
                    this.backgroundImage.setImageDrawable(null);
                } else {
                    this.backgroundImage.setImageURI(playerAlbumInfo.getFlowBgImg());
                }
            }
        }

        // Missing video info gives an empty item id for the statistics calls.
        String itemId = dataProvider.getVideoInfo2() != null ? dataProvider.getVideoInfo2().getId() : "";
        String trafficeAction;
        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            String string = PlayerGlobalStatus.playerGlobalContext.getResources().getString(StringIds.player_no_network_send_tip_text);
            showWifiContainer();
            messageText.setText(string);
            trafficeAction = "pl_network_layer_no";
        } else {
            if (NetworkUtils2.isWifiNetwork(QyContext.getAppContext())) {
                String string = PlayerGlobalStatus.playerGlobalContext.getResources().getString(StringIds.player_flow_enjoy_unlimited_service_available);
                showWifiContainer();
                messageText.setText(string);
                trafficeAction = "pl_network_layer_wifi";
            } else {
                if (!NetworkUtils2.isMobileNetwork(QyContext.getAppContext())) {
                    return;
                }
                trafficeAction = "pl_network_layer_mobile";
                showMobileContainer();
                PlayerTrafficeTool.deliverUserActionTrafficeStatistics(itemId, trafficeAction);
                // Only auto-play renders send the layer-show event and decide the jump button. It
                // is hidden when shouldShowMobileTip fails, so a render that is not auto-play
                // leaves its visibility unchanged.
                if (isAutoPlay){
                    int deviceOrientation = QyContext.getAppContext().getResources().getConfiguration().orientation;
                    // An orientation that is neither landscape nor portrait sends no layer-show
                    // event.
                    if (deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        StatisticsHelper.sendFlowLayerShow(false, true);
                    } else if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        StatisticsHelper.sendFlowLayerShow(false, false);
                    }
                    if (this.shouldShowMobileTip() && this.jumpButton != null && this.mContext != null) {
                        StatisticsHelper.sendBlockShow(StatisticsHelper.getRpage((this.mVideoViewStatus != null ? this.mVideoViewStatus.getPlayPortMode() : 0)), "order_vplay");
                    } else {
                        if (this.jumpButton != null) {
                            this.jumpButton.setVisibility(View.GONE);
                        }
                    }
                }
                this.updateMobileLayer();
                return;
            }
        }
        PlayerTrafficeTool.deliverUserActionTrafficeStatistics(itemId, trafficeAction);
    }

    /**
     * The timestamp is taken inside the submitted Runnable, so it reflects when the job runs, not
     * when this is called. Each entry is the time, two dashes, the event and a newline; an empty
     * event still calls the writer with an empty string.
     */
    public void recordMobileEvent(final String event)
    {
        JobManagerUtils.j(new Runnable()
        {
            public void run() {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd:hh:mm:ss");
                String dateString = formatter.format(new Date());
                StringBuilder writeString = new StringBuilder();
                if (!TextUtils.isEmpty(event))
                {
                    writeString.append(dateString + "--" + event + "\n");
                }
                FileUtils.writeMobilePlayLog(PlayerGlobalStatus.playerGlobalContext, writeString.toString());
            }
        }, "mobilePlayEventSaveToFile");
    }
}
