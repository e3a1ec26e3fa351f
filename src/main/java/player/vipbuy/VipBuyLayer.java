/*
 * Builds and drives the full-screen VIP purchase overlay that covers the player. It inflates one
 * of four layouts, picked by orientation and by the elder large-font setting, and wires the back,
 * purchase, login, story-line and toggle buttons to presenter layer events. In landscape it can
 * also add a split-screen panel when a cashier URL is present. The flow is initView or show, which
 * rebuild the views, then renderWithData3, which fills them from BuyInfo and either renders only
 * the split panel or runs renderContent. Screen-size and split-screen animation callbacks rebuild,
 * re-render, fade or remove these views and share the cached buyInfo, buyData and split flags.
 */
package player.vipbuy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.ColorUtils;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.error.ErrorReporter;

import com.galrivan.iv.ivbase.util.UiModeUtils;

import density.DensityUtils;

import app.startup.DeviceFeatures;
import app.startup.DpUtil;

import app.coupon.FloatAdCouponManager;
import app.coupon.FloatAdListener;
import app.coupon.VipPageParams;

import interpolator.CubicBezierInterpolator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.logging.Logger2;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.android.corejar.model.ButtonBackground;
import org.velreren.android.corejar.model.ButtonPolishText;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.RightsPerceptionRes;
import org.velreren.android.corejar.model.UpgradeTextItem;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;

import com.iqiyi.videoview.util.PlayTools;

import app.vip.cover.DailyLimitUtil;

import resource.R;

import app.pingback.PingbackStatistics;

import app.player2.FoldScreenChecker;
import app.player2.ViewUtils;

import app.audio2.AbsPlayerVipMaskLayer;
import app.audio2.AudioPlayer;
import app.audio2.BaseVipPresenter;
import app.audio2.MaskLayerHost;

/*
 * 通用 VIP 购买浮层
 */

public class VipBuyLayer extends AbsPlayerVipMaskLayer {
    private static final String TAG = "QyCommonVipBuyLayer";

    private TextView headTitle;
    private TextView headSubtitle;
    private ImageView childrenPicture;
    private TextView leftPurchaseBtn;
    private RelativeLayout leftPurchaseLayout;
    private TextView rightPurchaseBtn;
    private RelativeLayout loginBtnLayout;
    private TextView loginText;
    private View leftBubbleView;
    private TextView leftBubbleText;
    private ImageView leftBubbleIcon;
    private View rightBubbleView;
    private TextView rightBubbleText;
    private ImageView rightBubbleIcon;
    private RelativeLayout contentLayout;
    private TextView toStoryLineText;
    private TextView backToMainText;
    /**
     * Purchase data taken from the last BuyInfo passed to renderWithData3. Click handlers read it
     * when tapped and return early while it is null. onScreenSizeChanged clears it before asking
     * the presenter to render again.
     */
    private QiyiComBuyData buyData;
    /**
     * Last BuyInfo passed to renderWithData3, kept even when it is null or incomplete.
     * hasCashierUrl checks it first, and onSplitScreenAnimationStart needs it to re-render from
     * the cache.
     */
    private BuyInfo buyInfo;

    /**
     * Filled only for the landscape, non-elder layout; it stays null otherwise, and renderContent
     * then skips the rights icons.
     */
    private LinearLayout rightsContainer; // 权益图标容器
    private ImageView rightsIcon1;
    private ImageView rightsIcon2;
    private ImageView rightsIcon3;
    private ImageView rightsIcon4;

    /**
     * Holds the bubble animation currently running, so onScreenSizeChanged can cancel it before
     * rebuilding the views.
     */
    private Animation slideAnimation;
    /**
     * Layer priority taken from the presenter in renderContent and attached to the preview-finish
     * and auto-jump pingbacks.
     */
    private int screenMode;
    /**
     * Passed to sendAutoJumpPingback after every renderContent. It is set to 1 when the portrait
     * cashier page is opened automatically, and nothing in this class sets it back to 0.
     */
    private int autoPulled = 0;// 0表示未自动拉起，1表示已自动拉起

    /*适老化大字版*/
    private boolean elderMode;


    // 分屏
    private RelativeLayout splitView;  // 分屏视图容器
    private TextView splitTitle;       // 分屏标题
    private TextView splitTip;         // 分屏提示
    private TextView splitSubtitle;    // 分屏副标题


    private ImageView splitRightsIcon1;
    private ImageView splitRightsIcon2;
    private ImageView splitRightsIcon3;
    private ImageView splitRightsIcon4;

    // 缓存标志，区分是否已经加载过分屏数据
    private boolean splitRendered;

    /**
     * Play-port mode seen at the last layout load or size change. onScreenSizeChanged compares
     * against it to decide whether the views must be rebuilt.
     */
    private int lastPlayPortMode;

    /**
     * One-shot flag set by onScreenSizeChanged around its hide/show cycle. The next addSplitView
     * reads it, clears it and skips adding the split panel; onScreenSizeChanged also clears it at
     * its end in case addSplitView never ran.
     */
    private boolean splitSkipLoad;

    /**
     * Main background whose alpha onAnimationUpdate sets to the inverse of the split panel's
     * alpha, so the two cross-fade.
     */
    private View backgroundView; // 主背景视图

    /**
     * Puts an external view into mCustomViewLayout, detaching it from any other parent first,
     * because a view with a parent cannot be added again. Nothing is added while the toggle button
     * is visible or while the target layout is missing. A view already inside the target layout is
     * left where it is, so calling this twice does not add it twice.
     */
    @Override
    public void addCustomView8(View view, RelativeLayout.LayoutParams layoutParams) {
        // 如果 toggleImg 可见，直接拦截，不执行 addCustomView
        if (toggleImg != null && toggleImg.getVisibility() == View.VISIBLE) {
            return;
        }

        // 如果布局为空，直接返回
        if (mCustomViewLayout == null) {
            return;
        }

        // 处理 view 的父布局
        if (view != null && view.getParent() != null) {
            // 如果父布局是目标布局，直接返回
            if (view.getParent() == mCustomViewLayout) {
                return;
            }
            // 获取并移除当前父布局
            ViewGroup currentParent = (ViewGroup) view.getParent();
            currentParent.removeView(view);
        }

        // 添加 view 到指定布局
        if (layoutParams != null) {
            mCustomViewLayout.addView(view, layoutParams);
        } else {
            mCustomViewLayout.addView(view);
        }
    }

    /**
     * Leaves all view work to initView, show and loadViewContent3; this only passes the parent,
     * status and config to the base class.
     */
    public VipBuyLayer(ViewGroup parent, VideoViewStatus2 status, QYPelraVoLayerConfig config) {
        super(parent, status, config);
    }

    /**
     * Reads the elder font mode before building views, because loadViewContent3 and renderContent
     * pick layouts and sizes from it. Without a context no container is created, and
     * loadViewContent3 then logs and returns.
     */
    @Override
    public void initView() {
        elderMode = (FontUtils.getFontSizeType() == FontUtils.FontSizeType.ELDER);
        if (mContext != null) { // 容错处理
            mViewContainer = new RelativeLayout(mContext);
        }
        loadViewContent3();
    }


