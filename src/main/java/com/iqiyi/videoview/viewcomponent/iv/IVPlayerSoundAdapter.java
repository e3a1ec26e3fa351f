/*
 * RecyclerView adapter for choosing a sound effect for the current audio track. initSoundData
 * walks the tracks in the current track's language and adds a code for each premium effect that
 * both the platform and RalroVexService allow. It then always appends 0 for standard sound and
 * sets mCurrentType from the current track. Binding turns each code into a label, a VIP or trial
 * mark, an icon and highlight colors. A click hides the panel, asks the presenter to change the
 * sound channel and sends a pingback whose page depends on the mode set through updateAudioType.
 * getAudioTypes builds the list lazily when it is missing or empty.
 */
package com.iqiyi.videoview.viewcomponent.iv;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DeviceFeatures;

import ralrovex.service.RalroVexService;

import app.pingback.PingbackStatistics;

import java.util.ArrayList;
import java.util.List;

import app.playerutil.PlayerResources;

public class IVPlayerSoundAdapter extends RecyclerView.Adapter<IVPlayerSoundAdapter.TextViewHolder> {
    private int getLayout() {
        // Pad layouts use a separate row layout, and showMark also hides the mark on pad.
        if (DeviceFeatures.isPadLayout()) {
            return LayoutIds.sound_item_pad;
        } else {
            return LayoutIds.sound_item;
        }
    }

    /**
     * Starts at -1, which is neither SPEED nor AUDIO, so clicks send the voice_page pingback until
     * updateAudioType sets a mode.
     */
    private int mPlayAudioModeType = -1;

    private int mCurrentType;
    /**
     * Code 1 is inserted at the front, the other premium codes are appended in track order, and 0
     * always comes last. For example, tracks with sound channel 7, type 1 and type 5 give [2],
     * then [1,2], then [1,2,300], and finally [1,2,300,0].
     */
    private List<Integer> mAudioTypes;
    private final ILandscapeComponentContract.ILandscapeBottomPresenter mPresenter;

    /**
     * Values accepted by updateAudioType; they choose the page name used for click pingbacks.
     */
    public static final int SPEED = 1;
    public static final int AUDIO = 2;

