/*
 * Shows one home-page tab as a paged card feed in a RecyclerView, with pull-to-refresh, a loading
 * and error overlay, and exposure and click pingbacks. setArguments takes the tab's TopMenu, whose
 * page id, rpage and cid then drive every request and pingback. createContentView wires the list,
 * card registry and listeners and starts the first load: refreshData goes through loadFirstPage to
 * pageModel.requestFirstPage, and its callbacks fill the feed through setPageData. Layout
 * callbacks call requestNextPage to append pages, and scroll and resume events send item and block
 * exposure pingbacks. The volatile `loading` flag is shared by first-page and next-page loads, and
 * requestNextPage will not start while it is set.
 */
package com.galrivan.iv.home.tab;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galrivan.iv.home.main.channel_ip.ChannelIPActivity;
import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.home.module.TopMenuCompat;
import com.galrivan.iv.home.page.data.feed.IPageModel;
import com.galrivan.iv.home.page.data.feed.PageModel;
import com.galrivan.iv.home.page.data.feed.RecordRefreshModel;
import com.galrivan.iv.home.widget.NegativeFeedbackDialog;
import com.galrivan.iv.ivbase.util.ExposureTracker;
import com.galrivan.iv.ivbase.util.IconUtils;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivbase.util.transition.TransitionCache;
import com.galrivan.iv.ivbase.widget.NetworkView;
import com.galrivan.iv.ivbase.widget.qiyirefresh.QiyiRefreshLayout;
import com.galrivan.iv.ivbase.widget.qiyirefresh.RefreshListener;
import com.galrivan.iv.mc.pub.NetworkStatus2;
import com.galrivan.iv.search.default_search.DefaultSearchModel;
import com.galrivan.iv.search.default_search.DefaultSearchViewModel;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.home.uikit.model.IVCardInfoModel;
import com.velreren.video.iv.home.uikit.model.IVCommand;
import com.velreren.video.iv.home.uikit.model.IVItemInfoModel;
import com.velreren.video.iv.home.uikit.model.IVPageInfoModel;
import com.velreren.video.iv.home.uikit.model.IVPingBack;
import com.velreren.video.iv.qys.pub.QysService;

import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;
import app.startup.DpUtil;
import app.startup.ObservableSingleton;

import app.locator.ServiceManager;
import app.context.AppContext;
import app.cashier.TimerUtil;
import app.pingback.PingbackStatistics;
import app.tile.TileGroup2;
import app.tile.TileNode;
import app.ui.layout.ViewIdCache;
import app.card.BaseCardAdapter;
import app.card.CardAdapter;
import app.card.CardModelBuilder;
import app.card.ShadowCardBuilder;
import app.coupon.FloatAdCouponManager;
import app.searchhistory.SearchHistoryManager;
import app.fragmentviews.SlideManager;
import app.fragmentviews.TagColorManager;
import passport.sdk.PassportSdk;
import user.info.UserInfo2;

import iv.home.cards.CardListController;
import iv.home.cards.CardRegistry;

import cardmodel.BlockModel2;
import cardmodel.CardItem;
import cardmodel.CardModel;

import app.logging.Logger2;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import popup.IdRes;
import popup.LayoutRes;
import popup.StyleRes;

import homepage.HomePageFragment;
import homepage.HomePageFragment2;

/**
 * Tab fragment that owns one feed list, and its request and pingback state, for the TopMenu passed
 * in its arguments.
 */
public class HomeTabFragment extends AbsHomeTabFragment {

    /**
     * Assigned in createContentView; onPause, onResume and onDestroy dereference it, so they rely
     * on the view having been created.
     */
    protected QiyiRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NetworkView networkView;

    /**
     * True while a first-page or next-page request is outstanding; the request callbacks clear it,
     * and requestNextPage and onLayoutChunkCheck do nothing while it is set.
     */
    private volatile boolean loading;
    /**
     * Main-thread handler used for the delayed retry after an empty first page and for posting
     * handleEmpty after a failure.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance because removeCallbacks matches by identity, and a fresh method
     * reference would never match the runnable that was posted.
     */
    private final Runnable retryRunnable  = this::retryFirstData;

    /**
     * Wraps recyclerView and holds both the card list (getCards) and the flattened item list
     * (getItems) that the index-based pingback code reads.
     */
    private CardListController feedAdapter;
    /**
     * Re-picked from the feed after every page change; refreshed on resume when logged in and
     * cancelled on destroy.
     */
    private RecordRefreshModel recordRefreshModel;
    private final IPageModel pageModel = new PageModel();
    /**
     * Handle of the most recent page request; loadFirstPage cancels it before starting a new one,
     * and onDestroy cancels it.
     */
    private IPageModel.PageHandle pageHandle;

    /**
     * Default menu used until setArguments supplies one from "top_menu".
     */
    private TopMenu topMenu = new TopMenu("", "", "NONE");
    /**
     * Maps a block name (pb.getB()) to the card whose block pingback has been sent; entries leave
     * when the block scrolls out of view, and the whole map is cleared on pause so blocks are
     * reported again after resume.
     */
    private final Map<String, CardModel> sentBlocks = new HashMap<>();
    /**
     * Content insets filled in by a HomePageFragment2 parent and applied as list padding by
     * updateRectPadding.
     */
    private final Rect contentRect = new Rect();
    /**
     * Set when a load comes from the user or from a parent that was already visible, which
     * suppresses the slide-in animation.
     */
    private boolean userRefresh = false;
    /**
     * Reports visible item indexes while scrolling; each reported index drives sendPingbacksAt.
     */
    private ExposureTracker scrollLoader;
    private String logPrefix = "[] ";

    @Override
    public void setArguments(Bundle args) {
        // Calls super first so getArguments reflects the new bundle before the menu is read from
        // it.
        super.setArguments(args);

        if (args != null) {
            // The menu is replaced only when the key is present and the parcel is non-null;
            // otherwise the default menu and log prefix stay.
            if (args.containsKey("top_menu")) {
                TopMenu topMenu = args.getParcelable("top_menu");
                if(topMenu !=null ) {
                    this.topMenu = TopMenuCompat.fromTopMenu(topMenu);
                    logPrefix = "[type=" + this.topMenu.getType()
                            + ",pageId=" + this.topMenu.getPageId()
                            + ",cid=" + this.topMenu.getCid()
                            + ",rPage=" + this.topMenu.getRpage()
                            + "]";
                }

            }
        }

        // Runs even when args is null, so pageModel always carries the current menu's title, page
        // id and rpage; this must happen before any load, since loads read pageModel.
        pageModel.setTitleAndRPage(topMenu.getPageTitle(), topMenu.getPageId(), topMenu.getRpage());
    }

