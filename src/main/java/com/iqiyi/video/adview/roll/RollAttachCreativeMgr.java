/*
 * Shows an H5 creative in a web panel beside a roll ad, but only while the player is full screen.
 * updateAdModel receives each ad. For a qualifying ad it builds the panel on first use, loads the
 * creative URL, and either ends the countdown at once or posts showWebviewRunnable on the player
 * session. The panel appears only when three things hold together: the page has reported
 * ad_load_success through the JS bridge, the countdown has ended, and the screen mode allows it.
 * Whichever of the load callback, the delayed runnable or changeVideoSize makes these true last
 * calls showCreativeWebview. hideCreativeWebview hides the panel, and can also destroy it and its
 * bridge handler, when the ad ends, is replaced or the page closes itself.
 */
package com.iqiyi.video.adview.roll;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.util.LandWebviewResizeHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.device.KeyboardUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import app.screen.ScreenUtils2;
import density.DensityUtils;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import cupid.pingback.AdPingbackSender;

import app.event2.UrlConfigConstants;

import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;

public class RollAttachCreativeMgr {

    private final static String TAG = "{RollAttachCreativeMgr}";
    /**
     * 创意宽高
     * */
    private final static int CREATIVE_WIDTH_DP = 202;
    /**
     * Panel size in dp; alignToTargetView converts it to pixels with the app context's density
     * each time the panel is shown.
     */
    private final static int CREATIVE_HEIGHT_DP = 163;

    private FragmentActivity mActivity;
    private RelativeLayout mCreativeContainer;
    private View mFullBgView;
    /**
     * Placeholder view that marks where the panel's bottom-right corner goes. It is visible while
     * the creative is hidden and GONE while it is shown.
     */
    private View mAlignView;
    private RelativeLayout mWebviewLayout;
    private QYWebviewCorePanel mWebView;

    private boolean mIsFullScreen;
    private int mPlayScreenMode;
    private CupidAD<PreAD> mCupidAd;
    private PlayerControl mAdInvoker;
    private CupidAdHost mAdPresenter;
    private boolean currentIsAttachCreativeAd;//当前正在播放是否是滚贴业务创意
    private boolean creativeIsClosed;//创意是否被关闭
    private boolean countDownFinished;//创意倒计时是否结束

    /**
     * Player session taken from adInvoker; it posts and cancels showWebviewRunnable, so all
     * scheduling goes through one queue.
     */
    private ScheduledAsyncTask mScheduleAsyncTask;
    private boolean mLoadSucceed = false;//是否加载成功

    /**
     * Told when the panel shows and hides; its listener pauses or resumes playback as the soft
     * keyboard appears or goes away.
     */
    private LandWebviewResizeHelper mWebviewResizeHelper;

    public RollAttachCreativeMgr(FragmentActivity activity,
                                 RelativeLayout creativeContainer,
                                 View alignView,
                                 boolean isFullScreen,
                                 int playScreenMode,
                                 PlayerControl adInvoker,
                                 CupidAdHost adPresenter){
        mActivity = activity;
        mCreativeContainer = creativeContainer;
        mAlignView = alignView;
        mIsFullScreen = isFullScreen;
        mPlayScreenMode = playScreenMode;
        mAdInvoker = adInvoker;
        mAdPresenter = adPresenter;
        // adInvoker must be non-null here, because the session is read from it straight away.
        mScheduleAsyncTask = adInvoker.getSession();

        mWebviewResizeHelper = new LandWebviewResizeHelper();
        mWebviewResizeHelper.setResizeListener(mResizeListener);

        // Inflating here replaces anything already in the container, so later show and hide calls
        // only toggle visibility and never inflate again.
        initCreativeViews();
    }

