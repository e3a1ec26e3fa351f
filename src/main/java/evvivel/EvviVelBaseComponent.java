package evvivel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rightpanel.RightPanelPresenter;
import app.rightpanel.RightPanelPresenterImpl;

import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.danmaku.pub.DanmakuService;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.locator.ServiceManager;
import app.login5.LoginService;
import app.passport2.PassportHelper;
import app.pingback.PingbackStatistics;
import episode.EpisodeDataHelper;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.SpeakerPreferences;

import app.logging.Logger2;

/**
 * Base component for the right-side settings panel.
 */
public class EvviVelBaseComponent {
    /**
     * Is the parent the panel layout is inflated into. Any earlier panel with the same id is
     * removed from it first.
     */
    protected ViewGroup container;
    protected LinearLayout evviVelLayout;
    /**
     * Is weak so the panel does not keep the context alive. getContext() falls back to the
     * application context once it is cleared.
     */
    protected WeakReference<Context> contextRef;
    private RightPanelPresenter player;
    private RecyclerView recyclerView;
    private SettingAdapter adapter;
    private List<SettingItem> items;
    private long playerId;
    private boolean released;

    protected int getLayoutResId() {
        return LayoutIds.right_setting_component;
    }

    public EvviVelBaseComponent(Context context, ViewGroup container) {
        this.contextRef = new WeakReference(context);
        this.container = container;
    }

    /**
     * Item ids must match the cases in onItemClick. The list is built once per setupRecyclerView,
     * so the player must be set before init for the danmaku item to be considered.
     */
    private List<SettingItem> buildItems() {
        List<SettingItem> list = new ArrayList();
        list.add(new SettingItem(0, DrawableRes.setting_skip, "跳过片头片尾"));
        list.add(new SettingItem(1, DrawableRes.setting_collect, "收藏"));
        SettingItem autoPlayItem = new SettingItem(2, DrawableRes.setting_auto_audio, "后台状态\n自动播放音频");
        // Badges auto play when the stored preference, defaulting to 1, is 1 and the user is not
        // VIP.
        if (SpeakerPreferences.getAutoAudioPlay(QyContext.getAppContext(), 1) == 1 && !PassportHelper.isVip()) {
            autoPlayItem.setBadgeVisible(true);
        }

        list.add(autoPlayItem);
        IDanmaku danmaku = this.player == null ? null : this.player.getDanmaku();
        boolean hasDanmakuHost = danmaku != null && danmaku.getHost() != null;
        boolean hostVisible = hasDanmakuHost && danmaku.getHost().isVisible();
        // hostVisible is only true when danmaku came from a non-null player, so player is safe to
        // dereference here.
        boolean canShowDanmaku = hostVisible && !this.player.isAudioMode() && !this.player.isSpeeding();
        if (canShowDanmaku && (danmaku.isShowing() || DanmakuService.getInstance().isOpen())) {
            list.add(new SettingItem(3, DrawableRes.setting_danmaku, "弹幕设置"));
            // The exposure pingback fires each time the list is built with this item.
            PingbackStatistics.sendCommonPingback((new SpeakerPB2Statics()).setRpage(PlayerLauncher.getPlayMode()).setBlock("more").setRseat("damu_set_button"));
        }

        return list;
    }

