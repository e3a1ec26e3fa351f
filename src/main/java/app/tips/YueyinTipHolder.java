/*
 * Drives the trial-listen sound-effect tip. bindData resets the extra links, then picks a message
 * from the description, the switching state and the source and target channels. It asks the
 * TrialStatus callback for trial-end state and playback position. After a successful switch to
 * channel 7 it arms two follow-ups: a delayed handler message that makes the player actions show
 * the same tip again, and, for a non-VIP user with a trial end time, a pending flag that
 * unbindData turns into the free-trial message. Click handlers route close, skip-trial and VIP
 * purchase taps to PlayerActions.
 */
package app.tips;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.playerutil.PlayerResources;
import app.startup.DeviceFeatures;
import app.tip.YueyinTip;
import app.pingback.PingbackStatistics;

import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.tencent.mmkv.MMKV;

import resource.ResIdLookup;
import stats.StatisticsKeys;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.SpeakerPreferences;
import player.bottomtips.TrialStatus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;

/**
 * 音效试听 Tip
 */
public class YueyinTipHolder extends TipHolder<YueyinTip> {
    /**
     * Sound channel that counts as this effect being switched on.
     */
    private static final int CHANNEL_YUEYIN = 7;
    /**
     * Title inserted into the free-trial message formats.
     */
    private static final String DOLBY_TITLE = "星影音效";

    private TextView tipText;
    private TextView vipText;
    private TextView openText;
    private ImageView closeButton;
    private TextView vipChargeText;
    /**
     * The last bound tip, kept so refreshTip can show it again.
     */
    private YueyinTip model;
    private TrialStatus callback;
    /**
     * bindData sets this after a successful switch on for a non-VIP trial. unbindData consumes and
     * clears it.
     */
    private boolean pendingTip;
    private Handler handler;
    /**
     * setActionListener stores this, and refreshTip relies on it. setActionListener must therefore
     * run before a delayed refresh fires.
     */
    private PlayerActions actions;
    private ImageView vipImage;
    /**
     * Trial end time in milliseconds, taken from the tip. A value of 0 makes the message formats
     * fall back to 30 minutes.
     */
    private long trialEndTime;

    public YueyinTipHolder(View view, TrialStatus callback) {
        super(view);
        this.callback = callback;
        // The handler is created after super returns, so it does not yet exist while the base
        // constructor runs bindViews.
        handler = new TipHandler(this);
    }

    private int resourceId(String viewName) {
        return ResIdLookup.getId(viewName);
    }

    private boolean isVip() {
        return IVPassportWrapper.obtain(view).isValidVip();
    }

    @Override
    protected void bindViews(View v) {
        tipText = v.findViewById(resourceId("player_dolby_tip"));
        vipText = v.findViewById(resourceId("buy_vip_image_left"));
        closeButton = v.findViewById(resourceId("player_dolby_close"));
        openText = v.findViewById(resourceId("player_dolby_open_text"));
        vipImage = v.findViewById(resourceId("player_dolby_tip_vip_image"));
        vipImage.setVisibility(View.VISIBLE);
        vipChargeText = v.findViewById(resourceId("player_tips_vip_charge"));
    }

