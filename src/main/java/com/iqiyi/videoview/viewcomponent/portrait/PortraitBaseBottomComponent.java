/*
 * Builds and drives the portrait bottom bar of the player: a pause button with a Lottie animation,
 * current-time and duration text, a landscape button and a seek bar, all found by name after a
 * layout is inflated into the parent RelativeLayout. initComponent must run first; it turns the
 * raw config into a component mask, adds a background, inflates the bar and shows or hides each
 * control by flags in that mask. show pulls play state, position and duration from the presenter.
 * User drags on the seek bar go to the presenter and, as SeekEvents, to the optional click
 * listener. Subclasses add views through initCustomComponent and reLayoutComponent.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.PortraitDimens;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitBottomComponent;
import com.iqiyi.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitBottomPresenter;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.videoview.widgets.QYVideoViewSeekBar;
import com.iqiyi.videoview.widgets.SeekBarThumbHandler;

import resource.ResIdLookup;

import java.util.ArrayList;
import java.util.List;

import app.playerutil.PlayerResources;
import app.playerutil.ViewFinder;

import org.velreren.basecard.common.utils.StringUtils2;

import org.teldetix.video.mode.ViewPoint;
import org.velreren.pluginlibrary.utils.ContextUtils;

import app.logging.Logger2;

public class PortraitBaseBottomComponent implements
        IPortraitBottomComponent<IPortraitBottomPresenter>,
        View.OnClickListener {
    private static final String TAG = "{PortraitBaseBottomComponent}";

    protected Context mContext;
    protected View mBackground;
    protected RelativeLayout mComponentLayout;
    private RelativeLayout mParent;
    protected ImageButton mPauseBtn;
    protected TextView mCurrentPositionTxt;
    protected ImageView mChangeToLandscapeImg;
    protected TextView mDurationTxt;
    protected QYVideoViewSeekBar mProgressSkBar;
    /**
     * Receives delayed messages when a drag starts and stops; built in initBaseComponent around
     * the seek bar.
     */
    private SeekBarThumbHandler mSeekBarHandler;
    /**
     * Seek-bar progress when the drag began, compared at drag end to pick the drag direction.
     */
    private int mStartSeekPostion;
    protected VideoViewPropertyConfig mPropertyConfig;

    private IPortraitBottomPresenter mBottomPresenter;
    /**
     * Component part of the verified config; its flags decide which controls are visible.
     */
    private long mComponentConfig;

    private IPlayerComponentClickListener mPlayerComponentClickListener;

    private LottieAnimationView mLottiePause;

    /**
     * When false, onProgressChanged ignores every change and dragging on the bar is turned off.
     */
    private boolean mEnableSeek = true;

    //是否第一次显示组件
    private boolean mIsFirstShowComponent = true;

    @Override
    public IPortraitBottomPresenter getPresenter() {
        return mBottomPresenter;
    }

    @Override
    public void setPresenter(IPortraitBottomPresenter presenter) {
        mBottomPresenter = presenter;
    }

    /**
     * Only stores the context and parent; no views exist until initComponent runs.
     */
    public PortraitBaseBottomComponent(Context context, RelativeLayout parentView) {
        mContext = context;
        mParent = parentView;
    }

    private void initBaseComponent() {
        // The background is added before the bar is inflated, so it sits below the bar in the
        // parent's drawing order.
        initBottomComponentBackground();

        mComponentLayout = (RelativeLayout) ViewFinder.findViewByName(mParent,
                "bottomLayout");
        // An existing bottomLayout is removed first, so a second inflation does not leave two bars
        // with the same name in the parent.
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        int layout = ResIdLookup
                .getLayoutId("player_portrait_bottom_view");
        // Inflates with attach set to true, so the result goes straight into mParent and is then
        // looked up by name.
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(layout, mParent, true);
        mComponentLayout = (RelativeLayout) ViewFinder.findViewByName(mParent,
                "bottomLayout");
        // Without a bottomLayout the other view fields stay unset and no control is laid out.
        if (mComponentLayout == null) {
            return;
        }

        mPauseBtn = (ImageButton) ViewFinder.findViewByName(mParent,
                "btn_pause");

        mLottiePause = (LottieAnimationView) ViewFinder.findViewByName(mParent, "lottie_pause");
        mLottiePause.setAnimation("qiyi_player_default_pause_to_play_anim_vertical.json");

        mCurrentPositionTxt = (TextView) ViewFinder.findViewByName(mParent,
                "currentTime");
        mChangeToLandscapeImg = (ImageView) ViewFinder
                .findViewByName(mParent,
                        "btn_tolandscape");
        mChangeToLandscapeImg.setOnClickListener(this);
        mDurationTxt = (TextView) ViewFinder.findViewByName(mParent,
                "durationTime");

        mProgressSkBar = ((QYVideoViewSeekBar) ViewFinder.findViewByName(mParent,
                "play_progress"));
        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mSeekBarHandler = new SeekBarThumbHandler(mProgressSkBar);

        // Applies the hidden-at-init rule first, then the visibility of each control from
        // mComponentConfig.
        onInitBaseComponent();
        layoutBaseComponent();
    }

    protected void onInitBaseComponent() {
        // Hides the bar at init only when a property config exists and says it is not visible at
        // init.
        if (mPropertyConfig == null || mPropertyConfig.isVisibleAtInit()) {
            // do nothing
        } else {
            mComponentLayout.setVisibility(View.GONE);
        }
    }

    protected void initCustomComponent() {
        // subclass impl
    }

    private void layoutBaseComponent() {
        layoutPause();

        // Each control is shown only when its flag is enabled in mComponentConfig and set GONE
        // otherwise, so a later modifyConfig can both add and remove controls.
        boolean showCurrentPositionTxt = ComponentsHelper.isEnable(mComponentConfig, 2048L);
        mCurrentPositionTxt.setVisibility(showCurrentPositionTxt ? View.VISIBLE : View.GONE);

        boolean showChangeLandscape = ComponentsHelper.isEnable(mComponentConfig, 8192L);
        mChangeToLandscapeImg.setVisibility(showChangeLandscape ? View.VISIBLE : View.GONE);

        boolean showDurationTxt = ComponentsHelper.isEnable(mComponentConfig, 4096L);
        mDurationTxt.setVisibility(showDurationTxt ? View.VISIBLE : View.GONE);

        boolean isShow = ComponentsHelper.isEnable(mComponentConfig, 8L);
        mProgressSkBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void layoutPause() {
        boolean isShow = ComponentsHelper.isEnable(mComponentConfig, 2L);
        if (isShow) {
            mPauseBtn.setOnClickListener(this);
            // While the Lottie animation plays the pause button is hidden; at its end the static
            // drawable is set from the presenter's current play state and the button comes back.
            mLottiePause.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mPauseBtn.setVisibility(View.INVISIBLE);
                    mLottiePause.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mBottomPresenter != null) {
                        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
                        mPauseBtn.setVisibility(View.VISIBLE);
                        mLottiePause.setVisibility(View.GONE);
                    }
                }
            });
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
        // The Lottie view starts hidden in both branches; only onAnimationStart makes it visible.
        mLottiePause.setVisibility(View.GONE);
    }

    protected void reLayoutComponent() {
        // subclass impl
    }

    protected boolean isComponentVisibilityUpdatable() {
        // True when no property config exists or it is visible at init; otherwise false until the
        // first show has run. E.g. with visible-at-init false, the first show hides the bar, the
        // second shows it, and onVideoChanged starts that cycle again.
        return mPropertyConfig == null || mPropertyConfig.isVisibleAtInit() ? true : !mIsFirstShowComponent;
    }

    private void performPauseBtnClick() {
        // The requested state is the opposite of the presenter's current one; the same value goes
        // to the listener, under a spec built from flag 2L, the flag that also gates the pause
        // button.
        boolean nextPlay = !mBottomPresenter.isPlaying();
        mBottomPresenter.playOrPause(nextPlay);
        if (mPlayerComponentClickListener != null) {
            long portraitSpec = ComponentSpec.makePortraitComponentSpec(2L);
            mPlayerComponentClickListener.onPlayerComponentClicked(
                    portraitSpec, nextPlay);
        }
    }

    private long verifyConfig(long config) {
        if (Logger2.isEnabled()) {
            Logger2.log("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }

        // A config whose type is not 0L is replaced by PortraitBottomConfigBuilder.DEFAULT before
        // its component part is extracted.
        boolean isPortraitConfigType = ComponentSpec.getType(config) == 0L;
        long portraitTopConfig = isPortraitConfigType ? config : PortraitBottomConfigBuilder.DEFAULT;
        return ComponentSpec.getComponent(portraitTopConfig);
    }

    @Override
    public void enableSeek(boolean enable) {
        mEnableSeek = enable;
        // The flag is stored even before the bar exists, and the seek listener checks it on every
        // change.
        if (mProgressSkBar != null) {
            mProgressSkBar.setEnableDrag(enable);
        }
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        // Reports the bar's own visibility only; the background is not checked.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long config) {
        long verifiedConfig = verifyConfig(config);
        // An unchanged verified config skips relayout, so repeated calls with the same spec leave
        // the views untouched.
        if (mComponentConfig == verifiedConfig) {
            return;
        }
        mComponentConfig = verifiedConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onClick(View view) {
        if (view == mPauseBtn) {
            performPauseBtnClick();
        } else if (view == mChangeToLandscapeImg) {
            mBottomPresenter.changeToLandscape();
            if (mPlayerComponentClickListener != null) {
                long portraitSpec = ComponentSpec.makePortraitComponentSpec(8192L);
                mPlayerComponentClickListener.onPlayerComponentClicked(
                        portraitSpec, null);
            }
        }
    }

    @Override
    public void onVideoChanged() {
        // Lets the next show apply the not-visible-at-init rule again for the new video.
        mIsFirstShowComponent = true;
    }

    @Override
    public void release() {
        // Views and listeners are kept; the config goes back to 0L, so a later modifyConfig with
        // any other verified value lays out again.
        mContext = null;
        mBottomPresenter = null;
        mComponentConfig = 0L;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void setPropertyConfig(VideoViewPropertyConfig config) {
        mPropertyConfig = config;
    }

    @Override
    public void show() {
        if (isComponentVisibilityUpdatable()) {
            mComponentLayout.setVisibility(View.VISIBLE);
            mBackground.setVisibility(View.VISIBLE);
        } else {
            mComponentLayout.setVisibility(View.GONE);
            mBackground.setVisibility(View.GONE);
        }
        // Play state, position and duration are refreshed on every show, even when the bar stays
        // hidden.
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());

        long prog = mBottomPresenter.getCurrentPosition();
        updateProgress(prog);

        // Duration is narrowed to int and used both for the text and as the bar's max, so progress
        // values share its unit.
        int duration = (int) mBottomPresenter.getDuration();
        mDurationTxt.setText(StringUtils2.stringForTime(duration));
        mProgressSkBar.setMax(duration);

        mIsFirstShowComponent = false;
    }

    @Override
    public void updateOnlyYouProgress(List<ViewPoint> vps) {
        if (vps != null) {
            List<QYVideoViewSeekBar.ExtTime> extTimes = new ArrayList<>();
            for (ViewPoint vp : vps) {
                // Each ViewPoint's start and end are scaled by 1000, e.g. sp 5 and ep 12 give an
                // ExtTime from 5000 to 12000.
                extTimes.add(new QYVideoViewSeekBar.ExtTime(vp.getSp() * 1000, vp.getEp() * 1000));
            }

            mProgressSkBar.setExtTime(extTimes);
        } else {
            mProgressSkBar.clearExtTime();
        }

        // Layout and redraw are requested so that the new ranges appear at once.
        mProgressSkBar.requestLayout();
        mProgressSkBar.invalidate();
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        if (PlayTools.canLoadLottie()) {
            try {
                // The speed's sign sets the direction: with speed 1.5, playing gives -1.5 and
                // resumes the animation backwards, while paused gives 1.5 and plays it forwards.
                float abs = Math.abs(mLottiePause.getSpeed());
                mLottiePause.setSpeed(isPlaying ? -abs : abs);
                if (isPlaying) {
                    mLottiePause.resumeAnimation();
                } else {
                    mLottiePause.playAnimation();
                }
                // On success the static drawable is left to onAnimationEnd; any exception, or
                // Lottie being unavailable, falls through to setting the drawable directly.
                return;
            } catch (Exception e) {
            }
        }

        updatePlayOrPauseStateDrawable(isPlaying);
    }

    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        // Playing shows the pause image, and paused shows the play image.
        Drawable drawable = PlayerResources.getDrawableByNameDefault(
                isPlaying ? "player_pause_default" : "player_play_default");
        mPauseBtn.setImageDrawable(drawable);
    }

    @Override
    public void updateProgress(long position) {
        // Position is narrowed to int for both the time text and the bar progress.
        mCurrentPositionTxt.setText(StringUtils2.stringForTime((int) position));
        mProgressSkBar.setProgress((int) position);
    }

    protected void initBottomComponentBackground() {
        // A background already in the parent under this name is reused, so repeated init does not
        // stack backgrounds.
        mBackground = ViewFinder.findViewByName(mParent,
                "player_bottom_backgroud");
        if (mBackground != null) {
            return;
        }
        mBackground = new View(mContext);
        int height = PortraitDimens.BOTTOM_BAR_HEIGHT;

        // -1 is MATCH_PARENT, so the background spans the full width at the bottom bar height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParent.addView(mBackground, layoutParams);

        mBackground.setBackgroundDrawable(mContext.getResources()
                .getDrawable(DrawableRes.BOTTOM_BACKGROUND));
        mBackground.setId(ViewIds.BOTTOM_BACKGROUND_ID);
    }

    @Override
    public void initComponent(long config) {
        // Verifies the config, builds the base views, lets subclasses add theirs, then lets them
        // lay out against the final config.
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // With seek disabled, neither the presenter nor the secondary progress is updated.
            if (!mEnableSeek) {
                return;
            }

            if (fromUser) {
                mBottomPresenter.onChangeProgressFromUser(progress);
            }
            // Secondary progress marks buffered content, e.g. position 30000 plus buffer 5000
            // gives 35000.
            seekBar.setSecondaryProgress((int) mBottomPresenter.getCurrentPosition() +
                    (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The start position is kept for the direction check in onStopTrackingTouch, and
            // secondary progress is cleared for the drag.
            mStartSeekPostion = seekBar.getProgress();
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStartToSeek(mStartSeekPostion);

            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;
            // Posts a message to the thumb handler after 60 ms; drag end posts a different one.
            mSeekBarHandler.sendMessageDelayed(msg, 60L);

            if (mPlayerComponentClickListener != null) {
                // The listener gets a SeekEvent with the drag start position, under a spec built
                // from flag 8L, the flag that also shows the seek bar.
                int seekTo = seekBar.getProgress();
                SeekEvent seekEvent = new SeekEvent(0, 3,
                        seekTo);
                mPlayerComponentClickListener.onPlayerComponentClicked(
                        ComponentSpec.makePortraitComponentSpec(8L),
                        seekEvent);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStopToSeek(seekBar.getProgress());

            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 4;
            mSeekBarHandler.sendMessageDelayed(msg, 60L);

            if (mPlayerComponentClickListener != null) {
                int seekTo = seekBar.getProgress();
                // 1: forward, 2: rewind
                int dragDirection = seekTo >= mStartSeekPostion ? 1 : 2;
                // E.g. a start of 10000 and a release at 8000 give 2; a release at 10000 counts as
                // 1.
                SeekEvent seekEvent = new SeekEvent(dragDirection, 4, seekTo);

                mPlayerComponentClickListener.onPlayerComponentClicked(
                        ComponentSpec.makePortraitComponentSpec(8L),
                        seekEvent);
            }
        }
    };
}
