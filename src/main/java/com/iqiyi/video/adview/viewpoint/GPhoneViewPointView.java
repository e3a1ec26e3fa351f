/*
 * Shows view-point ads over the landscape player, as either a single-ad panel (poster, title,
 * price, close and check buttons) or a scrolling list of ads, chosen from a map keyed by start
 * time in milliseconds. The host feeds data through updateAdModel and triggers display with
 * showView, which reads the playback position and routes through updateData and
 * refreshViewPointADS to pick the ads for that moment. The panel is shown through the
 * AdCooperator, which may also call back into the panel's show and hide. An 8-tick countdown hides
 * the panel afterwards. Each visibility change reports ad state 17 to the player and the occupied
 * screen rectangle to the host, so other ads can avoid it.
 */
package com.iqiyi.video.adview.viewpoint;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.WebViewUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageConfig;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.qyplayersdk.cupid.ViewPointType;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdVideoCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.params.CupidRegistrationParams;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import org.velreren.basecard.common.utils.StringUtils2;

import app.screen.ScreenUtils2;
import density.DensityUtils;

import ad.cooperate.AdCooperateListener;
import ad.cooperate.AdCooperator;
import ad.cooperate.AdCoordinate;
import ad.cooperate.AdItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;
import cupid.adstate.CupidAdStateNotifier;

import cupid.pingback.AdPingbackSender;

import app.ad2.ViewPointAdView;

import subject.AdSubject;

import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.tools.CupidDataTools;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;

public class GPhoneViewPointView implements ViewPointAdView
{
    private static final String TAG = "GPhoneViewPointView";
    private Context mContext;
    private PlayerControl mAdInvoker;
    private ScheduledAsyncTask mScheduledAsyncTask;
    private CupidAdHost mAdPresenter;
    private AdCooperator mAdCooperateManager;
    private RelativeLayout mViewPointLayout;
    private RelativeLayout mViewPointPanel;
    private AdDraweView mViewPointPanelPoster;
    private ImageView mViewPointPanelAdImg;
    private TextView mViewPointPanelTitle;
    private TextView mViewPointPanelPrice;
    private TextView mViewPointPanelClose;
    private TextView mViewPointPanelCheck;
    private RelativeLayout mViewPointListHolder;
    private ListView mViewPointListView;
    private ViewPointADAdapter mViewPointADAdapter;

    /**
     * Set by updateAdModel; it is the caller's own map object, so release clearing it also empties
     * it for the caller.
     */
    private HashMap<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> mViewPointMap;
    /**
     * The ad whose content the panel displays; click handling and the image pingbacks act on it
     * and do nothing while it is null.
     */
    private CupidAD<CupidAdVideoCreative> mCurrentViewPoint;


    /**
     * Countdown ticks left before the panel auto-hides; showPanel resets it to 7 and
     * adCountRunnable decrements it once per second.
     */
    private int mAdDuration = 7;
    /**
     * Ads currently chosen for display; index 0 is the ad the panel uses.
     */
    private List<CupidAD<CupidAdVideoCreative>> mCupidADs;
    private View mAdViewContainer;
    /**
     * mIsPanelShowing and mIsListShowing together decide when state 102 is sent: only once neither
     * the panel nor the list remains visible.
     */
    private boolean mIsPanelShowing;
    private boolean mIsListShowing;
    /**
     * Start time of the first cached ad, used by refreshViewPointADS to decide whether mCupidADs
     * can be reused.
     */
    private int lastPosition;
    /**
     * Playback position in whole seconds, taken in showView.
     */
    private long mProgress;
    private int mScreenMode;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    /**
     * mPanelRight and mPanelTop bound the bottom-left area the panel takes, used for the
     * cooperator item and the reported layout.
     */
    private int mPanelRight = 0;
    private int mPanelTop = 0;

