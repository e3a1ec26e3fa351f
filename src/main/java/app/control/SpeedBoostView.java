/*
 * Drives the long-press speed boost overlay. startSpeedBoost shows the container through a
 * CountdownTimer, runs the arrow animation, asks ControlPresenter to change speed and sends two
 * pingbacks. endSpeedBoost hides everything and asks the presenter to change speed again. The
 * speedBoosting flag pairs the two calls so repeated starts or ends are ignored, and a null
 * presenter makes both calls no-ops.
 */
package app.control;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.AnimRes;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import org.velreren.context.QyContext;

import app.pingback.PingbackStatistics;
import player.control.ControlPresenter;
import view.transition.CountdownTimer;

public class SpeedBoostView {
    private ControlPresenter controlPresenter;
    private CountdownTimer countdownTimer;
    private IPlayerComponentClickListener clickListener;
    private ImageView arrowIcon;
    private Animation arrowAnimation;
    private RelativeLayout container;
    private PlayerInfo playerInfo;
    private IVideoPlayerModel playerModel;
    private boolean trailWatch;
    private int speedLevel;
    private AnimationDrawable arrowDrawable;
    private TextView tipText;
    /**
     * True between an accepted start and its matching end.
     */
    private boolean speedBoosting = false;
    long timestamp = 0L;

    public SpeedBoostView(View parent, ControlPresenter controlPresenter, IPlayerComponentClickListener clickListener,
                            IVideoPlayerModel videoPlayerModel) {
        LayoutInflater inflater = LayoutInflater.from(QyContext.getAppContext());
        // Inflated against the parent for its layout params, but not attached here because
        // attachToRoot is false.
        View rootView = inflater.inflate(LayoutIds.speed_boost_layout, (ViewGroup) parent, false);
        this.playerModel = videoPlayerModel;
        this.playerInfo = playerModel.getCurrentPlayerInfo();
        this.clickListener = clickListener;
        this.controlPresenter = controlPresenter;
        this.trailWatch = playerModel.isTrailWatch();
        container = (RelativeLayout) rootView.findViewById(ViewIds.speed_boost_container);
        RelativeLayout speedBoostOverlayLayout = (RelativeLayout) container.findViewById(ViewIds.speed_boost_overlay);

        arrowAnimation = AnimationUtils.loadAnimation(QyContext.getAppContext(), AnimRes.speed_boost_arrow);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        tipText = rootView.findViewById(ViewIds.speed_boost_tip);
        arrowIcon = rootView.findViewById(ViewIds.speed_boost_arrow);
        if (arrowIcon != null) {
            // The arrow animates only when its background is an AnimationDrawable. Otherwise
            // arrowDrawable stays null and start and end skip it.
            if (arrowIcon.getBackground() instanceof AnimationDrawable) {
                arrowDrawable = (AnimationDrawable) arrowIcon.getBackground();
            }
        }
        countdownTimer = new CountdownTimer.Builder().setAnchorView(parent).setContentView(rootView).setParentView((ViewGroup) parent).setPosition(2) .setOffsetX(0).setOffsetY(0).setPadding(0).build();
    }

    /**
     * Passes the level stored by setSpeedLevel, not the one given to startSpeedBoost, together
     * with the caller's flag.
     */
    public void endSpeedBoost(boolean speed) {
        if (speedBoosting && controlPresenter != null) {
            container.setVisibility(View.GONE);
            countdownTimer.dismiss();
            if (arrowDrawable != null && arrowDrawable.isRunning()) {
                arrowDrawable.stop();
            }
            speedBoosting = false;
            controlPresenter.changeSpeedFromLongPress(speedLevel, speed);
        }
    }

    public void setTipText(String str) {
        if (tipText != null) {
            tipText.setText(str);
        }
    }

    /**
     * Read only by endSpeedBoost.
     */
    public void setSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
    }

    @SuppressLint("MissingPermission")
    public void startSpeedBoost(int speedLevel) {
        // The level argument goes straight to the presenter with true and is not stored.
        if (!speedBoosting && controlPresenter != null) {
            container.setVisibility(View.VISIBLE);
            if (arrowDrawable != null && !arrowDrawable.isRunning()) {
                arrowDrawable.start();
            }
            countdownTimer.show();
            speedBoosting = true;
            controlPresenter.changeSpeedFromLongPress(speedLevel, true);

            // The source is full_play_wj or full_play, depending on PlayerLauncher.isFullPlayWj().
            String playMode = PlayerLauncher.isFullPlayWj() ? "full_play_wj" : "full_play";
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setSource(playMode).setRpage("video_page"));
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setSource(playMode).setRpage("video_page").setRseat("video_area_press"),false);
        }
    }


}