    /**
     * Returns the first item with the id. Returns null before the list is built or when no item
     * has that id.
     */
    private SettingItem findItemById(int id) {
        if (this.items == null) {
            return null;
        } else {
            Iterator<SettingItem> iterator = this.items.iterator();

            SettingItem item;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                item = iterator.next();
            } while(item.getId() != id);

            return item;
        }
    }

    private Context getContext() {
        return this.contextRef != null && this.contextRef.get() != null ? this.contextRef.get() : QyContext.getAppContext();
    }

    public final void setPlayer(RightPanelPresenter player) {
        this.player = player;
    }

    public void refresh() {
        this.refreshItemStates();
    }

    /**
     * Does nothing when the player cannot skip. The preference is stored as "1" or "-1" before the
     * player is told. Only the changed row is redrawn.
     */
    private void toggleSkipSlide(SettingItem item) {
        if (this.player != null && this.player.canSkipSlide()) {
            boolean newState = !item.isSelected();
            PingbackStatistics.sendEventPingback((new SpeakerPB2Statics()).setRpage(PlayerLauncher.getPlayMode()).setBlock("more").setRseat("skip"), false);
            SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_SETTING_SKIP", newState ? "1" : "-1");
            this.player.skipSlide(newState);
            item.setSelected(newState);
            // indexOf is -1 if the item is no longer in the list, so no row is notified then.
            int adapterIndex = this.items.indexOf(item);
            if (adapterIndex >= 0) {
                this.adapter.notifyItemChanged(adapterIndex);
            }

        }
    }

    /**
     * Reflection failures, including a missing field, are logged and swallowed, so the tap does
     * nothing.
     */
    private void enterPip2(SettingItem item) {
        if (this.player instanceof RightPanelPresenter) {
            RightPanelPresenterImpl panel = (RightPanelPresenterImpl)this.player;

            try {
                // The wrapped video player presenter is only reachable through reflection
                Field field = RightPanelPresenterImpl.class.getDeclaredField("panelHost");
                field.setAccessible(true);
                Object playerObj = field.get(panel);
                if (playerObj instanceof IVideoPlayerContract.Presenter) {
                    PingbackStatistics.sendEventPingback((new SpeakerPB2Statics()).setRpage(PlayerLauncher.getPlayMode()).setBlock("more").setRseat("small_play_btn_click"), false);
                    ((IVideoPlayerContract.Presenter)playerObj).enterPip();
                }
            } catch (Exception e) {
                Logger2.error("EvviVelBaseComponentNew", "Failed to call enterPip", e);
            }

        }
    }

    /**
     * The pingback is sent before the login check, so logged-out taps are counted too. Logged out,
     * the panel hides and the selection stays unchanged.
     */
    private void toggleFavourite(SettingItem item) {
        LoginService loginService = ServiceManager.getService(LoginService.class);
        PingbackStatistics.sendEventPingback((new SpeakerPB2Statics()).setRpage(PlayerLauncher.getPlayMode()).setBlock("more").setRseat("favourite"), false);
        if (!loginService.isLogin()) {
            this.player.hideRightPanel();
            loginService.isPhoneBound("device");
        } else {
            boolean newState = !item.isSelected();
            this.player.setCollected(newState);
            item.setSelected(newState);
            int adapterIndex = this.items.indexOf(item);
            if (adapterIndex >= 0) {
                this.adapter.notifyItemChanged(adapterIndex);
            }

        }
    }

    /**
     * Ignores taps when there is no item or no player.
     */
    private void onItemClick(SettingItem item) {
        if (item != null && this.player != null) {
            switch(item.getId()) {
                case 0:
                    this.toggleSkipSlide(item);
                    break;
                case 1:
                    this.toggleFavourite(item);
                    break;
                case 2:
                    this.toggleAutoPlay(item);
                    break;
                case 3:
                    this.showDanmakuPanel(item);
                    break;
                case 4:
                    this.enterPip2(item);
            }

        }
    }

    private void showDanmakuPanel(SettingItem item) {
        if (this.player instanceof RightPanelPresenter) {
            RightPanelPresenterImpl panel = (RightPanelPresenterImpl)this.player;
            PingbackStatistics.sendEventPingback((new SpeakerPB2Statics()).setRpage(PlayerLauncher.getPlayMode()).setBlock("more").setRseat("damu_set_button"), false);

            try {
                // The wrapped video player presenter is only reachable through reflection
                Field field = RightPanelPresenterImpl.class.getDeclaredField("panelHost");
                field.setAccessible(true);
                Object playerObj = field.get(panel);
                if (playerObj instanceof IVideoPlayerContract.Presenter) {
                    ((IVideoPlayerContract.Presenter)playerObj).showDanmakuSetPanel();
                }
            } catch (Exception e) {
                Logger2.error("EvviVelBaseComponentNew", "Failed to call showDanmakuSetPanel", e);
            }

        }
    }

    /**
     * The preference is written before the player is updated, then only this row is redrawn.
     */
    private void toggleAutoPlay(SettingItem item) {
        boolean newState = !item.isSelected();
        SpeakerPreferences.setUserAutoAudioPlay(QyContext.getAppContext(), newState);
        this.player.setAutoAudioPlay(newState);
        item.setSelected(newState);
        int adapterIndex = this.items.indexOf(item);
        if (adapterIndex >= 0) {
            this.adapter.notifyItemChanged(adapterIndex);
        }

    }

    /**
     * Three columns are required. SettingAdapter only adjusts margins for span count 3.
     */
    private void setupRecyclerView() {
        this.items = this.buildItems();
        this.adapter = new SettingAdapter(this.items);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 3);
        this.recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = this.recyclerView.getItemAnimator();
        // Turning off change animations keeps notifyItemChanged from cross-fading the row on each
        // refresh.
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator)animator).setSupportsChangeAnimations(false);
        }

        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new SettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SettingItem item, int position) {
                EvviVelBaseComponent.this.onItemClick(item);
            }
        });
    }

    /**
     * Syncs selection from the player, the current detail and preferences. Skipped until
     * setupRecyclerView has run.
     */
    private void refreshItemStates() {
        if (this.items != null && this.adapter != null) {
            SettingItem skipItem;
            if (this.player != null) {
                boolean isSkipSlideEnabled = this.player.isSkipSlide();
                boolean canSkipSlide = this.player.canSkipSlide();
                skipItem = this.findItemById(0);
                if (skipItem != null) {
                    if (canSkipSlide) {
                        skipItem.setEnabled(true);
                        skipItem.setSelected(isSkipSlideEnabled);
                        skipItem.setTitle("跳过片头片尾");
                    } else {
                        skipItem.setEnabled(false);
                        skipItem.setSelected(false);
                        skipItem.setTitle("本片不支持\n跳过片头片尾");
                        // This pingback is sent on every refresh while skipping is unsupported.
                        PingbackStatistics.sendCommonPingback((new SpeakerPB2Statics()).setRpage(PlayerLauncher.getPlayMode()).setBlock("skip_ash"));
                    }
                }
            }

            if (EpisodeDataHelper.getCurrentDetail() != null) {
                boolean isCollected = EpisodeDataHelper.getCurrentDetail().isCollected();
                skipItem = this.findItemById(1);
                if (skipItem != null) {
                    skipItem.setSelected(isCollected);
                }
            }

            boolean isAutoPlayEnabled = SpeakerPreferences.isUserAutoAudioPlay(QyContext.getAppContext());
            SettingItem autoPlayItem = this.findItemById(2);
            if (autoPlayItem != null) {
                autoPlayItem.setSelected(isAutoPlayEnabled);
            }

            // Every row is rebound, since any of the states above may have changed.
            for(int i = 0; i < this.items.size(); ++i) {
                this.adapter.notifyItemChanged(i);
            }

        }
    }

    /**
     * Exceptions are rethrown in debug builds and only printed otherwise.
     */
    public void initBaseComponent() {
        try {
            PingbackStatistics.sendCommonPingback((new SpeakerPB2Statics()).setRpage(PlayerLauncher.getPlayMode()).setBlock("more"));
            this.evviVelLayout = (LinearLayout)this.container.findViewById(ViewIds.right_setting_layout);
            Logger2.debug("EvviVelBaseComponentNew", "initBaseComponent. mEvviVelComponentLayout: ", this.evviVelLayout, "");
            // Removing the old layout first keeps repeated init calls from stacking panels.
            if (this.evviVelLayout != null) {
                this.container.removeView(this.evviVelLayout);
            }

            LayoutInflater inflater = LayoutInflater.from(ContextUtils.getOriginalContext(this.getContext()));
            inflater.inflate(this.getLayoutResId(), this.container, true);
            this.evviVelLayout = (LinearLayout)this.container.findViewById(ViewIds.right_setting_layout);
            View bgView = this.evviVelLayout.findViewById(ViewIds.right_setting_bg);
            if (bgView != null) {
                // The empty listener consumes taps on the background so they do not reach views
                // behind the panel.
                bgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            this.recyclerView = (RecyclerView)this.evviVelLayout.findViewById(ViewIds.right_setting_list);
            this.setupRecyclerView();
            this.refresh();
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    /**
     * The layout is built and refreshed before the subclass hooks run, onInitialized first and
     * then onLayoutReady.
     */
    public void init(long plyerId) {
        playerId = plyerId;
        this.initBaseComponent();
        this.onInitialized();
        this.onLayoutReady();
    }

    public void onInitialized() {
    }

    public void onLayoutReady() {
    }

    /**
     * Repeated calls return early. Only the context reference is dropped.
     */
    public void release() {
        try {
            Logger2.info("EvviVelBaseComponentNew", "release");
            if (this.released) {
                return;
            }

            released = true;
            this.contextRef = null;
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }

            e.printStackTrace();
        }

    }
}
