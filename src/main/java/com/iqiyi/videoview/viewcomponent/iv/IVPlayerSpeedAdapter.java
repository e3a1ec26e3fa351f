/*
 * Fills a RecyclerView with playback speed choices and turns a tap into a speed change on the
 * bottom presenter. dataInit must run before the adapter is attached, because getItemCount,
 * onBindViewHolder and the click handler all read mSpeeds, which stays null until then. Binding
 * highlights the row whose value equals the presenter's current speed. A tap hides the panel,
 * applies and shows the new speed, then sends a click pingback whose page depends on the value
 * last passed to updateAudioType.
 */
package com.iqiyi.videoview.viewcomponent.iv;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DeviceFeatures;

import app.tracking.TrackConstants;

import app.pingback.PingbackStatistics;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.QyContext;

public class IVPlayerSpeedAdapter extends RecyclerView.Adapter<IVPlayerSpeedAdapter.TextViewHolder> {
    /**
     * Values accepted by updateAudioType: SPEED sends click pingbacks to page
     * "car_safe_audio_player" and AUDIO sends them to "audio_player".
     */
    public static final int SPEED = 1;
    public static final int AUDIO = 2;

    /**
     * Starts at -1, which matches neither SPEED nor AUDIO, so until updateAudioType is called
     * clicks report PlayerLauncher.getPlayMode() as the page.
     */
    private int mAudioModeType = -1;

    /**
     * Speeds are in percent of normal rate: 100 is 1x and 75 is 0.75x. The presenter receives this
     * scale unchanged, and it is divided by 100 only for pingback labels.
     */
    private static final int PLAY_SPEED_75 = 75;
    private static final int PLAY_SPEED_NORMAL = 100;
    private static final int PLAY_SPEED_125 = 125;
    private static final int PLAY_SPEED_150 = 150;
    private static final int PLAY_SPEED_200 = 200;
    private static final int PLAY_SPEED_300 = 300;

    private final ILandscapeComponentContract.ILandscapeBottomPresenter mPresenter;
    private List<Speed> mSpeeds;

    public IVPlayerSpeedAdapter(ILandscapeComponentContract.ILandscapeBottomPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public IVPlayerSpeedAdapter.TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final TextViewHolder viewHolder = new TextViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayout(), parent, false));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns -1 when the holder was removed or its position awaits
                // a data change, so a late tap must not index mSpeeds.
                int position = viewHolder.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // The panel closes first, then the speed is applied and the button updated, both
                // with the same percent value.
                mPresenter.hidePanel();
                mPresenter.changeSpeed(mSpeeds.get(position).getSpeedValue());
                mPresenter.updateSpeedBtn(mSpeeds.get(position).getSpeedValue());
                // Float division builds the reported label: 150 gives "1.5X", 100 gives "1.0X" and
                // 75 gives "0.75X".
                String speed = mSpeeds.get(position).getSpeedValue() / 100f + "X";
                if (mAudioModeType == SPEED) {
                    sendClickPingback("car_safe_audio_player", speed);
                } else if (mAudioModeType == AUDIO) {
                    sendClickPingback("audio_player", speed);
                } else {
                    sendClickPingback(PlayerLauncher.getPlayMode(), speed);
                }
            }
        });
        return viewHolder;
    }

    private int getLayout() {

        if (DeviceFeatures.isAlternateLayoutEnabled()) {
            return LayoutIds.player_speed_item_alt;
        }
        return LayoutIds.player_speed_item;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(IVPlayerSpeedAdapter.TextViewHolder holder, int position) {
        Speed speed = mSpeeds.get(position);
        holder.textView.setText(speed.getText());
        // This is an exact int comparison, so only the entry equal to getCurrentSpeed() is bold
        // and selected, and a current speed outside the list highlights no row.
        holder.textView.setTypeface(Typeface.create(Typeface.DEFAULT, (mPresenter.getCurrentSpeed() == speed.getSpeedValue()) ? Typeface.BOLD : Typeface.NORMAL));
        holder.backGround.setSelected(mPresenter.getCurrentSpeed() == speed.getSpeedValue());
        holder.itemView.setContentDescription(holder.textView.getText());
        // The tracking id is the raw percent value as text, for example "125", and the name is the
        // label shown on screen.
        TrackConstants.playerSpeedItem.withId(String.valueOf(speed.getSpeedValue()))
                .withName(speed.getText()).bind(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mSpeeds.size();
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View backGround;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(ViewIds.speed_text);
            backGround = itemView.findViewById(ViewIds.speed_background);
        }
    }

    /**
     * Rebuilds the list from highest to lowest speed, so position 0 is 300. It does not notify the
     * adapter, so a caller that refreshes an attached list must do that itself.
     */
    public void dataInit() {
        mSpeeds = new ArrayList<>();
        mSpeeds.add(new Speed(QyContext.getAppContext().getResources().getString(PlayerStrings.speed_300), PLAY_SPEED_300));
        mSpeeds.add(new Speed(QyContext.getAppContext().getResources().getString(PlayerStrings.speed_200), PLAY_SPEED_200));
        mSpeeds.add(new Speed(QyContext.getAppContext().getResources().getString(PlayerStrings.speed_150), PLAY_SPEED_150));
        mSpeeds.add(new Speed(QyContext.getAppContext().getResources().getString(PlayerStrings.speed_125), PLAY_SPEED_125));
        mSpeeds.add(new Speed(QyContext.getAppContext().getResources().getString(PlayerStrings.speed_normal), PLAY_SPEED_NORMAL));
        mSpeeds.add(new Speed(QyContext.getAppContext().getResources().getString(PlayerStrings.speed_75), PLAY_SPEED_75));
    }

    public void sendShowPingback(String mode) {
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().withPage(mode).withBlock("speed"));
    }

    /**
     * The value is the label built in the click handler, such as "1.25X", sent under block
     * "speed".
     */
    private void sendClickPingback(String mode, String speed) {
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().withPage(mode).withBlock("speed").withValue(speed), false);
    }

    public void updateAudioType(int audioModeType) {
        mAudioModeType = audioModeType;
    }
}
