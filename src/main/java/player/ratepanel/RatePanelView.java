/*
 * Shows the rate list panel inside a given container and reacts to row taps. The presenter must be
 * attached before initView, since loading the rates and the current rate both go through it. A tap
 * on a rate the user is entitled to switches playback, hides the panel and resumes a paused
 * player; any other tap remembers the rate as pending, saves it as the VIP choice and starts a
 * login, purchase or event flow. When the activity resumes with a logged-in valid VIP, the pending
 * rate is marked selected in the list.
 */
package player.ratepanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.panelservice.PanelView;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.galrivan.iv.ivbase.util.ToastUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import app.player2.LegacyEventSender;
import app.log4.PlayerLog;
import app.config.AdPageConstants;
import app.playerutil.PlayerContextUtils;
import app.playerutil.RequestParamFactory;
import stats.StatisticsKeys;
import vipjump.VipPayJumper;

import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;

public class RatePanelView implements PanelView, View.OnClickListener {
    private ViewGroup container;
    private View rootView;
    private ListView listView;
    private List<PlayerRate> rates;
    private WeakReference<Activity> activityRef;
    private RatePanelContract presenter;
    /**
     * Set when a tap needs login or purchase first; cleared on a successful switch or once applied
     * in onActivityResume.
     */
    private PlayerRate pendingRate;
    private PlayerRateAdapter adapter;

    public RatePanelView(Activity activity, ViewGroup container) {
        activityRef = new WeakReference<>(activity);
        this.container = container;
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((RatePanelContract) presenter);
    }

