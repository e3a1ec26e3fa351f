/*
 * Binds the sound-channel tip for the vivid channel from a VividChannelTip's source and target
 * channels, trial end time and optional description. bindData chooses the tip text and which of
 * the open, buy-VIP and charge controls to show. A successful switch-on queues a re-show of the
 * same tip through the PlayerActions callback 5 seconds later. For non-VIP users with a positive
 * trial time, it also sets a flag so the next unbindData replaces the text once with the
 * trial-time tip. Both purchase controls share one listener, which may destroy the player, sends
 * pingbacks and calls onTalleTo.
 */
package app.tips;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.tencent.mmkv.MMKV;

import player.bottomtips.TrialStatus;
import app.startup.DeviceFeatures;
import app.pingback.PingbackStatistics;
import app.playerutil.PlayerResources;
import resource.ResIdLookup;
import stats.StatisticsKeys;
import app.tip.VividChannelTip;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.SpeakerPreferences;
import org.teldetix.video.mode.PlayerGlobalStatus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VividTipHolder extends TipHolder<VividChannelTip> {

    private TextView tipText;
    private TextView buyVipText;
    private ImageView closeButton;
    private TextView openText;
    private ImageView vipImage;
    private TextView vipChargeText;
    private Handler handler;
    /**
     * Shared trial state; the two helper checks treat null as not ended.
     */
    private TrialStatus playerState;
    /**
     * Set only when a non-VIP user switches on with a positive trial time, and cleared by
     * unbindData after it shows the trial-time tip.
     */
    private boolean pendingTip;
    private long trialEndTime;
    private VividChannelTip data;
    private PlayerActions callback;

    public VividTipHolder(View view, TrialStatus state) {
        super(view);
        this.playerState = state;
        // The handler references this holder only weakly, so a queued refresh does not keep it
        // alive.
        handler = new VividHandler(this);
    }

    private int resourceId(String key) {
        return ResIdLookup.getId(key);
    }

    private boolean isVip() {
        return IVPassportWrapper.obtain(view).isValidVip();
    }

    private boolean isTryEnd() {
        return playerState != null && playerState.isAudioVividTryEnd();
    }

    private boolean isTryEndChanging() {
        return playerState != null && playerState.isAudioVividEndChanging();
    }

    /**
     * Uses a 10-second window before the trial end: with trialEndTime 120000, positions from
     * 110000 show the upsell, hide the buy-VIP text and show the charge button.
     */
    private void checkVipTip() {
        if (!isVip() && playerState.getCurrentPosition() >= (trialEndTime - 10000L)) {
            String tip = PlayerGlobalStatus.playerGlobalContext.getString(PlayerStrings.vividTryEndVipTip);
            tipText.setText(Html.fromHtml(tip));
            tipText.setTag("to_vip");
            buyVipText.setVisibility(View.GONE);
            vipChargeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-shows the current tip; the callback must already be set by setActionListener.
     */
    private void refreshTip() {
        this.callback.showTip(data);
    }

    @Override
    protected void bindViews(View view) {
        // Uses the same view id keys as DolbyTipHolder, plus the buy-VIP and open texts.
        tipText = view.findViewById(resourceId("player_dolby_tip"));
        buyVipText = view.findViewById(resourceId("buy_vip_image_left"));
        closeButton = view.findViewById(resourceId("player_dolby_close"));
        openText = view.findViewById(resourceId("player_dolby_open_text"));
        vipImage = view.findViewById(resourceId("player_dolby_tip_vip_image"));
        // The VIP badge is shown once at bind time and not changed afterwards.
        vipImage.setVisibility(View.VISIBLE);
        vipChargeText = view.findViewById(resourceId("player_tips_vip_charge"));
    }

    @Override
    public void setActionListener(PlayerActions callback) {
        this.callback = callback;
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
            }
        });

        openText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the trial is requested before the tip is closed.
                callback.onSkipTrial();
                callback.onClose();
            }
        });

        // One listener instance serves both purchase controls, so they behave the same.
        VividBuyClickListener vividBuyClickListener = new VividBuyClickListener(callback);
        buyVipText.setOnClickListener(vividBuyClickListener);
        vipChargeText.setOnClickListener(vividBuyClickListener);
    }

    @Override
    public void bindData(VividChannelTip data) {
        this.data = data;
        int fromType = data.getFromSoundChannel();
        int vividType = data.getToSoundChannel() ;
        trialEndTime = data.getVividTrialWatchingEndTime(); // 获取免费时间，单位毫秒
        SpeakerLog.verbose("vivid", "mVividTryTime：" + trialEndTime + ",toType:"+vividType);
        // 如果有文案，优先使用
        String description = data.getDescription();


        // All optional controls start hidden, so each branch turns on only what it needs and a
        // reused view keeps nothing from the previous tip.
        closeButton.setVisibility(DeviceFeatures.isPortrait() ? View.VISIBLE : View.GONE);
        openText.setVisibility(View.GONE);
        buyVipText.setVisibility(View.GONE);
        vipChargeText.setVisibility(View.GONE);
        if (StringUtils2.isEmpty(description)) {
            if (data.isVividChanging()) { // 正在开关菁彩声的过程中
                // Target channels 11 and 12 both count as switching on; any other target is
                // treated as a switch-off.
                if (vividType == 11 || vividType == 12) {
                    tipText.setText("菁彩声音效正在开启中");
                } else {
                    boolean isTryEmdChanging = isTryEndChanging();
                    boolean isTryEnd = isTryEnd();
                    // A switch-off driven by the trial ending keeps the current text.
                    if (isTryEmdChanging || isTryEnd) {

                    } else {
                        if (isVip()) {
                            buyVipText.setVisibility(View.GONE);
                            tipText.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(PlayerStrings.vipVividClosing)));
                        } else {
                            tipText.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(PlayerStrings.vividClosing)));
                        }
                    }
                    tipText.setTag(null);
                }
                // The buy-VIP text is hidden after every in-progress branch, so it never shows
                // during a switch.
                buyVipText.setVisibility(View.GONE);
            } else {
                // No channel change, so only the trial-ending upsell check runs.
                if (fromType == vividType) {
                    checkVipTip();
                } else {
                    if (vividType == 11 || vividType == 12) {
                        // 打开
                        tipText.setText(Html.fromHtml(PlayerResources.getStringByName("play_control_audio_vivid_open_success")));
                        // Message 1 makes VividHandler call refreshTip 5000 ms later.
                        handler.sendEmptyMessageDelayed(1, 5000);
                        tipText.setTag(null);
                        buyVipText.setVisibility(View.GONE);

                        // Unlike the Dolby tip, a zero trial time here skips the follow-up trial
                        // tip.
                        if (!isVip() && data.getVividTrialWatchingEndTime() > 0) { // 未开通VIP，开启菁彩声音效，需在开启结束时显示体验时间
                            pendingTip = true;
                        }
                    } else {
                        // 关闭
                        if (playerState.isAudioVividEndChanging() || playerState.isAudioVividTryEnd()) {
                            SpeakerPreferences.setTrialListenEndData(getView().getContext(), playerState.getCurrentTvid() + "_6");
                            MMKV.defaultMMKV().putString("trial_listen_end_data", playerState.getCurrentTvid() + "_6");
                            String tips = "";
                            // Both orientations show the same text; portrait offers the buy-VIP
                            // text and landscape the charge button.
                            if (DeviceFeatures.isPortrait()) {
                                tips = PlayerResources.getStringByName("play_control_audio_vivid_free_end_tips_landscape");
                                tipText.setText(Html.fromHtml(tips));
                                buyVipText.setVisibility(View.VISIBLE);
                            } else {
                                tips = PlayerResources.getStringByName("play_control_audio_vivid_free_end_tips_landscape");
                                tipText.setText(Html.fromHtml(tips));
                                buyVipText.setVisibility(View.GONE);
                                vipChargeText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tipText.setText(Html.fromHtml(PlayerResources.getStringByName("play_control_audio_vivid_close_success")));
                            buyVipText.setVisibility(View.GONE);
                        }

                        // The tag is reset after either switch-off text, which clears any "to_vip"
                        // mark.
                        tipText.setTag(null);
                    }
                }
            }
        } else {
            // 不带格式的提示语
            tipText.setText(description);
            // With a description present, the open text is offered only when no switch is in
            // progress.
            if (!data.isVividChanging()) {
                openText.setVisibility(View.VISIBLE);
            } else {
                openText.setVisibility(View.GONE);
            }
            // Trial minutes are trialEndTime / 60000, or 30 when it is 0; the charge button shows
            // only if the description equals the rendered free-trial text.
            String freeTips = PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape", "菁彩声", trialEndTime == 0 ? 30 : trialEndTime / (60 * 1000));
            if (description.equals(Html.fromHtml(freeTips).toString())) {
                vipChargeText.setVisibility(View.VISIBLE);
                return;
            }
            vipChargeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbindData(VividChannelTip data) {
        // Fires at most once per flagged switch-on, and hides the open text alongside the
        // trial-time tip.
        if (pendingTip) {
            String tips = "";
            if (DeviceFeatures.isPortrait()) {
                tips = PlayerResources.getFormattedStringByName("play_control_dolby_free_tips", "菁彩声音效", trialEndTime == 0 ? 30 : trialEndTime / (60 * 1000));
            } else {
                tips = PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape", "菁彩声音效", trialEndTime == 0 ? 30 : trialEndTime / (60 * 1000));
            }
            Spanned spanned = Html.fromHtml(tips);
            tipText.setText(spanned);
            tipText.setTag(null);
            openText.setVisibility(View.GONE);
            pendingTip = false;

            // Portrait pairs the trial-time tip with the buy-VIP text; landscape pairs it with the
            // charge button.
            if (DeviceFeatures.isPortrait()) {
                buyVipText.setVisibility(View.VISIBLE);
                vipChargeText.setVisibility(View.GONE);
            } else {
                buyVipText.setVisibility(View.GONE);
                vipChargeText.setVisibility(View.VISIBLE);
            }
        }
    }


    private static class VividHandler extends Handler {
        private WeakReference<VividTipHolder> ownerRef;

        public VividHandler(VividTipHolder holder) {
            this.ownerRef = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            VividTipHolder holder = ownerRef.get();
            // If the holder has been collected, the message does nothing; only what value 1 is
            // handled.
            if (holder != null) {
                switch (msg.what) {
                    case 1:
                        holder.refreshTip();
                        break;
                }
            }
        }
    }

    /**
     * When isPSVideo() is false, the player is destroyed before purchase. Two click pingbacks are
     * then sent before onTalleTo.
     */
    private class VividBuyClickListener implements View.OnClickListener {

        TipHolder.PlayerActions callback;

        public VividBuyClickListener(TipHolder.PlayerActions callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            if (!IVPassportWrapper.obtain(v).isPSVideo()) {
                callback.destroyVideoPlayer();
            }
            Map<String,String> extendInfo = new HashMap<>();
            // The cid and album id are read from SpeakerPlayerDataCenter and attached to the first
            // pingback.
            extendInfo.put(StatisticsKeys.KEY_CID, SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getCid()+ "");
            extendInfo.put(StatisticsKeys.KEY_ALBUM_ID, SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getId()+ "");
            // The first pingback carries those extras and passes true; the second, the control_bar
            // click, passes false and has no extras.
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("bottom_vip").setRseat("vividvoice_vip").setExtras(extendInfo),true);
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(PlayerLauncher.getPlayMode()).setBlock("control_bar").setRseat("click_buyvip"), false);
            callback.onTalleTo();
        }
    }
}
