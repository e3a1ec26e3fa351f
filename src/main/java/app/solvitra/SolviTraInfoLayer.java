/*
 * A full-screen mask layer that tells the user an audio purchase is needed and offers back,
 * video-mode, buy and VIP-tip controls, each forwarding its click to the presenter as a layer-type
 * code. show() calls hide() first, adds the inflated container to the parent view and sends an
 * alert pingback. When setPresenter has bound a data source, show() also picks short or long tip
 * text and starts tip audio. The audio is prepared on a background job, and the audioGeneration
 * counter, bumped by each hide() under the instance lock, lets a job that finishes after a hide
 * discard its player. initView must run before show, because show returns early while the
 * container is null.
 */
package app.solvitra;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import app.startup.DeviceFeatures;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import passport.PlayerUtils;

import java.io.IOException;
import java.util.HashMap;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class SolviTraInfoLayer extends AbsPelraVoLayer<SolviTraInfoView> implements SolviTraInfoView {
    /**
     * Filled in by show() with the short- or long-movie tip text; it is left unchanged when no
     * data source is bound.
     */
    private TextView tipText;
    private AbsMaskLayerPresenter presenter;
    /**
     * Hidden when PlayerUtils.shouldHideVipTip() is true; the check runs in initView and again on
     * every show.
     */
    private LinearLayout vipTipLayout;
    /**
     * Holds only a player that was started by a job whose captured generation still matched;
     * hide() stops and releases it and clears the field.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Changed only inside the synchronized hide() and read by the audio job under the same lock.
     * Example: show() calls hide(), moving the counter from 4 to 5, so playTipAudio captures 5. If
     * the user hides again before prepare() returns, the counter becomes 6, and the job releases
     * its player instead of starting it.
     */
    private int audioGeneration;
    private SolviTraDataSource dataSource;

    public SolviTraInfoLayer(ViewGroup parentView) {
        super(parentView, null);
    }


    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
        // The data source is only bound when the presenter's view implements SolviTraDataSource.
        // Otherwise it stays null, and show() sets no tip text and plays no audio.
        if (presenter !=null&& presenter.getView() instanceof SolviTraDataSource){
            dataSource = (SolviTraDataSource) presenter.getView();
        }

    }

    /**
     * Chooses one of two tip clips by movie length and prepares it synchronously on a
     * JobManagerUtils worker, not on the caller's thread. The audio pingback is sent only after
     * the player has actually started.
     */
    private void playTipAudio(final boolean mShortMovie) {
        String url = mShortMovie ? "https://media.example/ext/common/Lessthan_10minutes.mp3" : "https://media.example/ext/common/Morethan_10minutes.mp3";
        // The generation is captured on the calling thread before posting, so a hide() that
        // happens between posting and running still cancels this playback.
        final int generation = audioGeneration;
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Each call prepares its own player. It is started and stored in the field only if
                // no hide() happened since this call; otherwise it is released here.
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(url);
                    player.prepare();
                    // Locks the same monitor as the synchronized hide(), so starting and storing
                    // the player cannot interleave with hide releasing the previous one.
                    synchronized (SolviTraInfoLayer.this) {
                        if (generation != audioGeneration) {
                            player.release();
                            return;
                        }
                        player.start();
                        mediaPlayer = player;
                    }
                    sendAudioPingback(mShortMovie);
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                    // A failed setDataSource or prepare releases the player; the field is never
                    // assigned in this case.
                    player.release();
                }
            }
        }, "playBuyVipTipAudio");
    }

    /**
     * rpage stays empty when no video view status is available, unlike the audio pingback, which
     * falls back to port mode 0.
     */
    private void sendAlertPingback() {
        String rpage = "";
        if (mVideoViewStatus != null) {
            int mPlayPortMode = mVideoViewStatus.getPlayPortMode();
            rpage = StatisticsHelper.getRpageByPortMode(mPlayPortMode);
        }
        HashMap<String ,String> map = new HashMap<>();
        map.put("block","SolmeBex");
        map.put("rpage",rpage);
        map.put("t",String.valueOf(22));
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT,map);
    }

    /**
     * The same tv id is sent as both sqpid and qpid. It is empty when the presenter's view is not
     * a SolviTraDataSource, and the block name differs between short and long clips.
     */
    private void sendAudioPingback(boolean mShortMovie) {
        String qpId = "";
        if (presenter != null&&presenter.getView() instanceof SolviTraDataSource) {
            PlayerInfo playerInfo = ((SolviTraDataSource) presenter.getView()).getPlayerInfo();
            qpId = PlayerInfoUtils.getTvId(playerInfo);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("block", mShortMovie ? "audio2_start" :"audio3_start");
        map.put("sqpid", qpId);
        map.put("qpid", qpId);
        map.put("t", String.valueOf(21));
        map.put("rpage", StatisticsHelper.getRpageByPortMode(mVideoViewStatus != null ? mVideoViewStatus.getPlayPortMode() : 0));
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    @Override
    public synchronized void hide() {
        audioGeneration++;
        if (mParentView != null && mIsShowing) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // mIsShowing is cleared together with the removal, so a second hide() does nothing
            // beyond bumping the generation.
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.player_audio_buy_info_layer, null);
        mBackImg = (ImageView)mViewContainer.findViewById(ViewIds.audio_buy_back_img);
        if (DeviceFeatures.needsFitsSystemWindows()) {
            mViewContainer.setFitsSystemWindows(true);
        }
        mBackImg.setContentDescription("返回");
        tipText = (TextView) mViewContainer.findViewById(ViewIds.audio_buy_tip_text);
        Button videoModeButton = (Button) mViewContainer.findViewById(ViewIds.audio_buy_video_mode_btn);
        videoModeButton.setContentDescription("视频模式");
        Button buyButton = (Button) mViewContainer.findViewById(ViewIds.audio_buy_btn);
        buyButton.setContentDescription("去购买");
        vipTipLayout = (LinearLayout) mViewContainer.findViewById(ViewIds.audio_buy_vip_layout);
        if (PlayerUtils.shouldHideVipTip()) {
            vipTipLayout.setVisibility(View.GONE);
        }
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onLayerTypeChanged(1);
            }
        });
        videoModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(39);
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(18);
            }
        });
        vipTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(19);
            }
        });
        // Returning true consumes every touch on the full-screen container, so touches don't reach
        // the views underneath.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        if (mPipViewContextTxt != null) {
            mPipViewContextTxt.setText(StringIds.audio_buy_pip_tip);
        }
    }

    @Override
    public SolviTraInfoView getIView() {
        return this;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        hide();
        super.show();
        sendAlertPingback();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The layer counts as showing only if a parent view exists to hold the container.
            mIsShowing = true;
        }
        if (PlayerUtils.shouldHideVipTip()){
            vipTipLayout.setVisibility(View.GONE);
        }
        if(dataSource!=null){
            // The tip text and the clip are chosen from the same isShortMovie() answer, so they
            // always match.
            boolean mShortMovie = dataSource.isShortMovie();
            Log.d("PlayerSolviTraInfoLayer" , "isShortMovie = " + mShortMovie);
            if (mShortMovie) {
                tipText.setText(mContext.getString(StringIds.audio_buy_short_movie_tip));
                playTipAudio(true);
            } else {
                tipText.setText(mContext.getString(StringIds.audio_buy_long_movie_tip));
                playTipAudio(false);
            }
        }
    }
}
