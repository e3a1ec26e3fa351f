/*
 * Drives the home screen. A vertical list of top menus chooses the page that a non-swipeable
 * ViewPager2 shows, and MenuPagerAdapter builds each page fragment from the menu's type; a top bar
 * holds the avatar, search, history, filter and VIP entries. A capsule audio player sits above the
 * pages: it binds AiAudioPlayerService, gives PlayerViewModel a controller that forwards to the
 * service, and redraws from the view model's UI state. The views are wired in createContentView,
 * the pager adapter and menu rows are set up in a posted step, and menu data is reloaded once the
 * main thread first goes idle. Menu clicks, page creation and player callbacks all update shared
 * state such as currentPosition, currentRpage, currentMenuType, isPlaying and isServiceBound,
 * while onResume refreshes coupons, the benefit overlay and the timed login guide.
 */
package homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import receiver.ReceiverRegistrar;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.passport2.PassportHelper;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.album2.AlbumRepository;
import app.context.AppContext;
import app.startup.ActivityStackManager;
import app.startup.DateUtils2;
import app.startup.DeviceFeatures;
import app.startup.DpUtil;
import org.velreren.basecard.common.utils.StringUtils2;
import audio.AudioItemInfo;
import audio.play.AudioPlayRepository;
import kotlin.jvm.functions.Function7;
import elrelio.ElreLioTabFragment;
import common.HomeFlags;
import home.cache.ListUtils;
import app.coupon.CouponData;
import app.coupon.FloatAdCouponManager;
import app.coupon.VipPageParams;
import app.talleto.TalleToDialog;
import app.locator.ServiceManager;
import app.logging.Logger2;
import app.login5.LoginService;
import app.passport3.LoginListener;
import passport.sdk.PassportSdk;
import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;
import popup.ColorIds;
import popup.DrawableIds;
import popup.IdRes;
import popup.LayoutRes;
import popup.LoginGuideController;
import router.ServiceRouter;
import ui.theme.ThemeManager2;
import iv.topmenu.TopMenuState;
import app.tracking.TrackConstants;
import net.obtedex.UrlConvertor;
import app.user.UserDataManager;
import user.info.UserInfo2;
import app.mode.whitelist.ModeWhiteInfoManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galrivan.iv.home.main.category.CategoryFilterActivity;
import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.home.module.TopMenuCompat;
import com.galrivan.iv.home.page.data.VipBenefitModels;
import com.galrivan.iv.home.page.tile.provider.ThemeManager;
import com.galrivan.iv.home.pub.TileConfig;
import com.galrivan.iv.home.tab.AiAudioModeFragment;
import com.galrivan.iv.home.tab.HomeTabFragment;
import com.galrivan.iv.home.tab.ShortPlayerFragment;
import com.galrivan.iv.home.tab.SpecialAudioFragment;
import com.galrivan.iv.home.widget.CapsulePlayerView;
import com.galrivan.iv.ivbase.ColorRes;
import com.galrivan.iv.ivbase.GlobalConfig;
import com.galrivan.iv.ivbase.devbox.DevBoxWindowService;
import com.galrivan.iv.ivbase.util.AlbumUtils;
import com.galrivan.iv.ivbase.util.ClickThrottle;
import com.galrivan.iv.ivbase.util.DisplayUtils;
import com.galrivan.iv.ivbase.util.ExposureTracker;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.galrivan.iv.login.pub.model.ResVipInfos;
import com.galrivan.iv.member.MemberService;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.galrivan.iv.search.default_search.DefaultSearchViewModel;
import com.galrivan.iv.widget.view.RLinearLayout;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.home.audio.FlowCollectorHelper;
import com.velreren.video.iv.home.audio.PlayerUiState;
import com.velreren.video.iv.home.audio.PlayerViewModel;
import com.velreren.video.iv.home.audio.service.AiAudioPlayerService;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSString;

import kotlin.Unit;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.UIThread;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Overrides the HomePageFragment2 hooks createContentView, onPageScrolled, onRefresh,
 * onTabSelected, getTopMenus and onContentInsetsChanged; everything else here is private wiring
 * between the views, the pager adapter and the audio service.
 */
public class HomePageFragment extends HomePageFragment2 {

    /**
     * Maps a menu's toString() to a pager item id handed out in insertion order (0, 1, 2, ...).
     * Being static, the ids survive fragment recreation and stay stable across menu reloads;
     * entries are never removed, so the map only grows.
     */
    private static final Map<String, Long> itemIdCache = new HashMap<>();
    /**
     * End of the short pause window in wall-clock milliseconds: beginPauseWindow sets it to now
     * plus 1000, endPauseWindow resets it to 0, and isPauseWindowActive compares it with the
     * current time.
     */
    public static volatile long pauseUntilMillis = 0L;
    /**
     * Play state captured when a pause window opens; openAiAudioPlayer reads it instead of
     * isPlaying while a window is active, so a second tap inside the window still reports the
     * state from before the first tap.
     */
    public static volatile boolean savedPlayingState = false;

    private final String logTag = "HomePageFragment";

    // part 1: tab相关
    MenuListAdapter2 menuAdapter;                  // 菜单适配器
    /**
     * One entry per element of topMenus in the same order, so index i is both the menu row and the
     * pager position. initMenus creates it and loadTopMenus refills it; the page-change callback
     * and onMenuItemClick index it directly, so it has to match the pager's item count.
     */
    ArrayList<TopMenuState> menuItems;
    private TextView historyHintText;            // 历史记录提示区域
    private RecyclerView menuRecyclerView;       // 主菜单列表容器
    private RelativeLayout topLayout;            // 顶部工具栏容器
    private RelativeLayout pageContainer;        // 页面内容容器（ViewPager所在层）
    /**
     * Fetches menu data; the handle it returns is kept in menuRequest so onDestroyView can cancel
     * a load still in flight.
     */
    private TopMenuRepository topMenuRepository = new TopMenuRepository();
    private TopMenuRepository.Cancellable menuRequest;
    /**
     * Menus currently shown. Only loadTopMenus writes it (clear, then refill); the search,
     * pingback and home-row code read it by position.
     */
    private final List<TopMenu> topMenus = new ArrayList<>();