    /**
     * Runs once the creative delay has passed. Setting countDownFinished lets a later
     * ad_load_success or switch to full screen show the panel even if it cannot be shown right
     * now.
     */
    private Runnable showWebviewRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerLog.everwatchInfoArgs("PLAY_SDK_AD_ROLL", TAG, " showWebviewRunnable countDownFinished. mLoadSucceed:", mLoadSucceed,
                "; isFullScreen:", mIsFullScreen);
            countDownFinished = true;
            //webview已加载成功，并且在全屏、不是霸屏中展示
            if (mLoadSucceed && mIsFullScreen && AdHelper.canShowInScreenMode(mPlayScreenMode)) {
                showCreativeWebview();
            }
        }
    };

    /**
     * 更新滚贴业务创意广告模型
     * @param ad
     * */
    public void updateAdModel(CupidAD<PreAD> ad){
        // A new ad means a new page, which must report ad_load_success again before anything is
        // shown.
        mLoadSucceed = false;
        mCupidAd = ad;

        // 关闭正在播放的业务创意
        if(currentIsAttachCreativeAd){
            hideCreativeWebview(true, true);
            creativeIsClosed = true;
        }

        // 当前广告是业务创意
        if(isRollAttachCreativeAd()){
            // The align view must be visible, so it gets a real on-screen rect when
            // showCreativeWebview measures it.
            mAlignView.setVisibility(View.VISIBLE);
            currentIsAttachCreativeAd = true;
            countDownFinished = false;
            creativeIsClosed = false;//从广告进入业务创意，新的业务创意没被关闭，重置关闭标记
            loadCreativeWebview();
        }else {
            currentIsAttachCreativeAd = false;
        }
    }

    /**
     * 更新视频是全屏还是半屏
     * @param isFullScreen  全屏/半屏
     * */
    public void changeVideoSize(boolean isFullScreen, int playScreenMode){
        mIsFullScreen = isFullScreen;
        mPlayScreenMode = playScreenMode;

        // Full screen alone is not enough; the special screen modes checked here also count as a
        // state where the creative stays hidden.
        boolean isSpecialScreenMode = AdHelper.isSpecialScreenMode(playScreenMode);

        // Nothing happens unless the current model qualifies, so size changes during ordinary ads
        // leave the container untouched.
        if(isRollAttachCreativeAd()) {
            PlayerLog.everwatchInfoArgs("PLAY_SDK_AD_ROLL", TAG, " changeVideoSize ", isFullScreen, " creativeIsClosed:", creativeIsClosed,
                    "; countDownFinished:", countDownFinished, "; mLoadSucceed:", mLoadSucceed);

            //是全屏 且 不处于特殊竖屏支持模式
            if(isFullScreen && !isSpecialScreenMode){
                //业务创意未被关闭、倒计时已结束且已加载成功时展示
                if (!creativeIsClosed && countDownFinished && mLoadSucceed) {
                    showCreativeWebview();
                }
                //半屏 或者 处于特殊竖屏支持模式
            }else {
                // Hides without destroying the panel or cancelling the countdown, so returning to
                // full screen can show the same loaded page again.
                hideCreativeWebview(false, false);
            }
        }
    }

    /**
     * Called on first use from loadCreativeWebview and loadUrl. It registers the shared bridge
     * handler again, which hideCreativeWebview clears when it destroys the panel.
     */
    private void initWebview(){
        mWebView = new QYWebviewCorePanel(mActivity, mActivity);
        //禁用缓存
        if (mWebView.getWebview() != null && mWebView.getWebview().getSettings() != null) {
            mWebView.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        //注册h5通信
        JsBridgeRegistry.getInstance().addHandler("JSBRIDGE_AD_INTERACT", webviewCallback);

        // Removes any panel still attached from an earlier, destroyed instance before the new one
        // is added.
        mWebviewLayout.removeAllViews();
        mWebviewLayout.setClipToOutline(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebviewLayout.addView(mWebView, layoutParams);
    }

    /**
     * Pins the panel's bottom-right corner to the align view's bottom-right corner using margins
     * measured from the screen edges. Example: with a screen 2340 px wide and the align rect's
     * right edge at 2280, rightMargin becomes 60. The layout params must be MarginLayoutParams, or
     * the cast throws.
     */
    private void alignToTargetView(){
        if(mAlignView != null && mWebviewLayout != null) {
            int adScreenWidth = ScreenUtils2.getScreenWidth(mActivity);
            int adScreenHeight = ScreenUtils2.getScreenHeight(mActivity);

            ViewGroup.MarginLayoutParams webviewLayoutParams = (ViewGroup.MarginLayoutParams) mWebviewLayout.getLayoutParams();
            webviewLayoutParams.width = DensityUtils.dip2px(QyContext.getAppContext(), CREATIVE_WIDTH_DP);
            webviewLayoutParams.height = DensityUtils.dip2px(QyContext.getAppContext(), CREATIVE_HEIGHT_DP);

            Rect alignViewRect = new Rect();
            // getGlobalVisibleRect gives meaningful coordinates only after layout and while the
            // view is visible. That is why this runs in a post and before the align view is
            // hidden.
            mAlignView.getGlobalVisibleRect(alignViewRect);
            webviewLayoutParams.rightMargin = adScreenWidth - alignViewRect.right;
            webviewLayoutParams.bottomMargin = adScreenHeight - alignViewRect.bottom;
            mWebviewLayout.setLayoutParams(webviewLayoutParams);
        }
    }

    /**
     * 加载业务创意
     * */
    private void loadCreativeWebview(){
        if(mWebView == null){
            initWebview();
        }

        // The page starts loading even when it will be shown later, so ad_load_success can arrive
        // during the countdown.
        loadUrl();

        //不延迟展示创意
        if(mCupidAd.getAttachCreativeDelay() <= 0){
            countDownFinished = true;
            //webview已加载成功，并且在全屏、不是霸屏中展示
            if (mLoadSucceed && mIsFullScreen && AdHelper.canShowInScreenMode(mPlayScreenMode)) {
                showCreativeWebview();
            }

        }else {
            mScheduleAsyncTask.postDelayed(showWebviewRunnable, mCupidAd.getAttachCreativeDelay() * 1000);
        }
    }

    /**
     * Builds the web container settings from the ad's creative object, tunnel and extras. The same
     * creative URL is set as the configured load URL and then loaded.
     */
    private void loadUrl(){
        //webview不存在，就初始化一个
        if(mWebView == null){
            initWebview();
        }

        String playSource = mCupidAd.getCreativeObject().getPlaySource();
        String appName = mCupidAd.getCreativeObject().getAppName();
        String clickThroughUrl = mCupidAd.getAttachCreativeUrl();
        CommonWebViewConfiguration configuration = new CommonWebViewConfiguration.Builder()
            .setPlaySource(playSource)
            .setADAppName(appName)
            .setADTunnel(mCupidAd.getTunnel())
            .setAdExtrasInfo(mCupidAd.getAdExtrasInfo())
            .setShowOrigin(false)
            .setLoadUrl(clickThroughUrl)
            .setViewSource("webivew")
            .setScreenOrientation(1)
            .setShowShareButton(false)
            .setShowCloseButton(false)
            .setHideNavigationBar(true)
            .setDisableLongClick(true)
            .setEntrancesClass("RollAttachCreativeMgr")
            .setDisableAutoAddParams(AdUiUtils.adDisableAutoAddParamsSwitch())
            .setAdjustForKeyboard(true) //开启上浮
            .setInputTapColor(UrlConfigConstants.INPUT_TAP_COLOR)
            .setInputCursorColor(UrlConfigConstants.INPUT_CURSOR_COLOR)
            .build();

        mWebView.setWebViewConfiguration(configuration);
        mWebView.loadUrl(clickThroughUrl);
    }

    /**
     * 播放结束
     * */
    private void onAdEnd(){
        // Acts only when a creative was active. It destroys the panel, cancels the pending show
        // and resets every flag, so the next ad starts clean.
        if(currentIsAttachCreativeAd){
            //剧终需要清掉webview
            hideCreativeWebview(true, true);
            currentIsAttachCreativeAd = false;
            creativeIsClosed = false;
            countDownFinished = false;
        }
    }

    /**
     * 播贴的ad回调事件
     * */
    public void onAdCallbackShowPreAdGuide(){
        // Shares onAdEnd with onPreAdEnd, so either callback ends the creative the same way.
        onAdEnd();
    }

    /**
     * preadPlayEnd
     * */
    public void onPreAdEnd(){
        onAdEnd();
    }

    /**
     * 显示业务创意
     * */
    private void showCreativeWebview(){
        // Posting to the align view defers the work until after its pending layout, so the rect
        // measured below is current.
        if(mAlignView != null) {
            mAlignView.post(new Runnable() {
                @Override
                public void run() {
                    // Must come before the align view is set to GONE, because a gone view yields
                    // no visible rect.
                    alignToTargetView();

                    //show creative container
                    if(mCreativeContainer != null) {
                        mCreativeContainer.setVisibility(View.VISIBLE);
                    }
                    //hide align view
                    if (mAlignView != null) {
                        mAlignView.setVisibility(View.GONE);
                    }

                    showWebviewWithAnimation();

                    //软键盘布局调整处理
                    mWebviewResizeHelper.onWebviewShow(mActivity, mCreativeContainer);

                    //pingback
                    if (mCupidAd != null) {
                        // Reports the display with a showtype of attach, once per show; a show
                        // after a size change reports again.
                        AdPingbackSender.sendAdEventWithProperty(mCupidAd.getAdId(),
                                AdEvent.AD_EVENT_UPDATE_INFO, "showtype", "attach");
                    }
                }
            });
        }
    }

    private void showWebviewWithAnimation(){
        if(mWebviewLayout != null) {
            // Scales from 0 to full size about the panel's bottom-right corner (pivot 1.0 of its
            // own size), so it grows out of the aligned corner.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f,
                    1.0f,
                    0.0f,
                    1.0f,
                    Animation.RELATIVE_TO_SELF,
                    1.0f,
                    Animation.RELATIVE_TO_SELF,
                    1.0f);

            scaleAnimation.setDuration(600);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //hide webview while the layout is scaling
                    if (mWebView != null) {
                        mWebView.setVisibility(View.GONE);
                    }
                    if (mWebviewLayout != null) {
                        mWebviewLayout.setBackgroundResource(R.drawable.attach_creative_layout_bg_color);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    if (mWebviewLayout != null) {
                        mWebviewLayout.setBackgroundResource(R.drawable.attach_creative_layout_bg);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mWebviewLayout.startAnimation(scaleAnimation);
        }
    }


    /**
     * 隐藏业务创意
     * @param invalidView       是否清除webview
     * @param cancelShow        是否取消显示延时任务
     * */
    private void hideCreativeWebview(boolean invalidView, boolean cancelShow) {
        // Always restores the placeholder and hides the container, whatever the flags say.
        mAlignView.setVisibility(View.VISIBLE);
        mCreativeContainer.setVisibility(View.GONE);

        if(cancelShow) {
            // With cancelShow false the countdown keeps running, so a hide caused by leaving full
            // screen does not lose the delayed show.
            mScheduleAsyncTask.removeCallback(showWebviewRunnable);
        }

        mWebviewResizeHelper.onWebviewHide();

        //hide soft keyboard
        if (mActivity != null) {
            // Closes any keyboard the page opened, so it does not stay over the player once the
            // panel is gone.
            KeyboardUtils.hideSoftInput(mActivity.getCurrentFocus());
        }

        //销毁webview
        if(invalidView){
            if (mWebView != null) {
                // Clears the handler by name together with the panel, so a later initWebview
                // starts with exactly one registration.
                JsBridgeRegistry.getInstance().clearHandlers("JSBRIDGE_AD_INTERACT");
                mWebView.destroy();
                mWebView = null;
            }
        }
    }

    private void initCreativeViews(){
        // Removes any previous content, then adds the inflated layout filling the container.
        mCreativeContainer.removeAllViews();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.qiyi_sdk_player_roll_creative_layout, null);
        mCreativeContainer.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mWebviewLayout = (RelativeLayout) mCreativeContainer.findViewById(R.id.creative_webview_panel_layout);

        mFullBgView = mCreativeContainer.findViewById(R.id.creative_container_full_bg);
        //全屏展示的背景区域，屏蔽点击变半屏的事件
        setFullBgTouchListener();
    }

    /**
     * 全屏展示的背景区域，屏蔽点击变半屏的事件
     * */
    private void setFullBgTouchListener(){
        // A touch on the background closes the keyboard and makes the same playOrPause(true) call
        // used when the keyboard goes down. Returning false leaves the event to the view's own
        // handling.
        if(mFullBgView != null){
            mFullBgView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(mActivity != null){
                        KeyboardUtils.hideSoftInput(mActivity.getCurrentFocus());
                    }
                    if(mAdInvoker != null){
                        mAdInvoker.playOrPause(true);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 当前广告是否是滚贴业务创意
     * */
    public boolean isRollAttachCreativeAd(){
        // An ad qualifies only when its attach-creative type is 3 and it has a non-empty creative
        // URL; otherwise every show path is skipped.
        return mCupidAd != null && mCupidAd.getAttachCreative() == 3
            && !StringUtils2.isEmpty(mCupidAd.getAttachCreativeUrl());
    }

    /**
     * 设置是否全屏
     */
    public void setIsFullScreen(boolean isFullScreen) {
        // Only records the value. Unlike changeVideoSize, it neither shows nor hides the panel.
        mIsFullScreen = isFullScreen;
    }

    /**
     * 设置屏幕状态
     */
    public void setPlayScreenMode(int playScreenMode) {
        // Only records the mode; the next show check reads it.
        mPlayScreenMode = playScreenMode;
    }

    /**
     * webview 与 h5 的通信
     */
    private JsBridgeRegistry.BridgeHandler webviewCallback = new JsBridgeRegistry.BridgeHandler() {
        @Override
        public void invoke(Activity activity, QYWebviewCorePanel panel, JSONObject data, JsCallback jsCallback) {
            if (data != null && mWebView != null) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        parseADCreative(data);
                    }
                });
            }
        }
    };

    /**
     * Dispatches on the page's ad_action field. optString returns an empty string for a missing
     * field, so an unknown or absent action falls through every branch.
     */
    private void parseADCreative(JSONObject json) {
        if (mCupidAd != null && mWebView != null) {
            String action = json.optString("ad_action");
            String adAction = json.optString("ad_close_reason");
            String reason = json.optString("reason");


            PlayerLog.everwatchInfoArgs("PLAY_SDK_AD_ROLL", TAG, " h5 invoke native [action]:", action
                    , " [reason]:", reason, " [close_reason]:", adAction);

            if (StringUtils2.isEqual("ad_load_success", action)) {
                // Marks the page as loaded even when it cannot be shown yet, so the delayed
                // runnable or a switch to full screen can show it later.
                mLoadSucceed = true;

                PlayerLog.everwatchInfoArgs("PLAY_SDK_AD_ROLL", TAG, "ad_load_success. isFullScreen:" , mIsFullScreen,
                        "; countDownFinished:" , countDownFinished, "; creativeIsClosed:", creativeIsClosed);

                //不处于特殊屏幕模式，全屏展示、创意倒计时已经结束且创意未被关闭时展示
                if (!AdHelper.isSpecialScreenMode(mPlayScreenMode) && mIsFullScreen && countDownFinished && !creativeIsClosed) {
                    // The GONE check stops a repeated success message from running the alignment,
                    // animation and show pingback again while the panel is already up.
                    if(mCreativeContainer != null && mCreativeContainer.getVisibility() == View.GONE){
                        showCreativeWebview();
                    }
                }

            } else if (StringUtils2.isEqual("ad_load_failed", action)) {
                // Reports a creative HTTP failure with code -1 and the creative URL; the panel
                // stays as it is.
                AdPingbackSender.sendCreativeEvent(mCupidAd.getAdId(),
                        CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mCupidAd.getAttachCreativeUrl());

            } else if (StringUtils2.isEqual("ad_start_animate_finish", action)) {

            } else if (StringUtils2.isEqual("ad_close", action)) {
                // A close from the page destroys the panel and sets creativeIsClosed, so
                // changeVideoSize will not show it again until a new model arrives.
                hideCreativeWebview(true, true);
                creativeIsClosed = true;
            } else if (StringUtils2.isEqual("ad_jump", action)) {//点击广告跳转
                String adJumpUrl = json.optString("ad_jump_url");
                String jumpAction = json.optString("ad_jump_action");
                String adClickArea = json.optString("ad_click_area");
                PlayerLog.everwatchInfoArgs("PLAY_SDK_AD_ROLL", TAG, " adJumpUrl:", adJumpUrl, "jumpAction:", jumpAction, ",adClickArea:", adClickArea);

                // A click pingback is sent for every jump action except "5", with the
                // page-reported click area.
                if(!StringUtils2.isEqual(jumpAction, "5")){
                    CupidAdPingbackParams cupidAdPingbackParams = CupidAdPingbackParams.getParams(
                            QyContext.getAppContext(), mCupidAd);
                    AdPingbackSender.sendClickEventWithParams(mCupidAd.getAdId(), adClickArea,
                            cupidAdPingbackParams);
                }

                // With no jump URL the click is handled like an ordinary ad click. If that does
                // not handle it and the ad shows half, the presenter receives UI event 7 with the
                // same params.
                if(StringUtils2.isEmpty(adJumpUrl)) {
                    PlayerCupidAdParams adParam = AdEventParams.buildPlayerCupidAdParams(mCupidAd, null, false);
                    if (!CupidClickEvent.onAdClicked(mActivity, adParam, mAdInvoker)) {
                        //半屏时执行点击
                        if (null != adParam && adParam.mIsShowHalf) {
                            if (null != mAdPresenter) {
                                mAdPresenter.adUIEvent(7, adParam);
                            }
                        }
                    }
                }else{
                    // With a jump URL the page opens that URL directly in the ad web container.
                    CupidTransmitData cupidData = new CupidTransmitData();
                    cupidData.setUrl(adJumpUrl);
                    WebviewTool.openAdWebviewContainer(mActivity, adJumpUrl, cupidData);
                }

            } else if (StringUtils2.isEqual("ad_keyboard_up", action)) {
                // The page reports its keyboard opening; playback gets the same call as the resize
                // helper's softKeyboardShow.
                if(mAdInvoker != null){
                    mAdInvoker.playOrPause(false);
                }


            }else if (StringUtils2.isEqual("ad_keyboard_down", action)) {
                // The page reports its keyboard closing; this mirrors the branch above with the
                // resume call.
                if(mAdInvoker != null){
                    mAdInvoker.playOrPause(true);
                }

            }
        }
    }

    /**
     * ResizeSoftKeyboard Listener
     */
    private LandWebviewResizeHelper.ResizeSoftKeyboardListener mResizeListener = new LandWebviewResizeHelper.ResizeSoftKeyboardListener() {
        // Fired by the resize helper between onWebviewShow and onWebviewHide; it makes the same
        // playback calls as the page's keyboard actions.
        @Override
        public void softKeyboardShow() {
            if (mAdInvoker != null) {
                mAdInvoker.playOrPause(false);
            }
        }

        @Override
        public void softKeyboardHide() {
            if (mAdInvoker != null) {
                mAdInvoker.playOrPause(true);
            }
        }
    };
}
