/*
 * RecyclerView adapter that lists the audio languages available next to the current audio track
 * and switches between them. initLanguageData reads the presenter's audio track info, records the
 * current track's language code, and stores a sorted list of language codes. Until that call
 * succeeds, getItemCount reports zero. Each bound row shows the description of the first track
 * with that language and is highlighted when it matches the current language. A click hides the
 * panel, asks the presenter to change the language and, if the row had a description, sends a
 * pingback.
 */
package com.iqiyi.videoview.viewcomponent.iv;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.pingback.PingbackStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.playerutil.PlayerResources;

import app.player2.EmptyCheck;

/**
 * 多语言
 */
public class IVPlayerLanguageAdapter extends RecyclerView.Adapter<IVPlayerLanguageAdapter.TextViewHolder> {

    private int getLayout() {
        return LayoutIds.language_item;
    }

    /**
     * The current track's language code, compared against each row to choose bold text, green
     * color and the selected background; it stays 0 until initLanguageData finds a current track.
     */
    private int mCurrentLang;
    /**
     * Sorted ascending by initLanguageData; it stays null until then, and getItemCount treats null
     * as an empty list.
     */
    private List<Integer> mLanguageTypes;
    private final ILandscapeComponentContract.ILandscapeBottomPresenter mPresenter;

    public IVPlayerLanguageAdapter(ILandscapeComponentContract.ILandscapeBottomPresenter presenter) {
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
        // Safe to index here only because getItemCount returns zero while the list is null, so no
        // rows are bound before initLanguageData has run.
        int audioModeType = mLanguageTypes.get(position);
        String audioModeTxt = getLanguageStr(audioModeType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than reusing position, because the
                // holder may have been rebound or detached since binding; a negative value means
                // it is no longer bound, and the click is dropped.
                int pos = textVieHolder.getBindingAdapterPosition();
                if (pos < 0) {
                    return;
                }

                mPresenter.hidePanel();
                mPresenter.changeLanguage(mLanguageTypes.get(pos));

                // audioModeTxt was captured at bind time; when no track supplied a description,
                // the language still changes but no pingback is sent.
                if (!TextUtils.isEmpty(audioModeTxt)) {
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                            .setPage(PlayerLauncher.getPlayMode())
                            .setBlock("language")
                            .setItem(audioModeTxt), false);
                }
            }
        });

        holder.clarityView.setText(audioModeTxt);
        holder.clarityView.setTypeface(Typeface.create(Typeface.DEFAULT, mCurrentLang == audioModeType ? Typeface.BOLD : Typeface.NORMAL));
        holder.clarityView.setTextColor(Color.parseColor(audioModeType == mCurrentLang ? "#FF00DC5A" : "#ffffff"));
        holder.itemView.setBackground(PlayerResources.getDrawableByNameDefault(audioModeType == mCurrentLang ? "iv_player_item_bg_selected" : "iv_player_item_bg_normal"));
        holder.itemView.setContentDescription(holder.clarityView.getText());
    }

    /**
     * Scans every track and keeps the first non-empty description among those with a matching
     * language. For example, tracks (2,"A"), (2,"B") give "A" for language 2. If the first match
     * has an empty description, a later match can fill it. The method returns an empty string when
     * there is no presenter, no track info or no match.
     */
    private String getLanguageStr(int language) {
        String languageStr = "";
        //因为一个音轨里面会有多个相同语种的音轨类型，取第一个类型的描述
        if (mPresenter != null && mPresenter.getAudioTrackInfo() != null && mPresenter.getAudioTrackInfo().getAllAudioTracks() != null) {
            for (AudioTrack audioTrack : mPresenter.getAudioTrackInfo().getAllAudioTracks()) {
                if (audioTrack.getLanguage() == language) {
                    if (TextUtils.isEmpty(languageStr)) {
                        languageStr = audioTrack.getLanguageDescription();
                    }
                }
            }
        }
        return languageStr;
    }

    @Override
    public int getItemCount() {
        return mLanguageTypes == null ? 0 : mLanguageTypes.size();
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {

        TextView clarityView;

        public TextViewHolder(View itemView) {
            super(itemView);
            clarityView = itemView.findViewById(ViewIds.item_text);
        }
    }

    public void initLanguageData() {

        if (mPresenter != null && mPresenter.getAudioTrackInfo() != null
                && mPresenter.getAudioTrackInfo().getCurrentAudioTrack() != null) {
            if (mPresenter.getAudioTrackInfo() == null) {
                return;
            }
            AudioTrack currentAudioTrack = mPresenter.getAudioTrackInfo().getCurrentAudioTrack();
            List<AudioTrack> allAudioTracks = mPresenter.getAudioTrackInfo().getAllAudioTracks();
            mCurrentLang = currentAudioTrack.getLanguage();

            // The utility's result is copied twice, and only the second copy is sorted, for
            // example [3,1,2] becomes [1,2,3], so the utility's own list is never reordered.
            List<Integer> languageInfos = new ArrayList<>(AudioTrackUtils.getLanguageInfos(currentAudioTrack, allAudioTracks));
            List<Integer> lanList = new ArrayList<Integer>(languageInfos);
            Collections.sort(lanList);
            mLanguageTypes = lanList;
        }
    }

    /**
     * Checks the language list with EmptyCheck; the list stays null until initLanguageData finds a
     * current track.
     */
    public boolean isDataNull() {
        return EmptyCheck.isEmpty(mLanguageTypes);
    }
}