    public IVPlayerSoundAdapter(ILandscapeComponentContract.ILandscapeBottomPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayout(), parent, false));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        final TextViewHolder textVieHolder = holder;

        int audioModeType = mAudioTypes.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = textVieHolder.getBindingAdapterPosition();
                if (pos < 0) {
                    return;
                }
                mPresenter.hidePanel();
                mPresenter.changeSoundChannel(mAudioTypes.get(pos));

                // Any exception thrown while building or sending the pingback is swallowed, and
                // the panel hide and channel change above have already happened by then.
                try {
                    if (mPlayAudioModeType == SPEED) {
                        sendClickPingback("car_safe_audio_player", textVieHolder.textView.getText().toString());
                    } else if (mPlayAudioModeType == AUDIO) {
                        sendClickPingback("audio_player", textVieHolder.textView.getText().toString());
                    } else {
                        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                                .setPage(PlayerLauncher.getPlayMode())
                                .setBlock("voice_page")
                                .setItem(String.valueOf(textVieHolder.textView.getText())), false);
                    }
                } catch (Exception e) {

                }
            }
        });

        showMark(textVieHolder, audioModeType);

        holder.textView.setText(getSoundTxt(audioModeType));
        holder.textView.setTypeface(Typeface.create(Typeface.DEFAULT, mCurrentType == audioModeType ? Typeface.BOLD : Typeface.NORMAL));

        // Positive codes get premium styling: an orange tint and the VIP background when selected,
        // plus a code-specific icon. Code 300 has no icon and hides it.
        if (audioModeType > 0) {
            holder.ivSound.setVisibility(View.VISIBLE);
            holder.itemView.setBackground(PlayerResources.getDrawableByNameDefault(audioModeType == mCurrentType ? "iv_player_item_vip_bg_selected" : "iv_player_item_bg_normal"));
            holder.textView.setTextColor(Color.parseColor(audioModeType == mCurrentType ? "#FFFFB26B" : "#ffFFFFFF"));
            if (audioModeType == 1) {
                holder.ivSound.setBackground(PlayerResources.getDrawableByNameDefault(audioModeType == mCurrentType ? "ic_sound_adapter_dolby_selected":"ic_sound_adapter_dolby_normal"));
            } else if(audioModeType == 2){
                holder.ivSound.setBackground(PlayerResources.getDrawableByNameDefault(audioModeType == mCurrentType ? "ic_sound_adapter_yueyin_selected":"ic_sound_adapter_yueyin_normal"));
            } else if(audioModeType == 600){
                holder.ivSound.setBackground(PlayerResources.getDrawableByNameDefault(audioModeType == mCurrentType ? "player_right_panel_audio_vivid_selected":"player_right_panel_audio_vivid_normal"));
            } else if (audioModeType == 300){
                holder.ivSound.setVisibility(View.GONE);
            }

        } else {
            // Standard sound (0) uses the same green highlight as the language list and never
            // shows an icon.
            holder.textView.setTextColor(Color.parseColor(audioModeType == mCurrentType ? "#FF00DC5A" : "#ffFFFFFF"));
            holder.ivSound.setVisibility(View.GONE);
            // The condition is written negated, but the result matches the other rows: the
            // selected background goes only to the current type.
            holder.itemView.setBackground(PlayerResources.getDrawableByNameDefault(audioModeType != mCurrentType ? "iv_player_item_bg_normal" : "iv_player_item_bg_selected"));
        }

        holder.itemView.setContentDescription(holder.textView.getText());
    }

    /**
     * Code 1's label depends on the current track: sound channel 4 selects the first label and
     * anything else selects the second. Any unrecognized code falls back to the standard label.
     */
    private String getSoundTxt(int audioModeType) {
        switch (audioModeType) {
            case 0: {
                return "标准音效";
            }
            case 1: {
                if (mPresenter.getAudioTrackInfo() != null
                        && mPresenter.getAudioTrackInfo().getCurrentAudioTrack() != null
                        && mPresenter.getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 4) {
                    return "杜比全景声";
                } else {
                    return "杜比音效";
                }
            }
            case 2: {
                return "爱奇艺5.1 音效";
            }
            case 300: {
                return "WANOS 音效";
            }
            case 600: {
                return  " 菁彩声";
            }
        }
        return "标准音效";
    }

    private void sendClickPingback(String mode, String text) {
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                .setPage(mode)
                .setBlock("sound")
                .setItem(text), false);
    }

    /**
     * The mark is hidden on pad and for standard sound. Other rows show VIP, except the current
     * row, which shows the trial label while getTrialListenTime returns more than 0.
     */
    private void showMark(final TextViewHolder textVieHolder, int audioModeType) {
        if (DeviceFeatures.isPadLayout() || audioModeType == 0) {
            textVieHolder.tvMark.setVisibility(View.GONE);
        } else {
            textVieHolder.tvMark.setVisibility(View.VISIBLE);
            if (mCurrentType == audioModeType) {
                long tryListenTime = mPresenter.getTrialListenTime(mCurrentType);
                boolean isTryListening = tryListenTime > 0 ? true : false;
                textVieHolder.tvMark.setText(isTryListening ? "试听中" : "VIP");
            } else {
                textVieHolder.tvMark.setText("VIP");
            }
        }
    }

    /**
     * Lazily rebuilds the list when it is missing or empty. If the presenter has no track info,
     * the result is an empty list rather than null.
     */
    public List<Integer> getAudioTypes() {
        if (mAudioTypes == null || mAudioTypes.isEmpty()) {
            initSoundData();
        }
        return mAudioTypes;
    }

    @Override
    public int getItemCount() {
        return mAudioTypes == null ? 0 : mAudioTypes.size();
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        View clarityView;
        TextView tvMark;
        ImageView ivSound;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(ViewIds.item_text);
            imageView = itemView.findViewById(ViewIds.item_icon);
            ivSound = itemView.findViewById(ViewIds.iv_sound);
            clarityView = itemView.findViewById(ViewIds.item_clarity);
            tvMark = itemView.findViewById(ViewIds.tv_mark);
        }
    }

    public void initSoundData() {
        // The list object is created once and reused. It is cleared and refilled only when track
        // info exists; otherwise it keeps its previous contents.
        if (mAudioTypes == null) {
            mAudioTypes = new ArrayList<>();
        }

        if (mPresenter != null && mPresenter.getAudioTrackInfo() != null) {
            AudioTrack currentAudioTrack = mPresenter.getAudioTrackInfo().getCurrentAudioTrack();
            List<AudioTrack> allAudioTracks = mPresenter.getAudioTrackInfo().getAllAudioTracks();
            mAudioTypes.clear();
            for (AudioTrack audioTrack : allAudioTracks) {
                // Only tracks in the current track's language count, and none do when there is no
                // current track, which leaves only 0.
                if (currentAudioTrack != null && currentAudioTrack.getLanguage() == audioTrack.getLanguage()) {
                    // A type-1 track is checked before sound channel 7, so a track matching both
                    // contributes code 1.
                    if (audioTrack.getType() == 1) {
                        // Each premium code needs both platform support and its RalroVexService
                        // flag.
                        if (PlatformChecker.isDolbySupported() && RalroVexService.getInstance().isOffline()) {
                            mAudioTypes.add(0, 1);
                        }
                    } else if (audioTrack.getSoundChannel() == 7) {
                        if (PlatformChecker.isYueyinSupported() && RalroVexService.getInstance().isSilent()) {
                            mAudioTypes.add(2);
                        }
                    } else if (audioTrack.getType() == 5) {
                        if (PlatformChecker.isWanosSupported() && RalroVexService.getInstance().isWanosEnabled()) {
                            mAudioTypes.add(300);
                        }
                    } else if (audioTrack.getType() == 6) {
                        if (PlatformChecker.isAudioVividSupported() && RalroVexService.getInstance().isVividEnabled()) {
                            mAudioTypes.add(600);
                        }
                    }
                }
            }
            // Standard sound is always offered and always comes last, even when no premium track
            // qualifies.
            mAudioTypes.add(0);

            // Sound channel 7 is checked before the track types, so a current track with channel 7
            // is treated as code 2 whatever its type is.
            if (currentAudioTrack != null && currentAudioTrack.getSoundChannel() == 7) {
                mCurrentType = 2;
            } else if (currentAudioTrack != null && currentAudioTrack.getType() == 1) {
                mCurrentType = 1;
            } else if (currentAudioTrack != null && currentAudioTrack.getType() == 5) {
                mCurrentType = 300;
            } else if (currentAudioTrack != null && currentAudioTrack.getType() == 6) {
                mCurrentType = 600;
            } else {
                mCurrentType = 0;
            }

        }
    }

    /**
     * Sends a common (show) pingback rather than an event pingback, with the caller-supplied page
     * and the sound block.
     */
    public void sendShowPingback(String mode) {
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                .setPage(mode)
                .setBlock("sound"));
    }

    /**
     * Stored only for choosing the click pingback's page; it has no effect on which rows are
     * shown.
     */
    public void updateAudioType(int audioType) {
        mPlayAudioModeType = audioType;
    }
}