    @Override
    public void hideView() {
        try {
            // Drops the view references. The activity stays weakly held, so a later initView
            // fills its rows again. Exceptions are rethrown in debug builds and only printed
            // otherwise.
            if (container != null && container.getChildCount() != 0) {
                container.removeAllViews();
            }
            rootView = null;
            adapter = null;
            listView = null;
        } catch (Exception e) {
            if (PlayerLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        Context context = this.activityRef != null && this.activityRef.get() != null ? this.activityRef.get() : QyContext.getAppContext();
        context = PlayerContextUtils.getPlayerContext(context);
        // Passing the container as root attaches the layout to it, so rootView is the container
        // itself and hideView's removeAllViews clears the panel.
        rootView = View.inflate(context, LayoutIds.rate_panel, container);
        listView = (ListView) rootView.findViewById(ViewIds.rate_list);
        setupAdapter();
    }

    private void setupAdapter() {
        try {
            // Rates are loaded first because setRates iterates them; if the presenter has none to
            // give, rates keeps its previous value.
            loadRates();

            // This view is the adapter's click listener, so row taps arrive in onClick.
            adapter = new PlayerRateAdapter(this.activityRef != null ? this.activityRef.get() : null, this);
            adapter.setRates(rates);
            adapter.setCurrentRate(getCurrentRate());
            listView.setAdapter(adapter);
            listView.setCacheColorHint(Color.TRANSPARENT);
        } catch (Exception e) {
            // In debug builds the failure is rethrown; otherwise it is only printed and the list
            // may be left without an adapter.
            if (PlayerLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResume() {
        IVPassportWrapper wrapper = IVPassportWrapper.obtain(container);
        // The pending rate is applied only once the user is both logged in and a valid VIP; it is
        // then marked selected in the list and cleared, so a later resume does not apply it again.
        if (wrapper.isLogin() && wrapper.isValidVip()) {
            if (pendingRate != null) {
                if(adapter != null) {
                    adapter.setCurrentRate(pendingRate);
                    adapter.notifyDataSetChanged();
                }
                pendingRate = null;
            }
        }
    }

    @Override
    public void onActivityFinish() {
        this.hideView();
    }

    @Override
    public void onClick(View view) {
        // Only rows carrying an Integer position tag are handled; the adapter leaves the selected
        // row without a listener.
        if (view.getTag() == null || !(view.getTag() instanceof Integer)) {
            return;
        }
        // The tag's string form is parsed back to the position, which indexes this view's own
        // rates list.
        int pos = Integer.valueOf(view.getTag().toString());
        PlayerRate rate = rates.get(pos);
        int[] vut = rate.getVut();

        // Entitlement is decided from the rate's ctype, s, ut and vut fields together with the
        // user's passport state.
        if (PlayerMemberBenefitTool.hasVipRateBenefit(IVPassportWrapper.obtain(view), rate.getCtype(), rate.getS(), rate
                .getUt(), vut)) {
            if (presenter != null) {
                // Order here: switch the rate, drop any pending rate, hide the panel, report the
                // click with code 1, then start playback only if the current state is paused.
                presenter.changeRate(rate);
                pendingRate = null;
                presenter.hidePanelWithAnim();
                presenter.onRightPanelComponentClicked(1, rate);
                BaseState state = (BaseState) presenter.getCurrentState();
                if (state != null && state.isOnPaused()) {
                    presenter.start(RequestParamFactory.createUserRequest());
                }
            }
            // The adapter is updated even when no presenter is set, so the tapped row shows as
            // selected.
            if(adapter != null) {
                adapter.setCurrentRate(rates.get(pos));
                adapter.notifyDataSetChanged();
            }
        } else {
            if (presenter != null) {
                presenter.saveVipPlayerRate(rates.get(pos));
            }
            // Remembered so onActivityResume can mark it selected after the user returns from
            // login or purchase.
            pendingRate = rate;
            this.handleRateClick(view, rate);
        }
    }

    public void loadRates() {
        if (presenter == null) {
            return;
        }

        BitRateInfo list = presenter.getCurrentCodeRates();
        // A null BitRateInfo leaves rates unchanged.
        if (list != null) {
            rates = list.getAllBitRates();
        }
    }

    public PlayerRate getCurrentRate() {
        // Reads the presenter without a null check, so this must only run after attachPresenter.
        BitRateInfo info = presenter.getCurrentCodeRates();
        if(info != null) {
            return info.getCurrentBitRate();
        }
        return null;

    }

    public void attachPresenter(RatePanelContract presenter) {
        this.presenter = presenter;
    }

    // Handles a click on a rate the user has no benefit for: login prompt or VIP purchase entry.
    private void handleRateClick(View view, PlayerRate rate) {
        try {
            if (this.presenter == null) {
                return;
            }
            IVPassportWrapper wrapper = IVPassportWrapper.obtain(view);

            // ctype 1 with s other than 0 and -1 takes the login route; when loginToPlayVipRate
            // returns false the user is sent to the VIP purchase page, using the landscape page
            // constant when the activity is in landscape and the portrait one otherwise.
            if (rate.getCtype() == 1 && rate.getS() != 0 && rate.getS() != -1) {
                if(!wrapper.loginToPlayVipRate(rate)) {
                    String page =  AdPageConstants.PORTRAIT_PAGE;
                    if(PlayTools.isLandscape(activityRef.get())) {
                        page =  AdPageConstants.LANDSCAPE_PAGE;
                    }
                    VipPayJumper.jumpToVipPay(activityRef.get(), page, "ply_screen", "BFQ-5ygmbp", false);
                }
            } else {
                // Otherwise the first vut entry picks the action, defaulting to 0 when vut is null
                // or empty: 7 and 13 send their own events, 14 shows a toast, and any other value
                // sends the bundle event. Example: vut {13, 7} gives vt 13.
                int[] vut = rate.getVut();
                int vt = 0;
                PlayerInfo playerInfo = presenter.getPlayerInfo();
                // Without player info there is no album id to report, so nothing happens.
                if(playerInfo == null) {
                    return;
                }
                String ctxId = playerInfo.getAlbumInfo().getId();
                if(vut != null && vut.length>0) {
                    vt = vut[0];
                }
                if(vt == 7){
                    LegacyEventSender.sendEventWithArgs("a0226bd958843452", "lyfeh7jy54ogokdz", ctxId, "", "9b878799cab86963");
                } else if(vt == 13) {
                    LegacyEventSender.sendEvent("a0226bd958843452", "lyfeh7jy54ogokdz", ctxId, "", "b692a6a1f3f28093", null);
                } else if(vt == 14) {
                    ToastUtils2.showTextToast(activityRef.get(), "\u6682\u65f6\u4e0d\u652f\u6301\u4f53\u80b2\u4f1a\u5458\u8df3\u8f6c", 0);
                } else {
                    HashMap<String, String> argues = new HashMap<>();
                    argues.put(StatisticsKeys.KEY_CID, "" + SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getCid());
                    argues.put(StatisticsKeys.KEY_ALBUM_ID, "" + SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getId());

                    LegacyEventSender.sendEventWithBundle("a0226bd958843452", "lyfeh7jy54ogokdz", ctxId, "P-VIP-0004", "b5ed5bc3ccb0e264", null);
                }
            }
        } catch (Exception e) {
            if (PlayerLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void updateView() {
        // Re-reads the current bit rate from the presenter so the selected row follows the playing
        // rate, then redraws.
        if(adapter != null) {
            adapter.setCurrentRate(getCurrentRate());
        }
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