    @Override
    public void setActionListener(final PlayerActions actions) {
        this.actions = actions;
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.onClose();
            }
        });
        // The open link skips the trial and then closes the tip, in that order.
        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.onSkipTrial();
                actions.onClose();
            }
        });
        // Both purchase views share one listener instance.
        VipBuyClickListener vipBuyClickListener = new VipBuyClickListener(actions);
        vipText.setOnClickListener(vipBuyClickListener);
        vipChargeText.setOnClickListener(vipBuyClickListener);
    }

    private boolean isYueYinTryEnd() {
        if (callback != null) {
            return callback.isYueYinTryEnd();
        }
        return false;
    }


    private boolean isYueYinTryEndChanging() {
        if (callback != null) {
            return callback.isYueYinTryEndChanging();
        }
        return false;
    }

    private void showTryEndTip() {
        // Example: with trialEndTime at 180000 ms, a non-VIP user sees the try-end prompt once
        // position reaches 170000 ms, the last 10 seconds. VIP users and earlier positions leave
        // the text unchanged.
        if (!isVip() && callback.getCurrentPosition() >= trialEndTime - 10 * 1000) {
            String vipTip = PlayerGlobalStatus.playerGlobalContext.getString(PlayerStrings.yueyinTryEndTip);
            tipText.setText(Html.fromHtml(vipTip));
            // The "to_vip" tag marks this text. The other branches reset the tag to null.
            tipText.setTag("to_vip");
            vipText.setVisibility(View.GONE);
            vipChargeText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 重新展示当前提示
     */
    private void refreshTip() {
        actions.showTip(model);
    }

    @Override
    public void bindData(YueyinTip tip) {
        this.model = tip;
        int mFromChannel = tip.getFromSoundChannel();
        int mToChannel = tip.getToSoundChannel();
        trialEndTime = tip.getYueyinTrialWatchingEndTime();
        SpeakerLog.verbose("yueyin","mYueyinTryTime：" + trialEndTime + ",toType:" + mToChannel );
        String description = tip.getDescription();
        openText.setVisibility(View.GONE);
        this.vipText.setVisibility(View.GONE);
        this.vipChargeText.setVisibility(View.GONE);
        // The close button is shown only in portrait orientation.
        closeButton.setVisibility(DeviceFeatures.isPortrait() ? View.VISIBLE : View.GONE);
        if (!StringUtils2.isEmpty(description)) {
            tipText.setText(description);
            if (model.isYueyinChanging()) {
                openText.setVisibility(View.GONE);
            } else {
                openText.setVisibility(View.VISIBLE);
            }
            // The minutes argument uses integer division, trialEndTime / 1000 / 60: 600000 ms
            // gives 10 and 150000 ms gives 2, while 0 gives 30. A description equal to the
            // HTML-stripped landscape free-trial text counts as that message and gets the charge
            // link.
            String dolbyFreeTip = PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape", DOLBY_TITLE, trialEndTime == 0 ? 30 : trialEndTime / 1000 / 60);
            if (description.equals(Html.fromHtml(dolbyFreeTip).toString())) {
                vipChargeText.setVisibility(View.VISIBLE);
            } else {
                vipChargeText.setVisibility(View.GONE);
            }
            return;
        }
        if (model.isYueyinChanging()) {
            // A switch toward channel 7 shows a fixed in-progress message. A switch away shows a
            // closing message chosen by VIP status, unless a trial-end flag is set, in which case
            // the earlier text stays.
            if (mToChannel == CHANNEL_YUEYIN) {
                tipText.setText("星影音效正在开启中");
            } else {
                boolean isYueyinTryEndChanging = isYueYinTryEndChanging();
                boolean isYueyinTryEnd = isYueYinTryEnd();
                if (!isYueyinTryEndChanging && !isYueyinTryEnd) {
                    if (isVip()) {
                        vipText.setVisibility(View.GONE);
                        tipText.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(PlayerStrings.yueyinClosingVipTip)));
                    } else {
                        tipText.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(PlayerStrings.yueyinClosingTip)));
                    }
                }
                tipText.setTag(null);
            }
            vipText.setVisibility(View.GONE);

        } else if (mFromChannel == mToChannel) {
            // The same channel on both sides means no switch, so only the near-end trial prompt
            // can apply.
            showTryEndTip();
        } else if (mToChannel == CHANNEL_YUEYIN) {
            tipText.setText(Html.fromHtml(PlayerResources.getStringByName("play_control_yueyin_open_success")));
            // Message 1 reaches TipHandler after 5 seconds and makes refreshTip show this tip
            // again.
            handler.sendEmptyMessageDelayed(1, 5 * 1000);
            tipText.setTag(null);
            vipText.setVisibility(View.GONE);
            if (!isVip()) {
                // pendingTip is armed only for a non-VIP user whose tip carries a positive trial
                // end time.
                if (model.getYueyinTrialWatchingEndTime() > 0) {
                    pendingTip = true;
                }
            }
        } else {
            // Reached when the target is a channel other than 7 and no switch is in progress. If
            // the trial has ended or is ending, the end is recorded as the current tvid plus "_2",
            // both in SpeakerPreferences and under the "trial_listen_end_data" key of the default
            // MMKV store.
            if (callback.isYueYinTryEnd() || callback.isYueYinTryEndChanging()) {
                //试看结束
                SpeakerPreferences.setTrialListenEndData(getView().getContext(), callback.getCurrentTvid() + "_2");
                MMKV.defaultMMKV().putString("trial_listen_end_data", callback.getCurrentTvid() + "_2");

                // Portrait shows the purchase image link and landscape shows the charge text link,
                // each with its own message.
                if (DeviceFeatures.isPortrait()) {
                    tipText.setText(Html.fromHtml(PlayerResources.getStringByName("play_control_yueyin_free_end_tips")));
                    vipText.setVisibility(View.VISIBLE);
                } else {
                    tipText.setText(Html.fromHtml(PlayerResources.getStringByName("play_control_yueyin_free_end_tips_landscape")));
                    vipText.setVisibility(View.GONE);
                    vipChargeText.setVisibility(View.VISIBLE);
                }
            } else {
                //非试看结束
                tipText.setText(Html.fromHtml(PlayerResources.getStringByName("play_control_yueyin_close_success")));
                vipText.setVisibility(View.GONE);
            }
            tipText.setTag(null);
        }
    }

    @Override
    public void unbindData(YueyinTip tip) {
        // This runs once per arming, because the flag is cleared below. It writes the free-trial
        // message into this holder's views using the same minutes rule as bindData, hides the open
        // link, and shows the purchase link that suits the orientation.
        if (pendingTip) {
            if (DeviceFeatures.isPortrait()) {
                tipText.setText(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_free_tips", DOLBY_TITLE, trialEndTime == 0 ? 30 : trialEndTime / 1000 / 60)));
            } else {
                tipText.setText(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape", DOLBY_TITLE, trialEndTime == 0 ? 30 : trialEndTime / 1000 / 60)));
            }
            tipText.setTag(null);
            openText.setVisibility(View.GONE);
            pendingTip = false;

            if (DeviceFeatures.isPortrait()) {
                vipText.setVisibility(View.VISIBLE);
                vipChargeText.setVisibility(View.GONE);
            } else {
                vipText.setVisibility(View.GONE);
                vipChargeText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The holder is held through a WeakReference, so a queued delayed message does not keep it
     * reachable. If the holder has been collected, the message is dropped. The no-argument Handler
     * constructor ties the handler to the looper of the thread that creates the holder.
     */
    private static class TipHandler extends Handler {
        private WeakReference<YueyinTipHolder> owner;

        public TipHandler(YueyinTipHolder owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            YueyinTipHolder holder = owner.get();
            if (holder == null) return;
            // Only message 1, sent by bindData, is handled. Any other message is ignored.
            switch (msg.what) {
                case 1:
                    holder.refreshTip();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One instance serves both VIP views. The player is destroyed first unless isPSVideo. Two
     * pingbacks are then sent before onTalleTo.
     */
    private class VipBuyClickListener implements View.OnClickListener {
        PlayerActions actions;

        public VipBuyClickListener(PlayerActions actions) {
            this.actions = actions;
        }

        @Override
        public void onClick(View view) {
            // The view parameter shadows the holder's view field, so this VIP check is made
            // against the clicked view.
            if(!IVPassportWrapper.obtain(view).isPSVideo()) {
                actions.destroyVideoPlayer();
            }

            Map<String, String> extra = new HashMap<>();
            // The category and album ids come from the shared player data center and go into the
            // pingback extras as strings.
            extra.put(StatisticsKeys.KEY_CID, SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getCid()+ "");
            extra.put(StatisticsKeys.KEY_ALBUM_ID, SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getId()+ "");

            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().page("full_ply").block("bottom_vip").seat("dubivoice_vip").extras(extra), true);
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .page(PlayerLauncher.getPlayMode()).block("control_bar").seat("click_buyvip"), false);
            actions.onTalleTo();
        }
    }

}