    @Override
    public TopMenu getTopMenu() {
        return topMenu;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TimerUtil.INSTANCE.mark("onCreateViewSuper");
        final View view = inflater.inflate(getLayoutId(), container, false);
        networkView = view.findViewById(IdRes.networkView);
        // Tapping the overlay retries only when the network reports connected, see onRetryClick.
        networkView.setOnClickListener(this::onRetryClick);

        refreshLayout = view.findViewById(IdRes.refreshLayout);
        // Repeat refresh is on by default and is switched off below when the host is
        // ChannelIPActivity, which also pins the header to the top with no side padding.
        refreshLayout.setEnableRepeat(true);
        refreshLayout.setRpage(topMenu.getRpage());
        if(getActivity() instanceof ChannelIPActivity) {
            refreshLayout.setHeaderLayoutY(0);
            refreshLayout.setHeaderPaddingLeft(0);
            refreshLayout.setHeaderPaddingRight(0);
            refreshLayout.setEnableRepeat(false);
        }
        refreshLayout.setRefreshCallback(new RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull marks the load as user-driven so scheduleTranslateIn skips the slide-in.
                userRefresh = true;
                refreshData();
            }

            // Left empty: further pages come from the layout callback in onLayoutChunkCheck, not
            // from the refresh layout.
            @Override
            public void onLoadMore() {

            }
        });

        // Only menus of type 0 turn pull-to-refresh on here; other types keep whatever the layout
        // sets by default.
        if (topMenu.getType() == 0) {
            refreshLayout.setEnableRefresh(true);
        }

        recyclerView = view.findViewById(IdRes.recyclerView);

        AccessibilityHelper.create().install(recyclerView);

        feedAdapter = new CardListController(recyclerView);

        Fragment parentFragment2 = getParentFragment();

        // Each id is mapped to a model factory and/or a view provider; id 101 is registered as
        // both.
        cardTypeRegistry = new CardRegistry();

        cardTypeRegistry.putFactory(101, new CardModelBuilder());
        cardTypeRegistry.putFactory(103, new ShadowCardBuilder());

        cardTypeRegistry.putProvider(201, new BaseCardAdapter());

        cardTypeRegistry.putProvider(101, new BaseCardAdapter());

        // CardAdapter gets the registry itself so nested child cards are resolved through the same
        // mappings and view pool.
        cardTypeRegistry.putProvider(301, new CardAdapter(cardTypeRegistry));
        cardTypeRegistry.setViewPool(new CardRegistry.CardViewPool());
        feedAdapter.setRegistry(cardTypeRegistry);

        // The parent fills contentRect here, before updateRectPadding below reads it; swapping the
        // two steps would apply empty padding.
        if (parentFragment2 instanceof HomePageFragment2) {
            ((HomePageFragment2) parentFragment2).onContentInsetsChanged(contentRect);
        }
        feedAdapter.setCardClickListener(this::onItemClicked2);
        feedAdapter.setElementClickListener(this::showDislikeDialog);
        // Layout-chunk events drive both paging and exposure pingbacks through onLayoutChunk2 and
        // onLayoutChunkCheck.
        feedAdapter.setScrollListener(this::onLayoutChunk2);
        updateRectPadding(false);

        Fragment parentFragment = getParentFragment();
        // If the parent page is already visible, this first load is treated like a user refresh
        // and gets no slide-in.
        if (parentFragment instanceof HomePageFragment && ((HomePageFragment) parentFragment).pageVisible) {
            userRefresh = true;
        }

        if (!userRefresh) {
            //进入时上移动画
            recyclerView.setTranslationY(100);
        }

        // Starts the first load; callbacks later clear the offset set above through
        // scheduleTranslateIn.
        refreshData();

        // The parent's visible flag is cleared after it has been read, so later tab fragments
        // created under the same parent do get the slide-in.
        if (parentFragment instanceof HomePageFragment) {
            ((HomePageFragment) parentFragment).pageVisible = false;
        }

        scrollLoader = new ExposureTracker();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops, a HomePageFragment2 parent is told to refresh its own
                // state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fragment parentFragment = getParentFragment();
                    if (parentFragment instanceof HomePageFragment2) {
                        HomePageFragment2 that = (HomePageFragment2) parentFragment;
                        that.onRefresh();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Forwards this tab's page id, its RecyclerView's scrollY and the scroll delta to
                // a HomePageFragment2 parent.
                Fragment room = getParentFragment();
                if(room instanceof HomePageFragment2) {
                    ((HomePageFragment2)getParentFragment()).onPageScrolled(topMenu.getPageId(), HomeTabFragment.this.recyclerView.getScrollY(),dy);
                }

                // The cast assumes a LinearLayoutManager; any exception from tracking is caught
                // and logged so scrolling itself is unaffected.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                try {
                    scrollLoader.trackLinearVisibleItems(manager, index->{
                        sendPingbacksAt(index);
                    });
                } catch (Exception e) {
                    Log.i("HomeTabFragment", "onScrolled() e: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            // Sends show pingbacks for the feed item at index and for every item in its shadow
            // card, all with the owning card's feature pingback.
            private void sendPingbacksAt(int index) {
                CardItem cardItem = feedAdapter.getItems().get(index);

                if (cardItem == null) {
                    return;
                }
                // The card-level pingback supplies r_area, bkt and e, which sendItemPingback
                // copies into each item's show pingback.
                IVPingBack cardPb = cardItem.getBlock().getCard().getCardInfo().getPb();
                JsonObject featureInfo = null;
                if(cardPb!=null) {
                      featureInfo = cardPb.getPingback();
                }

                JsonObject data = cardItem.getItemInfo().getData();
                sendItemPingback(index, cardItem.getItemInfo(), data, featureInfo);

                // Shadow-card items are reported with their own index inside the shadow body, not
                // with the feed index.
                IVCardInfoModel shadowCard = cardItem.getItemInfo().getShadowCard();
                if (shadowCard != null && shadowCard.getBody() != null && shadowCard.getBody().getItems() != null) {
                    for (int i = 0; i < shadowCard.getBody().getItems().size(); i++) {
                        IVItemInfoModel item = shadowCard.getBody().getItems().get(i);
                        data = item.getData();
                        sendItemPingback(i, item, data, featureInfo);
                    }
                }
            }
        });

        // A user change triggers a full reload through userObserver; onDestroy removes the
        // observer again.
        ObservableSingleton.INSTANCE.observe(this, userObserver);

        final FragmentActivity activity = requireActivity();
        // Scoped to the activity, so the default search keyword set here is shared with the
        // activity's other fragments that use the same ViewModel.
        DefaultSearchViewModel searchViewModel = new ViewModelProvider(activity).get(DefaultSearchViewModel.class);
        this.searchViewModel = searchViewModel;

        // The model gets its channel and callback before it is added as a lifecycle observer;
        // onDestroy removes it.
        defaultSearchModel = new DefaultSearchModel();
        setupDefaultSearch();
        getLifecycle().addObserver(defaultSearchModel);
        return view;
    }

    /**
     * Subclasses may supply another layout, which must still contain the networkView,
     * refreshLayout and recyclerView ids looked up in createContentView.
     */
    protected int getLayoutId() {
        return LayoutRes.homeTabFragment;
    }

    /**
     * On a user change: reload the feed, reload local search history and notify the coupon
     * manager; the parent's user state is refreshed only when a user-state header or tab feature
     * is on.
     */
    private final Observer<UserInfo2> userObserver = new Observer<UserInfo2>() {
        @Override
        public void onChanged(UserInfo2 userInfo) {
            Log.i("HomeTabFragment", "onChanged userinfo: " + userInfo);
            refreshData();
            SearchHistoryManager.getInstance().loadLocalHistory();
            FloatAdCouponManager.onUserChanged();

            if (DeviceFeatures.isUserStateHeaderEnabled() || DeviceFeatures.isUserStateTabEnabled()) {
                Log.i("HomeTabFragment", "onChanged() ");
                Fragment parentFragment = getParentFragment();
                Log.i("HomeTabFragment", "onChanged() parentFragment: " + parentFragment);
                if (parentFragment != null && parentFragment instanceof HomePageFragment) {
                    Log.i("HomeTabFragment", "onChanged() updateUserState()");
                    ((HomePageFragment) getParentFragment()).refreshUserState();
                }
            }
        }
    };

    /**
     * When not connected the click does nothing and the overlay stays as it is.
     */
    private void onRetryClick(View view) {
        NetworkStatus2 service = ServiceManager.getService(NetworkStatus2.class);
        if (service.isConnected()) {
            networkView.reset();
            refreshData();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads on a configuration change unless the device ignores such changes or keeps its
        // layout across them.
        if( !DeviceFeatures.ignoresConfigChange() && !DeviceFeatures.keepsLayoutOnConfigChange()){
            refreshData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds this fragment to slide and tag-colour managers only when the slide effect is
        // enabled and the parent implements the matching listener.
        if(DeviceFeatures.isSlideEffectEnabled()) {
            Fragment parent = getParentFragment();
            if (parent instanceof SlideManager.SlideListener) {
                SlideManager.getInstance().bindListener(this, (SlideManager.SlideListener) parent);
            } else {
                Log.i("HomeTabFragment", "onCreate: parentFragment=" + parent);
            }

            if (parent instanceof TagColorManager.ColorListener) {
                TagColorManager.getInstance().bindListener(this, (TagColorManager.ColorListener) parent);
            }
        }
    }

    /**
     * Adapter for the scroll listener signature; the state argument is not used.
     */
    private void onLayoutChunk2(int direction, int lineIndex,
                                int lineCount, int state) {
        onLayoutChunkCheck(direction, lineIndex, lineCount);
    }

    @Override
    public void onDestroy() {
        // networkView is nulled so that a late loadFirstPage or retryFirstData returns at its null
        // check instead of touching a destroyed view.
        super.onDestroy();
        refreshLayout.setRefreshCallback(null);
        networkView = null;

        ObservableSingleton.INSTANCE.removeObserver(userObserver);
        getLifecycle().removeObserver(defaultSearchModel);
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }

        // The registry is cleared before the controller is released; both are skipped if the view
        // was never created.
        if (feedAdapter != null) {
            if (cardTypeRegistry != null) {
                cardTypeRegistry.clearAll();
            }

            feedAdapter.release();
        }

        // Cancels any outstanding request and the pending retry so no callback starts new work
        // after destroy.
        if (pageHandle != null) {
            pageHandle.cancel();
        }

        if (recordRefreshModel != null) {
            recordRefreshModel.cancel();
        }

        mainHandler.removeCallbacks(retryRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing sent blocks makes every visible block send its pingback again on the next
        // resume.
        sentBlocks.clear();
        refreshLayout.stopRepeatRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the recommendation switch changed, the cache is dropped and the list is emptied
        // before reloading, so stale cards are not shown meanwhile.
        if (pageModel.checkRecommendSwitchChanged()) {
            pageModel.clearCache();
            setPageData(null);
            reloadFirstPage();
        }

        // A page pingback is sent on every resume, followed by exposure pingbacks for what is
        // currently on screen.
        SpeakerPB2Statics pingback = new SpeakerPB2Statics().setRpage(topMenu.getRpage());
        PingbackStatistics.sendPagePingback(pingback);
        sendExposurePingbacks();
        refreshLayout.startRepeat();

        if (PassportSdk.isLoggedIn()) {
            refreshRecordModel();
        }
    }

    /**
     * Both public entry points load non-forced, so an empty first page gets one delayed retry
     * before it counts as a failure.
     */
    public void reloadFirstPage() {
        loadFirstPage(false);
    }

    public void refreshData() {
        TimerUtil.INSTANCE.mark("sendRequest");
        loadFirstPage(false);
    }

    /**
     * Shared by every next-page request; each branch hides the overlay and clears loading so the
     * next requestNextPage can run. A cached result appends nothing.
     */
    private final IPageModel.DataCallback requestNextCallback = new IPageModel.DataCallback() {
        @Override
        public void onCachedResult(IVPageInfoModel pageInfo) {
            loading = false;
            networkView.reset();
            networkView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(IVPageInfoModel pageInfo) {
            // A null page adds nothing, but the overlay is still hidden and loading cleared below.
            if (pageInfo != null) {
                addPageData(pageInfo);
            }

            Log.e("HomeTabFragment", logPrefix + "requestFlowList onSuccess() cards show = " + feedAdapter.getCards().size());

            networkView.reset();

            networkView.setVisibility(View.GONE);
            loading = false;
        }

        @Override
        public void onFailure(String msg) {
            Log.e("HomeTabFragment", "requestFlowList onFailure() called with: msg = [" + msg + "]");
            networkView.reset();
            networkView.setVisibility(View.GONE);
            loading = false;
        }
    };

    /**
     * The callback may arrive after destroy, so nothing is appended once the lifecycle is
     * DESTROYED.
     */
    private void addPageData(IVPageInfoModel pageInfo) {
        if (this.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        feedAdapter.appendPage(pageInfo);
        // The feed grew, so the record-refresh model is picked again from the new contents.
        recordRefreshModel
                = RecordRefreshModel.pickRecordRefreshModel(recordRefreshModel, feedAdapter,
                topMenu.getRpage(), topMenu.getPageId());
    }

    /**
     * The synchronized check-and-set of loading allows at most one next-page request at a time;
     * the handle replaces pageHandle, so a later loadFirstPage cancels it.
     */
    public synchronized void requestNextPage() {
        if (loading) {
            return;
        }

        loading = true;
        networkView.setVisibility(View.VISIBLE);
        networkView.showLoading(5000L);
        Log.i("HomeTabFragment", "requestFirstData() loadingaaaaaaa");
        pageHandle = pageModel.requestNextPage(topMenu.getPageId(), requestNextCallback);
    }

    /**
     * Returns "value" of the first show map whose "id" equals id, falling back to "h_definition"
     * when that is empty, or "" when nothing matches. Example: [{id:"ID_IMAGE", value:"",
     * h_definition:"x.jpg"}] with "ID_IMAGE" gives "x.jpg".
     */
    private String getShowValue(IVItemInfoModel itemInfoModel, String id) {
        String hDefinition = "";
        if (!home.cache.ListUtils.isEmpty(itemInfoModel.getShow())) {
            for (int i = 0; i < itemInfoModel.getShow().size(); i++) {
                Map<String, String> map = itemInfoModel.getShow().get(i);
                if (map.get("id").equals(id)) {
                    hDefinition = map.get("value");
                    if (TextUtils.isEmpty(hDefinition)) {
                        hDefinition = map.get("h_definition");
                    }
                    break;
                }
            }
        }

        return hDefinition;
    }

    /**
     * Opens the negative-feedback dialog for an item whose command has params; aid, tvid and cid
     * must all be present, otherwise the exception is caught and no dialog appears.
     */
    private void showDislikeDialog(CardItem cardItem, TileNode tileNode) {
        try {
            Fragment parentFragment = getParentFragment();
            if (cardItem.getItemInfo().getCmd() != null && cardItem.getItemInfo().getCmd().getParam() != null) {
                String aid = cardItem.getItemInfo().getCmd().getParam().get("aid").getAsString();
                String tvid = cardItem.getItemInfo().getCmd().getParam().get("tvid").getAsString();
                String cid = cardItem.getItemInfo().getCmd().getParam().get("cid").getAsString();
                NegativeFeedbackDialog dialog = new NegativeFeedbackDialog(ActivityStackManager.getInstance().getTopActivity(), StyleRes.negativeFeedbackDialog);
                dialog.show();
                // The parent stays suppressed while the dialog is open and is released on either a
                // selection or cancel.
                if (parentFragment instanceof HomePageFragment) {
                    ((HomePageFragment) parentFragment).setSuppressed(true);
                }
                dialog.setOnItemOptionClickListener(new NegativeFeedbackDialog.OnItemOptionClickListener() {
                    @Override
                    public void onOptionSelected(String itemId) {
                        if (TextUtils.isEmpty(itemId)) {
                            return;
                        }

                        // The index is taken before the item's contents are swapped, so the change
                        // notification targets the original row.
                        int oldIndex = feedAdapter.getItems().indexOf(cardItem);
                        // If a replacement item is available, its content is copied into the
                        // disliked item in place, so the row keeps its position.
                        CardItem oldDislikeCard = feedAdapter.pollLocalItem();
                        if (oldDislikeCard != null) {

                            String hDefinition = "";
                            String hDefinition1 = "";
                            String autoSpec = "";

                            // The old image fields are captured before the copy below overwrites
                            // the show list.
                            for (Map<String, String> map : cardItem.getItemInfo().getShow()) {
                                if (map.containsKey("h_definition")) {
                                    hDefinition = map.get("h_definition");
                                    hDefinition1 = map.get("value");
                                    autoSpec = map.get("auto_spec");
                                    break;
                                }
                            }

                            cardItem.setType(oldDislikeCard.getType());
                            cardItem.setChildCard(oldDislikeCard.getChildCard());
                            cardItem.getItemInfo().setData(oldDislikeCard.getItemInfo().getData());
                            cardItem.getItemInfo().setCmd(oldDislikeCard.getItemInfo().getCmd());
                            cardItem.getItemInfo().setPb((oldDislikeCard.getItemInfo().getPb()));
                            cardItem.getItemInfo().setShow(oldDislikeCard.getItemInfo().getShow());

                            // After the copy, the new image's last two underscore segments are
                            // replaced by the old ones. Example: new "x_y_z" and old "a_b_c" give
                            // "x_b_c".
                            for (Map<String, String> map : cardItem.getItemInfo().getShow()) {
                                if (map.containsKey("h_definition")) {
                                    String newDefinition = map.get("h_definition");
                                    String newHDefinition = newDefinition.replace(getTrailingSegment(newDefinition), getTrailingSegment(hDefinition));
                                    String value = map.get("value");
                                    value = value.replace(getTrailingSegment(value), getTrailingSegment(hDefinition1));
                                    map.put("h_definition", newHDefinition);
                                    map.put("value", value);
                                    map.put("auto_spec", autoSpec);
                                    break;
                                }
                            }
                        }

                        ToastUtils2.showToast(HomeTabFragment.this.getContext(), "感谢反馈，将减少此类内容的推荐");
                        feedAdapter.getAdapter().notifyItemChanged(oldIndex);
                        // The feedback id is the number after the first "-" in itemId, e.g.
                        // "opt-3" gives 3; tvid is sent when cid is "6", aid otherwise.
                        NegativeFeedbackHelper.sendFeedback(Integer.parseInt(itemId.split("-")[1]), cid.equals("6") ? tvid : aid);

                        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(cardItem.getItemInfo().getPb().getR_p())
                                .setBlock("dislike_button").setRseat(itemId), false);

                        if (parentFragment instanceof HomePageFragment) {
                            ((HomePageFragment) parentFragment).setSuppressed(false);
                        }
                    }

                    @Override
                    public void cancel() {
                        if (parentFragment instanceof HomePageFragment) {
                            ((HomePageFragment) parentFragment).setSuppressed(false);
                        }
                        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(cardItem.getItemInfo().getPb().getR_p())
                                .setBlock("dislike_button").setRseat("dislike_button_cancel"), false);
                    }
                });

                // Sent once when the dialog is shown, separate from the selection and cancel
                // pingbacks.
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage(cardItem.getItemInfo().getPb().getR_p())
                        .setBlock("dislike_pop"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the second-to-last underscore, or "" when there are fewer than two.
     * Examples: "a_b_c" gives "b_c"; "a_b" gives "" because no underscore precedes index 1.
     */
    public static String getTrailingSegment(String text) {
        int index = text.lastIndexOf("_");
        if (index != -1) {
            int startIndex = text.lastIndexOf("_", index - 1);
            if (startIndex != -1) {
                return text.substring(startIndex + 1);
            }
        }

        return "";
    }

    /**
     * Builds a click pingback and a command URL from the item's command, then runs the URL through
     * QysService; any exception is caught and logged, so a bad item does nothing.
     */
    private void onItemClicked2(CardItem cardItem, TileGroup2 tileGroup2) {
        IVItemInfoModel itemInfoModel = cardItem.getItemInfo();
        if (itemInfoModel == null) {
            return;
        }

        IVCommand cmd = itemInfoModel.getCmd();
        if (cmd != null) {
            try {
                String clickUrl = cmd.getClick_url();

                String host = cmd.getHost();
                String path = cmd.getPath();
                String command = cmd.getCommand();
                // Items without params get an empty object, which still receives the keys added
                // below.
                JsonObject param = cmd.getParam() != null ? cmd.getParam() : new JsonObject();

                String data;
                SpeakerPB2Statics p2 = new SpeakerPB2Statics();

                // A single-pass loop: aid and tvid are added together only when both read without
                // error; a missing key falls into the catch and neither is added.
                do {
                    if (cardItem.getItemInfo().getCmd() != null && cardItem.getItemInfo().getCmd().getParam() != null) {
                        try {
                            String aid = cardItem.getItemInfo().getCmd().getParam().get("aid").getAsString();
                            String tvid = cardItem.getItemInfo().getCmd().getParam().get("tvid").getAsString();
                            p2.addParam("aid", aid);
                            p2.addParam("r", tvid);
                            break;
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                } while (false);

                p2.addParam("bstp", "3");
                String cid = topMenu.getCid();
                // c1 comes from the item's chnId when present, else from the menu's cid.
                p2.addParam("c1", itemInfoModel.getData() != null && itemInfoModel.getData().has("chnId")
                        ? itemInfoModel.getData().get("chnId").getAsString() : cid);
                // The position is the pingback's pos when there is one, else the item's index
                // within its block.
                int position = -1;
                if (itemInfoModel.getPb() != null) {
                    position = itemInfoModel.getPb().getPos();
                    if (itemInfoModel.getPb().getPingback() != null) {
                        param.addProperty("recext", itemInfoModel.getPb().getPingback().toString());
                        JsonObject pingback = itemInfoModel.getPb().getPingback();
                        if (pingback.has("r_ext")) {
                            p2.addParam("ext", pingback.get("r_ext").getAsString());
                        }

                        if (pingback.has("r_source")) {
                            p2.addParam("r_source", pingback.get("r_source").getAsString());
                        }

                        if (pingback.has("reasonid")) {
                            p2.addParam("reasonid", pingback.get("reasonid").getAsString());
                        }
                    }
                } else {
                    BlockModel2 blockModel = cardItem.getBlock();
                    position = blockModel.getItems().indexOf(cardItem);
                }

                // The card-level r_area, bkt and e go into both the URL param and the pingback; if
                // a key is missing, the catch falls back to the unencoded param without
                // dataPosition.
                try {

                    IVPingBack pb = cardItem.getBlock().getCard().getCardInfo().getPb();
                    if (pb != null && pb.getPingback() != null) {
                        JsonObject pbJson = pb.getPingback();
                        String rArea = pbJson.get("r_area").getAsString();
                        String bkt = pbJson.get("bkt").getAsString();
                        String e = pbJson.get("e").getAsString();
                        param.addProperty("r_area", rArea);
                        param.addProperty("bkt", bkt);
                        param.addProperty("e", e);
                        p2.addParam("r_area", rArea);
                        p2.addParam("bkt", bkt);
                        p2.addParam("e", e);
                    }
                    param.addProperty("dataPosition", position);
                    // Encoded because the JSON is placed as a query value in the URL below.
                    data = URLEncoder.encode(param.toString(), "utf-8");
                } catch (Exception e) {
                    data = param.toString();
                }

                IVPingBack pb = itemInfoModel.getPb();

                // The click pingback and the limited-free and free icon pingbacks are sent only
                // when the item has its own pingback.
                if (pb != null) {
                    p2.setRpage(pb.getR_p())
                            .setBlock(pb.getB())
                            .setRseat(pb.getValidR_s());
                    p2.addParam("position", String.valueOf(pb.getPos()));

                    Log.i("HomeTabFragment", logPrefix + "onItemClicked: rpage=" + pb.getR_p()
                            + ",block=" + pb.getB()
                            + ",rseat=" + pb.getValidR_s()
                    );

                    PingbackStatistics.sendEventPingback(p2, pb.isJump());
                    if (param != null && param.get("iconId") != null) {
                        if (IconUtils.isType1027(param.get("iconId").getAsString())) {
                            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(pb.getR_p())
                                    .setBlock("limited_free_video").setRseat("limited_free_video_click"), pb.isJump());
                        }
                    }
                    if (param != null && param.get("iconId") != null) {

                        if (IconUtils.isType1028(param.get("iconId").getAsString())
                        ) {
                            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(pb.getR_p())
                                    .setBlock("free_video").setRseat("free_video_click"), pb.isJump());
                        }
                    }
                }

                // Example: host "h", path "/p", command "PLAY_VIDEO" gives
                // "h/p?command=PLAY_VIDEO&param=<encoded json>"; a non-empty click_url replaces it
                // entirely.
                String url = host + path + "?" + "command" + "=" + command + "&" + "param" + "=" + data;
                Log.i("HomeTabFragment", "onItemClicked() clickUrl: " + clickUrl);
                if (!TextUtils.isEmpty(clickUrl)) {
                    url = clickUrl;
                }

                // For PLAY_VIDEO from a tile, the image view and its image value are registered
                // for a shared-element transition; every other click clears the cache.
                if (tileGroup2 != null && TextUtils.equals(cmd.getCommand(), "PLAY_VIDEO")) {
                    View view = tileGroup2.getContainer().findViewById(ViewIdCache.getInstance().getOrCreateId("ID_IMAGE"));
                    String hDefinition = this.getShowValue(itemInfoModel, "ID_IMAGE");
                    if (view != null && !TextUtils.isEmpty(hDefinition)) {
                        TransitionCache.getInstance().setSharedElement(view, hDefinition);
                    }
                } else {
                    TransitionCache.getInstance().clear("onItemClicked");
                }

                QysService.getInstance().execute(url, null);
            } catch (Exception e) {
                Log.e("HomeTabFragment", logPrefix + "onCreateViewSuper: ", e);
            }
        }
    }

    /**
     * Requests the next page when scrolling down nears the end of the feed, then sends exposure
     * pingbacks if resumed; paging is skipped while a load is running.
     */
    private void onLayoutChunkCheck(int direction, int lineIndex, int lineCount) {
        if (!loading) {
            LinearLayoutManager manager = feedAdapter.getLayoutManager();
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();

            if (Logger2.isDebugEnabled()) {
                Log.i("HomeTabFragment", logPrefix + "onLayoutChunk() called with: direction = [" + direction + "], lineIndex = [" + lineIndex + "], lineCount = [" + lineCount + "]");
            }
            if (first >= 0 && last >= 0) {
                if (direction == 1) {
                    int cardSize = feedAdapter.getItems().size();
                    // diff approximates one screen of items. Example: first 10, last 14, so diff
                    // is 4; with 30 items 14 + 20 = 34 > 30 loads, while with 40 items it does
                    // not.
                    int diff = last - first;
                    if (Logger2.isDebugEnabled()) {
                        Log.i("HomeTabFragment", logPrefix + "onLayoutChunk: guessPerPageCount=" + diff + ",size=" + cardSize + ",first=" + first);
                    }
                    // Load the next page once fewer than five screens of items remain
                    if (last + 5 * diff > cardSize) {
                        requestNextPage();
                    }
                }
            } else {
                if (!Logger2.isDebugEnabled()) {
                    Log.e("HomeTabFragment", logPrefix + "onLayoutChunk() called with: direction = [" + direction + "], lineIndex = [" + lineIndex + "], lineCount = [" + lineCount + "]");
                }

                Log.e("HomeTabFragment", logPrefix + "onLayoutChunk: status error,first=" + first + ",last=" + last);
            }
        }

        // Exposure is sent even while loading, but only when the fragment is resumed.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            sendExposurePingbacks();
        }
    }

    private void refreshRecordModel() {
        if (recordRefreshModel != null) {
            recordRefreshModel.refresh(this::onRecordRefresh);
        }
    }

    /**
     * Replaces the whole card that holds the refreshed history item, then re-picks the model
     * because the card changed.
     */
    private void onRecordRefresh(CardItem newHistoryItem) {
        BlockModel2 target = newHistoryItem != null ? newHistoryItem.getBlock() : null;
        CardModel targetCard = target != null ? target.getCard() : null;
        if (targetCard != null) {
            feedAdapter.replaceCard(targetCard);
            recordRefreshModel
                    = RecordRefreshModel.pickRecordRefreshModel(recordRefreshModel, feedAdapter,
                    topMenu.getRpage(), topMenu.getPageId());
        }
    }

    /**
     * Starts a fresh first-page load: cancels the previous request and pending retry, resets the
     * overlay and marks loading. It does nothing once destroyed or after onDestroy has nulled
     * networkView.
     */
    private void loadFirstPage(boolean forceUpdate) {
        if (this.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        if (networkView == null) {
            return;
        }

        TimerUtil.INSTANCE.mark("requestFirstData");

        if (pageHandle != null) {
            pageHandle.cancel();
        }

        mainHandler.removeCallbacks(retryRunnable);
        networkView.reset();

        loading = true;
        networkView.setVisibility(View.VISIBLE);
        networkView.showLoading(700);
        Log.i("HomeTabFragment", "requestFirstData() loadingxxxxx");
        boolean inLayout = recyclerView != null && recyclerView.isInLayout();
        pageHandle = pageModel.requestFirstPage(topMenu.getPageId(), inLayout, new IPageModel.DataCallback() {
            @Override
            public void onCachedResult(IVPageInfoModel data) {
                // Cached data is shown only while the feed is empty, so a cache hit never replaces
                // content already on screen.
                Log.e("HomeTabFragment", logPrefix + "onCachedResult: mIVPage is null? " + (HomeTabFragment.this.feedAdapter == null));

                if (HomeTabFragment.this.feedAdapter != null
                        && HomeTabFragment.this.feedAdapter.getCards().isEmpty()) {
                    setPageData(data);
                    scheduleTranslateIn();

                    refreshRecordModel();
                }
            }

            // After a failure, the error view appears only if no cards are shown; otherwise the
            // existing feed stays and the overlay is just reset.
            private void handleEmpty() {
                if (HomeTabFragment.this.feedAdapter.getCards().isEmpty()) {
                    showNetworkError();
                } else {
                    networkView.reset();
                }
            }

            @Override
            public void onSuccess(IVPageInfoModel mIVPageList) {
                final List<IVCardInfoModel> cards = mIVPageList.getCards();
                // An empty card list on a normal load schedules one retry after 1000 ms; the retry
                // runs forced, so a second empty result goes to onFailure. Until then loading
                // stays set and the overlay stays up.
                if (cards != null && cards.isEmpty()) {
                    if (!forceUpdate) {
                        HomeTabFragment.this.mainHandler.postDelayed(retryRunnable, 1000L);
                    } else {
                        onFailure("请检查网络后重试");
                    }

                    return;
                }

                // A single card without body items is treated as a failed load.
                if (cards != null && cards.size() == 1) {
                    IVCardInfoModel first = cards.get(0);
                    if (first == null
                            || first.getBody() == null
                            || first.getBody().getItems() == null) {
                        onFailure("请检查网络后重试");
                        return;
                    }
                }

                handleDataSuccess(mIVPageList);
                scheduleTranslateIn();
                refreshLayout.completeRefresh("已为您更新更多内容", 0);
            }

            // Ends the pull with the failure message and code 1, clears loading, and decides
            // between the error view and the kept feed on the main thread.
            @Override
            public void onFailure(String msg) {
                refreshLayout.completeRefresh("请检查网络后重试", 1);
                ToastUtils2.showToast(AppContext.getInstance(), "网络请求失败，请检查网络");
                Log.e("HomeTabFragment", logPrefix + "onFailure() called with: msg = [" + msg + "]");

                loading = false;
                HomeTabFragment.this.mainHandler.post(this::handleEmpty);
            }
        });
    }

    /**
     * postValue lets the search callback deliver the keyword from any thread.
     */
    private void setDefaultKeyWord(String keyWord) {
        searchViewModel.getDefaultKeyWord().postValue(keyWord);
    }

    /**
     * Runs the forced load so a second empty page fails instead of retrying again; it skips the
     * load once destroyed or when the view is gone.
     */
    private void retryFirstData() {
        if (this.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        if (networkView != null) {
            loadFirstPage(true);
        }
    }

    private void showNetworkError() {
        if (networkView != null) {
            networkView.setVisibility(View.VISIBLE);
            networkView.showError();
        }
    }

    @Override
    protected TabScroller createScroller() {
        // Returns null before the view exists, since there is no list to scroll yet.
        if (recyclerView == null) {
            return null;
        }

        return new RecyclerTabScroller(recyclerView);
    }

    /**
     * Slides the list back in after loading, unless the load came from a user refresh.
     */
    private void scheduleTranslateIn() {
        if (!userRefresh) {
            // Posted so the animation starts after the current frame's work rather than inside it.
            recyclerView.postDelayed(this::translateListIn, 0);
            userRefresh = false;
        }
    }

    /**
     * Animates from the 100 px offset set in createContentView back to 0 over 200 ms.
     */
    private void translateListIn() {
        ViewPropertyAnimator viewPropertyAnimator =
                recyclerView.animate().translationY(0).setDuration(200);
        viewPropertyAnimator.start();
    }

    private void handleDataSuccess(IVPageInfoModel mIVPageList) {
        TimerUtil timer = TimerUtil.INSTANCE;
        timer.mark("onDataSuccess");
        // The feed is replaced only when the page has a base; otherwise the current cards stay,
        // but the overlay is still hidden and loading cleared.
        boolean pageChanged = mIVPageList != null && mIVPageList.getBase() != null;

        if (pageChanged) {
            // The visible position is reported before setPageData scrolls to the top and swaps the
            // data.
            feedAdapter.reportVisiblePosition();
            setPageData(mIVPageList);
        }

        Log.i("HomeTabFragment", logPrefix + "onDataSuccess: cards show=" + feedAdapter.getCards().size());
        timer.mark("VISIBLE");
        networkView.reset();
        networkView.setVisibility(View.GONE);
        loading = false;
    }

    private void setPageData(IVPageInfoModel mIVPageList) {
        // Scrolls to the top before the swap; a null page empties the list, as onResume uses it.
        recyclerView.scrollToPosition(0);
        feedAdapter.refreshPage(mIVPageList);
        recordRefreshModel
                = RecordRefreshModel.pickRecordRefreshModel(recordRefreshModel, feedAdapter,
                topMenu.getRpage(), topMenu.getPageId());

        // If any card has type 210001, the list is given no top padding; a null page always keeps
        // full padding.
        boolean isGoodList = false;
        if (mIVPageList != null) {
            for (CardModel cardModel : feedAdapter.getCards()) {
                if (cardModel.getType() == 210001) {
                    isGoodList = true;
                    break;
                }
            }
        }

        updateRectPadding(isGoodList);
    }

    /**
     * Only with a HomePageFragment2 parent: re-reads the insets, applies them with full top
     * padding, stays at the top if the first item is showing, and sets the header to 212 dp or 102
     * dp.
     */
    public void updateHeaderOffset(boolean isGoodList) {
        boolean isGoodList1 = isGoodList;
        Fragment parentFragment = getParentFragment();
        boolean adjust = parentFragment instanceof HomePageFragment2;
        if (adjust) {
            HomePageFragment2 that = (HomePageFragment2) parentFragment;
            that.onContentInsetsChanged(contentRect);

            updateRectPadding(false);
            LinearLayoutManager layoutManager = feedAdapter.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            if (first == 0) {
                recyclerView.scrollToPosition(0);
            }

            refreshLayout.setHeaderLayoutY(DpUtil.dp2px(isGoodList1 ? 212 : 102));
        }
    }

    /**
     * Applies contentRect as list padding, dropping the top inset when isGoodList is set.
     */
    protected void updateRectPadding(boolean isGoodList) {
        if (!isGoodList) {
            feedAdapter.setPadding(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        } else {
            feedAdapter.setPadding(contentRect.left, 0, contentRect.right, contentRect.bottom);
        }
    }

    /**
     * Sends a show pingback for items whose data has qipuId; otherwise only shadow cards from
     * "/inner_api/operation_content" get a show pingback with an empty id.
     */
    private void sendItemPingback(int position, IVItemInfoModel item, JsonObject data, JsonObject featurePingback) {
        if (data != null && data.get("qipuId") != null) {
            IVPingBack iPingback = item.getPb();
            if (iPingback == null) {
                return;
            }

            // Items in the designated-slot blocks send no show pingback at all.
            if (iPingback.getB()!=null && (iPingback.getB().equals("card1_designated_slot") || iPingback.getB().equals("feed_designated_slot"))) {
                return;
            }
            String qipuId = data.get("qipuId").getAsString();

            SpeakerPB2Statics p2 = new SpeakerPB2Statics().setRpage(iPingback.getR_p())
                    .setBlock(iPingback.getB());
            // Card-level feature values are added only for the keys that are present.
            if (featurePingback != null) {
                JsonElement rJsonArea = featurePingback.get("r_area");
                JsonElement bktJson = featurePingback.get("bkt");
                JsonElement eJson = featurePingback.get("e");
                if (rJsonArea != null) {
                    p2.addParam("r_area", rJsonArea.getAsString());
                }

                if (bktJson != null) {
                    p2.addParam("bkt", bktJson.getAsString());
                }

                if (eJson != null) {
                    p2.addParam("e", eJson.getAsString());
                }
            }

            if (iPingback.getPingback() != null) {
                JsonObject pingback = iPingback.getPingback();
                JsonElement pingbackJson = pingback.get("r_ext");
                JsonElement rSourceJson = pingback.get("r_source");
                JsonElement reasonJson = pingback.get("reasonid");

                if (pingbackJson != null) {
                    p2.addParam("ext", pingback.get("r_ext").getAsString());
                }

                if (rSourceJson != null) {
                    p2.addParam("r_source", pingback.get("r_source").getAsString());
                }

                if (reasonJson != null) {
                    p2.addParam("reasonid", pingback.get("reasonid").getAsString());
                }
            }

            // Items with an aid and a limited-free or free icon also get that icon block's show
            // and common pingbacks, except in "rank_list_2".
            if (item.getCmd() != null && item.getCmd().getParam() != null) {
                if (item.getCmd().getParam().get("aid") != null) {
                    p2.addParam("aid", item.getCmd().getParam().get("aid").getAsString());
                    if (item.getCmd().getParam().get("iconId") != null
                            && IconUtils.isType1027(item.getCmd().getParam().get("iconId").getAsString())
                            && !TextUtils.equals(item.getPb().getB(), "rank_list_2")) {

                        PingbackStatistics.sendItemShowPingback(new SpeakerPB2Statics().setRpage(iPingback.getR_p()).setBlock("limited_free_video"),
                                String.valueOf(position), qipuId);
                        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage(iPingback.getR_p()).setBlock("limited_free_video"));
                    }
                    if (item.getCmd().getParam().get("iconId") != null) {
                        boolean isFree = IconUtils.isType1028(item.getCmd().getParam().get("iconId").getAsString());
                        boolean isRankTab = TextUtils.equals(item.getPb().getB(), "rank_list_2");
                        if (isFree && !isRankTab) {
                            PingbackStatistics.sendItemShowPingback(new SpeakerPB2Statics().setRpage(iPingback.getR_p()).setBlock("free_video"),
                                    String.valueOf(position), qipuId);
                            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage(iPingback.getR_p()).setBlock("free_video"));
                        }
                    }
                }
            }

            p2.addParam("bstp", "3");
            String cid = topMenu.getCid();
            // As with clicks, the item's chnId overrides the menu's cid for c1.
            cid = data.has("chnId") ? data.get("chnId").getAsString() : cid;
            p2.addParam("c1", cid);
            PingbackStatistics.sendItemShowPingback(p2, String.valueOf(position), qipuId);
            // The "watching" block on "microdrama_page" additionally sends a common block pingback
            // for each reported item.
            if (iPingback.getB().equals("watching") && iPingback.getR_p().equals("microdrama_page")) {
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage(iPingback.getR_p()).setBlock(iPingback.getB()));
            }
        } else if (item!=null && item.getShadowCard() != null && !TextUtils.isEmpty(item.getShadowCard().getSource())
                && item.getShadowCard().getSource().equals("/inner_api/operation_content")) {
            IVPingBack iPingback = item.getPb();
            PingbackStatistics.sendItemShowPingback(new SpeakerPB2Statics().setRpage(iPingback.getR_p())
                    .setBlock(iPingback.getB()), String.valueOf(position), "");
        }
    }

    /**
     * Walks cards from the first visible item's card to the last visible item's card, sending each
     * block pingback once per visible stretch, including type-301 child cards whose items are on
     * screen. Example: sent {A, B} with B and C visible sends C and forgets A.
     */
    public void sendExposurePingbacks() {
        CardItem startCard = feedAdapter.getFirstVisibleItem();
        CardItem endCard = feedAdapter.getLastVisibleItem();

        if (startCard == null || endCard == null) {
            return;
        }

        int startIndex = -1;
        int endIndex = -1;
        startIndex = feedAdapter.getItems().indexOf(startCard);
        endIndex = feedAdapter.getItems().indexOf(endCard);
        CardModel start = startCard.getBlock().getCard();
        CardModel end = endCard.getBlock().getCard();
        List<CardModel> cards = feedAdapter.getCards();
        // A snapshot of the sent names: any name still in it after the walk belongs to a block no
        // longer in range and is removed at the end.
        List<String> removeIds = new ArrayList<>(sentBlocks.keySet());
        int miniIndex = -1;
        for (int cardIndex = 0; cardIndex < cards.size(); cardIndex++) {
            CardModel card = cards.get(cardIndex);
            // Cards before the start card are skipped until miniIndex is set.
            if (card == start) {
                miniIndex = cardIndex;
            }

            if (miniIndex >= 0) {
                IVCardInfoModel iv = card.getCardInfo();
                IVPingBack pb = iv.getPb();

                if (!TextUtils.isEmpty(pb.getB()) && !sentBlocks.containsKey(pb.getB())) {
                    if (Logger2.isDebugEnabled()) {
                        Log.i("HomeTabFragment", "sendPingback: rpage=" + pb.getR_p()
                                + ",block=" + pb.getB());
                    }

                    PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage(pb.getR_p())
                            .setBlock(pb.getB()));
                    sentBlocks.put(pb.getB(), cards.get(cardIndex));

                    // The body's "watching" items get their own common pingback at the time their
                    // card's block is first sent.
                    for (IVItemInfoModel itemInfoModel : iv.getBody().getItems()) {
                        if (itemInfoModel.getPb() != null && "watching".equals(itemInfoModel.getPb().getB())) {
                            Log.i("HomeTabFragment", "sendPingback() 3: rpage: " + itemInfoModel.getPb().getR_p() + " block: "
                                    + itemInfoModel.getPb().getB());
                            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage(itemInfoModel.getPb().getR_p())
                                    .setBlock(itemInfoModel.getPb().getB()));
                        }
                    }
                }

                removeIds.remove(pb.getB());

                BlockModel2 blockModel = cards.get(cardIndex).getBlock();
                List<CardItem> items = blockModel.getItems();
                for (CardItem item : items) {
                    int index = feedAdapter.getItems().indexOf(item);
                    // Child cards count only when their item lies within the visible item range.
                    if (index < startIndex || index > endIndex) {
                        continue;
                    }

                    CardModel model = item.getChildCard();
                    if (item.getType() != 301 || model == null) {
                        continue;
                    }

                    IVCardInfoModel cardModel = model.getCardInfo();
                    pb = cardModel.getPb();

                    if (!TextUtils.isEmpty(pb.getB()) && !sentBlocks.containsKey(pb.getB())) {
                        if (Logger2.isDebugEnabled()) {
                            Log.i("HomeTabFragment", "sendPingback: rpage=" + pb.getR_p()
                                    + ",block=" + pb.getB());
                        }

                        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage(pb.getR_p())
                                .setBlock(pb.getB()));
                        sentBlocks.put(pb.getB(), model);
                    }

                    removeIds.remove(pb.getB());
                }
            }

            // The walk stops after the end card; if that card is not found it runs to the end of
            // the list.
            if (card == end) {
                break;
            }
        }

        for (String removeId : removeIds) {
            sentBlocks.remove(removeId);
        }
    }

    /**
     * Assigned in createContentView; setDefaultKeyWord and onDestroy rely on them having been set
     * there.
     */
    private DefaultSearchViewModel searchViewModel;
    private DefaultSearchModel defaultSearchModel;
    private CardRegistry cardTypeRegistry;

    /**
     * Requests a default search keyword for the tab's channel only when the menu has a non-empty
     * cid; the result is posted to the shared ViewModel.
     */
    private void setupDefaultSearch() {
        String cid = topMenu.getCid();
        if (!TextUtils.isEmpty(cid)) {

            defaultSearchModel.setChannelAndCallback(cid, value -> {
                setDefaultKeyWord(value);
            });

        }
    }
}