    /**
     * Left edge of the list area, which extends to the right screen edge.
     */
    private int mListLeft = 0;
    private boolean mIsPip = false;
    private boolean misFullScreen;
    private static final int RIGHT_PANEL_WIDTH_NARROW_DP_VALUE = 220;
    private static final int VIEW_POINT_DURATION_TIME = 2000;

    /**
     * initAdView must run after mAdViewContainer is set because it looks up every view through it;
     * presenter is dereferenced here, so it must not be null.
     */
    public GPhoneViewPointView(Context context, View adViewContainer, PlayerControl adPresenter, ScheduledAsyncTask scheduledAsyncTask, CupidAdHost presenter) {
        mContext = context;
        mAdViewContainer = adViewContainer;
        mAdInvoker = adPresenter;
        mScheduledAsyncTask = scheduledAsyncTask;
        mAdPresenter = presenter;
        initAdView();
        misFullScreen = ScreenUtils2.isLandscape(mContext);
        mAdCooperateManager = mAdPresenter.getAdRenderer();
    }

    @Override
    public void memberStatusChange()
    {

    }

    @Override
    public void switchToPip(boolean pipMode) {
        // Stored so that showPanel and showOrHidePanel refuse to show the panel while in
        // picture-in-picture.
        mIsPip = pipMode;
        if (null != mViewPointPanel) {
            // Leaving pip restores the panel only if it was showing before, based on
            // mIsPanelShowing.
            mViewPointPanel.setVisibility(pipMode ? View.GONE
                    : (mIsPanelShowing ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    public void updateAdModel(HashMap<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> mUpdateedViewPointMap, int screenMode)
    {
        this.mViewPointMap = mUpdateedViewPointMap;
        this.mScreenMode = screenMode;
    }

    @Override
    public void postEvent(int event, Bundle bundle) {
        switch (event) {
            case 5:
                // Event 5 carries the new screen mode under "view_portrait"; in portrait, the
                // list, panel and close button are hidden, but the showing flags are left
                // unchanged.
                this.mScreenMode = bundle.getInt("view_portrait");
                if(AdHelper.isPortrait(mScreenMode)){
                    if (null != mViewPointListHolder) {
                        mViewPointListHolder.setVisibility(View.GONE);
                    }
                    if (null != mViewPointPanel) {
                        mViewPointPanel.setVisibility(View.GONE);
                    }
                    if (null != mViewPointPanelClose) {
                        mViewPointPanelClose.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setVRSubject(final AdSubject subject) {

    }

    @Override
    public void updateVr(int count) {

    }

    /**
     * Hides the ad views when the player leaves full screen.
     *
     * @param isFullScreen whether fullscreen
     */
    @Override
    public void changeVideoSize(boolean changeScreenSize, boolean isFullScreen, int width, int height) {
        misFullScreen = isFullScreen;
        if (!isFullScreen) {
            // Leaving full screen cancels the countdown and hides both panel and list through
            // hideAdViews.
            hideAdViews();
        }
    }

    /**
     * Adds the given offset to the bottom margin of the panel.
     */
    @Override
    public void updateViewLocation(int panelHeight) {
        if (mViewPointPanel!=null){
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) mViewPointPanel.getLayoutParams();
            // Keeps a 10dp margin on all sides and adds panelHeight to the bottom. For example, at
            // a density of 2 the margin is 20px, so panelHeight 40 gives a bottom margin of 60px.
            int margins=DensityUtils.dip2px(mContext,10f);
            layoutParams.setMargins(margins,margins,margins,margins+panelHeight);
            mViewPointPanel.setLayoutParams(layoutParams);
        }
    }

    private void initAdView() {
        mViewPointLayout = (RelativeLayout) mAdViewContainer.findViewById(R.id.player_landscape_view_point_layout);
        mViewPointPanel = (RelativeLayout) mAdViewContainer.findViewById(R.id.player_landscape_view_point_panel);
        mViewPointPanelPoster = (AdDraweView) mAdViewContainer.findViewById(R.id.player_landscape_view_point_panel_poster);
        mViewPointPanelAdImg = (ImageView) mAdViewContainer.findViewById(R.id.viewpoint_img_ad_text);
        mViewPointPanelTitle = (TextView) mAdViewContainer.findViewById(R.id.player_landscape_view_point_panel_title);
        mViewPointPanelPrice = (TextView) mAdViewContainer.findViewById(R.id.player_landscape_view_point_panel_price);
        mViewPointPanelClose = (TextView) mAdViewContainer.findViewById(R.id.player_landscape_view_point_panel_close);
        mViewPointPanelCheck = (TextView) mAdViewContainer.findViewById(R.id.player_landscape_view_point_panel_check);
        mViewPointListHolder = (RelativeLayout) mAdViewContainer.findViewById(R.id.player_landscape_view_point_list_holder);
        mViewPointListView = (ListView) mAdViewContainer.findViewById(R.id.ad_pause_view_points_tips_list);
        ViewGroup.LayoutParams layoutParams = mViewPointListView.getLayoutParams();
        // The params object is changed in place, giving the list a fixed 220dp width.
        layoutParams.width = DensityUtils.dip2px(mContext,RIGHT_PANEL_WIDTH_NARROW_DP_VALUE);
        mViewPointPanel.setVisibility(View.GONE);
        mViewPointPanelClose.setVisibility(View.GONE);
        mViewPointPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the panel body opens the multi-ad list; both this and the check button
                // send the same click pingback with seat 10.
                updateData(ViewPointType.CURRENT_MULTIPLE_VIEW_POINT);
                sendAdClickPingback(101, 10);
            }
        });
        mViewPointPanelCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkViewPointAdDetail();
                sendAdClickPingback(101, 10);
            }
        });
        mViewPointPanelClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewPointPanel();
                sendAdClickPingback(101, 11);
            }
        });
        mViewPointLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the layout while the list is visible dismisses the list; returning
                // false lets the touch continue to the views underneath.
                if (null != mViewPointListHolder && mViewPointListHolder.getVisibility() == View.VISIBLE) {
                    showOrHideList(false);
                    if (!mIsPanelShowing) {
                        CupidAdStateNotifier.notifyAdState(mAdInvoker, 17, 102);
                    }
                    mIsListShowing = false;
                }
                return false;
            }
        });
        // Panel and list bounds are computed once from the landscape size. For example, with a
        // land height of 1080 and dpToPx(85) returning 255, mPanelTop is 825.
        mScreenHeight = CommonStatus.getInstance().getLandHeight();
        mScreenWidth = CommonStatus.getInstance().getLandWidth();
        mPanelRight = PlayerTools.dpToPx(274);
        mPanelTop = mScreenHeight - PlayerTools.dpToPx(85);
        mListLeft = mScreenWidth - PlayerTools.dpToPx(RIGHT_PANEL_WIDTH_NARROW_DP_VALUE);
    }

    private void updateData(ViewPointType viewPointType) {
        // The panel path only shows when at least one ad was found. The list path shows every
        // cached ad and sends the success and start pingbacks once per creative, guarded by its
        // show flag.
        refreshViewPointADS(viewPointType);
        if (viewPointType.ordinal() == ViewPointType.CURRENT_PANEL_VIEW_POINT.ordinal()) {
            if (!StringUtils2.isSizeBelow(mCupidADs, 1)) {
                showOrHidePanel(true);
            }
        } else {
            // The adapter is created lazily on first list use and then reused; it is set on the
            // ListView each time before new data is passed in.
            if (null == mViewPointADAdapter) {
                mViewPointADAdapter = new ViewPointADAdapter(mContext, mAdInvoker);
            }
            if (mViewPointListHolder.getVisibility() != View.VISIBLE) {
                showOrHideList(true);
            }
            mViewPointListView.setAdapter(mViewPointADAdapter);
            mViewPointADAdapter.setViewPointAdsData(mCupidADs);
            if (!StringUtils2.isEmptyList(mCupidADs)) {
                for (CupidAD ad : mCupidADs) {
                    CupidAdVideoCreative creativeObject = (CupidAdVideoCreative) ad.getCreativeObject();
                    if (creativeObject == null) continue;
                    String url = creativeObject.getImageUrl();
                    if (!creativeObject.isShowPingbackSent()) {
                        AdPingbackSender.sendDefaultCreativeEvent(ad.getAdId(), CreativeEvent.CREATIVE_SUCCESS, url);
                        AdPingbackSender.sendAdEvent(ad.getAdId(), AdEvent.AD_EVENT_START);
                        creativeObject.setShowPingbackSent(true);
                    }
                }
            }
        }
    }

    private void refreshViewPointADS(ViewPointType viewPointType) {
        if (viewPointType == ViewPointType.CURRENT_MULTIPLE_VIEW_POINT
                || viewPointType == ViewPointType.CURRENT_PANEL_VIEW_POINT) {
            // mCupidADs is looked up again when it is empty, or when mProgress falls below
            // lastPosition or above lastPosition + VIEW_POINT_DURATION_TIME; otherwise the earlier
            // result is kept.
            if (mCupidADs == null || mCupidADs.isEmpty()
                    || lastPosition + VIEW_POINT_DURATION_TIME < mProgress
                    || mProgress < lastPosition) {
                mCupidADs = checkViewPointADatTime(mProgress);
            }
            // No match leaves mCupidADs null or empty and skips both lastPosition and the loading
            // pingbacks.
            if (mCupidADs == null || mCupidADs.isEmpty()) {
                return;
            }
            CupidAD ad = mCupidADs.get(0);
            lastPosition = ad.getStartTime();

        }
        // Pause mode replaces the list with every ad in the map, whatever the position.
        if (viewPointType == ViewPointType.PAUSE_MULTIPLE_VIEW_POINT) {
            mCupidADs = getViewPointADAll();
        }
        if (!StringUtils2.isEmptyList(mCupidADs)) {
            for (CupidAD<CupidAdVideoCreative> ad : mCupidADs) {
                String url = ad.getCreativeObject() != null ? ad.getCreativeObject().getImageUrl() : "";
                // Each creative gets its loading pingback at most once; the flag is set before
                // sending so a later refresh skips it.
                if (ad.getCreativeObject() == null || ad.getCreativeObject().isLoadingPingbackSent()) {
                    continue;
                }
                ad.getCreativeObject().setLoadingPingbackSent(true);
                AdPingbackSender.sendDefaultCreativeEvent(ad.getAdId(), CreativeEvent.CREATIVE_LOADING, url);
            }
        }

    }

    /**
     * Merges the lists of all map entries into one new list and sorts it with CupidAD's natural
     * ordering; returns null when the map is null or empty.
     */
    public List<CupidAD<CupidAdVideoCreative>> getViewPointADAll() {
        if (mViewPointMap != null && mViewPointMap.size() != 0) {
            List<CupidAD<CupidAdVideoCreative>> adList = new ArrayList<>();
            for (Map.Entry<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> entry : mViewPointMap.entrySet()) {
                adList.addAll(entry.getValue());
            }
            Collections.sort(adList);
            return adList;
        }
        return null;
    }

    // Map keys are start times in milliseconds; the given progress is in seconds.
    public List<CupidAD<CupidAdVideoCreative>> checkViewPointADatTime(long totalSeconds) {
        if (mViewPointMap != null && mViewPointMap.size() != 0) {
            for (Map.Entry<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> entry : mViewPointMap.entrySet()) {
                int entryInMillis = entry.getKey();
                if (entryInMillis <= totalSeconds * 1000
                        && entryInMillis + VIEW_POINT_DURATION_TIME >= totalSeconds * 1000) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public void release() {
        // Clears the cached collections in place and drops the current ad; views and scheduled
        // work are left as they are.
        if(!StringUtils2.isEmptyMap(mViewPointMap)){
            mViewPointMap.clear();
        }
        if (!StringUtils2.isEmptyCollection(mCupidADs)) {
            mCupidADs.clear();
        }
        mCurrentViewPoint = null;
    }

    @Override
    public void showView(ViewPointType viewPointType) {
        if (mAdInvoker != null) {
            // Converts the player position from milliseconds to whole seconds, as
            // checkViewPointADatTime expects; with no player nothing is shown.
            mProgress = mAdInvoker.getCurrentPosition() / 1000L;
            updateData(viewPointType);
        }
    }

    @Override
    public void hideAdViews() {
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.cancel(adCountRunnable);
        }
        showOrHidePanel(false);
        showOrHideList(false);
    }

    private void sendAdShowPingback(int block) {
        IPlayerStatisticsTool iPlayerStatisticsTool = new GPhoneStatisticsTool();
        PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        // The pingback goes to the current ad or, if none has been set yet, to the first cached
        // ad; with neither, a null ad is passed on.
        CupidAD<CupidAdVideoCreative> ad = mCurrentViewPoint == null && !StringUtils2.isEmptyCollection(mCupidADs)
                ? mCupidADs.get(0) : mCurrentViewPoint;
        iPlayerStatisticsTool.onAdShowOrClick(AdEventParams.createShowPingbackBean(ad, playerInfo, block), misFullScreen);
    }


    private void sendAdClickPingback(int block, int rseat) {
        IPlayerStatisticsTool iPlayerStatisticsTool = new GPhoneStatisticsTool();
        PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
        CupidAD<CupidAdVideoCreative> ad = mCurrentViewPoint == null && !StringUtils2.isEmptyCollection(mCupidADs)
                ? mCupidADs.get(0) : mCurrentViewPoint;
        iPlayerStatisticsTool.onAdShowOrClick(AdEventParams.createClickPingbackBean(ad, block, playerInfo, rseat), misFullScreen);
    }

    private void closeViewPointPanel() {
        if (mViewPointPanel != null
                && mViewPointPanel.getVisibility() == View.VISIBLE) {
            // Unlike hidePanel, this does not cancel the countdown, which later calls hidePanel
            // itself.
            mViewPointPanel.setVisibility(View.GONE);
            mViewPointPanelClose.setVisibility(View.GONE);
            mIsPanelShowing = false;
            if (!mIsListShowing) {
                CupidAdStateNotifier.notifyAdState(mAdInvoker, 17, 102);
            }
            if (!StringUtils2.isEmptyCollection(mCupidADs) && mCupidADs.get(0) != null) {
                CupidAD ad = mCupidADs.get(0);
                // Stores the close time under the ad id; showPanel reads it to skip refreshing the
                // panel content for the same ad later that day.
                SharedPreferencesFactory.set(mContext.getApplicationContext(), String.valueOf(ad.getAdId()), System.currentTimeMillis());
            }
            // Reports the smaller area to the host now that the panel is gone.
            cooperationWithWholeCornerAd();

        }
    }


    @Override
    public void onActivityPause() {
        // Pause and resume stop and restart the countdown without resetting mAdDuration; resume
        // posts with no delay, so one tick runs at once and counting continues from where it
        // stopped.
        if (mIsPanelShowing && mScheduledAsyncTask != null) {
            mScheduledAsyncTask.cancel(adCountRunnable);
        }
    }

    @Override
    public void onActivityResume() {
        if (mIsPanelShowing && mScheduledAsyncTask != null) {
            mScheduledAsyncTask.post(adCountRunnable);
        }
    }

    private void showPanel() {
        // The same guards as showOrHidePanel are repeated because the cooperator listener calls
        // this method directly.
        if (mIsPip || StringUtils2.isSizeBelow(mCupidADs, 1)
                || (mCupidADs.get(0) == null
                || mCupidADs.get(0).getCreativeObject() == null)) {
            return;
        }
        if(AdHelper.isPortrait(mScreenMode)){
            return;
        }
        if (mViewPointPanel != null) {
            mViewPointPanel.setVisibility(View.VISIBLE);
        }
        if (null != mViewPointPanelClose) {
            mViewPointPanelClose.setVisibility(View.VISIBLE);
        }
        mIsPanelShowing = true;
        CupidAdStateNotifier.notifyAdState(mAdInvoker, 17, 101);
        // Restarts the countdown at 7 with a first tick after one second, so the panel hides about
        // 8 seconds later.
        mAdDuration = 7;
        scheduleAdCountTime(1000L);
        long lastPingbackTime = System.currentTimeMillis();
        long viewPointShowTime = SharedPreferencesFactory.get(mContext.getApplicationContext(), String.valueOf(mCupidADs.get(0).getAdId()), 0L);
        // The panel was closed by the user earlier today
        if (viewPointShowTime != 0 && AdsUtilsHelper.isSameDayOfMillis(lastPingbackTime, viewPointShowTime)) {
            return;
        }
        mCurrentViewPoint = mCupidADs.get(0);
        CupidAdVideoCreative creative = mCurrentViewPoint.getCreativeObject();
        // The loading pingback is sent here only when neither flag is set, so ads already handled
        // by refreshViewPointADS or updateData are not reported twice.
        if (!creative.isShowPingbackSent() && !creative.isLoadingPingbackSent()) {
            CupidDataTools.deliverAd(mCurrentViewPoint.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, creative.getImageUrl(), null);
            creative.setLoadingPingbackSent(true);
        }
        // The poster's load result reaches mImageResultListener, which sends the creative success
        // or failure pingbacks for mCurrentViewPoint.
        mViewPointPanelPoster.setImageURI(mCupidADs.get(0).getCreativeObject().getImageUrl(), mImageResultListener, new AdImageConfig.Builder().cornersRadius(10).build());
        String title = creative.getTitle();
        mViewPointPanelTitle.setText(StringUtils2.truncate(title,10));
        // Shows the price, or the original price if the price is empty, with the same character as
        // prefix; if both are empty the text is cleared.
        if(!StringUtils2.isEmptyString(creative.getPrice())){
            mViewPointPanelPrice.setText("\uffe5"+creative.getPrice());
        }else {
            if(StringUtils2.isEmptyString(creative.getOriginalPrice())){
                mViewPointPanelPrice.setText("");
            }else {
                mViewPointPanelPrice.setText("\uffe5"+creative.getOriginalPrice());
            }
        }
        if(creative.isShowAdTag()){
            mViewPointPanelAdImg.setVisibility(View.VISIBLE);
        }else {
            mViewPointPanelAdImg.setVisibility(View.GONE);
        }
        // Preloads the ad's web page so a later click can open it faster.
        WebViewUtils.preLoadWebByCupidAD(QyContext.getAppContext(), mCupidADs.get(0));
    }

    private AdImageLoaderListener mImageResultListener = new AdImageLoaderListener() {
        @Override
        public void onFail(int code) {
            if (mCurrentViewPoint != null) {
                AdPingbackSender.sendCreativeEvent(mCurrentViewPoint.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, mCurrentViewPoint.getCreativeObject().getImageUrl());
            }
        }

        @Override
        public void onSuccess(AdImageInfo result) {
            if (mCurrentViewPoint != null) {
                CupidAdVideoCreative creativeObject = mCurrentViewPoint.getCreativeObject();
                if (creativeObject == null)
                    return;
                // The show flag makes sure success, start and the block-101 show pingback are sent
                // once per creative, even if the image loads again.
                if (!creativeObject.isShowPingbackSent()) {
                    AdPingbackSender.sendCreativeEvent(mCurrentViewPoint.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, mCurrentViewPoint.getCreativeObject().getImageUrl());
                    AdPingbackSender.sendAdEvent(mCurrentViewPoint.getAdId(), AdEvent.AD_EVENT_START);
                    creativeObject.setShowPingbackSent(true);
                    sendAdShowPingback(101);
                }
            }
        }
    };

    private void checkViewPointAdDetail() {
        if (mCurrentViewPoint != null && mCurrentViewPoint.getCreativeObject() != null) {
            // The string flag "false" sends the click through the plugin jump with the
            // registration URL and tunnel; any other value, including null, goes through
            // CupidClickEvent with the full parameters. Both paths send the click event.
            if ("false".equals(mCurrentViewPoint.getCreativeObject().getDetailPageFlag())) {
                CupidRegistrationParams registrationParams = new CupidRegistrationParams();
                if(mCurrentViewPoint.getClickThroughUrl() !=null) {
                    registrationParams.setRegistrationUrl(mCurrentViewPoint.getClickThroughUrl());
                }
                registrationParams.setType(4106);
                if(mCurrentViewPoint.getTunnel() != null) {
                    registrationParams.setTunnel(mCurrentViewPoint.getTunnel());
                }
                AdsUtilsHelper.onJumpToPlugin(registrationParams);
            } else {
                PlayerCupidAdParams params = generateParams();
                CupidClickEvent.onAdClicked(mContext, params);
            }
            AdPingbackSender.sendAdEvent(mCurrentViewPoint.getAdId(), AdEvent.AD_EVENT_CLICK);
        }
    }

    /**
     * @return {@link PlayerCupidAdParams}
     */
    private PlayerCupidAdParams generateParams() {
        if (mCurrentViewPoint == null || mCurrentViewPoint.getCreativeObject() == null)
            return null;

        PlayerCupidAdParams params = new PlayerCupidAdParams();
        params.mAdId = mCurrentViewPoint.getAdId();
        // A missing click type is sent as 0.
        params.mCupidClickThroughType = mCurrentViewPoint.getAdClickType() != null ? mCurrentViewPoint.getAdClickType().value() : 0;
        params.mCupidClickThroughUrl = mCurrentViewPoint.getCreativeObject().getClickThroughUrl();
        params.mCupidType = 4106;
        params.mCupidTunnel = mCurrentViewPoint.getTunnel();
        params.mVideoAlbumId = PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo());
        params.mVideoTvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
        params.mAppName = mCurrentViewPoint.getCreativeObject().getAppName();
        params.mPackageName = mCurrentViewPoint.getCreativeObject().getPackageName();
        params.mDeeplink = mCurrentViewPoint.getCreativeObject().getDeeplink();
        params.mNeedDialog = mCurrentViewPoint.isNeedDialog();
        params.mAdExtrasInfo = mCurrentViewPoint.getAdExtrasInfo();
        params.negativeFeedbackConfigs = mCurrentViewPoint.getNegativeFeedbackConfigs();
        return params;
    }

    private final Runnable adCountRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Each run decrements and reschedules in one second while the count is at least 0.
            // Starting at 7, the eighth run reaches -1 and hides the panel, but only when the
            // audio mode is 0; otherwise the countdown just stops and the panel stays.
            mAdDuration--;

            if(mAdDuration >= 0) {
                scheduleAdCountTime(1000);
            } else {
                if(mAdInvoker != null && mAdInvoker.getCurrentAudioMode() == 0) {
                    showOrHidePanel(false);
                }
            }
        }
    };

    private void scheduleAdCountTime(long delay) {
        if(null != mScheduledAsyncTask)
            mScheduledAsyncTask.postDelayed(adCountRunnable, delay);
    }


    private void hidePanel() {
        // Cleared first so the state check below and the cooperator see the panel as hidden.
        mIsPanelShowing = false;
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.cancel(adCountRunnable);
        }
        if (null != mViewPointPanel) {
            mViewPointPanel.setVisibility(View.GONE);
        }
        if (mViewPointPanelClose != null) {
            mViewPointPanelClose.setVisibility(View.GONE);
        }
        if (!mIsListShowing) {
            CupidAdStateNotifier.notifyAdState(mAdInvoker, 17, 102);
        }
    }

    private void showOrHideList(boolean shouldShow) {
        if (mViewPointListHolder != null) {
            // Showing the list always reports state 101 and a block-102 show pingback. Hiding
            // reports 102 only when the panel is not showing. Both paths end by reporting the new
            // occupied area.
            mViewPointListHolder.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            if (shouldShow) {
                CupidAdStateNotifier.notifyAdState(mAdInvoker, 17, 101);
                mIsListShowing = true;
                sendAdShowPingback(102);
            } else {
                if (!mIsPanelShowing) {
                    CupidAdStateNotifier.notifyAdState(mAdInvoker, 17, 102);
                }
                mIsListShowing = false;
            }
            cooperationWithWholeCornerAd();
        }
    }

    private void showOrHidePanel(boolean shouldShow) {
        if (shouldShow) {
            // Panel display goes through the cooperator under item 95, reusing an existing item or
            // registering one with the panel's rectangle. showPanel runs here only when
            // showOrAddAd returns true, and nothing is shown if there is no cooperator.
            if (mIsPip || StringUtils2.isSizeBelow(mCupidADs, 1)
                    || (mCupidADs.get(0) == null
                    || mCupidADs.get(0).getCreativeObject() == null)) {
                return;
            }

            if (mAdCooperateManager != null) {
                boolean isSuccess = false;
                AdItem item = mAdCooperateManager.getItem(95);
                if (item == null) {
                    AdCoordinate coordinate = new AdCoordinate(0, mPanelTop, mPanelRight, mScreenHeight);
                    item = new AdItem(95, coordinate, mCooperateListener);
                }
                isSuccess = mAdCooperateManager.showOrAddAd(item);
                if (isSuccess) {
                    showPanel();
                }
            }
        } else {
            hidePanel();
        }
    }


    /**
     * Callbacks from the cooperator: show() runs showPanel and always reports success, while
     * hide() runs hidePanel.
     */
    final AdCooperateListener mCooperateListener = new AdCooperateListener() {
        @Override
        public boolean show() {
            PlayerLog.infoArgs("PLAY_SDK_AD_VIEW_POINT",TAG,", CooperateListener call show()");
            showPanel();
            return true;
        }
        @Override
        public void hide() {
            PlayerLog.infoArgs("PLAY_SDK_AD_VIEW_POINT",TAG,", CooperateListener call hide()");
            hidePanel();
        }

        @Override
        public void showOrHideWholeCorner(boolean showWholeCornerAd, boolean weWillCallShowOrAdd) {
        }
    };

    private void cooperationWithWholeCornerAd() {
        if (mAdPresenter != null) {
            int left = 0, top = 0, right = 0, bottom = 0;
            // Area reported to the host: the full screen when both views show, the panel's
            // bottom-left rectangle for the panel alone, the right strip from mListLeft for the
            // list alone, and all zeros when neither shows.
            if (mIsPanelShowing && mIsListShowing) {
                top = 0;
                left = 0;
                right = mScreenWidth;
                bottom = mScreenHeight;
            } else if (mIsPanelShowing) {
                top = mPanelTop;
                right = mPanelRight;
                bottom = mScreenHeight;
            } else if (mIsListShowing) {
                left = mListLeft;
                top = 0;
                right = mScreenWidth;
                bottom = mScreenHeight;
            }

            mAdPresenter.updateAdLayout(17, left, top, right, bottom);

        }
    }

}
