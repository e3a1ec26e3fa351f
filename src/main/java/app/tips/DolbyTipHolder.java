/*
 * Binds the Dolby sound tip from a DolbyTip's source and target sound types, trial end time and
 * optional description. bindData chooses the tip text, the VIP charge button and the close button.
 * After a successful switch-on, a DolbyHandler re-shows the same tip through the PlayerActions
 * callback 5 seconds later. For non-VIP users, bindData also sets a flag that makes the next
 * unbindData replace the text once with a trial-time tip. setActionListener stores that callback
 * and must run before the delayed refresh fires. Trial flags and the playback position come from
 * the TrialStatus given to the constructor.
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
import app.tip.DolbyTip;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.SpeakerPreferences;
import org.teldetix.video.mode.PlayerGlobalStatus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DolbyTipHolder extends TipHolder<DolbyTip> {
    private TextView tipText;
    private ImageView closeButton;
    private ImageView vipImage;
    private Handler handler;
    /**
     * Shared player trial state; isTryEnd and isTryEndChanging treat a null value as not ended.
     */
    private TrialStatus playerState;
    private TextView vipChargeText;
    /**
     * Set by a successful switch-on for non-VIP users and consumed by the next unbindData, which
     * shows the trial-time tip once.
     */
    private boolean pendingTip;
    /**
     * Trial end in milliseconds from the tip data; it is divided by 60000 to get minutes, and 0 is
     * shown as 30.
     */
    private long trialEndTime;
    private String dolbyName;
    private DolbyTip data;
    private PlayerActions callback;

    public DolbyTipHolder(View view, TrialStatus state) {
        super(view);
        this.playerState = state;
        // The handler keeps only a weak reference, so a queued delayed message does not keep this
        // holder alive.
        handler = new DolbyHandler(this);
    }

    private int resourceId(String key) {
        return ResIdLookup.getId(key);
    }

    private boolean isTryEnd() {
        return playerState != null && playerState.isDolbyTryEnd();
    }

    private boolean isTryEndChanging() {
        return playerState != null && playerState.isDolbyTryEndChanging();
    }

    private boolean isVip() {
        return IVPassportWrapper.obtain(view).isValidVip();
    }

    /**
     * Shows the VIP upsell once playback is within 10 seconds of the trial end: with trialEndTime
     * 180000 it fires from position 170000 on. With trialEndTime 0 the threshold is -10000, so any
     * position qualifies for a non-VIP user.
     */
    private void checkVipTip() {
        if (!isVip() && playerState.getCurrentPosition() >= (trialEndTime - 10000L)) {
            String tip = PlayerGlobalStatus.playerGlobalContext.getString(PlayerStrings.dolbyTryEndVipTip, dolbyName);
            tipText.setText(Html.fromHtml(tip));
            // The "to_vip" tag marks this text as an upsell; the other branches reset the tag to
            // null.
            tipText.setTag("to_vip");
            vipChargeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the callback to show the same DolbyTip again, which requires setActionListener to have
     * stored the callback.
     */
    private void refreshTip() {
        this.callback.showTip(data);
    }

    @Override
    protected void bindViews(View view) {
        tipText = view.findViewById(resourceId("player_dolby_tip"));
        closeButton = view.findViewById(resourceId("player_dolby_close"));
        vipImage = view.findViewById(resourceId("player_dolby_tip_vip_image"));
        vipChargeText = view.findViewById(resourceId("player_tips_vip_charge"));
        // The VIP badge is made visible once here and is not hidden anywhere in this holder.
        vipImage.setVisibility(View.VISIBLE);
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
        // The charge button opens the purchase flow through the same callback.
        DolbyBuyClickListener dolbyBuyClickListener= new DolbyBuyClickListener(callback);
        vipChargeText.setOnClickListener(dolbyBuyClickListener);
    }

    @Override
    public void bindData(DolbyTip data) {
        this.data = data;
        // isAtoms selects which of two display names is inserted into the formatted tips below.
        boolean isAtoms = data.isAtoms();
        dolbyName = isAtoms ? "杜比全景声" : "杜比音效";
        int fromType = data.getFromType();
        int toType = data.getToType();
        trialEndTime = data.getDolbyTrialWatchingEndTime(); // 获取免费时间，单位毫秒
        SpeakerLog.verbose("dolby", "mDolbyTryTime：" + trialEndTime + ",toType:" + toType);
        // 如果有文案，优先使用
        String description = data.getDescription();

        // Resetting the charge and close buttons first keeps a reused view from carrying state
        // over from the previous tip; the close button is only offered in portrait.
        vipChargeText.setVisibility(View.GONE);
        closeButton.setVisibility(DeviceFeatures.isPortrait() ? View.VISIBLE : View.GONE);
        if (StringUtils2.isEmpty(description)) {
            // While a switch is in progress, toType 1 means switching on, and any other value is
            // treated as switching off.
            if (data.isDolbyChanging()) { // 正在开关杜比音效的过程中
                if (toType == 1) {
                    // 开启杜比音效中
                    tipText.setText(dolbyName + " 正在开启中");
                    // Returning here leaves the tag from the previous bind untouched.
                    return;
                } else {
                    // 关闭杜比音效
                    boolean isTryEmdChanging = isTryEndChanging();
                    boolean isTryEnd = isTryEnd();
                    // When the switch-off comes from the trial ending, the text is left as it was.
                    if (isTryEmdChanging || isTryEnd) {

                    } else {
                        if (isVip()) {
                            tipText.setText(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_vip_dolby_closing", dolbyName)));
                        } else {
                            String tips = PlayerGlobalStatus.playerGlobalContext.getString(PlayerStrings.dolbyClosing);
                            tipText.setText(Html.fromHtml(tips) + dolbyName);
                        }
                    }

                }
                tipText.setTag(null);
            } else {
                // Equal source and target types mean no switch happened, so only the trial-ending
                // upsell check runs.
                if (fromType == toType) {
                    checkVipTip();
                    return;
                }
                if (toType == 1) {
                    // 开启成功
                    tipText.setText(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_open_success", dolbyName)));
                    // Message 1 makes DolbyHandler call refreshTip after 5000 ms, which re-shows
                    // this tip.
                    handler.sendEmptyMessageDelayed(1, 5000);
                    tipText.setTag(null);
                    if (!isVip()) {// 未开通VIP，开启音效其需在开启结束时显示体验时间
                        pendingTip = true;
                    }
                } else {
                    // 关闭
                    if (playerState.isDolbyTryEnd() || playerState.isDolbyTryEndChanging()) {
                        SpeakerPreferences.setTrialListenEndData(getView().getContext(), playerState.getCurrentTvid() + "_1");
                        MMKV.defaultMMKV().putString("trial_listen_end_data", playerState.getCurrentTvid() + "_1");
                        // In portrait the charge button stays hidden; in landscape it is shown
                        // next to the end-of-trial text.
                        if (DeviceFeatures.isPortrait()) {
                            tipText.setText(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolbu_free_end_tips", dolbyName)));
                            vipChargeText.setVisibility(View.GONE);
                        } else {
                            tipText.setText(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_free_end_tips_landscape", dolbyName)));
                            vipChargeText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tipText.setText(Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_close_success", dolbyName)));
                    }
                    tipText.setTag(null);

                    
                }
            }
        } else {
            // 不带格式的提示语
            tipText.setText(description);
            // The free-trial text is rebuilt with the current trial minutes and compared as plain
            // text with the description; for example, 600000 ms gives 10 and 0 gives 30.
            String freeTips = PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape", !isAtoms ? "杜比音效" : "杜比全景声", trialEndTime == 0 ? 30 : trialEndTime / (60 * 1000));
            if (!description.equals(Html.fromHtml(freeTips).toString())) {
                String brandFreeTips = PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape", "星河音效", trialEndTime == 0 ? 30 : trialEndTime / (60 * 1000));
                // The charge button appears only when the description matches one of two
                // free-trial texts: the first uses the name chosen by isAtoms, the second a fixed
                // brand name.
                if (!description.equals(Html.fromHtml(brandFreeTips).toString())) {
                    vipChargeText.setVisibility(View.GONE);
                    return;
                }
            }
            vipChargeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void unbindData(DolbyTip data) {
        // Runs at most once per successful switch-on, since the flag is cleared at the end.
        if (pendingTip) {
            String tips;
            if (DeviceFeatures.isPortrait()) {
                tips = PlayerResources.getFormattedStringByName("play_control_dolby_free_tips", dolbyName, trialEndTime == 0 ? 30 : trialEndTime / (60 * 1000));
            } else {
                tips = PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape", dolbyName, trialEndTime == 0 ? 30 : trialEndTime / (60 * 1000));
            }
            Spanned spanned = Html.fromHtml(tips);
            tipText.setText(spanned);
            tipText.setTag(null);
            // Portrait hides the charge button and landscape shows it, matching the end-of-trial
            // layout in bindData.
            if (DeviceFeatures.isPortrait()) {
                ((View) vipChargeText).setVisibility(View.GONE);
            } else {
                ((View) vipChargeText).setVisibility(View.VISIBLE);
            }
            pendingTip = false;
        }
    }


    private static class DolbyHandler extends Handler {
        private WeakReference<DolbyTipHolder> ownerRef;

        public DolbyHandler(DolbyTipHolder holder) {
            this.ownerRef = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the holder has been collected, the message does nothing.
            DolbyTipHolder holder = ownerRef.get();
            if (holder != null) {
                switch (msg.what) {
                    case 1:
                        holder.refreshTip();
                        break;
                }

            }
        }
    }

    private class DolbyBuyClickListener implements View.OnClickListener {
        TipHolder.PlayerActions callback;

        public DolbyBuyClickListener(TipHolder.PlayerActions callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            // The player is torn down before purchase unless isPSVideo reports true.
            if (!IVPassportWrapper.obtain(v).isPSVideo()) {
                callback.destroyVideoPlayer();
            }
            Map<String,String> extendInfo = new HashMap<>();
            extendInfo.put(StatisticsKeys.KEY_CID, SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getCid()+ "");
            extendInfo.put(StatisticsKeys.KEY_ALBUM_ID, SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getId()+ "");
            // Sends the control_bar click pingback with the current play mode as rpage, then calls
            // onTalleTo.
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(PlayerLauncher.getPlayMode()).setBlock("control_bar").setRseat("click_buyvip"), false);
            callback.onTalleTo();
        }
    }
}