    // part 2: 音乐播放相关
    TextView aiBubbleText;                       // AI AUDIO MODE气泡提示
    /**
     * Hides the AI bubble; posted 6000 ms after the bubble appears and removed in onDestroyView
     * and stopAudioPlayer so it never runs against a stale view.
     */
    Runnable hideBubbleRunnable;                 // 隐藏气泡的Runnable任务
    private RelativeLayout capsuleLayout;        // 胶囊播放器容器
    private CapsulePlayerView capsulePlayer;     // 胶囊播放器组件实例
    /**
     * Last known play state from the player UI state. onPlayerState may hold it at true during a
     * pause window, and createFragment uses it to decide whether the capsule survives a page
     * change.
     */
    private boolean isPlaying = false;           // 当前播放状态
    /**
     * True from beginPauseWindow until endPauseWindow; while it is set, savedPlayingState is not
     * overwritten.
     */
    private boolean countingDown = false;
    /**
     * Content type of the current item; values 1 and 2 make openAiAudioPlayer launch with the
     * video id first, any other value launches with the album id in both slots.
     */
    private int currentPlayType = 1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires 1000 ms after beginPauseWindow to close the window and redraw the capsule from the
     * current UI state.
     */
    private final Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            endPauseWindow(true);
        }
    };
    /**
     * Filled from itemInfo.getAlbumId(), while currentAlbumId is filled from itemInfo.getTvId();
     * onPlayerState compares them in that same crossed order, so the two assignments must change
     * together.
     */
    private String currentVideoId;
    private String currentAlbumId;
    private int currentCid;
    private PlayerViewModel playerViewModel;
    /**
     * Set only in onServiceConnected and cleared on disconnect or in stopAudioPlayer, so it stays
     * false between bindService and the connection callback.
     */
    private boolean isServiceBound = false;
    private AiAudioPlayerService audioService;
    /**
     * Kept so a second VIP tip while a dialog is already showing does not stack another one.
     */
    private TalleToDialog popupDialog;

    // part 2.1 视图分页
    private ViewPager2 viewPager;                // ViewPager2核心组件
    /**
     * Menu of the page whose fragment was created last, set in createFragment; the capsule
     * pingbacks use its rpage and send nothing while it is null.
     */
    private TopMenu currentMenu;                 // 当前创建页面对应的菜单项
    /**
     * Type of the selected menu; both createFragment and onMenuItemClick write it, and -1 means no
     * page yet. The audio restore code compares it with 4 and typeListen.
     */
    private int currentMenuType = -1;            // 当前菜单类型（tab的type）
    /**
     * Pager position of the selected menu; onMenuItemClick returns early when a click matches it,
     * and the search handlers read the menu at this index.
     */
    int currentPosition;
    /**
     * Updated by the scroll listener added in initMenus; both stay 0 until the menu list first
     * scrolls, and onMenuItemClick reads them to decide whether to nudge the list.
     */
    int firstVisiblePosition;
    int lastVisiblePosition;
    /**
     * These are compile-time constants because they are final and initialised with literals. Only
     * that lets sendTabPingback and channelTypeTag use them as case labels. Types 2 and 4 are used
     * as bare literals elsewhere (2 builds ElreLioTabFragment, 4 builds ShortPlayerFragment).
     */
    private final int typeDolby = 3;
    private final int typeAudioVivid = 5;
    private final int typeWanos = 6;
    private final int typeListen = 7;

    // part 3： 首页优惠券
    TextView vipPermanentText;                   // 永久会员优惠券文本视图
    LinearLayout vipSaleLayout;
    TextView vipSaleText;
    private ImageView vipSaleCloseView;
    private RelativeLayout benefitParent;
    private ImageView benefitImageView;
    private TextView benefitCancelText;
    private TextView benefitActionText;
    /**
     * Marker searched for inside the sale-pop coupon URL; a match routes refreshHomeCoupons3 to
     * the member benefit overlay instead of the daily sale popup.
     */
    private static final String _EVENT_ID = "VIP_BENEFIT_EVENT";
    /**
     * Guards requestBenefit: true while a request is outstanding, reset by enableBenefitButton in
     * every callback path.
     */
    private boolean benefitRequesting = false;
    /**
     * SystemClock.uptimeMillis() of the last accepted benefit request, used for the 800 ms
     * throttle.
     */
    private long lastBenefitClickTime = 0L;

    private TextView vipButtonText;              // VIP按钮文本视图

    // 顶部栏
    private TextView searchHint;
    /**
     * Obtained from the activity's ViewModelProvider, so the default search keyword is shared with
     * any other component that asks the same activity for this view model.
     */
    private DefaultSearchViewModel searchViewModel;
    private View maskView;
    private View debugExitView;
    private ImageView userIconView;
    private VectorDrawable userIconDrawable;
    private RLinearLayout searchLayout;
    private RLinearLayout historyLayout;
    private LinearLayout filterLayout;

    /**
     * rpage of the selected tab, starting at the home rpage; most pingbacks from the top bar and
     * the VIP entry are tagged with it.
     */
    String currentRpage = "ivapp_home";
    /**
     * Keys are rpages of tabs that get the filter button; onMenuItemClick only checks whether a
     * key exists.
     */
    private Map<String, Integer> pageIdMap = new HashMap<>();
    /**
     * Channel id parsed from the selected menu's cid, or -1 when it has none; -1 disables the
     * filter click and makes search fall back to the current menu's cid.
     */
    private int currentChannelId = -1;
    private String currentChannelName = "";

    public boolean pageVisible = true;
    /**
     * Set through setSuppressed; while true, refreshHomeCoupons3 skips the daily sale popup
     * branch.
     */
    private boolean isSuppressed = false;
    /**
     * Reports menu rows as they scroll into view; its callback sends one tab pingback per reported
     * position.
     */
    private ExposureTracker scrollTracker = new ExposureTracker();

    // 登录引导
    View loginGuideView;
    /**
     * Main-thread handler for the login guide countdown, created in initLoginGuide; the countdown
     * methods do nothing until it exists.
     */
    private Handler countDownHandler;
    private Runnable countDownRunnable;
    /**
     * Seconds left, total seconds and wall-clock start of the login guide countdown; stopCountDown
     * zeroes all three.
     */
    private int remainingSeconds;
    private int totalSeconds;
    private long startTimeMillis;

    // 用户信息
    private UserInfo2 lastUserInfo = new UserInfo2();
    /**
     * Result of the last user comparison in updateUserState; refreshPlayerIfNeeded pauses playback
     * when it is true.
     */
    private boolean userInfoChanged = false;

    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder is the service's own ServiceBinder, which holds when the
            // service runs in this process; any other binder type throws ClassCastException here.
            AiAudioPlayerService.ServiceBinder aiServiceBinder = (AiAudioPlayerService.ServiceBinder) service;
            audioService = aiServiceBinder.getService();
            isServiceBound = true;

            // Each controller call forwards to a service method of a different name: play starts
            // playback, pause pauses, start resumes, destroy resumes only if paused, toggle flips
            // play and pause, release refreshes the paused state, stop releases the player,
            // onLifecyclePause plays the previous episode and next plays the next one. Every
            // method checks audioService because a disconnect can null it while the view model
            // still holds this controller.
            playerViewModel.bindController(new PlayerViewModel.PlaybackController() {
                @Override
                public void play(PlayData playData) {
                    if (audioService != null) {
                        audioService.startPlayback(playData);
                    }
                }

                @Override
                public void pause() {
                    if (audioService != null) {
                        audioService.pause();
                    }
                }

                @Override
                public void start() {
                    if (audioService != null) {
                        audioService.resume();
                    }
                }

                @Override
                public void destroy() {
                    if (audioService != null) {
                        audioService.resumeIfPaused();
                    }
                }

                // After flipping playback it also calls updateReady(false) on the view model.
                @Override
                public void toggle() {
                    if (audioService != null) {
                        audioService.togglePlayPause();
                    }
                    if (playerViewModel != null) {
                        playerViewModel.updateReady(false);
                    }
                }

                @Override
                public void release() {
                    if (audioService != null) {
                        audioService.refreshPausedState();
                    }
                }

                @Override
                public void stop() {
                    if (audioService != null) {
                        audioService.releasePlayerSafely();
                    }
                }

                @Override
                public void onLifecyclePause() {
                    if (audioService != null) {
                        audioService.playPreviousEpisode();
                    }
                }

                @Override
                public void next() {
                    if (audioService != null) {
                        audioService.playNextEpisode();
                    }
                }

                // Installs a service callback only if the service is present when this runs:
                // playback updates are passed to the seven-argument function unchanged, and the
                // start of a VIP tip opens the popup dialog.
                @Override
                public void bindStateListener(Function7<? super Boolean, ? super Long, ? super Long, ? super AudioItemInfo, ? super String, ? super Boolean, ? super Boolean, Unit> control) {
                    if (audioService != null) {
                        audioService.setServiceCallback(new AiAudioPlayerService.ServiceCallback() {
                            @Override
                            public void onVipTipStart() {
                                showPlayerDialog();
                            }

                            @Override
                            public void onPlayStateChanged(boolean playing, long currentPosition, long duration,
                                                           AudioItemInfo playData, String coverUrl, boolean hasNext, boolean hasPrev) {
                                control.invoke(playing, currentPosition, duration, playData, coverUrl, hasNext, hasPrev);
                            }
                        });
                    }
                }
            });
        }

        // The platform calls this only when the connection is lost, not after unbindService, which
        // is why stopAudioPlayer clears the same fields itself. The controller stays bound to the
        // view model; its null checks turn it into a no-op.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
            audioService = null;
        }
    };

    private boolean loginReceiverRegistered = false;

    /**
     * Each emission refreshes the avatar through refreshUserState, which posts the work to the
     * avatar view.
     */
    Observer<UserInfo2> userInfoObserver = new Observer<UserInfo2>() {
        @Override
        public void onChanged(UserInfo2 userInfo) {
            Log.i(logTag, "onChanged() userInfo: " + userInfo);
            refreshUserState();
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so login broadcasts are handled only
     * while the fragment is resumed; each one refreshes the avatar.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag, "onLoginSuccess, isLogin = " + PassportHelper.isLoggedIn() + ", isVip = " + PassportHelper.isVip());
            refreshUserState();
        }
    };

    public HomePageFragment() {
        // A public no-argument constructor lets the framework recreate the fragment; it only fills
        // the rpage table that decides which tabs get the filter button.
        pageIdMap.put("drama_page", 2);
        pageIdMap.put("microdrama_page", 35);
        pageIdMap.put("movie_page", 1);
        pageIdMap.put("variety_page", 6);
        pageIdMap.put("child_page", 15);
        pageIdMap.put("animation_page", 4);
        pageIdMap.put("documentary_page", 3);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the caller attaches the returned view; the
        // theme cache is cleared before any view is set up.
        View rootView = inflater.inflate(LayoutRes.homeLayout, container, false);
        ThemeManager.getInstance().clearCache();

        initViews(rootView);
        return rootView;
    }

    /**
     * 初始化所有UI组件
     *
     * @param rootView 根视图
     */
    private void initViews(View rootView) {
        // Finds and wires every view in one pass. Order matters in places: the capsule listener is
        // set before any restore, the pager adapter is set in a posted step, and
        // restoreAiAudioPlayerIfNeeded runs last so the capsule and pager already exist.
        searchHint = rootView.findViewById(IdRes.searchHintId);
        maskView = rootView.findViewById(IdRes.maskViewId);
        vipButtonText = rootView.findViewById(IdRes.vipButtonId);
        vipPermanentText = rootView.findViewById(IdRes.vipPermanentId);
        vipSaleLayout = rootView.findViewById(IdRes.vipSaleLayoutId);
        vipSaleText = rootView.findViewById(IdRes.vipSaleTextId);
        vipSaleCloseView = rootView.findViewById(IdRes.vipSaleCloseId);
        debugExitView = rootView.findViewById(IdRes.debugExitId);
        //首页暂时去优惠券
        vipPermanentText.setVisibility(View.GONE);
        // Casting the avatar's drawable to VectorDrawable on the next line requires the layout to
        // supply a vector; any other drawable type throws ClassCastException while the view is
        // built.
        userIconView = rootView.findViewById(IdRes.userIconId);
        userIconDrawable = (VectorDrawable) userIconView.getDrawable();
        userIconView.setContentDescription("个人中心");

        // 初始化会员活动浮层
        benefitParent = rootView.findViewById(IdRes.benefitParentId);
        benefitImageView = rootView.findViewById(IdRes.benefitImageId);
        benefitCancelText = rootView.findViewById(IdRes.benefitCancelId);
        benefitActionText = rootView.findViewById(IdRes.benefitActionId);
        benefitParent.setOnClickListener(HomePageFragment::onBenefitParentClick);

        // 设置用户图标点击事件
        ClickThrottle.setDefaultThrottledClickListener(userIconView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the personal page through an implicit intent action, tagging the entry
                // point as the top bar, then records the tap.
                Intent intent = new Intent("com.galrivan.iv.personal.PersonalActivity.inner");
                intent.putExtra("from", "top_nav");
                startActivity(intent);
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(currentRpage).setBlock("top_nav").setRseat("me"), true);
            }
        });

        // Debug overlay, only when floating windows are enabled. With the dev-box preference on,
        // the overlay service starts if permission is already granted; otherwise the permission
        // screen opens with request code 1 and onActivityResult starts the service if the user
        // grants it.
        if (DeviceFeatures.isFloatingWindowEnabled()) {
            if (SpeakerPreferences.isDevBox(getContext())) {
                if (Settings.canDrawOverlays(getContext())) {
                    registerDevBox();
                } else {
                    // 打开悬浮窗授权开关界面
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivityForResult(intent, 1);
                }
            }
            // 长按头像切换调试悬浮窗
            userIconView.setOnLongClickListener(HomePageFragment.this::onUserIconLongClick);
        }

        // The debug exit button ends the whole process with System.exit(0), not only this screen.
        if (DeviceFeatures.isDebugEntryEnabled()) {
            debugExitView.setVisibility(View.VISIBLE);
            debugExitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.exit(0);
                }
            });
        }

        // 初始化搜索区域
        searchLayout = rootView.findViewById(IdRes.searchLayoutId);
        // On a pad layout in landscape, or on a tablet, the top bar content is narrowed to 60% of
        // 511 dp; at density 2 that is 1022 px times 0.6, truncated to 613 px.
        if ((DeviceFeatures.isPadLayout() && app.util5.DisplayUtils.isLandscape) || app.util5.DisplayUtils.isTablet) {
            rootView.findViewById(IdRes.topBarContentId).getLayoutParams().width = (int) (DpUtil.dp2px(511) * 0.6F);
        }

        refreshBarState();
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.galrivan.iv.search.SearchActivity.inner");
                intent.putExtra("search_word", searchHint.getText().toString().trim());
                intent.putExtra("source", "suggest");
                TopMenu topMenu = null;
                // The menu is read only when currentPosition is a valid index, so with no menus
                // currentChannelId is passed unchanged.
                if (currentPosition >= 0 && topMenus.size() > currentPosition)
                    topMenu = topMenus.get(currentPosition);
                // Prefers the channel id from the last menu click; when there is none (-1) and a
                // menu is known, the current menu's cid goes out instead. Example: on the home tab
                // with no cid, currentChannelId is -1, so TopMenuCompat supplies the cid of
                // topMenus[currentPosition].
                intent.putExtra("cid", currentChannelId < 0 && topMenu != null ? TopMenuCompat.fromTopMenu(topMenu).getCidInt() : currentChannelId);
                startActivity(intent);
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(currentRpage).setBlock("top_nav").setRseat("search_window"), true);
            }
        });

        // The container is hidden from accessibility services so the separately labelled search
        // button is the one announced.
        searchLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        View searchButton = rootView.findViewById(IdRes.searchButtonId);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.galrivan.iv.search.SearchActivity.inner");
                intent.putExtra("search_word", searchHint.getText().toString().trim());
                intent.putExtra("source", "suggest");
                // Unlike the search box, the search button asks the search page to run the query
                // right away.
                intent.putExtra("do_search", true);
                TopMenu topMenu = null;
                if (currentPosition >= 0 && topMenus.size() > currentPosition)
                    topMenu = topMenus.get(currentPosition);
                intent.putExtra("cid", currentChannelId < 0 && topMenu != null ? TopMenuCompat.fromTopMenu(topMenu).getCidInt() : currentChannelId);
                startActivity(intent);
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(currentRpage).setBlock("top_nav").setRseat("search_button"), true);
            }
        });
        searchButton.setContentDescription("搜索");

        // 初始化历史记录区域
        historyLayout = rootView.findViewById(IdRes.historyLayoutId);
        // The history entry opens the same personal page as the avatar, but without the from
        // extra.
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.galrivan.iv.personal.PersonalActivity.inner");
                startActivity(intent);
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(currentRpage).setBlock("top_nav").setRseat("history"), true);
            }
        });
        historyLayout.setContentDescription("历史");
        historyHintText = rootView.findViewById(IdRes.historyHintId);

        // 初始化筛选区域
        filterLayout = rootView.findViewById(IdRes.filterLayoutId);
        // Hidden until a tab whose rpage is in pageIdMap is selected; onMenuItemClick toggles it.
        filterLayout.setVisibility(View.GONE);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No channel is selected, so there is nothing to filter.
                if (currentChannelId == -1) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CategoryFilterActivity.class);
                intent.putExtra("chnId", currentChannelId);
                intent.putExtra("chnName", currentChannelName);
                intent.putExtra("rpage", currentRpage);
                startActivity(intent);
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(currentRpage).setBlock("top_nav").setRseat("select_more"), true);
            }
        });
        filterLayout.setContentDescription("筛选");

        // The button text itself is set later by updateVipEntry; only the click handler is
        // attached here.
        vipButtonText.setOnClickListener(HomePageFragment.this::onVipAdClick);

        // 初始化菜单列表
        menuRecyclerView = rootView.findViewById(IdRes.menuRecyclerId);
        // A default LinearLayoutManager lays the rows out vertically; the
        // findFirst/LastVisibleItemPosition calls in the scroll listeners depend on it being a
        // LinearLayoutManager.
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Added before the adapter exists so the exposure tracker sees the first scroll; initMenus
        // adds a second listener that records the visible range.
        addMenuScrollListener();

        // 初始化ViewPager容器
        pageContainer = rootView.findViewById(IdRes.pageContainerId);
        aiBubbleText = rootView.findViewById(IdRes.aiBubbleTextId);

        // 初始化音频播放器UI
        capsuleLayout = rootView.findViewById(IdRes.capsuleLayoutId);
        capsulePlayer = rootView.findViewById(IdRes.capsulePlayerId);
        // Set before any audio restore so the capsule buttons work as soon as the capsule appears.
        setCapsuleListener();

        // 初始化气泡相关操作
        hideBubbleRunnable = new Runnable() {
            @Override
            public void run() {
                if (aiBubbleText != null) {
                    aiBubbleText.setVisibility(View.GONE);
                }
            }
        };
        viewPager = rootView.findViewById(IdRes.viewPagerId);
        // Swipes are disabled, so pages change only through setCurrentItem from menu clicks and
        // menu loads.
        viewPager.setUserInputEnabled(false);

        // 注册ViewPager页面变化监听
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Runs for every page change, including the programmatic ones.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // menuItems is indexed with the pager position, so it has to be filled before the
                // pager reports a selection.
                TopMenuState topMenuState = menuItems.get(position);
                // setTopAlpha gets 0 for the page whose id is "1459" and 1 for every other page.
                setTopAlpha(topMenuState.getTopMenu().getPageId().equals("1459") ? 0 : 1);
                // A light status bar appearance (dark icons) is requested unless night mode is on
                // or the page has type 4; skipped when the status bar is hidden or the device runs
                // full screen.
                if (getActivity() != null && !DeviceFeatures.isStatusBarHidden() && !DeviceFeatures.isFullScreenMode()) {
                    WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(getActivity().getWindow(), getActivity().getWindow().getDecorView());
                    windowInsetsControllerCompat.setAppearanceLightStatusBars(
                            !UiModeUtils.isNightModeOn(getActivity()) && topMenuState.getTopMenu().getType() != 4
                    );
                }
                updateStatusBar(topMenuState.getTopMenu().getType());
                // Posted so the new page's fragment has been added before it is asked to adjust
                // its padding for the capsule.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean isCapsuleVisible = capsuleLayout != null && capsuleLayout.getVisibility() == View.VISIBLE;
                        notifyCurrentFragmentPadding(isCapsuleVisible);
                    }
                });
            }
        });

        if (viewPager.getChildAt(0) != null) {
            // ViewPager2 keeps its pages in an internal RecyclerView as child 0; a cache size of 0
            // keeps no detached pages around.
            RecyclerView mRecyclerView = (RecyclerView) viewPager.getChildAt(0);
            mRecyclerView.setItemViewCacheSize(0);
            //禁用 ViewPager 的外设滚动事件
            mRecyclerView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
                @Override
                public boolean onGenericMotion(View v, MotionEvent event) {
                    // Returning true for ACTION_SCROLL consumes mouse-wheel and similar generic
                    // scrolls, so they never move the pager.
                    return event.getAction() == MotionEvent.ACTION_SCROLL;
                }
            });
        }

        // 设置ViewPager适配器（延迟执行以确保获取正确的尺寸）
        viewPager.post(() -> setupViewPagerAdapter());
        // Tile sizes are measured from the pager view right away; only the adapter waits for the
        // posted step above.
        TileConfig.getInstance().measureFromPageView(viewPager, 1698, 594, false);

        // 设置搜索默认关键词
        searchViewModel = new ViewModelProvider(getActivity()).get(DefaultSearchViewModel.class);
        // Empty keywords are ignored. Otherwise the hint fades out over 100 ms, takes the new text
        // when that fade ends, then fades back in over 800 ms; the null check covers a view that
        // went away in between.
        searchViewModel.getDefaultKeyWord().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                Animator animator = ObjectAnimator.ofFloat(searchHint, "alpha", 1f, 0f).setDuration(100);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (searchHint == null) {
                            return;
                        }
                        searchHint.setText(s);
                        ObjectAnimator.ofFloat(searchHint, "alpha", 0f, 1f).setDuration(800).start();
                    }
                });
            }
        });

        // The null click listener set just below still makes the top bar clickable, so taps on its
        // empty area are consumed instead of reaching the page beneath.
        topLayout = rootView.findViewById(IdRes.topLayoutId);
        // 点击顶部不跳转
        topLayout.setOnClickListener(null);
        initLoginGuide(rootView);
        // 监听用户信息变换
        UserDataManager.getInstance().addPendingTask(new LoginListener() {
            // Every login event (start, login, logout) refreshes the avatar and pauses playback.
            // These tasks are dropped in onDestroyView through clearPendingTasks.
            @Override
            public void onStart() {
                Log.i(logTag, "onLoginUserInfoChanged");
                refreshUserState();
                playerViewModel.pause();
            }

            @Override
            public void onLogin() {
                Log.i(logTag, "onLogin " + PassportSdk.pushListener);
                refreshUserState();
                playerViewModel.pause();
            }

            @Override
            public void onLogout() {
                Log.i(logTag, "onLogout " + PassportSdk.pushListener);
                refreshUserState();
                playerViewModel.pause();
            }
        });

        // 注册埋点
        TrackConstants.homeTopPersonal.getTracker().bind(rootView.findViewById(IdRes.userIconId));
        // Binds exposure trackers to the avatar, search, history and filter entries.
        TrackConstants.homeTopSearch.getTracker().bind(rootView.findViewById(IdRes.searchLayoutId));
        TrackConstants.homeTopHistory.getTracker().bind(rootView.findViewById(IdRes.historyLayoutId));
        TrackConstants.homeTopFilter.getTracker().bind(rootView.findViewById(IdRes.filterLayoutId));

        // Runs last so the capsule views, their listener and the pager exist before a saved
        // playback is restored.
        restoreAiAudioPlayerIfNeeded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity-scoped, so the same PlayerViewModel is shared with other fragments of the
        // activity; it is created here, before createContentView, because listeners set up in
        // initViews call it.
        playerViewModel = new ViewModelProvider(requireActivity()).get(PlayerViewModel.class);
        // Seeds the view model's ready flag with AudioPlayRepository's isActive().
        boolean active = AudioPlayRepository.getInstance().isActive();
        playerViewModel.updateReady(active);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Idle handler: runs once, the first time the main queue goes idle (returning false
        // removes it). It requests the mode whitelist and reloads the top menus only when that
        // request succeeds, so the first pager setup uses whatever topMenus held before.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                ModeWhiteInfoManager.getInstance().requestAndApply(new ModeWhiteInfoManager.OnSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i("ModeWhiteInfoManager", "requestAndCheck onSuccess() 刷新列表");
                        loadTopMenus();
                    }
                });
                return false;
            }
        });
        // On flagged devices the avatar is refreshed right away instead of waiting for onResume.
        if (DeviceFeatures.needsEarlyUserRefresh() || DeviceFeatures.needsEarlyUserRefreshCompat()) {
            Log.i(logTag, "onViewCreated() updateUserState");
            refreshUserState();
        }
        if (DeviceFeatures.needsTopPadding() || DeviceFeatures.needsTopPaddingCompat()) {
            // 40 px of top padding on flagged devices; the value is raw pixels, not dp.
            view.setPadding(0, 40, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any pause window left from opening the player, without redrawing the capsule.
        endPauseWindow(false);
        registerLoginReceiver();
        if (!TextUtils.isEmpty(currentRpage)) {
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage(currentRpage).setBlock("top_nav"));
        }
        refreshUserState();
        FloatAdCouponManager.fetchAllCoupons();
        // Coupons are fetched here; the refresh that reads them by key is scheduled 100 ms later.
        scheduleCouponRefresh();
        updateLoginGuide();
        refreshHistoryEntry();
        // refreshUserState above only posts its work, so the flag read here comes from the
        // previous user update.
        refreshPlayerIfNeeded();
        refreshHomeMenuItem();
        // checkAndRestoreAudioPlayer handles the return from the full player; resumeListenPlayer
        // then resumes a paused listen-tab session.
        checkAndRestoreAudioPlayer();
        resumeListenPlayer();
        // A visible benefit overlay is re-checked only for logged-in users.
        if (benefitParent.getVisibility() == View.VISIBLE && PassportHelper.isLoggedIn()) {
            updateBenefitStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerViewModel != null) {
            // release() on the controller refreshes the service's paused state; the login receiver
            // is removed so broadcasts stop until the next resume.
            playerViewModel.release();
        }
        unregisterLoginReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down everything tied to the view: the pause timer, the countdown (which also
        // clears its saved start time), the audio binding and capsule, a pending menu load and the
        // bubble timer.
        endPauseWindow(false);
        stopCountDown();
        stopAudioPlayer();
        if (menuRequest != null) {
            menuRequest.cancel();
        }
        if (aiBubbleText != null && hideBubbleRunnable != null) {
            aiBubbleText.removeCallbacks(hideBubbleRunnable);
        }
        // Removes the login listener registered in initViews so it does not call into a dead view.
        UserDataManager.getInstance().clearPendingTasks();
    }

    /**
     * 加载顶部菜单数据
     */
    private void loadTopMenus() {
        // The callback replaces data only when the fetched list differs from topMenus and is
        // non-empty; a failure keeps the current menus.
        menuRequest = topMenuRepository.fetchTopMenus(new TopMenuRepository.MenuCallback() {
            @Override
            public void onSuccess(List<TopMenu> menus) {
                if (ListUtils.equalLists(menus, topMenus)) {
                    return;
                }
                if (menus == null || menus.isEmpty()) {
                    return;
                }
                topMenus.clear();
                topMenus.addAll(menus);
                // Before the adapter is set, only topMenus changes and setupViewPagerAdapter
                // builds from it later. Otherwise menuItems is rebuilt, both adapters are told the
                // data changed and the pager jumps to the home tab.
                if (viewPager != null && viewPager.getAdapter() != null) {
                    menuItems.clear();
                    int pos = 0;
                    for (int i = 0; i < topMenus.size(); i++) {
                        TopMenuState topMenuState = new TopMenuState();
                        TopMenu topMenu = topMenus.get(i);
                        topMenuState.setTopMenu(topMenu);
                        // The home rpage marks the selected tab. If several menus carry it, each
                        // is marked and the last becomes pos; if none does, pos stays 0 and no row
                        // is marked.
                        if (topMenu.getRpage().equals("ivapp_home")) {
                            topMenuState.setMenuVisible(true);
                            pos = i;
                        }
                        menuItems.add(topMenuState);
                    }
                    menuAdapter.notifyDataSetChanged();
                    viewPager.getAdapter().notifyDataSetChanged();
                    viewPager.setCurrentItem(pos, false);
                    // Only the position is reset here; currentRpage and currentChannelId keep the
                    // values from the last click.
                    currentPosition = pos;

                    // An activity extra asks to open on the first typeDolby tab: rows before it
                    // are unmarked, rows after it keep their marks, and the target is marked.
                    // Example: types [1, 7, 3, 2] give target 2, with rows 0 and 1 unmarked. With
                    // no such tab every row is unmarked and row 0 is marked.
                    boolean isToDolby = false;
                    if (getActivity() != null && getActivity().getIntent() != null) {
                        isToDolby = getActivity().getIntent().getBooleanExtra("toDolbySection", false);
                        SpeakerLog.info(logTag, "toDolbySection: " + isToDolby);
                    }
                    if (isToDolby) {
                        int target = 0;
                        for (int i = 0; i < menuItems.size(); i++) {
                            TopMenuState topMenuState = menuItems.get(i);
                            if (topMenuState.getTopMenu().getType() == typeDolby) {
                                target = i;
                                break;
                            } else {
                                topMenuState.setMenuVisible(false);
                            }
                        }
                        menuItems.get(target).setMenuVisible(true);
                        menuAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(target, false);
                        menuRecyclerView.scrollToPosition(target);
                        currentPosition = target;
                    }
                }
            }

            // Load failures are ignored; the previous menus stay.
            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * 注册登录状态变更广播接收器，防止重复注册
     */
    private void registerLoginReceiver() {
        // The flag prevents a second registration, since onResume runs many times.
        if (!loginReceiverRegistered) {
            Log.d(logTag, "registerLoginBroadcast");
            // Registered through ReceiverRegistrar for the passport login action only.
            ReceiverRegistrar.register(getContext(), loginReceiver, new IntentFilter("IPassportAction.BroadCast.LOGIN"));
            loginReceiverRegistered = true;
        }
    }

    private void unregisterLoginReceiver() {
        if (loginReceiverRegistered) {
            Log.d(logTag, "unregisterLoginBroadcast");
            // Uses the fragment's context; onPause runs while the fragment is still attached, so
            // getContext() is available.
            getContext().unregisterReceiver(loginReceiver);
            loginReceiverRegistered = false;
        }
    }

    private void showPlayerDialog() {
        // Uses the top activity rather than this fragment's host, so the dialog can appear over
        // whichever screen is in front when the service raises the VIP tip.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.e(logTag, "Can't show dialog, Activity is null or finishing or destroyed.");
            return;
        }

        // A dialog already showing is left as it is.
        if (popupDialog != null && popupDialog.isShowing()) {
            return;
        }

        popupDialog = new TalleToDialog(activity);
        popupDialog.show();
    }

    private void initMenus() {
        // Builds the rows from topMenus, hooks up clicks and selects the home tab, then applies
        // two overrides in order: the tab remembered in GlobalConfig.selectedIndex, then the
        // typeDolby extra, which wins when both apply. Called from setupViewPagerAdapter.
        menuItems = new ArrayList<>();
        int pos = 0;
        for (int i = 0; i < topMenus.size(); i++) {
            TopMenuState topMenuState = new TopMenuState();
            TopMenu topMenu = topMenus.get(i);
            topMenuState.setTopMenu(topMenu);
            if (topMenu.getRpage().equals("ivapp_home")) {
                topMenuState.setMenuVisible(true);
                pos = i;
            }
            menuItems.add(topMenuState);
        }
        // The adapter receives menuItems itself; onMenuItemClick and loadTopMenus change the rows'
        // visible flags and then notify this adapter.
        menuAdapter = new MenuListAdapter2(menuItems, getActivity(), TrackConstants.homeMenuList);
        menuAdapter.setOnItemClickListener(this::onMenuItemClick);
        menuRecyclerView.setAdapter(menuAdapter);
        viewPager.setCurrentItem(pos, false);
        currentPosition = pos;

        menuRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(logTag, "onScrolled() dx: " + dx + " dy: " + dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                Log.d(logTag, "onScrolled() first: " + firstVisiblePosition);
                Log.d(logTag, "onScrolled() last: " + lastVisiblePosition);

            }
        });

        // GlobalConfig.selectedIndex is static, so a tab chosen before the fragment was recreated
        // is chosen again; onMenuItemClick returns early if it equals the home position.
        if (GlobalConfig.selectedIndex >= 0 && GlobalConfig.selectedIndex < menuItems.size()) {
            onMenuItemClick(GlobalConfig.selectedIndex);
        }

        // getActivity() is used without a check; setupViewPagerAdapter has already returned if the
        // fragment was destroyed or detached.
        boolean isToDolby = getActivity().getIntent().getBooleanExtra("toDolbySection", false);
        SpeakerLog.info(logTag, "toDolbySection: " + isToDolby);
        if (isToDolby) {
            int target = 0;
            for (int i = 0; i < menuItems.size(); i++) {
                TopMenuState topMenuState = menuItems.get(i);
                if (topMenuState.getTopMenu().getType() == typeDolby) {
                    target = i;
                    break;
                } else {
                    topMenuState.setMenuVisible(false);
                }

            }
            // Marks the target row and scrolls the menu list so it is on screen.
            menuItems.get(target).setMenuVisible(true);
            menuAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(target, false);
            menuRecyclerView.scrollToPosition(target);
            currentPosition = target;
        }
        // Syncs the home row's enabled flag now that the adapter exists.
        refreshHomeMenuItem();
    }

    private void addMenuScrollListener() {
        if (menuRecyclerView == null) return;
        // On every scroll the tracker checks which rows became visible and calls back once per
        // position.
        menuRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (menuRecyclerView.getLayoutManager() != null) {
                    scrollTracker.trackLinearVisibleItems((LinearLayoutManager) menuRecyclerView.getLayoutManager(),
                            new ExposureTracker.ItemVisibleListener() {
                                @Override
                                public void onItemVisible(int position) {
                                    // Positions outside topMenus are dropped, since the tracker
                                    // works from the layout manager while sendTabPingback indexes
                                    // topMenus.
                                    if (position < 0 || position >= topMenus.size()) {
                                        return;
                                    }
                                    sendTabPingback(position);
                                }
                            });
                }
            }
        });
    }

    /**
     * Sends an exposure pingback only for typeDolby, typeAudioVivid, typeWanos and typeListen
     * tabs; any other type returns without sending. The first three use the tab's own rpage, the
     * listen tab uses currentRpage, and the tag goes out as the block, not the rseat.
     */
    private void sendTabPingback(int position) {
        SpeakerPB2Statics pingBack = null;
        String rSeat = "";
        int type = topMenus.get(position).getType();
        switch (type) {
            case typeDolby:
                pingBack = new SpeakerPB2Statics().setRpage(topMenus.get(position).getRpage());
                rSeat = "dolby_atmos_tab";
                break;
            case typeAudioVivid:
                pingBack = new SpeakerPB2Statics().setRpage(topMenus.get(position).getRpage());
                rSeat = "audiovivid_tab";
                break;
            case typeWanos:
                pingBack = new SpeakerPB2Statics().setRpage(topMenus.get(position).getRpage());
                rSeat = "wanos_tab";
                break;
            case typeListen:
                pingBack = new SpeakerPB2Statics().setRpage(currentRpage);
                rSeat = "listen_channel";
                break;
            default:
                return;
        }
        PingbackStatistics.sendCommonPingback(pingBack.setBlock(rSeat));
    }

    /**
     * Click pingback for the capsule under block audio_player, tagged with the rpage of the last
     * created page.
     */
    private void sendAudioPlayerPingback(String rSeat) {
        if (currentMenu == null) {
            return;
        }
        SpeakerPB2Statics pingBack = new SpeakerPB2Statics().setRpage(currentMenu.getRpage());
        PingbackStatistics.sendEventPingback(pingBack.setBlock("audio_player").setRseat(rSeat), false);
    }

    /**
     * Exposure pingback for the capsule; like the click pingback it sends nothing before any page
     * fragment has been created.
     */
    private void sendAudioPlayerShowPingback() {
        if (currentMenu == null) {
            return;
        }
        SpeakerPB2Statics pingBack = new SpeakerPB2Statics().setRpage(currentMenu.getRpage());
        PingbackStatistics.sendCommonPingback(pingBack.setBlock("audio_player"));
    }

    private void setCapsuleListener() {
        // Title, cover and blank-area taps open the full player. Close clears the shared
        // repository's play data and manual-pause flag before tearing the player down, so nothing
        // restores it later. Previous, next and play/pause warn when the network is off but still
        // send the command.
        if (capsulePlayer != null) {
            capsulePlayer.setListener(new CapsulePlayerView.Listener() {
                @Override
                public void onClick() {
                    openAiAudioPlayer();
                    sendAudioPlayerPingback("kongbai");
                }

                @Override
                public void onCloseClick() {
                    AudioPlayRepository.getInstance().setPlayData(null);
                    AudioPlayRepository.getInstance().setManualPause(false);
                    stopAudioPlayer();
                    sendAudioPlayerPingback("close_click");
                }

                @Override
                public void onPreviousClick() {
                    showNetworkErrorIfOff();
                    // onLifecyclePause on the controller plays the previous episode.
                    playerViewModel.onLifecyclePause();
                    sendAudioPlayerPingback("previous_click");
                }

                @Override
                public void onTitleClick() {
                    openAiAudioPlayer();
                    sendAudioPlayerPingback("title_click");
                }

                @Override
                public void onNextClick() {
                    showNetworkErrorIfOff();
                    playerViewModel.playNext();
                    sendAudioPlayerPingback("next_click");
                }

                @Override
                public void onCoverClick() {
                    openAiAudioPlayer();
                    sendAudioPlayerPingback("cover_click");
                }

                @Override
                public void onPlayPauseClick() {
                    showNetworkErrorIfOff();
                    playerViewModel.togglePlayback();
                    sendAudioPlayerPingback("play_pause_click");
                }
            });
        }
    }

    // 打开播放页期间的短暂暂停不刷新胶囊状态
    private void beginPauseWindow() {
        // The state is captured only on the first call, so repeated opens inside the window keep
        // the play state from before the first. Example: playing, open at t = 5000 ms:
        // savedPlayingState becomes true, pauseUntilMillis 6000, and resumeRunnable is re-armed
        // for 1000 ms later.
        if (!countingDown) {
            savedPlayingState = isPlaying;
        }
        countingDown = true;
        pauseUntilMillis = System.currentTimeMillis() + 1000L;
        mainHandler.removeCallbacks(resumeRunnable);
        mainHandler.postDelayed(resumeRunnable, 1000L);
    }

    private void endPauseWindow(boolean refreshUi) {
        // The timer is always cancelled, even when no window is open.
        mainHandler.removeCallbacks(resumeRunnable);
        if (!countingDown) {
            return;
        }
        countingDown = false;
        savedPlayingState = false;
        pauseUntilMillis = 0L;
        // Only the timer path passes true; onResume and onDestroyView close the window without
        // touching the capsule.
        if (refreshUi) {
            refreshCapsule();
        }
    }

    private boolean isPauseWindowActive() {
        // Either signal counts; pauseUntilMillis is static, so a window opened by another instance
        // of this class also counts here.
        return countingDown || pauseUntilMillis > System.currentTimeMillis();
    }

    private void openAiAudioPlayer() {
        // Nothing to open without a current album id, which comes from the player UI state.
        if (TextUtils.isEmpty(currentAlbumId)) {
            return;
        }
        // During a window isPlaying may already reflect the pause this method triggers, so the
        // value saved when the window opened is used instead.
        boolean wasPlaying = isPauseWindowActive() ? savedPlayingState : isPlaying;
        beginPauseWindow();
        PlayerPB2NextData nextData = PlayerPingbacks.createNextDataWithOpType(currentMenu != null ? currentMenu.getRpage() : "", "audio_player", "0", "0");
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_AI_AUDIO_MODE", true);
        // The player page is told whether to start paused, so a paused capsule stays paused there.
        bundle.putBoolean("IS_AI_AUDIO_MODE_PAUSED", !wasPlaying);
        bundle.putInt("current_top_menu_type", currentMenuType);
        String firstId;
        String playId;
        String cid;
        // For content types 1 and 2 the video id is the first id and the album id the play id; any
        // other type sends the album id for both. Example: type 3 with album id a and cid 9 sends
        // (a, a, "9").
        if (currentPlayType != 1 && currentPlayType != 2) {
            playId = currentAlbumId;
            cid = String.valueOf(currentCid);
            firstId = playId;
        } else {
            firstId = currentVideoId;
            playId = currentAlbumId;
            cid = String.valueOf(currentCid);
        }
        PlayerLauncher.playVideoByIds(firstId, playId, cid, 1, nextData, bundle);
        if (playerViewModel != null) {
            // Capsule playback is paused after the launch; the window opened above keeps the
            // capsule from showing that pause.
            playerViewModel.pause();
        }
    }

    public void setPageVisibility(int visibility) {
        // Assumes the menu list's parent is a RelativeLayout and shows or hides that whole column
        // together with the avatar.
        RelativeLayout relativeLayout = (RelativeLayout) this.menuRecyclerView.getParent();
        relativeLayout.setVisibility(visibility);
        userIconView.setVisibility(visibility);
    }

    public void setSuppressed(boolean suppressed) {
        // Lifting suppression schedules a coupon refresh so a popup held back meanwhile can
        // appear.
        isSuppressed = suppressed;
        if (!suppressed) {
            scheduleCouponRefresh();
        }
    }

    // 延迟刷新首页优惠券
    private void scheduleCouponRefresh() {
        // Runs 100 ms later on the UI thread; called from onResume, setSuppressed and every menu
        // click.
        UIThread.getInstance().executeDelayed(() -> refreshHomeCoupons3(), 100L);
    }

    private void refreshHomeCoupons3() {
        // Updates the VIP button, binds the permanent coupon text, then chooses between the
        // benefit overlay and the daily sale popup.
        updateVipEntry();

        FloatAdCouponManager.refreshHomeCoupons2(
                vipPermanentText,
                getContext(),
                VipPageParams.INSTANCE.permanentKey(),
                new VipBannerCallback(HomePageFragment.this),
                currentRpage,
                "vip_permanent",
                "vip_ad_click");

        // 会员提示
        CouponData data = FloatAdCouponManager.getCoupons(VipPageParams.INSTANCE.salePopKey());
        // Benefit path: taken only while the overlay is hidden and the sale-pop coupon URL
        // contains the event marker. Otherwise, unless suppressed, the sale popup may show.
        if (benefitParent.getVisibility() == View.GONE && data != null && !TextUtils.isEmpty(data.getUrl()) && data.getUrl().contains(_EVENT_ID)) {
            Log.d(logTag, "refreshHomeCoupons() called");
            VipBenefitModels.INSTANCE.requestBenefitPop(new VipBenefitPopCallback(HomePageFragment.this));
        } else if (!isSuppressed) {
            // 弹窗日期
            String date = SpeakerPreferences.getVipSalePopDate(getActivity());
            // Once per day: the popup path runs only if no date is stored or the stored date is
            // not today's formatted date; the date is written right after the popup is bound, not
            // when it is closed.
            if (TextUtils.isEmpty(date) || !DateUtils2.DateFormatter.formatToday().equals(date)) {
                // Falls back to a second lookup under the same key when the first one returned
                // null.
                data = data != null ? data : FloatAdCouponManager.getCoupons(VipPageParams.INSTANCE.salePopKey());
                if (data != null) {
                    // Clicks on the popup body are disabled; only the close button is wired below.
                    vipSaleLayout.setOnClickListener(null);    // 弹窗不允许点击
                    FloatAdCouponManager.refreshHomeCoupons2(
                            vipSaleText,
                            getContext(),
                            VipPageParams.INSTANCE.salePopKey(),
                            new PopupImageCallback(HomePageFragment.this),
                            currentRpage,
                            "vipsale_pop",
                            "vipsale_pop_buy");
                    vipSaleCloseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vipSaleLayout.setVisibility(View.GONE);
                            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(currentRpage).setBlock("vipsale_pop").setRseat("vipsale_pop_close"), true);
                        }
                    });
                    SpeakerPreferences.setVipSalePopDate(getContext(), DateUtils2.DateFormatter.formatToday());
                }
            }
        }
    }

    public void refreshUserState() {
        // Posted to the avatar view's queue, so a call from any thread runs the update on the main
        // thread; the update itself checks the lifecycle.
        userIconView.post(() -> {
            updateUserState();
        });
    }

    /**
     * Reads the visibility of the menu column's parent, the same view setPageVisibility changes.
     */
    public int getPageVisibility() {
        RelativeLayout relativeLayout = (RelativeLayout) this.menuRecyclerView.getParent();
        return relativeLayout.getVisibility();
    }

    public void setMaskHidden(boolean hidden) {
        // INVISIBLE rather than GONE, so hiding the mask does not change layout.
        maskView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPageScrolled(
            String tabRPage,
            float viewPagerOffset,
            float itemScrollYOffset) {
        // Moves the top bar, history hint and capsule up with content scroll, clamped between 0
        // and the bar height, and fades the bar background on page "1459".
        int topTabHeight = DisplayUtils.dpToPx(110);
        if (capsuleLayout.getVisibility() == View.VISIBLE) {
            // With the capsule showing, the bar can move 20 dp less.
            topTabHeight = topTabHeight - DisplayUtils.dpToPx(20);
        }
        // New offset is the current translation minus the scroll delta, clamped to [-height, 0].
        // Example at density 2 without capsule: height 220 px, current -50, delta 30 gives -80.
        float translationUp =
                Math.min(Math.max(-topTabHeight, topLayout.getTranslationY() - itemScrollYOffset), 0);
        // Fade progress reaches 1 after three bar heights of scroll. Continuing the example with
        // viewPagerOffset 0: |-80| = 80, and 80 / 660 is about 0.12, which gives a background
        // alpha of 31 on page "1459".
        float scrollUp = Math.abs(translationUp + viewPagerOffset);
        float alphaProgress = Math.min(Math.max(0f, scrollUp), topTabHeight * 3);
        alphaProgress = alphaProgress / (topTabHeight * 3);
        // A positive delta only moves the views; otherwise the background is created if missing
        // and its alpha set before moving.
        if (itemScrollYOffset > 0) {
            topLayout.setTranslationY(translationUp);
            if (historyHintText != null &&
                    historyHintText.getVisibility() == View.VISIBLE) {
                historyHintText.setTranslationY(translationUp);
            }
            if (capsuleLayout.getVisibility() == View.VISIBLE) {
                capsuleLayout.setTranslationY(translationUp);
            }
        } else {
            // A tab with page id "1459" clears the background, so one is recreated from the theme
            // color here.
            Drawable topBg = topLayout.getBackground();
            if (topBg == null) {
                topBg = new ColorDrawable(getResources()
                        .getColor(DeviceFeatures.isDarkTheme() ? ColorIds.topBarDark : ColorIds.topBar));
                topLayout.setBackground(topBg);
            }
            if (tabRPage.equals("1459")) {
                topBg.setAlpha((int) (0xFF * alphaProgress + 0.5f));
            } else {
                topBg.setAlpha(255);
            }
            topLayout.setTranslationY(translationUp);
            if (historyHintText != null &&
                    historyHintText.getVisibility() == View.VISIBLE) {
                historyHintText.setTranslationY(translationUp);
            }
            if (capsuleLayout.getVisibility() == View.VISIBLE) {
                capsuleLayout.setTranslationY(translationUp);
            }
            refreshBarState();
        }
        if (tabRPage.equals("1459")) {
            setTopAlpha(alphaProgress);
        }

    }

    public void setTopAlpha(float alpha) {
    }

    private void refreshBarState() {
    }

    @Override
    public void onRefresh() {
        // Resets the top bar after a page refresh: the background is restored if a page cleared
        // it, and the bar, history hint and capsule return to their original position.
        Log.i(logTag, "updateTopView: " + topLayout.getTranslationY());
        // 顶部背景缺失时补上，并复位位移
        if (topLayout.getBackground() == null) {
            ColorDrawable topBg = new ColorDrawable(getResources()
                    .getColor(DeviceFeatures.isDarkTheme() ? ColorIds.topBarDark : ColorIds.topBar));
            topLayout.setBackground(topBg);
        }
        topLayout.setTranslationY(0);
        if (historyHintText != null && historyHintText.getVisibility() == View.VISIBLE) {
            historyHintText.setTranslationY(0);
        }
        if (capsuleLayout.getVisibility() == View.VISIBLE) {
            capsuleLayout.setTranslationY(0);
        }
    }

    private void onMenuItemClick(int position) {
        // The index is stored even when the click is ignored, so it is remembered across
        // recreation.
        GlobalConfig.selectedIndex = position;
        Log.d(logTag, "itemClick() positoin: " + position + " currentPosition: " + currentPosition);
        // Re-clicking the selected tab does nothing else.
        if (currentPosition == position) {
            return;
        }
        if (!TextUtils.isEmpty(currentRpage)) {
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .setRpage(currentRpage)
                    .setBlock("").setRseat("do_change"), true);
        }
        TopMenuState current = menuItems.get(position);
        if (!TextUtils.isEmpty(current.getTopMenu().getCid())) {
            // Integer.parseInt throws NumberFormatException for a non-numeric cid; an empty cid
            // yields -1 and an empty name.
            currentChannelId = Integer.parseInt(current.getTopMenu().getCid());
            currentChannelName = current.getTopMenu().getPageTitle();
        } else {
            currentChannelId = -1;
            currentChannelName = "";
        }
        current.setMenuVisible(true);
        TopMenuState last = menuItems.get(currentPosition);
        last.setMenuVisible(false);
        // When either the new or the old tab has type 4 the whole list is rebound; otherwise only
        // the two changed rows, with a non-null payload for a partial bind.
        if (current.getTopMenu().getType() == 4 || last.getTopMenu().getType() == 4) {
            menuAdapter.notifyDataSetChanged();
        } else {
            menuAdapter.notifyItemChanged(position, "");
            menuAdapter.notifyItemChanged(currentPosition, "");
        }
        viewPager.setCurrentItem(position, false);
        currentPosition = position;
        // Keeps a neighbour of the clicked row on screen. Example: visible rows 3 to 5, click 4: 5
        // - 4 = 1 < 2, so the list scrolls to 5 (or stays on the last row). With rows 3 to 8 and a
        // click on 4, 8 - 4 = 4, but 4 - 3 = 1, so it scrolls to 3.
        if (lastVisiblePosition - position < 2) {
            menuRecyclerView.smoothScrollToPosition(
                    (position + 1 <= menuAdapter.getItemCount() - 1) ? position + 1 : position);
        } else if (position - firstVisiblePosition < 2) {
            menuRecyclerView.smoothScrollToPosition(
                    Math.max(position - 1, 0));
        }
        // From here on, pingbacks and the filter use the new tab.
        currentRpage = current.getTopMenu().getRpage();
        currentMenuType = current.getTopMenu().getType();
        // On the listen tab the capsule's close button is hidden.
        if (currentMenuType == typeListen &&
                capsuleLayout.getVisibility() == View.VISIBLE) {
            if (capsulePlayer != null) {
                capsulePlayer.setCloseButtonVisible(false);
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The condition holds for every type except 4, so the top bar hides only on type 4 tabs.
        if (current.getTopMenu().getType() == 2 ||
                current.getTopMenu().getType() != 4) {

            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(currentRpage)) {
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                    .setRpage(currentRpage)
                    .setBlock("top_nav"));
        }

        // Page "1459" starts with no top-bar background so onPageScrolled can fade one in; every
        // other tab gets the theme color, the dark one when the dark theme is on.
        if (current.getTopMenu().getPageId().equals("1459")) {
            topLayout.setBackground(null);
        } else {
            topLayout.setBackgroundColor(getResources().getColor(ColorIds.topBar));
            if (DeviceFeatures.isDarkTheme()) {
                topLayout.setBackgroundColor(getResources().getColor(ColorIds.topBarDark));
            }
        }
        topLayout.setTranslationY(0); // 切换时重置位移
        if (historyHintText != null) {
            historyHintText.setTranslationY(0); // 切换时重置历史提示位移
        }
        if (capsuleLayout != null) {
            capsuleLayout.setTranslationY(0); // 切换时重置位移
        }
        // Tabs listed in pageIdMap show the filter and hide history; other tabs show history
        // unless they have type 4. INVISIBLE keeps their space in the bar.
        if (pageIdMap.containsKey(current.getTopMenu().getRpage())) {
            filterLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.INVISIBLE);
            historyHintText.setVisibility(View.INVISIBLE);
        } else {
            filterLayout.setVisibility(View.INVISIBLE);
            if (current.getTopMenu().getType() != 4) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.INVISIBLE);
                historyHintText.setVisibility(View.INVISIBLE);
            }
        }
        if (current.getTopMenu().getType() == typeListen) {
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .setRpage(currentRpage)
                    .setBlock("listen_channel").setRseat("listen_channel_click"), true);
        }
        // refreshHistoryEntry returns at once when the history entry is hidden.
        refreshHistoryEntry();
        scheduleCouponRefresh();
    }

    /**
     * Turns each menu into a page fragment. Item ids come from the static itemIdCache, so a page
     * keeps its id and saved state as long as its menu's toString() is unchanged.
     */
    class MenuPagerAdapter extends FragmentStateAdapter {
        private final List<TopMenu> menus;

        public MenuPagerAdapter(HomePageFragment fragment, List<TopMenu> menus) {
            super(fragment);
            this.menus = menus;
        }

        @Override
        public boolean containsItem(long itemId) {
            // Answers from the id range alone: with four cached menus, ids 0 through 4 are
            // accepted and negatives rejected.
            return itemId >= 0 && itemId <= itemIdCache.size();
        }

        @Override
        public long getItemId(int position) {
            // Out-of-range positions get -position, e.g. position 7 gets -7; position 0 gets 0
            // either way.
            if (position < 0 || position >= menus.size()) {
                return -position;
            }
            TopMenu menu = menus.get(position);
            // Keyed by toString(), so two menus with equal strings share one id. A new menu takes
            // the current size as its id: with three cached menus it gets 3.
            Long itemId = itemIdCache.get(menu.toString());
            if (itemId == null) {
                itemId = (long) itemIdCache.size();
                itemIdCache.put(menu.toString(), itemId);
            }
            return itemId;
        }

        @Override
        public int getItemCount() {
            return menus.size();
        }

        @Override
        public Fragment createFragment(int position) {
            final TopMenu menu = menus.get(position);
            // Creating any page also makes it the current menu and type, and releases the bound
            // service's player before the page-specific setup.
            currentMenu = menu;
            currentMenuType = menu.getType();
            if (isServiceBound) {
                if (audioService != null) {
                    audioService.releasePlayer();
                }
            }
            // Type 2 builds ElreLioTabFragment. A visible capsule survives only while playing, now
            // with its close button; a paused one is hidden and its session cleared.
            if (menu.getType() == 2) {
                if (capsuleLayout != null && capsuleLayout.getVisibility() == View.VISIBLE) {
                    if (isPlaying) {
                        capsulePlayer.setCloseButtonVisible(true);
                    } else {
                        capsuleLayout.setVisibility(View.GONE);
                        AudioPlayRepository.getInstance().setPlayData(null);
                        AudioPlayRepository.getInstance().setManualPause(false);
                        stopAudioPlayer();
                    }
                }
                // The theme background is set to the top-bar color, then replaced by the dark one
                // when the dark theme is on.
                ThemeManager2.getInstance().setBackgroundColorRes(getActivity(), ColorIds.topBar);
                if (DeviceFeatures.isDarkTheme()) {
                    ThemeManager2.getInstance().setBackgroundColorRes(getActivity(), ColorIds.topBarDark);
                }
                ElreLioTabFragment cloudFragment = new ElreLioTabFragment();
                // A new fragment has no arguments yet, so a fresh Bundle is made; the page id and
                // rpage go in as resource_id and top_menu_rpage.
                Bundle bundle = cloudFragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("resource_id", menus.get(position).getPageId());
                bundle.putString("top_menu_rpage", menus.get(position).getRpage());
                cloudFragment.setArguments(bundle);
                return cloudFragment;
            }
            // Type 4 always ends the audio session and hides the capsule, then drops the capsule
            // padding from the new page once it exists.
            if (menu.getType() == 4) {
                capsuleLayout.setVisibility(View.GONE);
                stopAudioPlayer();
                AudioPlayRepository.getInstance().setManualPause(false);
                AudioPlayRepository.getInstance().setPlayData(null);
                AudioPlayRepository.getInstance().setManualPause(false);
                ThemeManager2.getInstance().setBackgroundColorRes(getActivity(), ColorIds.shortVideoBar);
                ShortPlayerFragment shortFragment = new ShortPlayerFragment();
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCurrentFragmentPadding(false);
                    }
                });
                return shortFragment;
            }
            // Listen tab: starts and binds the audio service unless bound, begins collecting
            // player state, shows the capsule without its close button and tells the page it has
            // capsule padding.
            if (menu.getType() == typeListen) {
                //启动傲听服务
                if (!isServiceBound) {
                    startAudioService();
                    collectPlayerUiState();
                }
                // The bubble appears at most once, tracked in preferences.
                showAiAudioBubble();
                capsuleLayout.setVisibility(View.VISIBLE);
                capsulePlayer.setCloseButtonVisible(false);
                sendAudioPlayerShowPingback();
                AiAudioModeFragment aiFragment = new AiAudioModeFragment();
                Bundle aiBundle = aiFragment.getArguments();
                if (aiBundle == null) {
                    aiBundle = new Bundle();
                }
                aiBundle.putString("rpage", menus.get(position).getRpage());
                // The listen type is not one of the channel tags, so this passes an empty string.
                aiBundle.putString("channelType", channelTypeTag(menu));
                aiFragment.setArguments(aiBundle);
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCurrentFragmentPadding(true);
                    }
                });
                return aiFragment;
            }
            // typeAudioVivid, typeDolby and typeWanos tabs with a non-blank title get
            // SpecialAudioFragment; showAiPlayer is set only when the capsule was visible, true if
            // playing.
            if (shouldShowPlayer(menu)) {
                SpecialAudioFragment specialAudioFragment = new SpecialAudioFragment();
                Bundle bundle = specialAudioFragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                if (capsuleLayout != null && capsuleLayout.getVisibility() == View.VISIBLE) {
                    if (isPlaying) {
                        capsulePlayer.setCloseButtonVisible(true);
                        capsuleLayout.setVisibility(View.VISIBLE);
                        bundle.putBoolean("showAiPlayer", true);
                        sendAudioPlayerShowPingback();
                    } else {
                        bundle.putBoolean("showAiPlayer", false);
                        capsuleLayout.setVisibility(View.GONE);
                        AudioPlayRepository.getInstance().setPlayData(null);
                        AudioPlayRepository.getInstance().setManualPause(false);
                        stopAudioPlayer();
                    }
                }
                bundle.putString("rpage", menus.get(position).getRpage());
                bundle.putString("channelType", channelTypeTag(menu));
                specialAudioFragment.setArguments(bundle);
                return specialAudioFragment;

            }
            // Any other type: the same capsule rule as type 2, then a fragment from PageFactory2
            // that receives the whole menu as top_menu.
            if (capsuleLayout != null && capsuleLayout.getVisibility() == View.VISIBLE) {
                if (isPlaying) {
                    capsulePlayer.setCloseButtonVisible(true);
                    capsuleLayout.setVisibility(View.VISIBLE);
                    sendAudioPlayerShowPingback();
                } else {
                    capsuleLayout.setVisibility(View.GONE);
                    AudioPlayRepository.getInstance().setPlayData(null);
                    AudioPlayRepository.getInstance().setManualPause(false);
                    stopAudioPlayer();
                }
            }
            ThemeManager2.getInstance().setBackgroundColorRes(getActivity(), ColorIds.topBar);
            if (DeviceFeatures.isDarkTheme()) {
                ThemeManager2.getInstance().setBackgroundColorRes(getActivity(), ColorIds.topBarDark);
            }
            Fragment fragment = PageFactory2.getInstance().createFragment();
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("top_menu", menus.get(position));
            fragment.setArguments(bundle);
            // Padding follows whatever the capsule rule above left visible.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    final boolean isCapsuleVisible = capsuleLayout != null && capsuleLayout.getVisibility() == View.VISIBLE;
                    notifyCurrentFragmentPadding(isCapsuleVisible);
                }
            });
            return fragment;
        }

        private String channelTypeTag(TopMenu menu) {
            // Maps typeAudioVivid, typeWanos and typeDolby to tags; any other type, typeListen
            // included, yields an empty string.
            switch (menu.getType()) {
                case typeAudioVivid:
                    return "type_audio_vivid";

                case typeWanos:
                    return "type_wanos";

                case typeDolby:
                    return "type_dolby";

                default:
                    return "";
            }
        }

        private boolean shouldShowPlayer(TopMenu menu) {
            // A blank title excludes the tab even for those types, so it falls through to the
            // generic page.
            if (StringUtils2.isBlank(menu.getPageTitle())) {
                return false;
            }
            return menu.getType() == typeAudioVivid
                    || menu.getType() == typeDolby
                    || menu.getType() == typeWanos;
        }
    }

    /**
     * 设置ViewPager适配器
     */
    private void setupViewPagerAdapter() {
        // Runs from a posted Runnable, so the fragment may already be destroyed or detached; both
        // cases return without touching the pager.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                || getHost() == null) {
            return;
        }
        SpeakerLog.info(logTag, "onCreateViewSuper: mViewPageWidth: " + viewPager.getWidth()
                + " meauserHeight: " + viewPager.getMeasuredHeight());
        // Built from the repository's menu list for the current topMenus, which may still be empty
        // because loadTopMenus waits for the idle handler; initMenus builds the rows right after.
        viewPager.setAdapter(new MenuPagerAdapter(HomePageFragment.this,
                topMenuRepository.getTopMenus(topMenus)));
        initMenus();
    }

    public void notifyCurrentFragmentPadding(boolean isVisible) {
        // Does nothing before the adapter exists or once the fragment is detached.
        if (!isAdded() || viewPager == null || viewPager.getAdapter() == null) return;

        int currentItemId = viewPager.getCurrentItem();
        // Recomputes the id for the current position through itemIdCache, the same way the adapter
        // named the page.
        long currentRealItemId = ((MenuPagerAdapter) viewPager.getAdapter()).getItemId(currentItemId);
        // Fragments created by the pager are looked up under the tag "f" plus the item id, so this
        // depends on getItemId returning the same id the page was created with. The fallback scan
        // finds only visible, resumed HomeTabFragment or ElreLioTabFragment pages; a
        // SpecialAudioFragment is found only through the tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + currentRealItemId);
        if (fragment == null) {
            Iterator<Fragment> iterator = getChildFragmentManager().getFragments().iterator();
            while (iterator.hasNext()) {
                Fragment f = iterator.next();
                if (f != null && f.isVisible() && f.isResumed() &&
                        (f instanceof HomeTabFragment || f instanceof ElreLioTabFragment)) {
                    fragment = f;
                    break;
                }
            }
        }

        // HomeTabFragment gets the capsule flag, ElreLioTabFragment recomputes its padding without
        // it, and SpecialAudioFragment gets both the flag and a padding update; other page types
        // are left alone.
        if (fragment instanceof HomeTabFragment) {
            HomeTabFragment baseTabFragment = (HomeTabFragment) fragment;
            baseTabFragment.updateHeaderOffset(isVisible);
        } else if (fragment instanceof ElreLioTabFragment) {
            ElreLioTabFragment tabFragment = (ElreLioTabFragment) fragment;
            tabFragment.updateFragmentPadding();
        } else if (fragment instanceof SpecialAudioFragment) {
            SpecialAudioFragment tabFragment = (SpecialAudioFragment) fragment;
            tabFragment.updateAiPlayerState(isVisible);
            tabFragment.updateFragmentPadding();
        } else if (fragment == null) {
            // Nothing found: only logged.
            SpeakerLog.warn("HomePageFragment", "notifyCurrentFragmentPaddingChanged: Fragment not found for position "
                    + currentItemId + ", itemId " + currentRealItemId);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Tab selection from the parent class takes the same path as a menu click.
        onMenuItemClick(position);
    }

    @Override
    public List<TopMenu> getTopMenus() {
        // Returns the live list rather than a copy, so callers see later reloads.
        return topMenus;
    }

    @Override
    public void onContentInsetsChanged(Rect insets) {
        // Fills the passed Rect in place: 201 dp left, 50 dp right, 0 bottom, and a top of 110 dp,
        // or 225 dp while the capsule shows. At density 2 that is (402, 220, 100, 0), or a top of
        // 450 px.
        int paddingTop = 110;
        if (capsuleLayout != null && capsuleLayout.getVisibility() == View.VISIBLE) {
            paddingTop = 225;
        }
        insets.set(DisplayUtils.dpToPx(201), DisplayUtils.dpToPx(paddingTop), DisplayUtils.dpToPx(50), 0);
    }

    /**
     * 显示用户气泡并设置自动隐藏
     */
    private void showAiAudioBubble() {
        // Needs both the bubble view and a context.
        if (aiBubbleText == null || getContext() == null) return;

        // Skipped while the permanent coupon text is showing.
        if (vipPermanentText != null && vipPermanentText.getVisibility() == View.VISIBLE) {
            return;
        }

        // 使用 SharedPreferences 记录气泡是否已经出现过
        boolean hasShown = SharedPreferencesFactory.get(getContext(), "ai_audio_mode_bubble_shown", false);

        // The flag is written before the bubble shows, so it appears once per preference store
        // even if the screen is left before the 6 s timer hides it.
        if (!hasShown) {
            // 气泡只出现一次
            SharedPreferencesFactory.set(getContext(), "ai_audio_mode_bubble_shown", true, true);
            aiBubbleText.setVisibility(View.VISIBLE);
            aiBubbleText.postDelayed(hideBubbleRunnable, 6000);
            Log.i(logTag, "AI Audio Mode Bubble shown for the first time");
        } else {
            aiBubbleText.setVisibility(View.GONE);
        }
    }

    private void refreshHistoryEntry() {
        // Only checked while the history entry itself is visible.
        if (historyLayout.getVisibility() != View.VISIBLE) return;
        boolean hintDisabled = SpeakerPreferences.isHistoryHintDisabled(QyContext.getAppContext());
        if (hintDisabled) {
            historyHintText.setVisibility(View.GONE);
            return;
        }
        // Shows the result cached in HomeFlags.sRankCacheEnabled right away, then confirms it with
        // a fresh query.
        historyHintText.setVisibility(HomeFlags.sRankCacheEnabled ? View.VISIBLE : View.GONE);
        AlbumRepository pageView = PersonalService.getInstance().getPageView();
        // Asynchronous: the callback checks visibility again since the tab may have changed while
        // waiting.
        pageView.queryAlbums(1, 30, new AlbumRepository.AlbumsCallback<List<VideoAlbum>>() {
            @Override
            public void onSuccess(List<VideoAlbum> result) {
                Log.i(logTag, "getRecordList onSuccess " + result.size());
                if (historyLayout.getVisibility() != View.VISIBLE) {
                    Log.i(logTag, "getRecordList onSuccess back");
                    return;
                }
                // The first album with an update shows the hint, sends an exposure pingback and
                // caches true; if none has one the hint hides and false is cached. A failure hides
                // the hint but keeps the cached value.
                for (VideoAlbum video : result) {
                    if (AlbumUtils.hasUpdate(video)) {
                        historyHintText.setVisibility(View.VISIBLE);
                        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                                .setRpage("ivapp_home").setBlock("history_updated"));
                        HomeFlags.sRankCacheEnabled = true;
                        return;
                    }
                }
                historyHintText.setVisibility(View.GONE);
                HomeFlags.sRankCacheEnabled = false;
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Log.i(logTag, "getRecordList onFailure ");
                historyHintText.setVisibility(View.GONE);
            }
        });
    }

    private void initLoginGuide(View rootView) {
        loginGuideView = rootView.findViewById(IdRes.loginGuideRootId);
        TextView title = rootView.findViewById(IdRes.loginGuideTitleId);
        TextView action = rootView.findViewById(IdRes.loginGuideActionId);
        View action2 = rootView.findViewById(IdRes.loginGuideCloseId);
        // Texts come from LoginGuideController; the close control is hidden from accessibility
        // while the action is announced by its own label.
        title.setText(LoginGuideController.Companion.getInstance().getTipText());
        action.setText(LoginGuideController.Companion.getInstance().getButtonText());
        action.setContentDescription(action.getText());
        action2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Snoozing stops the countdown, which also clears its saved start, and hides the guide.
        action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCountDown();
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("ivapp_hone").setBlock("login_guide").setRseat("login_guide_snoozed"), true);
                LoginGuideController.Companion.getInstance().hideView(loginGuideView);
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the guide's jump URL through ServiceRouter; a RemoteException is rethrown
                // as RuntimeException, which propagates out of the click handler.
                IQYSString iqysString = new IQYSString(LoginGuideController.Companion.getInstance().getJumpUrl());
                IQYSRequest request = new IQYSRequest(iqysString);
                try {
                    ServiceRouter.getInstance().sendRequest(null, request);
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("ivapp_hone").setBlock("login_guide").setRseat("login_guide_click"), true);
                    LoginGuideController.Companion.getInstance().hideView(loginGuideView);
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Returning true consumes every touch on the guide, so nothing behind it reacts.
        loginGuideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        countDownHandler = new Handler(Looper.getMainLooper());
    }

    // 启动倒计时
    private void startCountDown() {
        Log.i(logTag, "startCountDown");
        // Does nothing before initLoginGuide has created the handler.
        if (countDownHandler == null) {
            return;
        }
        // A start time saved in preferences means a countdown already began earlier; it continues
        // from that start instead of restarting.
        long timeMills = SpeakerPreferences.getLoginPopupCountdownStart(QyContext.getAppContext());   // 已保存的倒计时开始时间
        if (timeMills > 0) {
            resumeCountDown();
            return;
        }
        // The daily limit is the countdown length in seconds; zero or less means no countdown at
        // all.
        totalSeconds = LoginGuideController.Companion.getInstance().getDailyLimit();
        if (totalSeconds <= 0) {
            return;
        }
        startTimeMillis = System.currentTimeMillis();
        // Persisted before ticking so the countdown survives leaving the screen or the process.
        SpeakerPreferences.setLoginPopupCountdownStart(QyContext.getAppContext(), startTimeMillis);
        startCountDownInternal();
    }

    // 启动倒计时内部调用
    private void startCountDownInternal() {
        Log.i(logTag, "startCountDownInternal");
        if (countDownHandler == null ||
                totalSeconds <= 0) {
            return;
        }
        // Each tick derives the remaining time from the wall clock instead of counting ticks, so
        // late ticks do not stretch it. Example: limit 10, run 3.4 s after the start: elapsed 3,
        // remaining 7, next tick in 1 s; at 10 s or later the countdown stops and the guide hides.
        countDownRunnable = new Runnable() {
            @Override
            public void run() {
                // stopCountDown zeroes the start, so a tick that slipped through after stopping
                // exits here.
                if (startTimeMillis <= 0) {
                    return;
                }
                long elapsedSeconds = (System.currentTimeMillis() - startTimeMillis) / 1000;
                remainingSeconds = (int) (totalSeconds - elapsedSeconds);
                if (remainingSeconds > 0) {
                    countDownHandler.postDelayed(this, 1000); // 每秒更新一次
                } else {
                    stopCountDown(); // 倒计时结束，清除数据
                    LoginGuideController.Companion.getInstance().hideView(loginGuideView);
                }
            }
        };
        // The first tick runs synchronously, so an expired countdown hides the guide at once.
        countDownRunnable.run();
    }

    // 停止倒计时
    private void stopCountDown() {
        Log.i(logTag, "stopCountDown");
        // Cancels a pending tick, zeroes the counters and drops the saved start, so the next
        // startCountDown begins a new period.
        if (countDownHandler != null && countDownRunnable != null) {
            countDownHandler.removeCallbacks(countDownRunnable);
            countDownRunnable = null;
        }
        remainingSeconds = 0;
        totalSeconds = 0;
        startTimeMillis = 0;

        // 清除倒计时数据
        SpeakerPreferences.clearLoginPopupCountdownStart(QyContext.getAppContext());
    }

    private void resumeCountDown() {
        Log.i(logTag, "resumeCountDown");
        if (countDownHandler == null) {
            return;
        }
        // A tick already scheduled is cancelled first so two runnables never count in parallel.
        if (countDownRunnable != null) {
            countDownHandler.removeCallbacks(countDownRunnable);
            countDownRunnable = null;
        }
        long savedStartTime = SpeakerPreferences.getLoginPopupCountdownStart(QyContext.getAppContext());
        if (savedStartTime <= 0) {
            return;
        }
        totalSeconds = LoginGuideController.Companion.getInstance().getDailyLimit();
        if (totalSeconds <= 0) {
            return;
        }
        // Elapsed time counts from the saved start. Example: started 60 s ago with a limit of 30
        // s: 60 >= 30, so the guide hides and the saved start is cleared.
        long elapsedSeconds = (System.currentTimeMillis() - savedStartTime) / 1000;
        if (elapsedSeconds >= totalSeconds) {
            stopCountDown();
            LoginGuideController.Companion.getInstance().hideView(loginGuideView);
            return;
        }
        startTimeMillis = savedStartTime;
        startCountDownInternal();
    }

    private void updateLoginGuide() {
        // Logged-in users never see the guide, whatever shouldShow says; for others a disallowed
        // guide is left as it is, not hidden.
        boolean allow = LoginGuideController.Companion.getInstance().shouldShow(QyContext.getAppContext());
        boolean isLoggedIn = PassportHelper.isLoggedIn();
        if (isLoggedIn) {
            stopCountDown();
            LoginGuideController.Companion.getInstance().hideView(loginGuideView);
            return;
        }
        if (!allow) {
            return;
        }
        // Shown first, then the countdown starts or resumes.
        LoginGuideController.Companion.getInstance().show(loginGuideView);
        startCountDown();
    }

    private Unit onPlayerState(PlayerUiState t) {
        // Applies one player UI state to the capsule; returns Unit because it is called from a
        // Kotlin lambda.
        if (capsulePlayer == null) {
            return Unit.INSTANCE;
        }
        AudioItemInfo itemInfo = t.getItemInfo();
        // Missing or empty titles become empty strings.
        String mainTitle = (itemInfo != null && itemInfo.getMainTitle() != null && !itemInfo.getMainTitle().isEmpty()) ?
                itemInfo.getMainTitle() : "";
        String subTitle = (itemInfo != null && itemInfo.getSubTitle() != null) ?
                itemInfo.getSubTitle() : "";
        boolean playingState = t.isPlaying();
        // Compares in the same crossed order the ids are stored below: currentAlbumId against the
        // tv id and currentVideoId against the album id.
        boolean samePlayItem = itemInfo != null
                && TextUtils.equals(currentAlbumId, itemInfo.getTvId())
                && TextUtils.equals(currentVideoId, itemInfo.getAlbumId());
        // While a pause window is open, a switch from playing to paused on the same item counts as
        // still playing, so opening the full player does not make the capsule flash paused.
        if (isPauseWindowActive() && isPlaying && !playingState && samePlayItem) {
            SpeakerLog.debug(logTag, "launchPlayStateCollection: ignore transient pause while launching PlayerActivity");
            playingState = true;
        }
        isPlaying = playingState;

        // Ids are updated even when the service is not bound, so openAiAudioPlayer has them; the
        // capsule model is pushed only while bound.
        if (itemInfo != null) {
            currentVideoId = itemInfo.getAlbumId();
            currentAlbumId = itemInfo.getTvId();
            currentCid = itemInfo.getCId();
            currentPlayType = itemInfo.getContentType();
        }
        CapsulePlayerView.PlayerModel model = new CapsulePlayerView.PlayerModel(
                playingState,
                mainTitle,
                subTitle,
                t.getCoverUrl(),
                t.getHasNext(),
                t.getHasPrev()
        );
        if (isServiceBound) {
            capsulePlayer.updateModel(model);
        }
        return Unit.INSTANCE;
    }

    private void refreshCapsule() {
        // Redraws the capsule from the view model's latest state; needs a bound service and an
        // item with at least one id.
        if (!isServiceBound || playerViewModel == null || capsulePlayer == null) {
            return;
        }
        PlayerUiState value = playerViewModel.getUiState().getValue();
        if (value == null) {
            return;
        }
        AudioItemInfo itemInfo = value.getItemInfo();
        if (itemInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(itemInfo.getTvId())
                && TextUtils.isEmpty(itemInfo.getAlbumId())) {
            return;
        }
        String mainTitle = (itemInfo.getMainTitle() != null && !itemInfo.getMainTitle().isEmpty()) ?
                itemInfo.getMainTitle() : "";
        String subTitle = (itemInfo.getSubTitle() != null) ?
                itemInfo.getSubTitle() : "";
        boolean playingState = value.isPlaying();
        // The state is taken as is here, with no pause-window override.
        isPlaying = playingState;

        currentVideoId = itemInfo.getAlbumId();
        currentAlbumId = itemInfo.getTvId();
        currentCid = itemInfo.getCId();
        currentPlayType = itemInfo.getContentType();
        CapsulePlayerView.PlayerModel playerModel = new CapsulePlayerView.PlayerModel(
                playingState,
                mainTitle,
                subTitle,
                value.getCoverUrl(),
                value.getHasNext(),
                value.getHasPrev()
        );
        capsulePlayer.updateModel(playerModel);
    }

    public void refreshHomeMenuItem() {
        // Only the first menu with the home rpage is updated: its enabled flag follows the
        // preference and just that row is rebound.
        for (int i = 0; i < topMenus.size(); i++) {
            TopMenu menu = topMenus.get(i);
            String rpage = menu.getRpage();
            if (!TextUtils.isEmpty(rpage) && rpage.equals("ivapp_home")) {
                menu.setEnabled(SpeakerPreferences.isHomeEnabled(AppContext.getInstance()));
                // There is no adapter before initMenus; the flag is still set, and initMenus calls
                // this again once the adapter exists.
                if (menuRecyclerView.getAdapter() != null) {
                    menuRecyclerView.getAdapter().notifyItemChanged(i);
                }
                return;
            }
        }
    }

    private void updateBenefitStatus() {
        Log.i(logTag, "updateBenefitStatus() called");
        // Only an overlay on screen is re-checked; the request runs 300 ms later on the UI thread.
        if (benefitParent == null || benefitParent.getVisibility() == View.GONE) {
            Log.i(logTag, "updateBenefitStatus() called return");
            return;
        }
        UIThread.getInstance().executeDelayed(() -> requestBenefit(), 300L);
    }

    private void requestBenefit() {
        // Two guards: a request in flight, or less than 800 ms of uptime since the last accepted
        // one. Example: accepted at 10000 ms, a call at 10500 ms is dropped because 500 < 800.
        final long CLICK_THROTTLE = 800L;
        long current = SystemClock.uptimeMillis();
        if (benefitRequesting) {
            return;
        }
        if (current - lastBenefitClickTime < CLICK_THROTTLE) {
            return;
        }
        benefitRequesting = true;
        lastBenefitClickTime = current;
        // The action button stays disabled until enableBenefitButton runs in the callback's
        // finally block.
        if (benefitActionText != null) {
            benefitActionText.setEnabled(false);
        }
        VipBenefitModels.INSTANCE.requestBenefitResult(new VipBenefitModels.BenefitGetCallback() {
            @Override
            public void success() {
                // Callbacks switch to the UI thread before touching views.
                UIThread.getInstance().execute(() -> {
                    try {
                        VipBenefitModels.VipBenefitPop pop = VipBenefitModels.INSTANCE.getVipBenefitPop();
                        if (pop != null) {
                            Log.d(logTag, "success: " + pop);
                            // Success shows the success image (type 1) with result seat 0; without
                            // pop data the overlay hides.
                            loadBenefitImage(1, pop.getSuccessImg());
                            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("ivapp_home").setBlock("vipsale_pop_result").setRseat("0"), false);
                        } else {
                            if (benefitParent == null) {
                                return;
                            }
                            benefitParent.setVisibility(View.GONE);
                        }
                    } finally {
                        // finally also runs after the early return above, so the button is
                        // re-enabled on every path.
                        enableBenefitButton();
                    }
                });
            }

            @Override
            public void fail(String code, String msg) {
                UIThread.getInstance().execute(() -> {
                    try {
                        VipBenefitModels.VipBenefitPop pop = VipBenefitModels.INSTANCE.getVipBenefitPop();
                        Log.d(logTag, "fail() called with: code = [" + code + "], msg = [" + msg + "]" + (pop == null ? "" : pop));
                        // E503 shows the end image (type 3) with result seat 1. E502 and E000 show
                        // the success image (type 2) with seats 2 and 0. Any other code keeps the
                        // overlay and shows the server message as a toast, seat 2.
                        if (TextUtils.equals(code, "E503")) {
                            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("ivapp_home").setBlock("vipsale_pop_result").setRseat("1"), false);
                            if (pop != null) {
                                loadBenefitImage(3, pop.getEndImg());
                            } else {
                                if (benefitParent == null) {
                                    return;
                                }
                                benefitParent.setVisibility(View.GONE);
                            }
                        } else if (TextUtils.equals(code, "E502") || TextUtils.equals(code, "E000")) {
                            String rseat = "2";
                            if (TextUtils.equals(code, "E000")) {
                                rseat = "0";
                            }
                            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("ivapp_home").setBlock("vipsale_pop_result").setRseat(rseat), false);
                            if (pop != null) {
                                loadBenefitImage(2, pop.getSuccessImg());
                            } else {
                                if (benefitParent == null) {
                                    return;
                                }
                                benefitParent.setVisibility(View.GONE);
                            }
                        } else {
                            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("ivapp_home").setBlock("vipsale_pop_result").setRseat("2"), false);
                            ToastUtils2.showToastText(getContext(), msg);
                        }
                    } finally {
                        enableBenefitButton();
                    }
                });
            }
        });
    }

    private void enableBenefitButton() {
        benefitRequesting = false;
        if (benefitActionText != null) {
            benefitActionText.setEnabled(true);
        }
    }

    private static void onBenefitParentClick(View view) {
        // 阻止事件穿透的空逻辑，避免点击弹窗空白区域时向下传递。
    }

    private void onBenefitDismissClick(View view) {
        // Dismisses the overlay without a pingback.
        benefitParent.setVisibility(View.GONE);
    }

    private void onBenefitActionClick(View view) {
        // Logged-in users claim directly; others are sent to the login page through the guide's
        // jump URL, and a RemoteException there is only logged.
        boolean isLoggedIn = PassportHelper.isLoggedIn();
        if (isLoggedIn) {
            requestBenefit();
        } else {
            LoginGuideController guideController = LoginGuideController.Companion.getInstance();
            IQYSString iqysString = new IQYSString(guideController.getJumpUrl());
            IQYSRequest request = new IQYSRequest(iqysString);
            try {
                ServiceRouter.getInstance().sendRequest(null, request);
            } catch (RemoteException error) {
                Log.e(logTag, "executeAsync error", error);
            }
        }
    }

    private void onBenefitWatchClick(View view) {
        // Same pingback as onBenefitCloseClick; this one hides before sending, the other after.
        benefitParent.setVisibility(View.GONE);
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                .setRpage("ivapp_home")
                .setBlock("vipsale_pop_result")
                .setRseat("vipsale_pop_result_close"), true);
    }

    private void onBenefitCloseClick(View view) {
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                .setRpage("ivapp_home")
                .setBlock("vipsale_pop_result")
                .setRseat("vipsale_pop_result_close"), true);
        benefitParent.setVisibility(View.GONE);
    }

    private void loadBenefitImage(int imgType, String imgUrl) {
        // Needs the overlay views; an empty URL hides the overlay instead of showing a blank
        // image.
        if (benefitParent == null || benefitImageView == null) {
            String mgs = "mBenefitParent == null || mBenefitIv == null";
            Logger2.error(logTag, mgs);
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            benefitParent.setVisibility(View.GONE);
            String mgs = "TextUtils.isEmpty(url)";
            Logger2.error(logTag, mgs);
            return;
        }
        // The image loads asynchronously and a failure hides the whole overlay; the buttons below
        // are set up immediately, before the image arrives.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Log.i(logTag, "loadBenefitImage: type=" + imgType + " url=" + imgUrl);
            ImageLoaderHelper.loadImageWithListener(activity, null, imgUrl, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int errorResult) {
                    benefitParent.setVisibility(View.GONE);
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    benefitImageView.setImageBitmap(bitmap);
                }
            });

            switch (imgType) {
                // Type 0, the initial offer: dismiss and claim buttons, the dismiss one 140 dp
                // wide with a 20 dp end margin.
                case 0:
                    benefitCancelText.setText("稍后再说");
                    benefitActionText.setText("立即领取");
                    benefitActionText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    benefitActionText.getPaint().setFakeBoldText(true);
                    benefitCancelText.setVisibility(View.VISIBLE);
                    benefitActionText.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams paramsZero = benefitCancelText.getLayoutParams();
                    if (paramsZero instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) paramsZero;
                        marginParams.width = DisplayUtils.dpToPx(140);
                        marginParams.setMarginEnd(DisplayUtils.dpToPx(20));
                        benefitCancelText.setLayoutParams(marginParams);
                    }
                    benefitCancelText.setOnClickListener(HomePageFragment.this::onBenefitDismissClick);
                    benefitActionText.setOnClickListener(HomePageFragment.this::onBenefitActionClick);
                    break;

                // Types 1 and 2: a single watch button that closes the overlay.
                case 1:
                case 2:
                    benefitActionText.setText("开启观影");
                    benefitActionText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    benefitActionText.getPaint().setFakeBoldText(true);
                    benefitCancelText.setVisibility(View.GONE);
                    benefitActionText.setVisibility(View.VISIBLE);
                    benefitActionText.setOnClickListener(HomePageFragment.this::onBenefitWatchClick);
                    break;

                // Type 3: a single acknowledge button stretched to fill its parent with margins
                // cleared. Types outside 0 to 3 only load the image.
                case 3:
                    benefitCancelText.setText("我知道了");
                    benefitCancelText.setVisibility(View.VISIBLE);
                    benefitActionText.setVisibility(View.GONE);
                    View benefitCancel = benefitCancelText;
                    if (benefitCancel != null) {
                        ViewGroup.LayoutParams layoutParams = benefitCancel.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                                margin.setMargins(0, 0, 0, 0);
                            }
                            benefitCancelText.setLayoutParams(layoutParams);
                        }
                    }
                    benefitCancelText.setOnClickListener(HomePageFragment.this::onBenefitCloseClick);
                    break;
            }
        }
    }

    final void showBenefitEvent2(VipBenefitModels.VipBenefitPop data, boolean show) {
        // Shown only when asked to, with pop data that has an initial image and a live activity;
        // every other case hides the overlay.
        Log.d(logTag, "showBenefitEvent() called with: data = [" + data + "], show = [" + show + "]");
        if (benefitParent == null || benefitImageView == null
                || benefitCancelText == null || benefitActionText == null) {
            return;
        }
        if (show && data != null && !TextUtils.isEmpty(data.getInitImg())) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                benefitParent.setVisibility(View.GONE);
                return;
            }
            benefitParent.setVisibility(View.VISIBLE);
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                    .setRpage("ivapp_home").setBlock("vipsale_pop_result"));
            // The image comes from VipBenefitModels.INSTANCE.getVipBenefitPop(), not from the data
            // argument.
            loadBenefitImage(0, VipBenefitModels.INSTANCE.getVipBenefitPop().getInitImg());
        } else {
            benefitParent.setVisibility(View.GONE);
        }
    }

    private boolean userInfoChanged(UserInfo2 userInfo) {
        // Compares user ids only. The same id, or both null, means unchanged; a null previous info
        // means changed. Example: previous id null, new id u1: neither clause holds, so it reports
        // a change.
        boolean enabled;
        UserInfo2 lastInfo = this.lastUserInfo;
        if (lastInfo != null
                && ((lastInfo.getUid() == null && userInfo.getUid() == null)
                || (lastInfo.getUid() != null
                && lastInfo.getUid().equals(userInfo.getUid())))
        ) {
            enabled = false;
        } else {
            enabled = true;
        }
        return enabled;
    }

    private void startAudioService() {
        // Started as a foreground service and bound; isServiceBound turns true only when
        // onServiceConnected runs.
        Intent intent = new Intent(getActivity(), AiAudioPlayerService.class);
        // startForegroundService needs API 26, and the platform then expects the service to call
        // startForeground promptly.
        getActivity().startForegroundService(intent);
        getActivity().bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void resumeListenPlayer() {
        // Only on the listen tab with a bound service: the controller's destroy() resumes playback
        // if it is paused.
        if (isServiceBound && currentMenuType == typeListen && playerViewModel != null) {
            playerViewModel.destroy();
        }
    }

    private void showNetworkErrorIfOff() {
        // Warns only; the caller still sends its command.
        if (NetWorkTypeUtils.getNetworkStatus(getContext()) == NetworkStatus.OFF) {
            ToastUtils2.showToastText(getContext(), "网络请求失败，请检查网络");
        }
    }

    private void registerDevBox() {
        Intent serviceIntent = new Intent(getContext(), DevBoxWindowService.class);
        getContext().startService(serviceIntent);

    }

    private void bindAudioPlayService() {
        // Same start and bind as startAudioService, but skipped when already bound or detached,
        // and any exception is logged instead of thrown.
        if (isServiceBound) {
            SpeakerLog.info(logTag, "bindAudioPlayServiceSafely: already bound");
            return;
        }

        if (getActivity() == null) {
            SpeakerLog.warn(logTag, "bindAudioPlayServiceSafely: activity is null");
            return;
        }

        try {
            Intent serviceIntent = new Intent(getActivity(), AiAudioPlayerService.class);
            getActivity().startForegroundService(serviceIntent);
            SpeakerLog.debug(logTag, "bindAudioPlayServiceSafely: Service started");

            // The result only tells whether binding started; the connection arrives later in
            // onServiceConnected.
            boolean bound = getActivity().bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            SpeakerLog.info(logTag, "bindAudioPlayServiceSafely: bind result=" + bound);

        } catch (Exception e) {
            SpeakerLog.error(logTag, "bindAudioPlayServiceSafely: failed", e);
        }
    }

    private void stopDevBoxService() {
        Intent serviceIntent = new Intent(getContext(), DevBoxWindowService.class);
        getContext().stopService(serviceIntent);
    }

    private void stopAudioPlayer() {

        // unbindService throws IllegalArgumentException for a connection that is not registered;
        // the state below is cleared either way.
        if (isServiceBound && getActivity() != null) {
            try {
                getActivity().unbindService(audioServiceConnection);
            } catch (IllegalArgumentException e) {
                // 已经unbind了，忽略错误
                SpeakerLog.warn(logTag, "unbindService failed", e);
            }
            isServiceBound = false;
            audioService = null;
            // Detaches the controller and marks the view model not ready, since
            // onServiceDisconnected does not run after an unbind.
            playerViewModel.bindController(null);
            playerViewModel.updateReady(false);
        }

        if (getActivity() != null) {
            // Stops the service even when this fragment never bound it.
            getActivity().stopService(new Intent(getActivity(), AiAudioPlayerService.class));
        }

        // Hides and resets the capsule, hides the bubble and drops capsule padding from the
        // current page.
        capsuleLayout.setVisibility(View.GONE);
        if (aiBubbleText != null && hideBubbleRunnable != null) {
            aiBubbleText.removeCallbacks(hideBubbleRunnable);
        }
        if (capsulePlayer != null) {
            capsulePlayer.reset();
        }
        aiBubbleText.setVisibility(View.GONE);
        notifyCurrentFragmentPadding(false);
    }

    private void checkAndRestoreAudioPlayer() {
        if (getContext() == null || getActivity() == null) {
            Log.i(logTag, "checkAndRestoreAudioPlayer: context or activity is null");
            return;
        }
        try {
            // Two preference flags decide: a restore requested on return from the full player
            // (ignored on type 4 tabs), and a quit flag from the player.
            boolean shouldRestore = SharedPreferencesFactory.get(getContext(), "audio_player_transfer_from_player", false) && currentMenuType != 4;
            if (!shouldRestore) {
                boolean quitFromAudioPlayer = SharedPreferencesFactory.get(getContext(), "player_quit_audio_player", false);

                // Quit with a paused, visible capsule: the session is dropped except on the listen
                // tab, and the quit flag is cleared; when these conditions do not hold the flag
                // stays set.
                if (quitFromAudioPlayer && capsuleLayout != null && capsuleLayout.getVisibility() == View.VISIBLE && !isPlaying) {
                    if (currentMenuType != typeListen) {
                        AudioPlayRepository.getInstance().setPlayData(null);
                        AudioPlayRepository.getInstance().setManualPause(false);
                        stopAudioPlayer();
                    }
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "player_quit_audio_player", false, true);
                }
                SpeakerLog.debug(logTag, "checkAndRestoreAudioPlayer: no need to restore");
                return;
            }
            Log.i(logTag, "checkAndRestoreAudioPlayer: restoring audio player from PlayerActivity");
            // Cleared first so the restore runs once per return.
            SharedPreferencesFactory.set(getContext(), "audio_player_transfer_from_player", false, true);
            if (capsuleLayout != null) {
                capsuleLayout.setVisibility(View.VISIBLE);
                sendAudioPlayerShowPingback();
                if (capsulePlayer != null && currentMenuType != typeListen) {
                    capsulePlayer.setCloseButtonVisible(true);
                }
                SpeakerLog.debug(logTag, "checkAndRestoreAudioPlayer: UI shown");
            }
            // Already bound: the collector started earlier keeps the capsule current, so only the
            // padding is updated.
            if (isServiceBound) {
                SpeakerLog.info(logTag, "checkAndRestoreAudioPlayer: Service already bound, UI will auto-update");
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCurrentFragmentPadding(true);
                    }
                });
                return;
            }
            SpeakerLog.info(logTag, "checkAndRestoreAudioPlayer: binding Service");
            // Not bound: bind, start collecting UI state, then pad the page once layout runs.
            bindAudioPlayService();
            collectPlayerUiState();
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    notifyCurrentFragmentPadding(true);
                }
            });
            SpeakerLog.info(logTag, "checkAndRestoreAudioPlayer: Audio player restored successfully");
        } catch (Exception e) {
            SpeakerLog.error(logTag, "checkAndRestoreAudioPlayer: error", e);
        }
    }

    private void updateUserState() {
        // Returns unless the lifecycle is at least CREATED, which also excludes a destroyed
        // fragment.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        LoginService loginService = ServiceManager.getService(LoginService.class);
        boolean isLoggedIn = loginService.isLogin();
        UserInfo2 userInfo = loginService.getUserInfo();
        Log.i(logTag, "updateUserState() userInfo: " + userInfo.getIconUrl() + " isLogin: " + isLoggedIn);
        if (isLoggedIn) {
            String iconUrl = userInfo.getIconUrl();
            // HTTPS avatar URLs are rewritten with UrlConvertor.convertUrl2 before Glide loads
            // them as a circle crop.
            boolean shouldConvert = UrlConvertor.isHttpsUrl(iconUrl);
            Log.i(logTag, "updateUserState() shouldConvert: " + shouldConvert);
            if (shouldConvert) {
                iconUrl = UrlConvertor.convertUrl2(iconUrl);
            }
            Log.i(logTag, "updateUserState() userIcon: " + userIconView);
            ((RequestBuilder) Glide.with(userIconView).load(iconUrl).circleCrop()).into(userIconView);
        } else {
            // Logged out: the default avatar drawable.
            userIconView.setImageDrawable(userIconView.getResources().getDrawable(DrawableIds.defaultAvatar));
        }
        // The stored info is replaced only when the user id changes.
        userInfoChanged = userInfoChanged(userInfo);
        if (userInfoChanged) {
            lastUserInfo = userInfo;
        }
    }

    private void onVipAdClick(View view) {
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                .setRpage(currentRpage)
                .setBlock("vip_ad").setRseat("vip_ad_click"), true);
        // The payment page is opened with the application context.
        MemberService.getInstance().toJumpPayment(QyContext.getAppContext());
    }

    private void collectPlayerUiState() {
        // Collection is tied to the view lifecycle owner, so it stops when the view is destroyed;
        // getViewLifecycleOwner throws if no view exists.
        FlowCollectorHelper.INSTANCE.collectPlayerUiState(
                getViewLifecycleOwner(),
                playerViewModel,
                t -> onPlayerState(t));
    }

    private boolean onUserIconLongClick(View view) {
        // Long press toggles the dev-box preference: off stops the overlay service, on starts it
        // or asks for overlay permission with request code 1. Returning true keeps the press from
        // also counting as a click.
        if (SpeakerPreferences.isDevBox(getContext())) {
            SpeakerPreferences.setDevBox(getContext(), false);
            stopDevBoxService();
        } else {
            SpeakerPreferences.setDevBox(getContext(), true);
            if (Settings.canDrawOverlays(getContext())) {
                registerDevBox();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivityForResult(intent, 1);
            }
        }
        return true;
    }

    private void refreshPlayerIfNeeded() {
        // refreshUserState posts its work, so in onResume this reads the value left by the
        // previous update rather than the one just queued.
        if (userInfoChanged) {
            playerViewModel.pause();

        }
    }

    private void restoreAiAudioPlayerIfNeeded() {
        // Called at the end of initViews: restores the capsule when the shared repository still
        // holds play data.
        if (getContext() == null || getActivity() == null) {
            Log.i(logTag, "checkIfNeedRestoreAiAudioPayer: context or activity is null");
            return;
        }

        AudioPlayRepository audioPlayRepository = AudioPlayRepository.getInstance();
        PlayData playData = audioPlayRepository.getPlayData();
        if (playData == null) {
            Log.i(logTag, "checkIfNeedRestoreAiAudioPayer: playData is null");
            return;
        }

        try {
            // 如果需要，绑定Service
            bindAudioPlayService();

            // 显示胶囊UI
            if (capsuleLayout != null) {
                // The capsule shows immediately; its content fills in once the collector receives
                // state from the service.
                capsuleLayout.setVisibility(View.VISIBLE);

                sendAudioPlayerShowPingback();
                if (capsulePlayer != null && currentMenuType != typeListen) {
                    capsulePlayer.setCloseButtonVisible(true);
                }
                SpeakerLog.debug(logTag, "checkAndRestoreAudioPlayer: UI shown");
            }

            // 监听播放状态
            collectPlayerUiState();

            // Posted because the pager adapter is itself set in a posted step.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    notifyCurrentFragmentPadding(true);
                }
            });

            SpeakerLog.info(logTag, "checkAndRestoreAudioPlayer: Audio player restored successfully");

        } catch (Exception e) {
            SpeakerLog.error(logTag, "checkAndRestoreAudioPlayer: error", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from both overlay permission prompts; the result code is ignored
        // and the permission is checked directly.
        if (requestCode == 1) {
            if (Settings.canDrawOverlays(getContext())) {
                registerDevBox();
            }
        }

    }

    private void updateVipEntry() {
        // Logged out: the default join text. Logged in: the text depends on VIP info fetched
        // asynchronously, falling back to the VIP flag on failure.
        if (!PassportHelper.isLoggedIn()) {
            vipButtonText.setText("开通会员");
        } else {
            LoginService loginService = ServiceManager.getService(LoginService.class);
            loginService.queryVipInfo(new LoginService.VipInfoCallback() {
                @Override
                public void onVipInfo(ResVipInfos vipInfos) {
                    boolean isBaseVip = ServiceManager.getService(LoginService.class).isBaseVip();
                    if (isBaseVip) {
                        vipButtonText.setText("优惠升级黄金VIP");
                    } else {
                        boolean isVip = PassportHelper.isVip();
                        if (isVip) {
                            vipButtonText.setText("立即续费");
                        } else {
                            vipButtonText.setText("开通会员");
                        }
                    }
                }

                @Override
                public void onFailure(String s, String s1) {
                    boolean isVip = PassportHelper.isVip();
                    if (isVip) {
                        vipButtonText.setText("立即续费");
                    } else {
                        vipButtonText.setText("开通会员");
                    }
                }
            });

        }
        // Read right after the asynchronous query starts, so for logged-in users the description
        // can still hold the previous text.
        vipButtonText.setContentDescription(vipButtonText.getText());
        // Exposure pingbacks for the VIP entry are sent on every refresh.
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                .setRpage(currentRpage)
                .setBlock("vip_ad"));
        PingbackStatistics.sendPositionPingback(new SpeakerPB2Statics()
                .setRpage(currentRpage)
                .setBlock("vip_ad"), "0", "0");
    }

    private void updateStatusBar(int type) {
        // Only on API 30 and above with immersive mode enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (DeviceFeatures.isImmersiveEnabled() && getActivity() != null) {
                Window window = getActivity().getWindow();

                WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController == null) {
                    return;
                }
                boolean isShortTab = type == 4;
                if (isShortTab) {
                    // Type 4 sets appearance flag 128 on the insets controller and leaves the bar
                    // colors; other tabs paint both bars with the bar color.
                    insetsController.setSystemBarsAppearance(128, 128);
                } else {
                    window.setStatusBarColor(QyContext.getAppContext().getColor(ColorRes.barColor));
                    window.setNavigationBarColor(QyContext.getAppContext().getColor(ColorRes.barColor));
                }

                WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, window.getDecorView());
                // Light bars (dark icons) everywhere except type 4 tabs and night mode.
                boolean showLightBars = !isShortTab && !UiModeUtils.isNightModeOn(QyContext.getAppContext());
                windowInsetsControllerCompat.setAppearanceLightStatusBars(showLightBars);
                windowInsetsControllerCompat.setAppearanceLightNavigationBars(showLightBars);
            }

        }
    }
}