    /**
     * 加载Vip购买浮层视图
     */
    private void loadViewContent3() {
        // Runs from initView and again from every show, so each display starts from freshly
        // inflated views that match the current orientation.
        if (mContext == null || mViewContainer == null) {
            Logger2.error(TAG, "loadViewContent()Error: mViewContainer or mContext==null");
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Four layouts in all: landscape or portrait, each in a normal or large-font version. Only
        // the normal landscape layout opts into system-window fitting on notched or side-inset
        // screens.
        boolean isLandscape = !DeviceFeatures.isPortrait();
        mViewContainer.removeAllViews();
        if (isLandscape) {
            if (elderMode) {// 大字版本横屏布局
                View v = LayoutInflater.from(mContext).inflate(R.layout.player_common_vip_not_buy_h_new_large, null);
                mViewContainer.addView(v, layoutParams);
                Logger2.info(TAG, "Loaded XML for Landscape");
            } else {
                View v = LayoutInflater.from(mContext).inflate(R.layout.player_common_vip_not_buy_h_new, null);
                // 适配刘海屏
                if (DeviceFeatures.hasNotch() || DeviceFeatures.hasSideInsets()) {
                    v.setFitsSystemWindows(true);
                }
                mViewContainer.addView(v, layoutParams);
                Logger2.info(TAG, "Loaded XML for Landscape");
            }
        } else {
            if (elderMode) { // 大字版本竖屏布局
                mViewContainer.addView(LayoutInflater.from(mContext).inflate(R.layout.player_common_vip_not_buy_p_new_large, null), layoutParams);
            } else {
                mViewContainer.addView(LayoutInflater.from(mContext).inflate(R.layout.player_common_vip_not_buy_p_new, null), layoutParams);
            }
            Logger2.info(TAG, "Loaded XML for Portrait");
        }
        // Records the mode this layout was built for, so onScreenSizeChanged can tell when a
        // rebuild is needed.
        if (mVideoViewStatus != null) {
            lastPlayPortMode = mVideoViewStatus.getPlayPortMode();
        }
        // 拦截点击，不透传到下层
        mViewContainer.setOnClickListener(v -> {
        });

        contentLayout = mViewContainer.findViewById(R.id.content_layout);
        // Leaves 736 dp of right margin when the episode list or the speeding mode is shown, so
        // the content stays clear of that area; otherwise the margin is 0.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        if (marginParams != null) {
            int marginRightByEpisodeList = (mQYPelraVoLayerConfig.isIsShowEpisode() || mQYPelraVoLayerConfig.isSpeeding()) ? 736 : 0;
            marginParams.rightMargin = DpUtil.dp2px(marginRightByEpisodeList);
            contentLayout.setLayoutParams(marginParams);
        }

        mBackImg = mViewContainer.findViewById(R.id.back_img);
        backToMainText = mViewContainer.findViewById(R.id.back_to_main_text);
        toStoryLineText = mViewContainer.findViewById(R.id.to_story_line_text);
        //图层1 后退按钮
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(TAG, "clicked BackImg");
                // Back asks the presenter for layer type 1; it does nothing when there is no
                // presenter.
                if (presenter != null) {
                    presenter.onLayerTypeChanged(1);
                }
            }
        });
        mBackImg.setContentDescription("返回");
        //图层1 景别按钮
        toggleImg = mViewContainer.findViewById(R.id.frame_toggle_btn);

        //图层1 标题
        headTitle = mViewContainer.findViewById(R.id.head_title);
        //图层1 副标题
        headSubtitle = mViewContainer.findViewById(R.id.head_subtitle);
        childrenPicture = mViewContainer.findViewById(R.id.children_picture);
        //左侧按钮
        leftPurchaseBtn = mViewContainer.findViewById(R.id.left_purchase_btn);
        leftPurchaseLayout = mViewContainer.findViewById(R.id.left_purchase_layout);
        //右侧按钮
        rightPurchaseBtn = mViewContainer.findViewById(R.id.right_purchase_btn);
        //登录
        loginBtnLayout = mViewContainer.findViewById(R.id.login_btn_layout);
        loginText = mViewContainer.findViewById(R.id.login_text);
        //左侧气泡
        leftBubbleView = mViewContainer.findViewById(R.id.left_bubble_view);
        leftBubbleText = mViewContainer.findViewById(R.id.left_bubble_text);
        leftBubbleIcon = mViewContainer.findViewById(R.id.left_bubble_icon);
        //右侧气泡
        rightBubbleView = mViewContainer.findViewById(R.id.right_bubble_view);
        rightBubbleText = mViewContainer.findViewById(R.id.right_bubble_text);
        rightBubbleIcon = mViewContainer.findViewById(R.id.right_bubble_icon);
        //左侧购买按钮，对应第二个购买项
        leftPurchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(TAG, "clicked LeftPurchaseBtn");
                // The left button always acts on the second purchase item; with fewer than two
                // items, or with no data or presenter, the tap does nothing.
                if (presenter == null || buyData == null) {
                    return;
                }
                List<QYPurchaseInfo> purchaseInfos = buyData.getPurchaseData();
                if (purchaseInfos != null && purchaseInfos.size() >= 2) {
                    QYPurchaseInfo buyButton = purchaseInfos.get(1);
                    // Marks the item as locked content only when the data's lock-content value is
                    // 2, then hands the item to the presenter as event 45 under the key
                    // "QYPurchaseInfo".
                    buyButton.setLockedContent(buyData.getLockContent() == 2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("QYPurchaseInfo", buyButton);
                    presenter.onLayerEvent(45, bundle);
                    // The promotion pingback is sent only when the item has bubble text; the
                    // interact pingback is sent on every handled tap.
                    if (!TextUtils.isEmpty(buyButton.getButtonBubble())) {
                        sendQiyueInteractPingback(buyButton.getButtonPromotion(),
                                buildBlockKey(buyButton.getButtonPromotion()),
                                buildRseatKey(buyButton.getButtonPromotion()));
                    }
                    sendInteractPingback(buyButton.getButtonPingback());
                }
            }
        });
        // 右侧购买按钮，对应第一个购买项
        rightPurchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(TAG, "clicked RightPurchaseBtn");
                if (presenter == null || buyData == null) {
                    return;
                }
                List<QYPurchaseInfo> purchaseInfos = buyData.getPurchaseData();
                // The right button acts on the first purchase item and needs at least one. Its
                // preview-finish pingback uses the item's rseat, or "open" when that is empty.
                if (purchaseInfos != null && purchaseInfos.size() >= 1) {
                    QYPurchaseInfo buyButton = purchaseInfos.get(0);
                    buyButton.setLockedContent(buyData.getLockContent() == 2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("QYPurchaseInfo", buyButton);
                    presenter.onLayerEvent(45, bundle);
                    if (!TextUtils.isEmpty(buyButton.getButtonBubble())) {
                        sendQiyueInteractPingback(buyButton.getButtonPromotion(),
                                buildBlockKey(buyButton.getButtonPromotion()),
                                buildRseatKey(buyButton.getButtonPromotion()));
                    }
                    sendPreviewFinishPingback(TextUtils.isEmpty(buyButton.getButtonRseat()) ? "open" : buyButton.getButtonRseat(), screenMode);
                    sendInteractPingback(buyButton.getButtonPingback());

                    // Only the episode-list and speeding configurations send this extra
                    // audio-player event; in any other configuration the listener returns here.
                    SpeakerPB2Statics pb2Statics = null;
                    if (mQYPelraVoLayerConfig.isIsShowEpisode()) {
                        pb2Statics = new SpeakerPB2Statics().rpage("audio_player").block("vip_purchase").rseat("buy");
                    } else if(mQYPelraVoLayerConfig.isSpeeding()){
                        pb2Statics = new SpeakerPB2Statics().rpage("car_safe_audio_player").block("vip_purchase").rseat("buy");
                    } else {
                        return;
                    }

                    PingbackStatistics.sendEventPingback(pb2Statics, true);
                }
            }
        });
        //登录/第三个按钮
        loginBtnLayout.setContentDescription("登录");
        loginBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(TAG, "clicked Login Or 3rd Btn");
                if (presenter == null || buyData == null) {
                    return;
                }
                // 如果配置了第三个按钮，则处理第三个按钮的行为
                List<QYPurchaseInfo> purchaseInfos = buyData.getPurchaseData();
                // The third action is used only when there are exactly three purchase items. With
                // two, or four, the tap falls back to the bottom-button behaviour below.
                if (purchaseInfos != null && purchaseInfos.size() == 3) {
                    QYPurchaseInfo purchaseInfo = purchaseInfos.get(2);
                    purchaseInfo.setLockedContent(buyData.getLockContent() == 2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("QYPurchaseInfo", purchaseInfo);
                    presenter.onLayerEvent(45, bundle);
                    sendPreviewFinishPingback(TextUtils.isEmpty(purchaseInfo.getButtonRseat()) ? "open" : purchaseInfo.getButtonRseat(), screenMode);
                } else { // 没有配置第三个按钮，则按底部配置跳转或进行登录
                    String btnType = buyData.getBottomType();
                    // An empty or "0" bottom type switches to layer type 19 and logs "login". Any
                    // other type becomes a new purchase item carrying only that type and the
                    // bottom address, sent through the same event 45 as the purchase buttons.
                    if (TextUtils.isEmpty(btnType) || TextUtils.equals("0", btnType)) {
                        presenter.onLayerTypeChanged(19);
                        sendPreviewFinishPingback("login", screenMode);
                    } else {
                        String btnHref = buyData.getBottomAddr();
                        QYPurchaseInfo button = new QYPurchaseInfo();
                        button.setButtonType(btnType);
                        button.setButtonAddr(btnHref);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("QYPurchaseInfo", button);
                        presenter.onLayerEvent(45, bundle);
                    }
                }

                // Runs after either branch above, so the login rseat is reported for episode-list
                // or speeding configurations even when a third purchase item was tapped.
                SpeakerPB2Statics pb2Statics = null;
                if (mQYPelraVoLayerConfig.isIsShowEpisode()) {
                    pb2Statics = new SpeakerPB2Statics().rpage("audio_player").block("vip_purchase").rseat("login");
                } else if(mQYPelraVoLayerConfig.isSpeeding()){
                    pb2Statics = new SpeakerPB2Statics().rpage("car_safe_audio_player").block("vip_purchase").rseat("login");
                } else {
                    return;
                }

                PingbackStatistics.sendEventPingback(pb2Statics, true);
            }
        });

        // 如果存在 返回该剧 按钮，则添加点击事件的响应
        if (toStoryLineText != null) {
            // Only some layouts have this view, so the listener is attached only when it was
            // found. A touchable presenter gets layer type 43; otherwise the tap requests layer
            // type 37.
            toStoryLineText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.info(TAG, "clicked ToStoryLineReplayText");
                    if (presenter != null) {
                        if (presenter.isTouchable()) {
                            presenter.onLayerTypeChanged(43);
                        } else {
                            presenter.onLayerTypeChanged(37);
                        }
                    }
                }
            });
        }
        // 返回正片 按钮的点击事件
        backToMainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(TAG, "clicked BackToMainVideoText");
                // Asks for layer type 38 first and then hides this overlay; nothing happens
                // without a presenter.
                if (presenter != null) {
                    presenter.onLayerTypeChanged(38);
                    hide();
                }
            }
        });
        // 横屏且非大字版时，初始化权益图标
        if (isLandscape&&!elderMode) {
            // The rights icons are looked up only here; in portrait or elder mode the fields keep
            // their old values, and rightsContainer stays null unless set by an earlier landscape
            // load.
            rightsContainer = mViewContainer.findViewById(R.id.rights_icon_container);
            rightsIcon1 = mViewContainer.findViewById(R.id.rights_icon_1);
            rightsIcon2 = mViewContainer.findViewById(R.id.rights_icon_2);
            rightsIcon3 = mViewContainer.findViewById(R.id.rights_icon_3);
            rightsIcon4 = mViewContainer.findViewById(R.id.rights_icon_4);
        }
        // 通知隐藏互动横幅
        Intent intent = new Intent();
        // A local broadcast tagged with this player's hash, sent each time the views are built, so
        // only receivers for the same player need to react.
        intent.setAction("VIP_PLAYER_HIDE_INTERACT_BANNER");
        intent.putExtra("playerHashCode", videoViewHash);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        // Runs last, so the split panel is added after the main layout and sits above it in the
        // container.
        addSplitView(mViewContainer, elderMode);

    }

    /**
     * Returning true marks every touch as handled, so touches on the split panel never reach the
     * main overlay under it.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Adds the split panel only when every condition holds: normal font, a parent, no pending skip
     * flag, landscape, and a cashier URL. The skip flag is checked and cleared before the
     * orientation and URL checks, so it is consumed even when those checks would have failed.
     */
    private void addSplitView(RelativeLayout parent, boolean isLargeFont) {
        // 大字版不加载分屏视图
        if (isLargeFont) {
            return;
        }
        if (parent == null) {
            return;
        }
        if (splitSkipLoad) {
            splitSkipLoad = false;
            Logger2.error(TAG, " loadSplitViewContent from onScreenSizeChanged return ");
            return;
        }
        if (DeviceFeatures.isPortrait()) {
            return;
        }
        if (!hasCashierUrl()) {
            return;
        }

        // A new panel is inflated on every call. initSplitView then searches the whole container,
        // which now holds this panel, for the split views.
        splitView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.player_vertical_common_vip_split, null);
        splitView.setOnTouchListener((v, event) -> consumeTouch(v, event));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(splitView, lp);
        initSplitView(parent);
    }

    /**
     * Caches the split text and icon views and wires the split back button. Must run after the
     * panel has been added to parent, or the lookups return null.
     */
    private void initSplitView(RelativeLayout parent) {
        View backBtn = parent.findViewById(R.id.return_layout);
        backBtn.setContentDescription("返回");
        backBtn.setOnClickListener(this::onBackClicked);

        splitTitle = parent.findViewById(R.id.title);
        splitTip = parent.findViewById(R.id.tip);
        splitSubtitle = parent.findViewById(R.id.subtitle);
        // 查找权益图标视图
        splitRightsIcon1 = parent.findViewById(R.id.split_rights_icon_1);
        splitRightsIcon2 = parent.findViewById(R.id.split_rights_icon_2);
        splitRightsIcon3 = parent.findViewById(R.id.split_rights_icon_3);
        splitRightsIcon4 = parent.findViewById(R.id.split_rights_icon_4);
    }

    /**
     * True only when a non-empty cashier URL is present. It prefers the cached buyInfo and falls
     * back to a BaseVipPresenter's own BuyInfo, so it can answer in loadViewContent3 before
     * renderWithData3 has run.
     */
    private boolean hasCashierUrl() {
        // 查看是否有缓存数据
        BuyInfo currentBuyInfo = buyInfo;
        if (currentBuyInfo == null && presenter instanceof BaseVipPresenter) {
            BaseVipPresenter vipPresenter = (BaseVipPresenter) presenter;
            currentBuyInfo = vipPresenter.getBuyInfo();
        }

        if (currentBuyInfo == null
                || currentBuyInfo.mQiyiComBuyData == null
                || TextUtils.isEmpty(currentBuyInfo.mQiyiComBuyData.cashierUrl)) {
            return false;
        }

        return true;

    }

    /**
     * Requests layer type 1 first, then sends a v2 pingback for the split back button. Each
     * missing piece (non-vip presenter, video view, player info) ends the method silently after
     * the layer change.
     */
    private void onBackClicked(View v) {
        if (presenter != null) {
            presenter.onLayerTypeChanged(1);
        } else {
            return;
        }

        if (!(presenter instanceof BaseVipPresenter)) {
            return;
        }

        BaseVipPresenter vipPresenter = (BaseVipPresenter) presenter;
        QYVideoView videoView = vipPresenter.getVideoView();
        if (videoView == null) {
            return;
        }

        PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return;
        }

        String videoId = PlayerInfoUtils.getTvId(playerInfo);
        String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
        int ctype = PlayerInfoUtils.getCid(playerInfo);

        // Nine parameters, matching the initial capacity. Both "r" and "qpid" carry the tv id, and
        // "c1" is the category id turned into a string.
        HashMap<String, String> params = new HashMap<>(9);
        params.put("t", "20");
        params.put("rpage", "branch_full_ply");
        params.put("block", "bokonglan2");
        params.put("rseat", "full_ply_shikan_fanhui");
        params.put("r", videoId);
        params.put("c1", ctype + "");
        params.put("qpid", videoId);
        params.put("aid", albumId);
        params.put("ht", playerInfo.getVideoInfo().getHt());

        org.teldetix.video.statistics.PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.PINGBACK_V2, params);

    }


    /*
     * 隐藏返回正片、VIP 标识和景别按钮
     **/
    private void hideUnusedViews() {
        // Hides three header views when the config turns off the portrait back button. INVISIBLE
        // keeps the space they take in the layout.
        if (mViewContainer == null) {
            return;
        }
        View backToMainText = mViewContainer.findViewById(R.id.back_to_main_text);
        hideView(backToMainText);

        View vipLogoImg = mViewContainer.findViewById(R.id.vip_logo_img);
        hideView(vipLogoImg);

        View frameToggleBtn = mViewContainer.findViewById(R.id.frame_toggle_btn);
        hideView(frameToggleBtn);
    }

    /**
     * INVISIBLE rather than GONE, so hiding these views does not shift their neighbours.
     */
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the layout on every display and clears splitRendered so the split panel is filled
     * again. Orientation-specific back visibility and padding sync follow the rebuild, because
     * they act on the newly inflated views.
     */
    @Override
    public void show() {
        Logger2.info(TAG, "show() called");
        super.show();
        splitRendered = false;
        loadViewContent3();
        super.processBackVisibility(!DeviceFeatures.isPortrait());

        // 视图状态重置
        resetViewPadding();
        // syncBackImgPadding comes first, because syncPadding then copies mBackImg's padding onto
        // the content layout.
        syncBackImgPadding();

        syncPadding();

        // While the toggle is visible, a missing buyData or an explain URL ends show here, before
        // the inset request and the exposure pingback. Only when both are absent does the host
        // refresh its state and show carry on.
        if (toggleImg != null && toggleImg.getVisibility() == View.VISIBLE) {
            if (buyData == null) {
                return;
            }
            if (!TextUtils.isEmpty(buyData.getExplainUrl())) {
                return;
            }
            if (layerHost != null) {
                layerHost.refreshState();
            }
        }

        //适配刘海屏
        if (DeviceFeatures.hasNotch() || DeviceFeatures.hasSideInsets()) {
            // Asks the framework to re-dispatch window insets, so the layout that fits system
            // windows is placed around the notch again.
            if (mViewContainer != null) {
                mViewContainer.requestApplyInsets();
            }
        }

        // Exposure pingback: audio rpages for the episode-list and speeding configurations.
        // Otherwise it uses a full-play rpage, chosen by the current video's category id, and that
        // branch also caches the presenter's view as layerHost.
        SpeakerPB2Statics pb2Statics = null;
        if (mQYPelraVoLayerConfig.isIsShowEpisode()) {
            pb2Statics = new SpeakerPB2Statics().rpage("audio_player").block("vip_purchase");
        } else if(mQYPelraVoLayerConfig.isSpeeding()){
            pb2Statics = new SpeakerPB2Statics().rpage("car_safe_audio_player").block("vip_purchase");
        } else {
            if (presenter == null) {
                return;
            }

            if (!(presenter.getView() instanceof MaskLayerHost)) {
                return;
            }

            layerHost = (MaskLayerHost) presenter.getView();
            QYVideoView videoView = layerHost.getVideoView();
            if (videoView == null) {
                return;
            }

            PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
            int cType = PlayerInfoUtils.getCid(playerInfo);
            // cid 为 35 时使用单独的 rpage
            if (cType == 35) {
                pb2Statics = new SpeakerPB2Statics().rpage("full_play_wj").block("vip_full_page");
            } else {
                pb2Statics = new SpeakerPB2Statics().rpage("full_play").block("vip_full_page");
            }
        }

        PingbackStatistics.sendCommonPingback(pb2Statics);
    }

    /**
     * Entry point for new purchase data. buyInfo is stored before the null checks, so even
     * incomplete data becomes the cache that hasCashierUrl and onSplitScreenAnimationStart read.
     */
    @Override
    public void renderWithData3(BuyInfo data) {
        Logger2.info(TAG, "renderWithData() called: buyInfo=" + data);
        buyInfo = data;
        if (mContext == null || data == null || data.mQiyiComBuyData == null || presenter == null) {
            Logger2.error(TAG, "renderWithData Error: data NULL");
            return;
        }

        buyData = data.mQiyiComBuyData;

        boolean isLandscape = !DeviceFeatures.isPortrait();

        // 横屏且有收银台地址，分屏视图已添加时只刷新分屏视图
        if (isLandscape && hasCashierUrl()) {
            // When the split panel is already in the container in landscape, only the split panel
            // is refreshed and the main content is left as it is.
            if (splitView != null && mViewContainer != null && mViewContainer.indexOfChild(splitView) != -1) {
                renderSplitView();
                Logger2.info(TAG, " renderSplitView only ");
                return;
            }
        }
        renderContent(isLandscape);
    }

    /**
     * Fills the split panel once per show; splitRendered blocks repeat renders until show or the
     * split-close callback clears it.
     */
    private void renderSplitView() {
        if (buyData == null) {
            return;
        }
        if (splitRendered) {
            return;
        }
        Logger2.info(TAG, " renderSplitView ");
        if (splitTitle != null) {
            splitTitle.setText(getVideoTitle());
        }
        if (splitTip != null) {
            splitTip.setText(buyData.getHeadViewingTip());
        }
        if (splitSubtitle != null) {
            String subtitle = buyData.getHeadAssetTip();
            // The split subtitle prefers the asset tip and falls back to the subheading when that
            // tip is empty.
            if (TextUtils.isEmpty(subtitle)) {
                subtitle = buyData.getHeadSubheading();
            }
            splitSubtitle.setText(subtitle);
        }
        // The split panel's background is a blurred, darkened copy of the purchase picture, loaded
        // asynchronously.
        if (splitView != null) {
            String imgUrl = buyData.getPicture();
            loadBlurBackground(imgUrl, splitView);
        }
        renderSplitRights(buyData.getRightsPerceptionReses());
        splitRendered = true;
    }

    /**
     * Loads up to four rights icons in list order; entries after the fourth are ignored. For
     * example, a list of two loads icons 1 and 2 and leaves icons 3 and 4 untouched. A null or
     * empty list changes nothing.
     */
    private void renderSplitRights(List<RightsPerceptionRes> rightsList) {
        if (rightsList == null || rightsList.isEmpty()) {
            return;
        }
        int count = rightsList.size();

        // 只显示有数据的图标
        if (splitRightsIcon1 != null) {
            splitRightsIcon1.setTag(rightsList.get(0).getIcon());
            ImageLoader.loadImage(splitRightsIcon1);
        }
        if (count >= 2) {
            if (splitRightsIcon2 != null) {
                splitRightsIcon2.setTag(rightsList.get(1).getIcon());
                ImageLoader.loadImage(splitRightsIcon2);
            }

        }
        if (count >= 3) {

            if (splitRightsIcon3 != null) {
                splitRightsIcon3.setTag(rightsList.get(2).getIcon());
                ImageLoader.loadImage(splitRightsIcon3);
            }
        }
        if (count >= 4) {

            if (splitRightsIcon4 != null) {
                splitRightsIcon4.setTag(rightsList.get(3).getIcon());
                ImageLoader.loadImage(splitRightsIcon4);
            }
        }
    }

    /**
     * Loads the image, blurs it with NativeBlurFilter, stacks a black mask with alpha 0x99 (about
     * 60%) on top and sets the result as the view's background. It does nothing for a null view or
     * an empty URL, and runtime failures in the callback are logged and reported.
     */
    private void loadBlurBackground(String picture, View bgView) {
        if (bgView == null) {
            return;
        }
        if (TextUtils.isEmpty(picture)) {
            return;
        }

        ImageLoader.getBitmapRawData(mContext, picture, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int i) {
                Logger2.error(TAG, "loadBlurImgError:code=" + i);
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                try {
                    // The blur works in place on the decoded bitmap, which is then wrapped in a
                    // drawable.
                    NativeBlurFilter.iterativeBoxBlur(bitmap, 4, 10);
                    Drawable blurDrawable = new BitmapDrawable(bitmap);
                    // 叠加遮罩层
                    Drawable colorDrawable = new ColorDrawable(0x99000000);
                    Drawable[] layers = new Drawable[]{
                            blurDrawable,
                            colorDrawable
                    };
                    LayerDrawable layerDrawable = new LayerDrawable(layers);

                    bgView.setBackground(layerDrawable);

                } catch (RuntimeException e) {
                    Logger2.warn(TAG, "loadBlurImgException:", e.getMessage());
                    Logger2.error(TAG, e);
                    ErrorReporter.report(e);
                }
            }
        });
    }

    /**
     * Fills the main overlay from buyData; buyData and layerHost are expected to be set before
     * this runs. Steps run in order: album background, header texts, child picture and audio,
     * purchase buttons, login area, toggle, rights, pingbacks and, in portrait, the automatic
     * cashier jump.
     */
    private void renderContent(boolean isLandscape) {

        String title = buyData.getHeadTitle();//tipTitle
        int lockedContent = buyData.getLockContent();//锁定状态
        String tipContent = buyData.getHeadViewingTip();
        String subHead = buyData.getHeadSubheading();
        // The album's flow background image, when present, is blurred and masked the same way as
        // in loadBlurBackground and placed on the background_view found in the container when the
        // load finishes.
        PlayerAlbumInfo currentAlbum = layerHost.getAlbumInfo();
        if (currentAlbum != null && !TextUtils.isEmpty(currentAlbum.getFlowBgImg())) {
            ImageLoader.getBitmapRawData(mContext, currentAlbum.getFlowBgImg(), true, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int i) {
                    Logger2.error(TAG, "loadBlurImgError:code=" + i);
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    try {
                        NativeBlurFilter.iterativeBoxBlur(bitmap, 4, 10);
                        Drawable blurDrawable = new BitmapDrawable(bitmap);
                        // 叠加遮罩层
                        Drawable colorDrawable = new ColorDrawable(0x99000000);
                        Drawable[] layers = new Drawable[]{
                                blurDrawable,
                                colorDrawable
                        };
                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        if (mViewContainer != null) {
                            View bgView = mViewContainer.findViewById(R.id.background_view);
                            if (bgView != null) {
                                bgView.setBackground(layerDrawable);
                            }

                        }
                    } catch (RuntimeException e) {
                        Logger2.warn(TAG, "loadBlurImgException:", e.getMessage());
                        Logger2.error(TAG, e);
                        e.printStackTrace();
                    }
                }
            });
        }
        int layerType = presenter.getLayerType();
        boolean layerFsOnly = presenter.isFullScreenOnly();
        // Header mode: a touchable layer that is not full-screen-only shows the interactive
        // story-line link. Otherwise layer type 0 shows "back to main", type 1 (not
        // full-screen-only) shows the story line, and any other type only hides the story line.
        if (presenter.isTouchable() && !layerFsOnly) {
            backToMainText.setVisibility(View.GONE);
            headTitle.setText(R.string.player_preview_finish);
            toStoryLineText.setText(R.string.player_common_watch_story_line_text_interact);
            toStoryLineText.setVisibility(View.VISIBLE);
        } else {
            if (layerType == 0) {
                backToMainText.setVisibility(View.VISIBLE);
                headTitle.setText(R.string.player_preview_finish);
                toStoryLineText.setVisibility(View.GONE);
            } else if (layerType == 1 && !layerFsOnly) {
                backToMainText.setVisibility(View.GONE);
                headTitle.setText(R.string.player_preview_finish);
                toStoryLineText.setVisibility(View.VISIBLE);
            } else {
                toStoryLineText.setVisibility(View.GONE);
            }
        }

        // With lock-content 11 the title shows the head title and the subtitle shows the viewing
        // tip in white. Otherwise the viewing tip becomes the title and the subheading becomes the
        // subtitle, which is hidden when that subheading is empty.
        if (lockedContent == 11) {
            if (!TextUtils.isEmpty(title)) {
                headTitle.setVisibility(View.VISIBLE);
                headTitle.setText(title);
            }
            if (!TextUtils.isEmpty(tipContent)) {
                headSubtitle.setVisibility(View.VISIBLE);
                headSubtitle.setText(tipContent);
                headSubtitle.setTextColor(Color.WHITE);
            }
        } else {
            if (!TextUtils.isEmpty(tipContent)) {
                headTitle.setVisibility(View.VISIBLE);
                headTitle.setText(tipContent);
            }
            buyData.getHeadAssetTip();

            headSubtitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(subHead)) {
                headSubtitle.setText(subHead);
            } else {
                headSubtitle.setVisibility(View.GONE);
            }
        }

        String childPicUrl = buyData.getChildrenPictureUrl();
        // In elder portrait the subtitle is always hidden, and the title area is 75 dp tall when a
        // child picture URL exists, 60 dp otherwise.
        if (elderMode && !isLandscape) {
            headSubtitle.setVisibility(View.GONE);
            final View titleLayout = mViewContainer.findViewById(R.id.title_layout);
            if (titleLayout != null) {
                ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
                //儿童绘本标题图标时加高标题区域
                if (!TextUtils.isEmpty(childPicUrl)) {
                    params.height = DensityUtils.dipToPixels(mContext, 75.0f);
                } else {
                    params.height = DensityUtils.dipToPixels(mContext, 60.0f);
                }
                titleLayout.setLayoutParams(params);
            }
        }
        // A child picture URL gives the title a framed background; the picture itself is shown
        // only outside elder mode. Without the URL the title loses its background and all padding.
        if (!TextUtils.isEmpty(childPicUrl)) {
            if (!elderMode) {
                childrenPicture.setTag(childPicUrl);
                ImageLoader.loadImage(childrenPicture);
                childrenPicture.setVisibility(View.VISIBLE);
            } else {
                childrenPicture.setVisibility(View.GONE);
            }
            headTitle.setBackgroundDrawable(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.player_vip_buy_children_picture_text_bg));
            headTitle.setPadding(headTitle.getPaddingLeft(), headTitle.getPaddingTop(),
                    headTitle.getPaddingRight(), headTitle.getPaddingBottom());
        } else {
            headTitle.setBackgroundDrawable(null);
            headTitle.setPadding(0, 0, 0, 0);
        }

        String audioUrl = buyData.getChildrenAudioUrl();
        // A child audio URL starts playback on the audio player instance for this player's hash
        // each time the content is rendered.
        if (!TextUtils.isEmpty(audioUrl)) {
            AudioPlayer audioPlayer = AudioPlayer.getInstance(videoViewHash);
            audioPlayer.play(audioUrl);
        }
        List<QYPurchaseInfo> purchaseInfos = buyData.getPurchaseData();
        if (purchaseInfos != null && purchaseInfos.size() > 0) {
            //第一个购买项（非星钻会员）
            if (purchaseInfos.get(0) != null && !purchaseInfos.get(0).getButtonText().contains("星钻会员")) {
                // The first item fills the right button unless its text contains "星钻会员". The left
                // button is hidden here and shown again below only when a second item exists.
                leftPurchaseBtn.setVisibility(View.GONE);
                leftPurchaseLayout.setVisibility(View.GONE);

                QYPurchaseInfo buyButton = purchaseInfos.get(0);
                String buttonText = buyButton.getButtonText();
                String btnType = buyButton.getButtonType();
                // The right button is visible only when the first item has a button type; an empty
                // type hides it whatever its text is.
                rightPurchaseBtn.setVisibility(TextUtils.isEmpty(btnType) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(buttonText)) {
                    setPurchaseText(rightPurchaseBtn, buttonText, buyButton.getButtonUpgradeTextDics());
                    rightPurchaseBtn.setContentDescription(rightPurchaseBtn.getText());
                    sendBlockPingback(buyButton.getButtonBlock());
                }
                // Bubble and interact pingbacks run for the first item even when its text is
                // empty.
                setBubble(buyButton, rightBubbleView, rightBubbleText, rightBubbleIcon);
                sendInteractJumpPingback(buyButton.getButtonPingback());
                sendInteractClickPingback(buyButton.getButtonPingback());
            }
            //第二个购买项
            if (purchaseInfos.size() > 1 && purchaseInfos.get(1) != null) {
                // A second item makes the left button and its layout visible again. With
                // lock-content 11 the button first gets a fixed text colour and background
                // resource.
                leftPurchaseBtn.setVisibility(View.VISIBLE);
                leftPurchaseLayout.setVisibility(View.VISIBLE);
                if (buyData.getLockContent() == 11) {
                    leftPurchaseBtn.setTextColor(Color.parseColor("#462800"));
                    leftPurchaseBtn.setBackgroundResource(R.drawable.player_vip_common_buy_buy1);
                }

                QYPurchaseInfo buyButton = purchaseInfos.get(1);
                String type = buyButton.getButtonType();
                //类型为 7 时不展示左侧按钮
                if (type.equals("7")) {
                    // Type "7" hides only the left button; leftPurchaseLayout stays visible and no
                    // bubble is set.
                    leftPurchaseBtn.setVisibility(View.GONE);
                } else {
                    String buttonText = buyButton.getButtonText();
                    if (!TextUtils.isEmpty(buttonText)) {
                        setPurchaseText(leftPurchaseBtn, buttonText, buyButton.getButtonUpgradeTextDics());
                        leftPurchaseBtn.setContentDescription(leftPurchaseBtn.getText());
                        // Builds a gradient background from the item's colours, falling back to
                        // the given defaults, with 3 dp corners. It replaces any background
                        // resource set above for lock-content 11.
                        setButtonBackground(buyButton.getButtonBackground(), buyButton.getButtonFrameColor(), leftPurchaseBtn,
                                0xFFDDB685, 0xFFFFFF, 0xFFFFFF,
                                3, 3, 3, 3);
                        sendBlockPingback(buyButton.getButtonBlock());
                    }

                    setBubble(buyButton, leftBubbleView, leftBubbleText, leftBubbleIcon);
                    sendInteractJumpPingback(buyButton.getButtonPingback());
                }
            }
        } else {
            Logger2.error(TAG, "ShowButtonError: Button Count == 0");
        }

        String loginTxt = buyData.getLoginTip();
        // 如果配置了第三个按钮，则展示第三个按钮的文案
        if (purchaseInfos != null && purchaseInfos.size() == 3) {
            // Exactly three items turns the login area into the third action. Its label prefers
            // the polish text, falls back to the button text, and is left unchanged when there is
            // no polish text at all. The area is shown in every case.
            QYPurchaseInfo purchaseInfo = purchaseInfos.get(2);
            ButtonPolishText polishText = purchaseInfo.getButtonPolishText();
            if (polishText != null) {
                String content = polishText.getText();
                if (TextUtils.isEmpty(content)) {
                    content = purchaseInfo.getButtonText();
                    if(!TextUtils.isEmpty(content)){
                        loginText.setText(content);
                    }
                } else {
                    loginText.setText(content);
                }
            }
            loginBtnLayout.setVisibility(View.VISIBLE);
            sendBlockPingback(purchaseInfo.getButtonBlock());
        } else if (!TextUtils.isEmpty(loginTxt)) {
            loginText.setText(loginTxt);
            loginBtnLayout.setVisibility(View.VISIBLE);
        } else {
            loginBtnLayout.setVisibility(View.GONE);
        }

        String explainUrl = buyData.getExplainUrl();
        // An explain URL turns the toggle into an explain button that sends event 46 with the URL.
        // Without one, the toggle reflects whether the feature switch reports DLAN support.
        if (!TextUtils.isEmpty(explainUrl)) {
            if (toggleImg != null) {
                Logger2.info(TAG, "show ExplainUrl:url=" + explainUrl);
                toggleImg.setImageResource(R.drawable.player_vip_common_buy_no_watch_toggle);
                toggleImg.setVisibility(View.VISIBLE);
                toggleImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger2.info(TAG, "clicked ExplainUrl:url=" + explainUrl);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ExplainUrl", explainUrl);
                        presenter.onLayerEvent(46, bundle);
                    }
                });
            }
        } else {
            Logger2.info(TAG, "updateCastIcon:isDLAN=" + FeatureSwitchHelper.isFeatureSupported(videoViewHash));
            updateDlanIcon(FeatureSwitchHelper.isFeatureSupported(videoViewHash));
            updateDlanButton();
        }

        // rightsContainer is non-null only after a landscape, non-elder load, so rights icons
        // render only there.
        if(rightsContainer != null){
            renderRightsIcons(buyData.getRightsPerceptionReses());
        }

        // When the config hides the portrait back button, the back-to-main text, VIP logo and
        // toggle are hidden, after all the visibility changes above.
        if( this.mQYPelraVoLayerConfig != null && !this.mQYPelraVoLayerConfig.isShowPortraitBack()){
            hideUnusedViews();
        }

        if (buyData.getShowBlock() != null) {
            sendBlockPingback(buyData.getShowBlock());
        }

        if (presenter != null) {
            // The layer priority is stored for later pingbacks before the auto-jump check.
            screenMode = presenter.getLayerPriority();

            // 竖屏下自动拉起购买页，带频控
            int maxCountPerDay = SharedPreferencesFactory.get(QyContext.getAppContext(), "auto_jump_casher", 1);
            // The portrait cashier page opens automatically only if all hold: portrait, the
            // presenter auto-hides, no ad is playing, a vertical cashier URL exists, today's count
            // is within the stored daily maximum (default 1), and split mode is not open.
            if (!isLandscape
                    && this.presenter.isAutoHide()
                    && !PlayTools.isAdPlaying()
                    && !StringUtils2.isEmpty(buyData.verticalCashierUrl)
                    && DailyLimitUtil.isWithinDailyLimit(1, maxCountPerDay, "rate_control_limit")
                    && !viewStatus.hasOpenSplitMode()) {
                autoPulled = 1;
                Bundle bundle = new Bundle();
                bundle.putString("AutoPullUrl", buyData.verticalCashierUrl);
                presenter.onLayerEvent(53, bundle);

                // The jump is counted against the daily limit, and the URL is cleared so
                // re-rendering the same buyData cannot trigger it again.
                DailyLimitUtil.recordDailyCount(1, maxCountPerDay, "rate_control_limit");
                buyData.verticalCashierUrl = "";
            }
        }
        // Sent after every render, with autoPulled as 1 once a jump has happened and 0 before
        // that.
        sendAutoJumpPingback(screenMode,autoPulled);
    }

    /**
     * Picks gradient colours and a stroke colour from server values, keeping the passed defaults
     * when they are missing. Type 1 gives a single colour used at both ends; type 2 expects
     * "start,end", so "#FF8800,#FFCC00" sets start to orange and end to light yellow. The stroke
     * is 1 dip wide.
     */
    private void setButtonBackground(ButtonBackground background, ButtonBackground frameColor, TextView textView, int defaultStrokeColor, int startColor, int endColor, int topLeftR, int topRightR, int bottomLeftR, int bottomRightR) {
        if (textView == null) {
            return;
        }
        if (background != null && background.type == 1 && !TextUtils.isEmpty(background.value)) {
            startColor = ColorUtils.parseColor(background.value);
            endColor = startColor;
        } else if (background != null && background.type == 2) {
            String value = background.value;
            // Type 2 values without a comma are ignored and the default gradient colours stay.
            if (!TextUtils.isEmpty(value) && value.contains(",")) {
                String[] values = value.split(",");
                startColor = ColorUtils.parseColor(values[0]);
                endColor = ColorUtils.parseColor(values[1]);
            }
        }

        // Only a type-1 frame colour with a value replaces the default stroke colour.
        int strokeColor = defaultStrokeColor;
        if (frameColor != null && frameColor.type == 1 && !TextUtils.isEmpty(frameColor.value)) {
            strokeColor = ColorUtils.parseColor(frameColor.value);
        }

        setGradientBackground(textView, 1, strokeColor, startColor, endColor, GradientDrawable.Orientation.LEFT_RIGHT, topLeftR, topRightR, bottomLeftR, bottomRightR);
    }

    /**
     * Sets button text, styling keyword ranges from type-0 items with a size span, a foreground
     * colour and a bold flag. Null or empty item lists set plain text. A null button or empty text
     * leaves the button unchanged.
     */
    private static void setPurchaseText(TextView purchaseButton, String purchaseText, List<UpgradeTextItem> upgradeTextItems) {
        if (purchaseButton == null) {
            return;
        }
        if (TextUtils.isEmpty(purchaseText)) {
            return;
        }
        // size() < 1 covers the empty list, which gets plain text just like null.
        if (upgradeTextItems == null || upgradeTextItems.size() < 1) {
            purchaseButton.setText(purchaseText);
            return;
        }
        SpannableString spannableString = new SpannableString(purchaseText);
        for (int i = 0; i < upgradeTextItems.size(); i++) {
            UpgradeTextItem item = upgradeTextItems.get(i);
            String color = item.getColor();
            // A landscape size of 0 or less falls back to the portrait size, so portrait "14" with
            // landscape "0" gives 14 in both orientations.
            int portraitSize = NumberUtils.parseInt(item.getPortraitSize());
            int landscapeSize = NumberUtils.parseInt(item.getLandscapeSize());
            if (landscapeSize <= 0) {
                landscapeSize = portraitSize;
            }

            int size = !DeviceFeatures.isPortrait() ? landscapeSize : portraitSize;
            if (item.getType() == 0) {
                String keyword = item.getKeyword();
                // Only the first occurrence of the keyword is styled; for "VIP 30" and keyword
                // "30", start is 4 and end is 6.
                int start = purchaseText.indexOf(keyword);
                if (start == -1) {
                    break;
                }
                int end = start + keyword.length();
                if (size > 0) {
                    spannableString.setSpan(new AbsoluteSizeSpan(36, true /*dp*/), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (!TextUtils.isEmpty(color)) {
                    String darkColor = item.getDarkColor();
                    if (TextUtils.isEmpty(darkColor)) {
                        darkColor = color;
                    }
                    // Dark mode uses the dark colour, which falls back to the normal colour when
                    // it is empty.
                    String fgColor = UiModeUtils.isDarkMode(QyContext.getAppContext()) ? darkColor : color;
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(fgColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The typeface is reset to normal for each type-0 item and set to bold when its
                // bold flag is "1", so the last such item decides the whole button's weight.
                purchaseButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                if ("1".equals(item.getBold())) {
                    purchaseButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }

            }
        }
        // The spannable is set once, after all items are applied.
        purchaseButton.setText(spannableString);
    }

    /**
     * Builds a rectangle GradientDrawable from dip values converted to pixels. The radii array
     * needs each corner's radius twice (x and y), in the order top-left, top-right, bottom-right,
     * bottom-left.
     */
    private static void setGradientBackground(View view, int strokeWidthDip, int strokeColor, int startColor, int endColor, GradientDrawable.Orientation orientation, int topLeftDip, int topRightDip, int bottomLeftDip, int bottomRightDip) {
        int topLeftPixels = DensityUtils.dipToPixels(view.getContext(), topLeftDip);
        int topRightPixels = DensityUtils.dipToPixels(view.getContext(), topRightDip);
        int bottomLeftPixels = DensityUtils.dipToPixels(view.getContext(), bottomLeftDip);
        int bottomRightPixels = DensityUtils.dipToPixels(view.getContext(), bottomRightDip);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        int strokeWidthPixels = DensityUtils.dipToPixels(view.getContext(), strokeWidthDip);
        gradientDrawable.setStroke(strokeWidthPixels, strokeColor);
        // The third pair, given bottomLeftPixels, is the bottom-right corner in GradientDrawable's
        // order, and the fourth pair is bottom-left.
        gradientDrawable.setCornerRadii(new float[]{topLeftPixels, topLeftPixels, topRightPixels, topRightPixels, bottomLeftPixels, bottomLeftPixels, bottomRightPixels, bottomRightPixels});
        gradientDrawable.setOrientation(orientation);
        // Two colours with LEFT_RIGHT orientation paint a horizontal gradient; equal colours give
        // a flat fill.
        gradientDrawable.setColors(new int[]{startColor, endColor});
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * First asks the float-ad coupon manager to fill the bubble text; any success shows the bubble
     * background. On failure the item's own bubble text is used, unless it is empty or elder mode
     * is on, in which case the bubble is made INVISIBLE.
     */
    private void setBubble(final QYPurchaseInfo info, final View bgView, final TextView textView, final ImageView iconView) {
        final String content = info.getButtonBubble();
        FloatAdCouponManager.refreshHomeCoupons2(textView, mContext, VipPageParams.defaultParams.getPageKey(), new FloatAdListener() {
            @Override
            public void textShowSuccess() {
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void imageShowSuccess() {
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void fail() {
                // The fallback bubble also starts its animation and sends a bubble pingback;
                // coupon successes do neither here.
                if (TextUtils.isEmpty(content) || elderMode) {
                    bgView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setText(content);
                    textView.setVisibility(View.VISIBLE);
                    bgView.setVisibility(View.VISIBLE);
                    playBubbleAnimation(info, bgView, textView, iconView);
                    sendBubblePingback(info.getButtonPromotion(),
                            buildBlockKey(info.getButtonPromotion()));
                }
            }
        }, PlayerLauncher.getPlayMode(), "vip_ad", "");
    }

    /**
     * Runs only when the views and buyInfo exist and the item's promotion cover has a dynamic
     * effect of type "1". Kinetic type "2" slides the icon and type "3" plays an XML animation on
     * the bubble; both start after a 1000 ms delay.
     */
    private void playBubbleAnimation(QYPurchaseInfo info, final View bgView, final TextView textView, final ImageView iconView) {
        if (bgView == null || iconView == null || textView == null || buyInfo == null) {
            return;
        }
        BuyInfo.NewPromotionTips buttonPromotion = info.getButtonPromotion();
        if (buttonPromotion != null) {
            BuyInfo.Cover cover = buttonPromotion.cover;
            if (cover != null) {
                BuyInfo.SupportDynamicEffect supportDynamicEffect = cover.supportDynamicEffect;
                if (supportDynamicEffect != null && "1".equals(supportDynamicEffect.type)) {
                    if ("2".equals(supportDynamicEffect.kineticType)) {
                        iconView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iconView.setVisibility(View.VISIBLE);
                                // Starts one icon width to the left of its place and moves right
                                // by the parent's full width, with no vertical change, over 1000
                                // ms.
                                slideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                                        -1.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                                        1f, TranslateAnimation.RELATIVE_TO_PARENT,
                                        0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
                                CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.32f, 0.100f, 0.48f, 1.000f);
                                slideAnimation.setInterpolator(interpolator);
                                slideAnimation.setDuration(1000);
                                slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animationFirst) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animationFirst) {
                                        // The icon is hidden when the slide ends, so it shows only
                                        // while moving.
                                        iconView.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animationFirst) {
                                    }
                                });
                                iconView.startAnimation(slideAnimation);
                            }
                        }, 1000);
                    } else if ("3".equals(supportDynamicEffect.kineticType)) {
                        // The animation is kept in slideAnimation, so a later size change can
                        // cancel it.
                        bgView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.player_vip_common_buy_bubble_anim);
                                bgView.startAnimation(slideAnimation);
                            }
                        }, 1000);
                    }
                }

            }

        }
    }

    /**
     * Sets the toggle's icon and action from the DLAN feature switch: when supported it exits DLAN
     * with layer type 17. Otherwise it cancels the timer, requests layer type 25 and reports a
     * DLAN entry. A missing toggle leaves everything unchanged.
     */
    protected void updateDlanButton() {
        if (FeatureSwitchHelper.isFeatureSupported(videoViewHash)) {
            if (toggleImg == null) {
                return;
            }
            Logger2.info(TAG, "showDLanEixtButton");
            toggleImg.setImageResource(R.drawable.player_vip_common_buy_exit_dlan_toggle);
            toggleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        Logger2.info(TAG, "clicked exit DLAN");
                        presenter.onLayerTypeChanged(17);
                    }
                }
            });
        } else {
            if (toggleImg == null) {
                return;
            }
            Logger2.info(TAG, "hideDLanEixtButton");
            toggleImg.setImageResource(R.drawable.player_vip_common_buy_toggle);
            toggleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTimer();

                    if (presenter != null) {
                        Logger2.info(TAG, "clicked IN DLAN");
                        presenter.onLayerTypeChanged(25);
                    }
                    StatisticsHelper.reportDlanEntry();
                }
            });
        }
    }

    /**
     * Runs only while the layer is showing. It cancels the bubble animation, rebuilds the views if
     * the play-port mode changed or the device folds, then clears buyData and asks the presenter
     * to render again.
     */
    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int newWidth, int newHeight) {
        super.onScreenSizeChanged(isFullScreen, newWidth, newHeight);
        if (!mIsShowing) {
            return;
        }
        // 取消正在进行的气泡动画
        if (slideAnimation != null) {
            slideAnimation.cancel();
            slideAnimation = null;
        }
        // 播放方向变化或折叠屏时重新加载视图，并跳过本次分屏视图加载
        if (mVideoViewStatus == null
                || lastPlayPortMode != mVideoViewStatus.getPlayPortMode()
                || FoldScreenChecker.isFoldScreen(mContext)) {
            // The hide/show pair rebuilds the layout for the new size; splitSkipLoad makes that
            // show skip adding the split panel.
            hide();
            splitSkipLoad = true;
            show();
        }
        // The new mode is recorded even without a rebuild, so the next call compares against the
        // current state.
        if (mVideoViewStatus != null) {
            lastPlayPortMode = mVideoViewStatus.getPlayPortMode();
        }
        // Clearing buyData makes click handlers do nothing until the presenter's re-render calls
        // renderWithData3 again.
        buyData = null;
        if (presenter != null) {
            presenter.renderWithData();
        }
        // Re-applies the back image padding after the re-render request, in case insets changed
        // with the size.
        syncPadding();
        // Reset in case show did not reach addSplitView, for example in elder mode, so the flag
        // cannot skip a later load.
        splitSkipLoad = false;
    }

    /**
     * 在分屏动画开始时调用，用缓存数据刷新非分屏内容
     */
    @Override
    public void onSplitScreenAnimationStart(boolean isOpenToClose) {
        // Acts only when a split opens, not when it closes. It re-renders the main content from
        // cached data, because renderWithData3 may have refreshed only the split panel.
        if (isOpenToClose) {
            return;
        }
        if (buyInfo == null) {
            return;
        }
        if (buyData == null) {
            return;
        }
        // 用缓存数据刷新 非分屏UI
        renderContent(!DeviceFeatures.isPortrait());

    }


    /**
     * 分屏关闭动画结束时移除分屏视图
     */
    @Override
    public void onSplitScreenModeCloseAnimationEnd() {
        // 移除分屏
        removeSplitView();
        // 重置缓存标志
        splitRendered = false;

    }

    /**
     * Clears the split panel's children, hides it and detaches it from the container. Nulling the
     * field lets renderWithData3 and onAnimationUpdate see that no panel is attached.
     */
    private void removeSplitView() {
        if (mViewContainer == null) {
            return;
        }
        if (splitView != null) {
            splitView.removeAllViews();
            ViewUtils.hide(splitView);
            mViewContainer.removeView(splitView);
            splitView = null;
        }
    }


    /**
     * Cross-fades while a split closes: progress is the share of width still to cover. For
     * example, a total width of 1000 with i at 250 gives 0.75, so the split panel's alpha is 0.75
     * and the background's is 0.25.
     */
    @Override
    public void onAnimationUpdate(boolean openTwoSplitScreenMode, int i, int totalWidth) {
        if (openTwoSplitScreenMode) {
            return;
        }
        float mProgress = (totalWidth - i) * 10000f / totalWidth / 10000f;
        // 更新背景分屏视图
        if (splitView != null) {
            splitView.setAlpha(mProgress);
            Logger2.debug(TAG, " split vip layer onAnimationUpdate mSplitView setAlpha ", mProgress);
        }
        // 更新主背景视图
        if (mViewContainer != null && backgroundView != null) {
            backgroundView.setAlpha(1 - mProgress);
            Logger2.debug(TAG, " split vip layer onAnimationUpdate background view setAlpha ", 1 - mProgress);

        }
    }



    /**
     * Copies mBackImg's four padding values onto the content layout, so content lines up with the
     * back button's inset padding.
     */
    private void syncPadding() {
        if (contentLayout != null && mBackImg != null) {
            contentLayout.setPadding(mBackImg.getPaddingLeft(), mBackImg.getPaddingTop(), mBackImg.getPaddingRight()
                    , mBackImg.getPaddingBottom());
        }
    }


    /**
     * Shows the toggle when DLAN is on and hides it with GONE otherwise. When the toggle goes from
     * hidden to shown while the layer is displayed, the host refreshes its state first.
     */
    void updateDlanIcon(boolean isDLAN) {
        if (toggleImg != null) {
            if (isDLAN){
                if (toggleImg.getVisibility() != View.VISIBLE) {
                    // 按钮由隐藏变为显示且浮层正在展示时刷新状态
                    if (mIsShowing && layerHost != null) {
                        layerHost.refreshState();
                    }
                }
                toggleImg.setVisibility(View.VISIBLE);
            }
            else{
                toggleImg.setVisibility(View.GONE);
            }
        }
    }

    /*===== 权益图标交互 start=====*/

    // 无数据时隐藏容器
    private void renderRightsIcons(List<RightsPerceptionRes> rights) {
        // Shows the container only when there is at least one right, and hides it for a null or
        // empty list.
        if (rights != null && rights.size() > 0) {
            rightsContainer.setVisibility(View.VISIBLE);
        } else {
            rightsContainer.setVisibility(View.GONE);
            return;
        }
        // Up to four icons are loaded in order; a list of three fills icons 1 to 3, and entries
        // after the fourth are ignored.
        int count = rights.size();

        // 只显示有数据的图标
        if (count >= 1) {
            rightsIcon1.setTag(rights.get(0).getIcon());
            ImageLoader.loadImage(rightsIcon1);
        }
        if (count >= 2) {
            rightsIcon2.setTag(rights.get(1).getIcon());
            ImageLoader.loadImage(rightsIcon2);
        }
        if (count >= 3) {
            rightsIcon3.setTag(rights.get(2).getIcon());
            ImageLoader.loadImage(rightsIcon3);
        }
        if (count >= 4) {
            rightsIcon4.setTag(rights.get(3).getIcon());
            ImageLoader.loadImage(rightsIcon4);
        }
    }
    /*===== 权益图标交互 end=====*/
}
