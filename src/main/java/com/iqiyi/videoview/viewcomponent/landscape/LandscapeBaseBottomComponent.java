/*
 * Builds and drives the landscape player's bottom control bar: the progress seek bar, play/pause,
 * previous/next, the bitrate, speed, language, sound-channel and episode pickers, the danmaku
 * toggle and the avatar filter. initComponent inflates the layout into the parent, looks up each
 * view, wires this class as the click listener and opens a SpeedManager session. It reads the
 * presenter along the way (isOnlyYouEnable, the sound adapter), so setPresenter comes first. The
 * presenter supplies playback state and receives user actions, while IPlayerComponentClickListener
 * gets spec-coded click events. The pickers share one RecyclerView inside a select container, and
 * showSeekBar swaps between that container and the control row; the audio-mode and speeding flags
 * decide which controls show, and release tears the wiring down.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.download.utils.WorkerTask;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.videoview.Drawables;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerAlbumAdapter;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerDefinitionAdapter;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerLanguageAdapter;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerSoundAdapter;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerSpeedAdapter;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.widgets.MultiModeSeekBar;
import com.galrivan.iv.ivbase.util.ClickThrottle;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.widget.view.RImageView;
import com.galrivan.iv.widget.view.RTextView;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.danmaku.pub.DanmakuService;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import app.startup.DeviceFeatures;
import app.startup.DpUtil;

import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;

import app.speed.SpeedManager;
import app.speed.BitUtil;

import carapi.ImmersiveListener;
import ralrovex.service.RalroVexService;

import density.DensityUtils;

import image.ImageConfig;

import app.logging.Logger2;

import resource.ResIdLookup;

import navbar.NavigationBarSizes;

import app.tracking.TrackParams;
import app.tracking.TrackConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.playerutil.RequestParam;
import app.playerutil.RequestParamFactory;
import app.playerutil.ViewFinder;
import app.playerutil.PlayerResources;

import org.teldetix.video.image.view.PlayerDraweView;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.ViewPoint;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.SpeakerConstants;
import org.velreren.speaker.SpeakerLog;

import app.util5.DisplayUtils;
import app.util5.RateNameUtils;

import app.arc2.RoleState;

import danmaku.settings.DanmakuMaskManager;

import episode.EpisodeDataHelper;

import star.avatar.StarAvatarRenderer;

/**
 * 横屏底部组件
 */
public class LandscapeBaseBottomComponent implements ILandscapeComponentContract.ILandscapeBottomComponent<ILandscapeComponentContract.ILandscapeBottomPresenter>, View.OnClickListener, SpeedManager.SpeedTypeCallback {

    private static final String TAG = "{LandscapeBaseBottomComponent}";
    protected TextView mBitStreamTxt;
    protected TextView mBitSoundTxt;
    protected LinearLayout mBitStreamLinear;
    protected TextView mPositionTxt;
    protected TextView mDurationTxt;
    /**
     * Each fix label gets the text of its plain label with every digit turned into 9 (see
     * getFixedText), so the text it holds has the widest digit shape whatever the real time is.
     */
    protected TextView mPositionFixTxt;
    protected TextView mDurationFixTxt;
    protected TextView mEpisodeTxt;
    /**
     * Each picker adapter is created on the first open of its panel and reused after that.
     * soundAdapter is the exception: initComponent creates it, because updateUI and onStartMovie
     * count its audio types before its panel is ever opened.
     */
    private IVPlayerDefinitionAdapter rateAdapter;
    private IVPlayerSoundAdapter soundAdapter;
    private IVPlayerSpeedAdapter speedAdapter;
    private IVPlayerAlbumAdapter albumAdapter;
    private IVPlayerLanguageAdapter languageAdapter;
    private RelativeLayout mParent;
    protected TextView mChangeSpeedTxt;
    protected RelativeLayout mComponentLayoutFullScreen;
    protected RelativeLayout mOnlyYouAvatarLayout;
    protected TextView mOnlyYouTxt;
    protected ViewGroup mSeekBarViewGroup;
    /**
     * When false, onProgressChanged drops every change at its first check, so the presenter, the
     * buffer task and the time labels see nothing. enableSeek sets it together with the bar's drag
     * flag.
     */
    private boolean mEnableSeek = true;
    /**
     * Handler bound to the main looper; release clears its queue and then sets it to null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //杜比音效
    private String dolbyTitle = "杜比全景声";

    // changeLanguage
    protected TextView mChangeLanguage;
    /**
     * checkNextAndEpisodeUI sets the enabled state and icon of both episode buttons from whether
     * EpisodeDataHelper has a neighbouring media item.
     */
    protected RImageView mNextView;
    protected RImageView mPreView;
    //播放暂停按钮
    protected ImageView mPauseBtn;
    /**
     * Its visibility and selected state come from updateDanmaku; updateUI can set it first, but
     * updateDanmaku runs last and has the final word.
     */
    private View mBtnDanmaku;
    /**
     * One list is shared by every picker panel. Each perform*Click installs its own layout manager
     * and adapter, and showSeekBar(true) detaches both again.
     */
    private RecyclerView mBottomRecycleView;
    private TextView mBottomSelectTittle;
    /**
     * The control row; showSeekBar shows it and the select container one at a time, setting the
     * hidden one INVISIBLE so the layout keeps its space.
     */
    protected ViewGroup mBottom;
    protected View mBottomBg;
    /**
     * Picker overlay. isBottomRightShow is true exactly when it is VISIBLE, and a tap on it
     * reaches onClick, which asks the presenter to hide the panel.
     */
    private ViewGroup mBottomSelectViewContainer;
    /**
     * Wrapper of the shared list; each panel rewrites its top and bottom padding to
     * recycleViewTBPadding and keeps its left padding.
     */
    private ViewGroup mRecyclerViewParent;
    //播放底部组件的进度条
    protected MultiModeSeekBar mProgressSkBar;
    /**
     * Sound-channel entry, visible only in audio mode without speeding and when the sound adapter
     * reports more than one audio type.
     */
    private RelativeLayout mRlSoundCh;
    private RTextView mTvSoundCh;

    /**
     * Background job that computes where buffering ends (current position plus buffer length) and
     * applies it as the seek bar's secondary progress. Weak references mean the task does not keep
     * the presenter or the bar from being collected while it runs.
     */
    static class SecondaryProgressTask extends WorkerTask {

        private WeakReference<ILandscapeComponentContract.ILandscapeBottomPresenter> bottomPresenterRef;
        private WeakReference<SeekBar> seekBarWeakRef;


        public SecondaryProgressTask(ILandscapeComponentContract.ILandscapeBottomPresenter bottomPresenter,
                                     SeekBar seekBar) {
            bottomPresenterRef = new WeakReference<>(bottomPresenter);
            seekBarWeakRef = new WeakReference<>(seekBar);
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                if (bottomPresenterRef != null && bottomPresenterRef.get() != null) {
                    int position = (int) bottomPresenterRef.get().getCurrentPosition();
                    int bufferLength = (int) bottomPresenterRef.get().getBufferLength();
                    // Both values are cut to int before they are added; for example a position of
                    // 30000 and a buffer of 12000 give 42000, which is applied in the same units
                    // the bar's progress uses.
                    return position + bufferLength;
                }
            } catch (Exception e) {
                // In debug builds the exception is rethrown so it is not lost; in other builds
                // only the stack trace is printed. The same pattern guards most methods below.
                if (Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
            // Reached when the presenter has been collected or was cleared by onCancel;
            // onPostExecute then sets the secondary progress to 0.
            return 0;
        }

        @Override
        public void onCancel(Object o) {
            super.onCancel(o);
            // Dropping both references means a cancelled task can no longer reach the presenter or
            // the bar; onPostExecute checks the bar reference for null.
            bottomPresenterRef = null;
            seekBarWeakRef = null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            try {
                if (seekBarWeakRef != null && seekBarWeakRef.get() != null){
                    // doInBackground returns an int in every path that does not throw, so the
                    // Integer check passes whenever a result arrives.
                    if (o != null && o instanceof Integer) {
                        seekBarWeakRef.get().setSecondaryProgress((Integer) o);
                    }
                }
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * The only task this class tracks. Each progress change cancels it before replacing it, and
     * cancelSecondaryProgressTask cancels it and clears the field.
     */
    private WorkerTask mSecondaryProgressTask;
    //开始拖动进度条时的开始位置
    private int mStartSeekPostion;
    /**
     * Host activity. initBaseComponent also casts it to LifecycleOwner for the SpeedManager
     * session, and release sets it to null.
     */
    protected Activity mContext;
    private IPlayerComponentClickListener mComponentClickListener;
    /**
     * Component mask after verifyConfig. ComponentsHelper.isEnable tests bits in it such as 8,
     * 2048, 4096 and 4194304 to decide which controls show; release resets it to 0.
     */
    private long mComponentConfig;
    private ILandscapeComponentContract.ILandscapeBottomPresenter mBottomPresenter;
    /**
     * Last current bitrate seen by updateBitStreamText; it changes only when the presenter reports
     * a non-null current rate.
     */
    private PlayerRate mCurrentBitStream;
    /**
     * True from the start of a drag until its end. updateProgress returns early while it is set,
     * so playback ticks do not pull the thumb away from the finger.
     */
    private boolean mIsSeeking = false;

    /**
     * Seek bar callbacks. A drag start enlarges the bar and thumb, stops buffer updates and tells
     * the presenter. Each progress change refreshes the buffer and the time text while the bar is
     * shown. A drag end restores the look and reports a SeekEvent.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Pads keep their bar as laid out. Other devices switch to a 50dp bar with the pressed
        // thumb while dragging and go back to 40dp with the normal thumb on release.
        private void setSeekBarDrawable(boolean isStart, SeekBar seekBar) {
            if (DeviceFeatures.isPad()) {
                return;
            }
            seekBar.getLayoutParams().height = DensityUtils.dip2px(mContext, isStart ? 50.0F : 40.0F);
            Drawable thumb = mContext.getResources().getDrawable(isStart ? Drawables.seekbar_thumb_pressed : Drawables.seekbar_thumb_normal);
            seekBar.setThumb(thumb);
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // With seeking disabled, neither the presenter nor the time labels hear about the
                // change.
                if (!mEnableSeek) {
                    return;
                }

                if (mBottomPresenter != null) {
                    // Only user drags reach onChangeProgressFromUser; the setProgress calls from
                    // updateProgress and setSeekPosition arrive here with fromUser false.
                    if (fromUser) {
                        mBottomPresenter.onChangeProgressFromUser(progress);
                    }

                    // While the bar is hidden the presenter still hears user drags, but the buffer
                    // task and the time text are left alone.
                    if (!isShowing()) {
                        return;
                    }

                    // The old query is cancelled before a new one starts, so a result computed for
                    // an earlier position is not applied after this one.
                    if (mSecondaryProgressTask != null) {
                        mSecondaryProgressTask.cancel(true);
                    }

                    if (mBottomPresenter != null) {
                        mBottomPresenter.onProgressChangedFromSeekBar(seekBar, progress, fromUser);
                    }

                    // A fresh task per change, because a WorkerTask instance is started with
                    // execute here and then replaced.
                    mSecondaryProgressTask = new SecondaryProgressTask(mBottomPresenter, seekBar);
                    mSecondaryProgressTask.execute();

                    // The position label follows the thumb, so during a drag it shows the target
                    // time, not the playback time; the duration is re-read from the presenter each
                    // time.
                    mPositionTxt.setText(StringUtils2.stringForTime(progress));
                    mDurationTxt.setText(StringUtils2.stringForDuration(mBottomPresenter.getDuration()));
                }

            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            try {
                // Set before anything else so updateProgress stops moving the thumb for the rest
                // of the drag.
                mIsSeeking = true;
                setSeekBarDrawable(true, seekBar);
                // Remembered for the direction check in onStopTrackingTouch.
                mStartSeekPostion = seekBar.getProgress();
                cancelSecondaryProgressTask();
                // The buffer bar is cleared for the drag; onStopTrackingTouch clears it again, and
                // a new buffer task starts only from the next progress change.
                seekBar.setSecondaryProgress(0);
                // onStartToSeek is only called when the presenter is the
                // LandscapeBaseBottomPresenter type; other presenters skip this notification.
                if (mBottomPresenter != null && mBottomPresenter instanceof LandscapeBaseBottomPresenter) {
                    mBottomPresenter.onStartToSeek(mStartSeekPostion);
                }
                if (mProgressSkBar != null) {
                    mProgressSkBar.showProgressIndicator();
                }
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // Cleared first so playback ticks can move the thumb again once the drag ends.
                mIsSeeking = false;
                setSeekBarDrawable(false, seekBar);
                seekBar.setSecondaryProgress(0);
                if (mBottomPresenter != null) {
                    // The presenter gets the final position before the click listener hears about
                    // the seek.
                    mBottomPresenter.onStopToSeek(seekBar.getProgress());
                }
                // For example, a drag that started at 60000 and ended at 45000 gives seek type 2,
                // and one that ended at 60000 or later gives 1.
                int pos = seekBar.getProgress();
                // 1: 向前拖动, 2: 向后拖动
                int seekType = pos >= mStartSeekPostion ? 1 : 2;
                if (mComponentClickListener != null) {
                    SeekEvent event = new SeekEvent(seekType, pos);
                    // Reported under landscape spec 8, the same bit layoutBaseComponent tests to
                    // show the progress bar.
                    long componentSpec = ComponentSpec.makeLandscapeComponentSpec(8L);
                    mComponentClickListener.onPlayerComponentClicked(componentSpec, event);
                }
                if (mProgressSkBar != null) {
                    mProgressSkBar.hideProgressIndicator();
                }
            } catch (Exception e) {
                if (Logger2.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    };

    // 音频模式
    private boolean mIsAudioMode = false;

    // 极速模式
    private boolean isSpeeding;
    // 列表容器的上下padding值
    private int recycleViewTBPadding;
    /**
     * Height of the bottom bar plus the bottom padding just applied. Each reLayoutComponent
     * recomputes it; on screen types where relayout returns early it keeps its previous value, 0
     * at first. getBottomHeigh returns it.
     */
    int bottomHeigh = 0;
    /**
     * Created and registered with RalroVexService only when immersive full screen is supported. It
     * keeps PlayerLauncher's micro flag and the toggle's selected state in step, and release
     * removes it.
     */
    private ImmersiveListener mFullScreenListener;
    private ImageView mImmersiveFullScreenToggle;

    /**
     * Only stores the activity and the parent; every view is found later by initComponent.
     */
    public LandscapeBaseBottomComponent(Activity context, RelativeLayout parent) {
        mContext = context;
        mParent = parent;
    }

    /**
     * 判断是否支持多声道
     */
    private boolean isSupportMultiChannel() {
        // Each check below reads the presenter's audio track info, so this needs a presenter that
        // is set.
        int supportDolbyStatus = AudioTrackUtils.getSupportDolbyStatus(mBottomPresenter.getAudioTrackInfo());
        boolean supportSurroundSound = AudioTrackUtils.isSupportSurroundSound(mBottomPresenter.getAudioTrackInfo());
        boolean hasWanosTrack = null != AudioTrackUtils.getWanosTrack(mBottomPresenter.getAudioTrackInfo());
        // Multichannel is supported when any one kind holds: the track supports it, the platform
        // supports it and the RalroVexService state for it is on.
        boolean dolbyStatus = (supportDolbyStatus == 1)
                & (PlatformChecker.isDolbySupported() && RalroVexService.getInstance().isOffline());
        boolean yueyinStatus = supportSurroundSound
                & (PlatformChecker.isYueyinSupported() && RalroVexService.getInstance().isSilent());
        boolean wanosStatus = hasWanosTrack
                & (PlatformChecker.isWanosSupported() && RalroVexService.getInstance().isWanosEnabled());
        // For example, a track with dolby status 1 on a platform without dolby support, but with a
        // wanos track and wanos enabled, still gives true through wanosStatus.
        boolean supportMultiChannel = dolbyStatus || yueyinStatus || wanosStatus;
        Log.i(TAG, "isSupportMultiChannel " + supportMultiChannel
                + " dolbyStatus= " + dolbyStatus
                + " yueyinStatus= " + yueyinStatus
                + " wanosStatus= " + wanosStatus);
        return supportMultiChannel;
    }

    /**
     * @param componentConfig 底部组件的配置项
     */
    @Override
    public void initComponent(long componentConfig) {
        // The mask is checked first, so layoutBaseComponent, which runs inside initBaseComponent,
        // reads the normalised value.
        mComponentConfig = verifyConfig(componentConfig);
        initBaseComponent();
        // Needs mBottom, which initBaseComponent finds, so it must come after that call.
        reLayoutComponent();
        // Created here rather than on first panel open, because updateUI and onStartMovie count
        // its audio types to decide whether the sound-channel entry shows.
        soundAdapter = new IVPlayerSoundAdapter(mBottomPresenter);
    }

    /**
     * Logs the mask in debug builds. Any config whose type part is not Long.MIN_VALUE is replaced
     * by LandscapeBottomConfigBuilder.DEFAULT, and only the component part of the result is kept.
     */
    private long verifyConfig(long componentConfig) {
        if (Logger2.isDebug()) {
            Logger2.log("PLAY_UI", TAG, ComponentsHelper.debug(componentConfig));
        }
        return ComponentSpec.getComponent(ComponentSpec.getType(componentConfig) != Long.MIN_VALUE
                ? LandscapeBottomConfigBuilder.DEFAULT : componentConfig);
    }

    /**
     * Sets the bottom bar's side margins and bottom padding for the current screen type and
     * records bottomHeigh; it also computes the picker padding. initComponent, modifyConfig and
     * every show call it.
     */
    protected void reLayoutComponent() {
        int systemMargin = Math.max(NavigationBarSizes.navigationBarHeight, NavigationBarSizes.statusBarHeight);

        // Picker top and bottom padding is the larger of the biggest system bar and 50dp. For
        // example, at density 3 a 126px navigation bar and a 72px status bar lose to 50dp's 150px.
        recycleViewTBPadding = Math.max(systemMargin, DensityUtils.dip2px(mContext, 50.0F));

        // These screen types keep the layout's own margins; only recycleViewTBPadding above has
        // been updated.
        if (DeviceFeatures.isVerticalScreen() || DeviceFeatures.isSquareScreen() || DeviceFeatures.isDualScreen() ||
                DeviceFeatures.isSplitScreen() || DeviceFeatures.isRearScreen() ||
                DeviceFeatures.isPassengerScreen() || DeviceFeatures.isCeilingScreen() ||
                DeviceFeatures.isInstrumentScreen() || DeviceFeatures.isFloatingScreen() || DeviceFeatures.isRotatingScreen()) {
            return;
        }

        if (DeviceFeatures.isVerticalLargeScreen() || DeviceFeatures.isVerticalMediumScreen()) {
            // A skipped bottom padding or a navigation bar height of -1 gives no padding below the
            // bar; otherwise the navigation bar height is reserved there.
            int margin = DisplayUtils.skipBottomPadding || NavigationBarSizes.navigationBarHeight == -1
                    ? 0 : NavigationBarSizes.navigationBarHeight;
            ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mBottom.getLayoutParams();
            mLayoutParams.setMarginStart(DensityUtils.dip2px(mContext, 46.0F));
            mLayoutParams.setMarginEnd(DensityUtils.dip2px(mContext, 46.0F));
            mLayoutParams.bottomMargin = 0;
            mBottom.setLayoutParams(mLayoutParams);
            mBottom.setPadding(mBottom.getPaddingLeft(), mBottom.getPaddingTop(), mBottom.getPaddingRight(), margin);
            // getHeight is the last measured height and is 0 before the first layout pass, so an
            // early call records only the padding.
            bottomHeigh = margin + mBottom.getHeight();
            return;
        }
        // Other landscape screens get 54dp side margins and 16dp vertical padding.
        int layoutPaddingLeftRight = DensityUtils.dip2px(mContext, 54.0F);
        int layoutPaddingTB = DensityUtils.dip2px(mContext, 16.0F);
        // Edge-to-edge and immersive devices drop that padding to 0, so only the system bar size
        // can pad the bottom.
        if (DeviceFeatures.isEdgeToEdgeScreen() || DeviceFeatures.supportsImmersiveFullScreen()) {
            layoutPaddingTB = 0;
        }
        // For example, at density 2 with the larger system bar 48px and 16dp = 32px, the bottom
        // padding is 48px.
        int paddingBottom = Math.max(systemMargin, layoutPaddingTB);

        //横屏左右padding值并适配底部padding

        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mBottom.getLayoutParams();
        mLayoutParams.setMarginStart(layoutPaddingLeftRight);
        mLayoutParams.setMarginEnd(layoutPaddingLeftRight);
        mLayoutParams.bottomMargin = 0;
        mBottom.setLayoutParams(mLayoutParams);
        int finalPaddingBottom = Math.max(paddingBottom, 0);
        mBottom.setPadding(mBottom.getPaddingLeft(), mBottom.getPaddingTop(),
                mBottom.getPaddingRight(), finalPaddingBottom);
        bottomHeigh = finalPaddingBottom + mBottom.getHeight();
        Log.i(TAG, "reLayoutComponent: paddingB " + paddingBottom + " barHeight " + systemMargin + " paddingLR " + layoutPaddingLeftRight + "layoutPaddingTB " + layoutPaddingTB);
    }

    /**
     * 仅修改需要展示的组件, 及组件布局方式
     */
    @Override
    public void modifyConfig(long componentConfig) {
        // Normalised the same way as initComponent; an unchanged mask returns without any
        // relayout.
        long newComponentConfig = verifyConfig(componentConfig);
        if (mComponentConfig == newComponentConfig) {
            return;
        }

        mComponentConfig = newComponentConfig;
        // Only re-applies the visibility bits and margins; the views and listeners from
        // initBaseComponent are kept.
        layoutBaseComponent();
        reLayoutComponent();
    }

    /**
     * 更新组件
     */
    @Override
    public void update() {

        // Refreshes labels and rebinds the open picker's rows with a non-null payload, then syncs
        // the play icon and, once the duration is known, the bar's max and progress.
        updateBitStreamText();
        updateSpeedText();
        RecyclerView.Adapter adapter = mBottomRecycleView == null ? null : mBottomRecycleView.getAdapter();
        if (adapter != null) {
            // The empty-string payload makes this a partial change, so adapters that read payloads
            // can update rows in place instead of fully rebinding them.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "");
        }

        if (mBottomPresenter != null) {
            updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
            int duration = (int) mBottomPresenter.getDuration();
            // Max and progress are set only for a positive duration; before that the bar keeps its
            // old values.
            if (duration > 0) {
                if (mProgressSkBar != null) {
                    mProgressSkBar.setMax(duration);
                }
                updateProgress(mBottomPresenter.getCurrentPosition());
            }
        }
    }

    /**
     * 显示底部组件界面
     */
    @Override
    public void show() {
        // Makes the bar visible, then recomputes the layout and refreshes every label from the
        // presenter. Errors here are only printed, never rethrown.
        try {
            Log.i(TAG, "show mIsAudioMode " + mIsAudioMode
                    + " SPEED " + isSpeeding);
            // Relaid out on each show, so system bar size changes since the last show take effect.
            reLayoutComponent();
            if (null != mComponentLayoutFullScreen) {
                mComponentLayoutFullScreen.setVisibility(View.VISIBLE);
            }

            if (mBottomPresenter != null) {
                int duration = (int) mBottomPresenter.getDuration();
                if (mProgressSkBar != null) {
                    // Unlike update, the max is set here even when the duration is still 0.
                    mProgressSkBar.setMax(duration);
                }
                updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
                updateProgress(mBottomPresenter.getCurrentPosition());
            }
            updateBitStreamText();
            updateSpeedText();
            updateOnlyYouLayout();
            updateSoundChLayout();
            updateUI();
            // Returns to the control row on each show, which also closes any picker left open
            // while the bar was hidden.
            showSeekBar(true);
            // 发送层数据区域pingback
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("control_bar"));
            // Danmaku mask panels are hidden whenever the bottom bar appears.
            DanmakuMaskManager.obtain((ViewGroup) mParent.getRootView().findViewById(ViewIds.danmaku_mask_container)).hidePanels();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The immersive toggle is hidden in multi-window mode and shown otherwise; it is a no-op when
     * the toggle view was not found.
     */
    private void updateImmersiveFullScreenToggleVisibility() {
        if (mImmersiveFullScreenToggle == null) {
            return;
        }
        boolean inMultiWindowMode = mContext.isInMultiWindowMode();
        mImmersiveFullScreenToggle.setVisibility(inMultiWindowMode ? View.GONE : View.VISIBLE);
    }

    /**
     * 更新组件的界面状态
     */
    private void updateUI() {
        // Applies the audio-mode and speeding flags to the controls, then refreshes the language
        // entry and the danmaku button.
        try {
            // Speeding hides the danmaku button and the right-side group; either flag hides the
            // background and the bitrate group.
            mBtnDanmaku.setVisibility(isSpeeding ? View.GONE : View.VISIBLE);
            llBottomRight.setVisibility(isSpeeding ? View.GONE : View.VISIBLE);
            mBottomBg.setVisibility(mIsAudioMode || isSpeeding ? View.GONE : View.VISIBLE);
            mBitStreamLinear.setVisibility(mIsAudioMode || isSpeeding ? View.GONE : View.VISIBLE);
            // Records whether the audio tab layout is on. updateAudioModeUI and onTypeChanged send
            // the tab_bar show pingback only while this is still false, so it fires on the switch
            // into those modes, not on every refresh.
            mIsAudioBottomTabShow = mIsAudioMode || isSpeeding;
            // For example, one audio type hides the sound-channel entry even in audio mode, and
            // two types show it unless speeding is on.
            if (!isSpeeding && mIsAudioMode && null != soundAdapter && soundAdapter.getAudioTypes().size() > 1) {
                mRlSoundCh.setVisibility(View.VISIBLE);
            } else {
                mRlSoundCh.setVisibility(View.GONE);
            }

            if (mBottomPresenter != null && mBottomPresenter.getAudioTrackInfo() != null
                    && mBottomPresenter.getAudioTrackInfo().getCurrentAudioTrack() != null
                    && mBottomPresenter.getAudioTrackInfo().getAllAudioTracks() != null) {
                AudioTrack audioTrack = mBottomPresenter.getAudioTrackInfo().getCurrentAudioTrack();
                HashSet<Integer> languageList =
                        AudioTrackUtils.getLanguageInfos(mBottomPresenter.getAudioTrackInfo().getCurrentAudioTrack(),
                                mBottomPresenter.getAudioTrackInfo().getAllAudioTracks());
                // Hidden when the track set gives no language list or exactly one language; role
                // mode below can hide it again.
                mChangeLanguage.setVisibility(languageList == null || languageList.size() == 1 ? View.GONE : View.VISIBLE);
                //角色模式下隐藏语言
                if (RoleState.isSelfRoleSet()) {
                    mChangeLanguage.setVisibility(View.GONE);
                }
                // The label is set from the current track even while the entry is hidden.
                mChangeLanguage.setText(audioTrack.getLanguageDescription());
                // A language pingback goes out on each refresh that leaves the entry visible.
                if (mChangeLanguage.getVisibility() == View.VISIBLE) {
                    PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("language"));
                }
            }
            if (DeviceFeatures.supportsImmersiveFullScreen()) {
                updateImmersiveFullScreenToggleVisibility();
            }
            // Runs last because it can override the danmaku button visibility set at the top of
            // this method.
            updateDanmaku();
        } catch (Exception e) {
        }
    }

    /**
     * 根据弹幕模块是否可用及音频/极速模式更新弹幕按钮
     */

    private void updateDanmaku() {
        // The button shows only when danmaku exists with a visible host and neither audio mode nor
        // speeding is on; otherwise the button is hidden and the danmaku itself is hidden too.
        IDanmaku danmaku = mBottomPresenter == null ? null : mBottomPresenter.getDanmaku();
        boolean availableDanmaku = danmaku != null && danmaku.getHost() != null && danmaku.getHost().isVisible();
        if (!availableDanmaku || mIsAudioMode || isSpeeding) {
            mBtnDanmaku.setVisibility(View.GONE);
            if (null != danmaku) {
                danmaku.hide();
            }
        } else {
            mBtnDanmaku.setVisibility(View.VISIBLE);
            boolean isActivated = false;
            if (null != danmaku) {
                isActivated = danmaku.isShowing();
            }
            // Selected when the danmaku is showing or DanmakuService reports it open; for example,
            // a danmaku view not yet showing with the service open is still marked selected.
            if (isActivated || DanmakuService.getInstance().isOpen()) {
                isActivated = true;
            }
            mBtnDanmaku.setSelected(isActivated);
            // The content description names the action the next tap would take, not the current
            // state.
            String tag = isActivated ? "关闭弹幕" : "打开弹幕";
            mBtnDanmaku.setContentDescription(tag);
            if (isActivated) {
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("damu_set"));
            }
            // A switch-state pingback is sent on every visible refresh, and an extra settings
            // pingback when it is on.
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block(isActivated ? "damu_switch_on" : "damu_switch_off"));
        }
    }

    @Override
    public boolean isShowing() {
        // Showing means the full-screen layout is VISIBLE; hide sets it INVISIBLE, so its space
        // stays reserved.
        return null != mComponentLayoutFullScreen && mComponentLayoutFullScreen.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        try {
            Log.i(TAG, "hide mIsAudioMode " + mIsAudioMode
                    + " SPEED " + isSpeeding);
            // 音频/极速模式下，seekbar不消失
            if (mIsAudioMode || isSpeeding) {
                // In these modes the bar stays up, but showSeekBar(true) still closes any open
                // picker.
                showSeekBar(true);
                return;
            }
            if (null != mComponentLayoutFullScreen) {
                // The picker is closed before hiding, so the next show starts from the control
                // row.
                showSeekBar(true);
                mComponentLayoutFullScreen.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Leaves immersive full screen if it was on, unregisters the listener, cancels the buffer
        // task and clears the handler and the seek listener. Context and presenter are dropped, so
        // later calls find them null.
        try {

            if (DeviceFeatures.supportsImmersiveFullScreen()) {
                // Full screen is exited only when PlayerLauncher's micro flag is set, and the flag
                // is cleared with it.
                if (PlayerLauncher.isMicroEnabled()) {
                    RalroVexService.getInstance().exitFullScreen(mContext);
                    PlayerLauncher.setMicroEnabled(false);
                }
                RalroVexService.getInstance().removeFullScreenListener(mFullScreenListener);
                mFullScreenListener = null;
            }
            cancelSecondaryProgressTask();
            mContext = null;
            mComponentConfig = 0;
            mBottomPresenter = null;
            if (null != mHandler) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (mProgressSkBar != null) {
                // Detached so seek callbacks that arrive late no longer reach this component.
                mProgressSkBar.setOnSeekBarChangeListener(null);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mComponentClickListener = listener;
    }

    @Override
    public ILandscapeComponentContract.ILandscapeBottomPresenter getPresenter() {
        return mBottomPresenter;
    }

    @Override
    public void setPresenter(ILandscapeComponentContract.ILandscapeBottomPresenter presenter) {
        mBottomPresenter = presenter;
    }

    /**
     * Subclass hook; it runs after every view is found and before layoutBaseComponent applies the
     * mask.
     */
    protected void onInitBaseComponent() {
    }

    /**
     * 底部组件的布局名
     */
    protected String getLayout() {
        // Layout name resolved through ResIdLookup; an overriding layout has to keep the view
        // names and ids looked up in initBaseComponent.
        return "player_landscape_bottom_view_lowdpi";
    }

    /**
     * Replaces any existing bottomLayout in the parent with a fresh inflation, looks up each view
     * by name or id and wires listeners, tracking and the speed session. An exception stops the
     * rest of the setup.
     */
    private void initBaseComponent() {
        try {
            mComponentLayoutFullScreen = (RelativeLayout) ViewFinder.findViewByName(mParent, "bottomLayout");
            // Removing the old layout first keeps the parent from holding two bottomLayout views
            // when this runs again.
            if (mComponentLayoutFullScreen != null) {
                mParent.removeView(mComponentLayoutFullScreen);
            }
            // Inflated with the context from ContextUtils.getOriginalContext and attached straight
            // to mParent.
            LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(ResIdLookup.getLayoutId(getLayout()), mParent, true);
            mComponentLayoutFullScreen = (RelativeLayout) ViewFinder.findViewByName(mParent, "bottomLayout");
            // Without a bottomLayout in the inflated layout nothing else is wired, and later calls
            // work on null views.
            if (mComponentLayoutFullScreen == null) {
                return;
            }

            // On fitsSystemWindows devices the seek bar area and bottom area take the system
            // window insets themselves.
            if (DeviceFeatures.isFitsSystemWindowsDevice()) {
                View seekBar = mComponentLayoutFullScreen.findViewById(ViewIds.seek_bar_area);
                if (seekBar != null) {
                    seekBar.setFitsSystemWindows(true);
                }
                View bottom = mComponentLayoutFullScreen.findViewById(ViewIds.bottom_area);
                if (bottom != null) {
                    bottom.setFitsSystemWindows(true);
                }
            }
            mBtnDanmaku = mParent.findViewById(ViewIds.btn_danmaku);
            mBtnDanmaku.setOnClickListener(this);
            mProgressSkBar = (MultiModeSeekBar) mParent.findViewById(ViewIds.progress_seek_bar);
            mSeekBarViewGroup = (ViewGroup) mParent.findViewById(ViewIds.seek_bar_view_group);
            mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

            mBottom = (ViewGroup) ViewFinder.findViewByName(mParent, "bottom");

            mBottomBg = ViewFinder.findViewByName(mParent, "player_bottom_bg_view");
            mPauseBtn = (ImageView) ViewFinder
                    .findViewByName(mParent, "btn_pause");
            mNextView = (RImageView) ViewFinder.findViewByName(mParent, "im_play_next");
            mNextView.setOnClickListener(this);
            mPreView = (RImageView) ViewFinder.findViewByName(mParent, "im_play_pre");
            mPreView.setOnClickListener(this);
            mPositionTxt = (TextView) ViewFinder
                    .findViewByName(mParent, "tv_position");
            mPositionFixTxt = (TextView) ViewFinder
                    .findViewByName(mParent, "tv_position_fix");
            mDurationTxt = (TextView) ViewFinder
                    .findViewByName(mParent, "tv_duration");
            mDurationFixTxt = (TextView) ViewFinder
                    .findViewByName(mParent, "tv_duration_fix");
            mEpisodeTxt = (TextView) ViewFinder
                    .findViewByName(mParent, "tv_change_episode");
            mEpisodeTxt.setVisibility(View.GONE);
            mEpisodeTxt.setOnClickListener(this);
            mBitStreamTxt = (TextView) ViewFinder
                    .findViewByName(mParent, "tv_play_rate");
            mBitSoundTxt = (TextView) ViewFinder
                    .findViewByName(mParent, "tv_play_rate_num");
            mBitStreamLinear = (LinearLayout) ViewFinder
                    .findViewByName(mParent, "linear_play_rate");
            mBottomRecycleView = (RecyclerView) ViewFinder
                    .findViewByName(mParent, "bottomSelectView");
            mBottomSelectViewContainer = (ViewGroup) ViewFinder.findViewByName(mParent, "bottom_select_view_container");
            mBottomSelectViewContainer.setOnClickListener(this);
            mBottomSelectViewContainer.setContentDescription("返回");
            mRecyclerViewParent = (ViewGroup) ViewFinder.findViewByName(mParent, "iv_recyclerview_parent");
            mBottomSelectTittle = (TextView) ViewFinder.findViewByName(mParent, "bottom_select_title");
            mRlSoundCh = (RelativeLayout) ViewFinder.findViewByName(mParent, "rl_sound_ch");
            mTvSoundCh = (RTextView) ViewFinder.findViewByName(mParent, "tv_souncd_ch");
            // The pause button gets a 500 ms throttled click listener, with this class as the
            // target.
            ClickThrottle.setThrottledClickListener(mPauseBtn, 500, this);

            mBottomPlayFunctionLayout = (RelativeLayout) mParent.findViewById(ViewIds.bottom_play_function_layout);
            llBottom = (ViewGroup) mParent.findViewById(ViewIds.ll_bottom);
            llBottomRight = (ViewGroup) mParent.findViewById(ViewIds.ll_bottom_right);
            if (null != mRlSoundCh) {
                mRlSoundCh.setOnClickListener(this);
                mRlSoundCh.setContentDescription("音效");
            }
            if(null != mBitSoundTxt) {
                mBitSoundTxt.setOnClickListener(this);
                mBitSoundTxt.setContentDescription("音效");
            }
            // Pads make the bitrate text itself clickable; phones make the whole linear group
            // clickable and label it per useResolutionLabel.
            if (DeviceFeatures.isPad()) {
                mBitStreamTxt.setOnClickListener(this);
                mBitStreamTxt.setContentDescription("清晰度");
            } else {
                mBitStreamLinear.setOnClickListener(this);
                mBitStreamLinear.setContentDescription(DeviceFeatures.useResolutionLabel() ? "分辨率" : "清晰度");
            }
            mChangeSpeedTxt = (TextView) mParent
                    .findViewById(ViewIds.tv_change_speed);
            mChangeSpeedTxt.setOnClickListener(this);
            mChangeLanguage = (TextView) mParent
                    .findViewById(ViewIds.tv_change_language);
            mChangeLanguage.setOnClickListener(this);
            mChangeLanguage.setContentDescription("语言");
            mOnlyYouAvatarLayout = (RelativeLayout) mParent.findViewById(ViewIds.only_you_avatar_layout);
            mOnlyYouAvatarLayout.setOnClickListener(this);
            mOnlyYouTxt = (TextView) mParent.findViewById(ViewIds.tv_only_you);
            mOnlyYouTxt.setOnClickListener(this);


            mImmersiveFullScreenToggle = (ImageView) mParent.findViewById(ViewIds.immersive_full_screen_toggle);
            // Immersive wiring: the toggle's selected state starts from PlayerLauncher's micro
            // flag.
            if (DeviceFeatures.supportsImmersiveFullScreen()) {
                mImmersiveFullScreenToggle.setSelected(PlayerLauncher.isMicroEnabled());
                updateImmersiveFullScreenToggleVisibility();
                mImmersiveFullScreenToggle.setOnClickListener(this);
                // If the flag is already on, full screen is entered again at init.
                if (PlayerLauncher.isMicroEnabled()) {
                    RalroVexService.getInstance().enterFullScreen(mContext);
                }
                // Callbacks from RalroVexService keep the micro flag and the toggle's selection in
                // step with full-screen changes made elsewhere.
                mFullScreenListener = new ImmersiveListener() {
                    @Override
                    public void onEnterFullScreen() {
                        PlayerLauncher.setMicroEnabled(true);
                        if (mImmersiveFullScreenToggle != null) {
                            mImmersiveFullScreenToggle.setSelected(true);
                        }
                    }

                    @Override
                    public void onExitFullScreen() {
                        PlayerLauncher.setMicroEnabled(false);
                        if (mImmersiveFullScreenToggle != null) {
                            mImmersiveFullScreenToggle.setSelected(false);
                        }
                    }
                };
                RalroVexService.getInstance().addFullScreenListener(mFullScreenListener);
            }
            // The subclass hook runs before the mask is applied, so a subclass can prepare its own
            // views first.
            onInitBaseComponent();
            layoutBaseComponent();
            mNextView.setContentDescription("下一集");
            mPreView.setContentDescription("上一集");
            mChangeSpeedTxt.setContentDescription("倍速");
            mEpisodeTxt.setContentDescription("选集");
            mBtnDanmaku.setContentDescription("关闭弹幕");

            // Each control reports under the shared bottom-area track params with its own rseat
            // and page name.
            TrackParams player_bottom_area = TrackConstants.playerBottomArea;
            player_bottom_area.copyWithRseat("next").setPage("下一集").report(mNextView);
            player_bottom_area.copyWithRseat("speed").setPage("倍速").report(mChangeSpeedTxt);
            player_bottom_area.copyWithRseat("stream").setPage("清晰度").report(mBitStreamTxt);
            player_bottom_area.copyWithRseat("episode").setPage("选集").report(mEpisodeTxt);

            //创建用于事件上报的无数据view，用以区分不用的"空白"(倍速/选集/清晰度)区域
            ViewGroup.LayoutParams zeroLayoutParams = new ViewGroup.LayoutParams(1, 1);
            // Three 1x1 views inside a 1x1 host at index 0 of the container give separate tracking
            // seats for closing the episode, bitrate and speed panels.
            Context hostContext = mBottomSelectViewContainer.getContext();
            ViewGroup onPingbackViewsHost = new FrameLayout(hostContext);
            mBottomSelectViewContainer.addView(onPingbackViewsHost, 0, zeroLayoutParams);
            View episodeClose = new View(hostContext);
            onPingbackViewsHost.addView(episodeClose, zeroLayoutParams);
            View streamClose = new View(hostContext);
            onPingbackViewsHost.addView(streamClose, zeroLayoutParams);
            View speedClose = new View(hostContext);
            onPingbackViewsHost.addView(speedClose, zeroLayoutParams);
            player_bottom_area.copyWithRseat("speed_close").report(speedClose);
            player_bottom_area.copyWithRseat("episode_close").report(episodeClose);
            player_bottom_area.copyWithRseat("stream_close").report(streamClose);

            // A tap on any of those views acts as a tap on the container, which onClick turns into
            // hidePanel.
            View.OnClickListener exitSelectViewAction = v -> {
                mBottomSelectViewContainer.performClick();
            };
            streamClose.setOnClickListener(exitSelectViewAction);//清晰度
            episodeClose.setOnClickListener(exitSelectViewAction);//选集
            speedClose.setOnClickListener(exitSelectViewAction);//倍速

            // Registers this as the SpeedManager callback for the activity's lifecycle;
            // onTypeChanged then receives the type flags. The activity has to be a LifecycleOwner
            // for the cast.
            SpeedManager.getInstance().createSessionFor(((LifecycleOwner) mContext), this).startDispatch();
            if (DeviceFeatures.isFitsSystemWindowsDevice()) {
                if (mBottomRecycleView != null) {
                    // Halves the list's bottom padding on these devices; for example 40px becomes
                    // 20px.
                    int paddingV = mBottomRecycleView.getPaddingBottom() / 2;
                    mBottomRecycleView.setPadding(mBottomRecycleView.getPaddingStart(), mBottomRecycleView.getPaddingTop(),
                            mBottomRecycleView.getPaddingEnd(), paddingV);
                }

                if (mSeekBarViewGroup != null) {
                    // Keeps the seek bar group at least 50dp tall on these devices.
                    mSeekBarViewGroup.setMinimumHeight(DpUtil.dp2px(50));
                }
            }
            // Returning true consumes each touch on the background, so it does not reach the views
            // underneath.
            mBottomBg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i(TAG, "onTouch mBottomBg" + event.getAction());
                    return true;
                }
            });
            // The same for the play-function row.
            mBottomPlayFunctionLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i(TAG, "onTouch mBottomPlayFunctionLayout:" + event.getAction());
                    return true;
                }
            });
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Maps mask bits to visibility: 8 shows the progress bar, 2048 the position and duration text,
     * 4096 the bitrate text. The speed entry is shown in every case, and the avatar-filter text
     * follows isOnlyYouEnable.
     */
    private void layoutBaseComponent() {
        try {
            boolean enableProgress = ComponentsHelper.isEnable(mComponentConfig, 8L);
            mProgressSkBar.setVisibility(enableProgress ? View.VISIBLE : View.GONE);
            // Sets this class as the pause button's click listener again here.
            mPauseBtn.setOnClickListener(this);

            boolean enablePosition = ComponentsHelper.isEnable(mComponentConfig,
                    2048L);
            mPositionTxt.setVisibility(enablePosition ? View.VISIBLE : View.GONE);
            mDurationTxt.setVisibility(enablePosition ? View.VISIBLE : View.GONE);

            boolean enableBitStream = ComponentsHelper.isEnable(mComponentConfig,
                    4096L);
            mBitStreamTxt.setVisibility(enableBitStream ? View.VISIBLE
                    : View.GONE);
            mChangeSpeedTxt.setVisibility(View.VISIBLE);
            mOnlyYouTxt.setVisibility(isOnlyYouEnable() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Needs both bit 4194304 in the mask and presenter support; it reads the presenter without a
     * null check.
     */
    protected boolean isOnlyYouEnable() {
        return ComponentsHelper.isEnable(mComponentConfig,
                4194304L) && mBottomPresenter.isSupportOnlyYou();
    }

    /**
     * Routes by the identity of the clicked view. The sound-channel test is a separate if before
     * the else-if chain, and none of the chain's tests matches that view.
     */
    @Override
    public void onClick(View v) {
        if (v == mRlSoundCh) {
            performChangeSoundChannelClick();
        }

        if (v == mPauseBtn) {
            performPauseBtnClick();
            SpeakerPB2Statics pb;
            // The pause-tap pingback is sent only in speeding or audio mode; normal mode returns
            // right after toggling.
            if (isSpeeding) {
                pb = new SpeakerPB2Statics().rpage("car_safe_audio_player");
            } else if (mIsAudioMode) {
                pb = new SpeakerPB2Statics().rpage("audio_player");
            } else {
                return;
            }
            PingbackStatistics.sendEventPingback(pb
                    .block("tab_bar")
                    .rseat("stop_click"), false);
        } else if (v == mBitStreamTxt || v == mBitSoundTxt  || v == mBitStreamLinear) {
            performRateClick();
        } else if (v == mChangeSpeedTxt) {
            performChangeSpeedClick();
        } else if (v == mEpisodeTxt) {
            performEpisodeClick();
        } else if (v == mOnlyYouAvatarLayout || v == mOnlyYouTxt) {
            performOnlyYouClick();
        } else if (v == mBottomSelectViewContainer) {
            // Tapping the picker overlay, or a tracking view that forwards to it, closes the panel
            // through the presenter.
            mBottomPresenter.hidePanel();
        } else if (v == mBtnDanmaku) {
            IDanmaku danmaku = mBottomPresenter == null ? null : mBottomPresenter.getDanmaku();
            if (danmaku != null) {
                // Toggles from the current showing state and stores the choice in DanmakuService
                // as the user's setting; updateDanmaku then refreshes the button.
                if (danmaku.isShowing()) {
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                                    .rpage(PlayerLauncher.getPlayMode())
                                    .block("control_bar")
                                    .rseat("danmu_off"),
                            false);
                    DanmakuService.getInstance().setUserOpen(false);
                    danmaku.hide();
                } else {
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                                    .rpage(PlayerLauncher.getPlayMode())
                                    .block("control_bar")
                                    .rseat("danmu_on"),
                            false);
                    DanmakuService.getInstance().setUserOpen(true);
                    danmaku.show();
                }
                updateDanmaku();
            }
        } else if (v == mChangeLanguage) {
            performChangeLanguageClick();
        } else if (v == mPreView) {
            // Previous uses the control_bar block in normal mode and tab_bar in speeding or audio
            // mode, while the next-data object is built with tab_bar in every mode.
            String block = "control_bar";
            String rseat = "previous_click";
            String page;

            if (isSpeeding) {
                page = "car_safe_audio_player";
                block = "tab_bar";
            } else if (mIsAudioMode) {
                page = "audio_player";
                block = "tab_bar";
            } else {
                page = PlayerLauncher.getPlayMode();
            }
            PlayerPB2NextData nextData = PlayerPingbacks.createNextDataWithOpType(page, "tab_bar", rseat, "0");
            PingbackStatistics.sendEventPingback(
                    new SpeakerPB2Statics()
                            .rpage(page)
                            .block(block)
                            .rseat(rseat), false);
            IVPlayerContract.IVPlayerMedia previousMedia = EpisodeDataHelper.getPreviousMedia();
            // With no previous episode the pingback has already gone out, but no episode is
            // selected.
            if (previousMedia == null) {
                return;
            }
            mBottomPresenter.selectEpisode(previousMedia, nextData);
        } else if (v == mNextView) {
            // Next uses tab_bar for both the pingback and the next-data object, with the page
            // chosen by mode as for previous.
            String block = "tab_bar";
            String rseat = "next_click";
            String page;
            if (isSpeeding) {
                page = "car_safe_audio_player";
            } else if (mIsAudioMode) {
                page = "audio_player";
            } else {
                page = PlayerLauncher.getPlayMode();
            }
            PlayerPB2NextData nextData = PlayerPingbacks.createNextDataWithOpType(page, block, rseat, "0");
            PingbackStatistics.sendEventPingback(
                    new SpeakerPB2Statics()
                            .rpage(page)
                            .block(block)
                            .rseat(rseat), false);
            // Next goes through the click listener with spec 65536, while previous selects the
            // episode on the presenter directly.
            performPlayNextClick(nextData);
        }
    }

    /**
     * Reports spec 4194304 with no payload to the listener, then asks the presenter to show right
     * panel 14.
     */
    private void performOnlyYouClick() {
        try {
            if (mComponentClickListener != null) {

                long componentSpec = ComponentSpec
                        .makeLandscapeComponentSpec(4194304L);
                mComponentClickListener.onPlayerComponentClicked(
                        componentSpec,
                        null);
            }
            if (mBottomPresenter != null) {
                mBottomPresenter.showRightPanel(14);
            }

        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * The presenter plays or pauses first, then the listener gets spec 2 with the requested play
     * flag.
     */
    public void performPlayOrPause(boolean play) {
        try {
            ILandscapeComponentContract.ILandscapeBottomPresenter bottomPresenter = mBottomPresenter;
            if (bottomPresenter != null) {
                bottomPresenter.playOrPause(play);
            }
            if (mComponentClickListener != null) {
                long componentSpec = ComponentSpec
                        .makeLandscapeComponentSpec(2L);
                mComponentClickListener
                        .onPlayerComponentClicked(componentSpec, play);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void performPlayOrPause(boolean play, RequestParam requestParam) {
        try {
            ILandscapeComponentContract.ILandscapeBottomPresenter bottomPresenter = mBottomPresenter;
            if (bottomPresenter != null) {
                bottomPresenter.playOrPause(play, requestParam);
                // After a pause whose request priority is above 5, the presenter's stored pause
                // parameter is replaced by RequestParamFactory's default; for example priority 6
                // triggers it and 5 does not.
                if (!play && requestParam.getPriority() > 5) {
                    mBottomPresenter.setPauseRequestParam(RequestParamFactory.createDefaultParam());
                }
            }
            if (mComponentClickListener != null) {
                long componentSpec = ComponentSpec
                        .makeLandscapeComponentSpec(2L);
                mComponentClickListener
                        .onPlayerComponentClicked(componentSpec, play);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Reads the current playing state and requests the opposite. With no presenter, isPlaying
     * stays false, so the listener is told play is true.
     */
    public void performPauseBtnClick() {
        try {
            ILandscapeComponentContract.ILandscapeBottomPresenter bottomPresenter = mBottomPresenter;
            boolean isPlaying = false;
            if (bottomPresenter != null) {
                isPlaying = bottomPresenter.isPlaying();
                bottomPresenter.playOrPause(
                        !isPlaying);
            }
            if (mComponentClickListener != null) {
                long componentSpec = ComponentSpec
                        .makeLandscapeComponentSpec(2L);
                mComponentClickListener
                        .onPlayerComponentClicked(componentSpec, !isPlaying);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a click listener; the listener receives spec 65536 with the pingback
     * data.
     */
    public void performPlayNextClick(PlayerPB2NextData nextData) {
        if (mComponentClickListener != null) {
            long componentSpec = ComponentSpec
                    .makeLandscapeComponentSpec(65536L);
            mComponentClickListener.onPlayerComponentClicked(componentSpec, nextData);
        }
    }

    /**
     * Playback completion sends an auto-next pingback and moves on through the same path as the
     * next button.
     */
    @Override
    public void onCompletion() {
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .rpage(PlayerLauncher.getPlayMode())
                        .block("control_bar")
                        .rseat("auto_next_ep"),
                false);
        performPlayNextClick(PlayerPingbacks.createNextData(PlayerLauncher.getPlayMode(), "control_bar", "auto_next_ep"));
    }

    @Override
    public void performPlayPreviousClick() {
        try {
            // Sets two SpeakerConstants fields, shared global state, before reporting spec
            // 33554432 with no payload.
            SpeakerConstants.defaultCode = 190;
            SpeakerConstants.errorCode = 1;
            if (mComponentClickListener != null) {
                long componentSpec = ComponentSpec
                        .makeLandscapeComponentSpec(33554432L);
                mComponentClickListener.onPlayerComponentClicked(componentSpec, null);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter once, reloads its data on every open, lays rows out in a two-column grid
     * and shows the panel.
     */
    private void performRateClick() {
        if (rateAdapter == null) {
            rateAdapter = new IVPlayerDefinitionAdapter(mBottomPresenter);
        }
        rateAdapter.initRateData();
        int paddingLR = mRecyclerViewParent.getPaddingLeft();
        mRecyclerViewParent
                .setPadding(paddingLR, recycleViewTBPadding, paddingLR, recycleViewTBPadding);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(QyContext.getAppContext(), 5);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The manager is built with 5 spans and set to 2 here, so the grid has two columns.
        gridLayoutManager.setSpanCount(2);
        // Items of view type 0 or 3 take both columns; others take one. For example types 0, 1, 1
        // give a full-width row followed by a pair.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewtype = rateAdapter.getItemViewType(position);
                return ((viewtype == 0 || viewtype == 3) ? 2 : 1);
            }
        });
        gridLayoutManager.setReverseLayout(false);
        mBottomRecycleView.setLayoutManager(gridLayoutManager);
        ViewGroup.LayoutParams layoutParams = mBottomRecycleView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBottomRecycleView.setLayoutParams(layoutParams);

        // Two show pingbacks go out on every open of the bitrate panel.
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("imagequality"));
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("quality_sound_pop"));
        mBottomRecycleView.setAdapter(rateAdapter);
        // The bitrate panel has no title in any case.
        mBottomSelectTittle.setVisibility(View.GONE);
        showSeekBar(false);
    }

    /**
     * An empty or missing episode list shows a toast and leaves the panel closed.
     */
    public void performEpisodeClick() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(QyContext.getAppContext(), 5);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        List<IVPlayerContract.IVPlayerMedia> mAllMedia = EpisodeDataHelper.getAllMedia();
        if (null == mAllMedia || mAllMedia.isEmpty()) {
            ToastUtils2.showToastMessage(mContext, "空了", 0);
            return;
        }
        // This span count is overwritten below by the album type of the first item.
        gridLayoutManager.setSpanCount(DeviceFeatures.isPad() ? 6 : 5);
        if (null == albumAdapter) {
            albumAdapter = new IVPlayerAlbumAdapter(mBottomPresenter);
        }
        albumAdapter.setAlbumData(mAllMedia);
        int padding = mRecyclerViewParent.getPaddingLeft();
        // The first item decides the layout: type 100 gives one column with equal side padding,
        // any other type five columns with a 16dp right padding.
        int viewType = IVPlayerAlbumAdapter.getAlbumType(mAllMedia.get(0));
        if (viewType == 100) {
            gridLayoutManager.setSpanCount(1);
            mRecyclerViewParent
                    .setPadding(padding, recycleViewTBPadding, padding, recycleViewTBPadding);
        } else {
            gridLayoutManager.setSpanCount(5);
            mRecyclerViewParent.setPadding(padding,
                    recycleViewTBPadding, DpUtil.dp2px(16), recycleViewTBPadding);
        }
        ViewGroup.LayoutParams layoutParams = mBottomRecycleView.getLayoutParams();
        // More than 80 items fills the parent so the list scrolls inside it; for example 81 gives
        // MATCH_PARENT and 80 gives WRAP_CONTENT.
        layoutParams.height = mAllMedia.size() > 80 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        mBottomRecycleView.setLayoutParams(layoutParams);
        mBottomRecycleView.setLayoutManager(gridLayoutManager);
        mBottomRecycleView.setAdapter(albumAdapter);
        if (DeviceFeatures.isPad()) {
            mBottomSelectTittle.setVisibility(View.GONE);
        } else {
            mBottomSelectTittle.setVisibility(View.VISIBLE);
        }
        mBottomSelectTittle.setText("选集");
        showSeekBar(false);
        // Stops the controller from auto-hiding while the list is open; showSeekBar(false) above
        // has already done the same.
        mBottomPresenter.removeControllerHideMsg();

        // 设置选集列表数据后跳转到当前播放集位置
        for (int i = 0; i < mAllMedia.size(); i++) {
            // Scrolls to the first item that is the current media; if none matches, the list stays
            // at the top.
            IVPlayerContract.IVPlayerMedia playerMedia = mAllMedia.get(i);
            if (EpisodeDataHelper.isCurrentMedia(playerMedia)) {
                mBottomRecycleView.scrollToPosition(i);
                break;
            }
        }
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("ep_list"));
    }

    /**
     * Sets up a single-column list, then loads language data; with no data it shows a toast and
     * returns before any adapter or panel change.
     */
    private void performChangeLanguageClick() {
        int paddingLR;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(QyContext.getAppContext(), 5);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridLayoutManager.setSpanCount(1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        paddingLR = mRecyclerViewParent.getPaddingLeft();
        mRecyclerViewParent
                .setPadding(paddingLR, recycleViewTBPadding, paddingLR, recycleViewTBPadding);
        mRecyclerViewParent.invalidate();

        gridLayoutManager.setReverseLayout(false);
        mBottomRecycleView.setLayoutManager(gridLayoutManager);
        ViewGroup.LayoutParams layoutParams = mBottomRecycleView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBottomRecycleView.setLayoutParams(layoutParams);

        if (languageAdapter == null) {
            languageAdapter = new IVPlayerLanguageAdapter(mBottomPresenter);
        }
        languageAdapter.initLanguageData();
        // The layout manager and padding are already swapped in at this point, even when the data
        // check fails.
        if (languageAdapter.isDataNull()) {
            ToastUtils2.showToastText(QyContext.getAppContext(), "数据错误");
            return;
        }
        mBottomRecycleView.setAdapter(languageAdapter);
        if (DeviceFeatures.isPad()) {
            mBottomSelectTittle.setVisibility(View.GONE);
        } else {
            mBottomSelectTittle.setVisibility(View.VISIBLE);
            mBottomSelectTittle.setText("语言");
        }
        showSeekBar(false);
    }

    /**
     * 根据类型显示播放控制UI
     *
     * @param isShowSeekBar true 显示进度条区域
     *                      false 显示选择面板
     */
    private void showSeekBar(boolean isShowSeekBar) {
        if (isShowSeekBar) {
            mBottom.setVisibility(View.VISIBLE);
            mBottomSelectViewContainer.setVisibility(View.INVISIBLE);
            // Tells the presenter the picker is closed.
            mBottomPresenter.onBottomRightShow(false);
            // Adapter and layout manager are removed so the next picker starts from a clean list
            // and old rows are dropped.
            if (mBottomRecycleView != null) {
                if (mBottomRecycleView.getAdapter() != null) {
                    mBottomRecycleView.setAdapter(null);
                }
                mBottomRecycleView.setLayoutManager(null);
                mBottomRecycleView.removeAllViews();
            }
        } else {
            // Opening a picker hides the top component and cancels the controller's auto-hide.
            mBottomPresenter.hideTopComponent();
            mBottom.setVisibility(View.INVISIBLE);
            mBottomSelectViewContainer.setVisibility(View.VISIBLE);
            mBottomPresenter.onBottomRightShow(true);
            mBottomPresenter.removeControllerHideMsg();
        }
    }

    @Override
    public void showRatePanel() {
        performRateClick();
    }

    @Override
    public void showSpeedPanel() {
        performChangeSpeedClick();
    }

    @Override
    public void showEpisodePanel() {
        performEpisodeClick();
    }

    @Override
    public void showDanmakuSetPanel() {
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .rpage(PlayerLauncher.getPlayMode())
                        .block("control_bar")
                        .rseat("danmu_setting"),
                false);
        // Finds the danmaku mask container from the root view, opens its settings panel, then
        // closes the picker.
        DanmakuMaskManager.obtain((ViewGroup) mBtnDanmaku.getRootView().findViewById(ViewIds.danmaku_mask_container)).showPanel();
        mBottomPresenter.hidePanel();
    }

    /**
     * Speed options are listed one per row.
     */
    private void performChangeSpeedClick() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(QyContext.getAppContext(), 5);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        int mPadding = mRecyclerViewParent.getPaddingLeft();
        mRecyclerViewParent
                .setPadding(mPadding, recycleViewTBPadding, mPadding, recycleViewTBPadding);
        mRecyclerViewParent.invalidate();
        // One span on pads and on phones alike.
        gridLayoutManager.setSpanCount(DeviceFeatures.isPad() ? 1 : 1);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        gridLayoutManager.setReverseLayout(false);
        mBottomRecycleView.setLayoutManager(gridLayoutManager);
        ViewGroup.LayoutParams layoutParams = mBottomRecycleView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBottomRecycleView.setLayoutParams(layoutParams);

        if (speedAdapter == null) {
            speedAdapter = new IVPlayerSpeedAdapter(mBottomPresenter);
        }
        // Mode code for the adapter: 1 when speeding, 2 in audio mode, -1 otherwise; speeding wins
        // when both flags are on.
        speedAdapter.updateAudioType(isSpeeding ? 1 : mIsAudioMode ? 2 : -1);
        speedAdapter.dataInit();
        mBottomRecycleView.setAdapter(speedAdapter);
        // Show pingbacks are sent only in speeding or audio mode.
        if (isSpeeding) {
            speedAdapter.sendShowPingback("car_safe_audio_player");
        } else if (mIsAudioMode) {
            speedAdapter.sendShowPingback("audio_player");
        }
        if (DeviceFeatures.isPad()) {
            mBottomSelectTittle.setVisibility(View.GONE);
        } else {
            mBottomSelectTittle.setVisibility(View.VISIBLE);
            mBottomSelectTittle.setText("倍速");
        }
        showSeekBar(false);

    }

    /**
     * Same single-column setup as the speed panel, then sound data is reloaded with the mode code
     * before the adapter is attached.
     */
    private void performChangeSoundChannelClick() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(QyContext.getAppContext(), 5);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        int paddingLR;
        gridLayoutManager.setSpanCount(1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        gridLayoutManager.setReverseLayout(false);

        paddingLR = mRecyclerViewParent.getPaddingLeft();
        mRecyclerViewParent.setPadding(paddingLR, recycleViewTBPadding, paddingLR, recycleViewTBPadding);
        mRecyclerViewParent.invalidate();

        mBottomRecycleView.setLayoutManager(gridLayoutManager);

        ViewGroup.LayoutParams layoutParams = mBottomRecycleView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBottomRecycleView.setLayoutParams(layoutParams);

        if (soundAdapter == null) {
            soundAdapter = new IVPlayerSoundAdapter(mBottomPresenter);
        }

        soundAdapter.updateAudioType(isSpeeding ? 1 : mIsAudioMode ? 2 : -1);
        soundAdapter.initSoundData();
        if (isSpeeding) {
            soundAdapter.sendShowPingback("car_safe_audio_player");
        } else if (mIsAudioMode) {
            soundAdapter.sendShowPingback("audio_player");
        }
        mBottomRecycleView.setAdapter(soundAdapter);

        // The title shows on pads too, unlike the other panels.
        mBottomSelectTittle.setVisibility(View.VISIBLE);
        mBottomSelectTittle.setText("音效");
        showSeekBar(false);
    }

    /**
     * 数字统一替换为9,方便测量宽度
     */
    private String getFixedText(String text) {
        // For example "01:23" becomes "99:99".
        return text.replaceAll("\\d", "9");
    }

    private void adjustOnlyYouAvatarLayoutWidth(String[] uids) {
        ViewGroup.LayoutParams layoutParams = mOnlyYouAvatarLayout.getLayoutParams();
        // Width is 27dp per avatar minus a 5dp overlap between neighbours; at density 1, three
        // uids give 81 - 10 = 71px, and one gives 27px.
        layoutParams.width = DensityUtils.dip2px(mContext, 27.0F) * uids.length - DensityUtils.dip2px(mContext, 5.0F) * (uids.length - 1);
        mOnlyYouAvatarLayout.setLayoutParams(layoutParams);
    }

    /** The play state changed: the play/pause button shows the action a tap will do now. */
    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    /**
     * Picks pad or phone icon names by play state, sets the content description, and reports the
     * tracking event with extra "1" when playing and "0" otherwise.
     */
    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        try {
            Logger2.info(TAG, "updatePlayOrPauseStateDrawable:" + isPlaying);
            boolean isPad = DeviceFeatures.isPad();
            String resName = isPad ? (isPlaying ? "iv_player_control_icon_pause" : "iv_player_control_icon_play") :
                    (isPlaying ? "iv_player_control_pause" : "iv_player_control_play");
            Drawable drawable = PlayerResources.getDrawableByNameDefault(resName);
            if (drawable != null && mPauseBtn != null) {
                mPauseBtn.setImageDrawable(drawable);
            }
            if (null != mPauseBtn) {
                String desc = isPlaying ? "暂停" : "播放";
                mPauseBtn.setContentDescription(desc);
            }
            String block = isPlaying ? "暂停" : "播放";
            TrackConstants.playerPlay.copy().setExtra(isPlaying ? "1" : "0")
                    .setPage(block)
                    .report(mPauseBtn);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    private void updateBitStreamText() {
        // The language label is refreshed here as well, whatever the bitrate outcome.
        if (mBottomPresenter != null && null != mBottomPresenter.getAudioTrackInfo() && null != mBottomPresenter.getAudioTrackInfo().getCurrentAudioTrack()) {
            mChangeLanguage.setText(mBottomPresenter.getAudioTrackInfo().getCurrentAudioTrack().getLanguageDescription());
        }

        if (mBottomPresenter != null && mBitStreamTxt != null) {
            BitRateInfo bitRateInfo = mBottomPresenter.getCurrentBitStreamInfo();
            // The field is assigned inside the condition, so a null current rate leaves both the
            // field and the text as they were.
            if (null != bitRateInfo && null != (mCurrentBitStream = bitRateInfo.getCurrentBitRate())) {
                if (DeviceFeatures.isPad()) {
                    mBitStreamTxt.setText(RateNameUtils.getRateDisplayName(mCurrentBitStream));
                }else {
                    String streamName = RateNameUtils.getRateDisplayName(mCurrentBitStream);

                    // Phones prefix the rate name when PlayerLauncher's tiny flag is on and the
                    // presenter supports the adaptive rate.
                    String resultStream = (!PlayerLauncher.isTinyEnabled() || !mBottomPresenter.isSupportAdapterRate())
                            ? streamName
                            : "智能·" + streamName;

                    mBitStreamTxt.setText(resultStream);
                    // Rates below 512 are drawn white and 512 or above in the highlight color; for
                    // example 300 is white and 512 is highlighted.
                    if (mCurrentBitStream.getRate() < 512) {
                        mBitStreamTxt.setTextColor(Color.parseColor("#ffFFFFFF"));
                    } else {
                        mBitStreamTxt.setTextColor(Color.parseColor("#FFFFBA70"));
                    }
                }
            }

        }
        // Episode and next/previous buttons are rechecked on each bitrate refresh.
        checkNextAndEpisodeUI();
    }
    /**
     * Set only in updateUI; true while audio mode or speeding is on.
     */
    private boolean mIsAudioBottomTabShow = false;

    @Override
    public boolean isBottomRightShow() {
        return mBottomSelectViewContainer != null
                && mBottomSelectViewContainer.getVisibility() == View.VISIBLE;
    }

    private ViewGroup llBottom;
    private ViewGroup llBottomRight;
    /**
     * Consumes touches through the listener set in initBaseComponent.
     */
    private RelativeLayout mBottomPlayFunctionLayout;

    /**
     * Order matters: the flag is stored, the tab pingback goes out if the tab was not yet shown,
     * the sound data is reloaded, and only then does updateUI count audio types.
     */
    @Override
    public void updateAudioModeUI(boolean isAudio) {
        SpeakerLog.info(TAG, "updateAudioModeUI isAudio= " + isAudio);
        mIsAudioMode = isAudio;
        if (!mIsAudioBottomTabShow) {
            sendAudioLayoutShowPingback();
        }
        if (null != soundAdapter) {
            soundAdapter.initSoundData();
        }
        updateUI();
        checkNextAndEpisodeUI();
    }

    /**
     * Sends the tab_bar show pingback with the audio page when audio mode is on, else the speeding
     * page; it does nothing when neither flag is set.
     */
    private void sendAudioLayoutShowPingback() {
        if (mIsAudioMode || isSpeeding) {
            SpeakerPB2Statics pb2Statics;
            if (mIsAudioMode) {
                pb2Statics = new SpeakerPB2Statics().rpage("audio_player");
            } else {
                pb2Statics = new SpeakerPB2Statics().rpage("car_safe_audio_player");
            }
            PingbackStatistics.sendCommonPingback(pb2Statics.block("tab_bar"));
        }
    }

    /**
     * Reloads sound data for the new movie and applies the same sound-channel visibility rule as
     * updateUI.
     */
    @Override
    public void onStartMovie() {
        if (null != soundAdapter) {
            soundAdapter.initSoundData();
        }
        mRlSoundCh.setVisibility(!isSpeeding && mIsAudioMode && null != soundAdapter && soundAdapter.getAudioTypes().size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEndPlayVideo() {

    }

    @Override
    public void onTypeChanged(int type) {
        // Speeding is on when BitUtil.hasFlag finds 16 in the type.
        isSpeeding = BitUtil.hasFlag(type, 16);
        Log.i(TAG, "onTypeChanged isSpeeding= " + isSpeeding);
        // Entering speeding runs a full show; leaving it only refreshes the controls and the
        // episode buttons.
        if (isSpeeding) {
            if (!mIsAudioBottomTabShow) {
                sendAudioLayoutShowPingback();
            }
            show();
        } else {
            updateUI();
            checkNextAndEpisodeUI();
        }
    }

    @Override
    public void updateDolbyChangeProgress(int percentage) {
        Logger2.info("dolby", "Percentage=");
    }

    /**
     * The toast names dolbyTitle, then the sound labels are refreshed.
     */
    @Override
    public void switchDolbyFail() {
        ToastUtils2.showToastText(QyContext.getAppContext(), "开启失败，当前分辨率暂不支持" + dolbyTitle);
        updateSoundChLayout();
    }

    @Override
    public void switchSoundChannel(Integer audioType) {
        // Codes 1, 2, 300 and 600 show tips with true as the second argument; 7, 3, 5, 4 and 6
        // show success or trial texts with false; any other code falls back to the current track's
        // type and sound channel.
        if (audioType == 1) {
            String text = Html.fromHtml(mContext.getResources().getString(PlayerStrings.dolby_tips_main)).toString();
            mBottomPresenter.showDolbyBottomTips(text, true);
        } else if (audioType == 2) {
            String text = Html.fromHtml(mContext.getResources().getString(PlayerStrings.yueyin_tips_main)).toString();
            mBottomPresenter.showYueyinBottomTips(text, true);
        } else if (audioType == 300) {
            String text = Html.fromHtml(mContext.getResources().getString(PlayerStrings.wanos_tips)).toString();
            mBottomPresenter.showWanosBottomTips(text, true);
        } else if (audioType == 600) {
            String text = Html.fromHtml(mContext.getResources().getString(PlayerStrings.vivid_tips)).toString();
            mBottomPresenter.showVividBottomTips(text, true);
        } else if (audioType == 7) {
            String text = Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_open_success", "菁彩声音效")).toString();
            mBottomPresenter.showVividBottomTips(text, false);
        } else if (audioType == 3) {
            String text = Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_open_success", "标准音效"))
                    .toString();
            mBottomPresenter.showDolbyBottomTips(text, false);
        } else if (audioType == 5) {
            // VIP users get the success text; others get the trial text with minutes equal to
            // trial time over 60000, or 30 when the trial time is 0. For example 600000 ms gives
            // 10.
            String text = Html.fromHtml(IVPassportWrapper.obtain(mParent).isVipValid() ?
                    PlayerResources.getFormattedStringByName("play_control_dolby_open_success", "爱奇艺音效") :
                    PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape", "爱奇艺音效", mBottomPresenter.getTrialListenTime(
                            2) != 0L ? mBottomPresenter.getTrialListenTime(
                            2) / 60000L : 30L))
                    .toString();
            mBottomPresenter.showYueyinBottomTips(text, false);
        } else if (audioType == 4) {
            // The effect name is chosen by whether the current track's sound channel is 4.
            String text = Html.fromHtml(IVPassportWrapper.obtain(mParent).isVipValid() ?
                    PlayerResources.getFormattedStringByName("play_control_dolby_open_success",
                            mBottomPresenter.getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 4
                                    ? "杜比全景声" : "杜比音效") :
                    PlayerResources.getFormattedStringByName("play_control_dolby_free_tips_landscape",
                            mBottomPresenter.getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 4
                                    ? "杜比全景声" : "杜比音效",
                            mBottomPresenter.getTrialListenTime(1) != 0L ?
                                    mBottomPresenter.getTrialListenTime(1) / 60000L
                                    : 30L))
                    .toString();
            mBottomPresenter.showDolbyBottomTips(text, false);
        } else if (audioType == 6) {
            String text = Html.fromHtml(PlayerResources.getFormattedStringByName("play_control_dolby_open_success", "WANOS音效"))
                    .toString();
            mBottomPresenter.showWanosBottomTips(text, false);
        } else if (getPresenter().getAudioTrackInfo().getCurrentAudioTrack().getType() == 1) {
            String text = Html.fromHtml(mContext.getResources().getString(PlayerStrings.dolby_tips_current)).toString();
            mBottomPresenter.showDolbyBottomTips(text, true);
        } else if (getPresenter().getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 7) {
            String text = Html.fromHtml(mContext.getResources().getString(PlayerStrings.yueyin_51_tips)).toString();
            mBottomPresenter.showYueyinBottomTips(text, true);
        } else if (getPresenter().getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 8) {
            String text = Html.fromHtml(mContext.getResources().getString(PlayerStrings.yueyin_surround_tips)).toString();
            mBottomPresenter.showYueyinBottomTips(text, true);
        } else if (getPresenter().getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 11
                || getPresenter().getAudioTrackInfo().getCurrentAudioTrack().getSoundChannel() == 12) {
            String text = Html.fromHtml(mContext.getResources().getString(PlayerStrings.vivid_channel_tips)).toString();
            mBottomPresenter.showVividBottomTips(text, true);
        }
    }

    /**
     * Reports the seek as not handled here.
     */
    @Override
    public boolean onStopToSeek(int position) {
        return false;
    }

    /**
     * Programmatic seek: moves the thumb, stops buffer updates and clears the buffer bar, then
     * tells the presenter. setProgress reaches onProgressChanged with fromUser false.
     */
    public void setSeekPosition(int position) {
        Log.i("seekbar setSeekPosition", position + "");
        if (mProgressSkBar != null) {
            mProgressSkBar.setProgress(position);
            cancelSecondaryProgressTask();
            mProgressSkBar.setSecondaryProgress(0);
        }

        if (mBottomPresenter != null) {
            mBottomPresenter.onStopToSeek(position);
        }
    }

    /**
     * Also blocks dragging in the bar itself, not only the callbacks.
     */
    @Override
    public void enableSeek(boolean enable) {
        mEnableSeek = enable;
        if (mProgressSkBar != null) {
            mProgressSkBar.setEnableDrag(enable);
        }
    }

    @Override
    public void setSeekBarMode(int mode) {
        if (mProgressSkBar != null) {
            mProgressSkBar.setMode(mode);
        }
    }

    /**
     * Value recorded by the last reLayoutComponent that did not return early.
     */
    @Override
    public int getBottomHeigh() {
        return this.bottomHeigh;
    }

    @Override
    public void showHotCurve(List<android.graphics.Point> curves) {
        mProgressSkBar.setCurvePoints(curves);
    }

    @Override
    public void showOrHideProgressIndicator(boolean isVisibleToUser) {
        if (mProgressSkBar != null) {
            if (isVisibleToUser) {
                mProgressSkBar.showProgressIndicator();
            } else {
                mProgressSkBar.hideProgressIndicator();
            }
        }
    }

    /**
     * Each value becomes a point with y 0; for example [1000, 5000] gives (1000, 0) and (5000, 0).
     */
    @Override
    public void showWonderfulPoints(List<Integer> points) {
        try {
            List<Point> list = new ArrayList<>();
            int len = points.size();
            for (int i = 0; i < len; i++) {
                list.add(new android.graphics.Point(points.get(i), 0));
            }

            if (mProgressSkBar != null) {
                mProgressSkBar.setWonderfulPoints(list);
            }

        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void notifyLongPressEvent(boolean isLongPress) {
    }

    @Override
    public void updateComponentText(long componentCode) {
        try {
            // Only codes whose type part is Long.MIN_VALUE are handled; others return at once.
            if (ComponentSpec.getType(componentCode) != Long.MIN_VALUE) {
                return;
            }
            long component = ComponentSpec.getComponent(componentCode);
            Logger2.info(TAG, "updateComponentText componentSpec=" + component);
            // Component 8192 refreshes the sound labels; 4096, 32768, or a raw code equal to
            // 4294967296 refreshes the bitrate text. The last test compares the whole code, not
            // the extracted component.
            if (component == 8192L) {
                updateSoundChLayout();
            } else if (component == 4096L || component == 32768L || componentCode == 4294967296L) {
                updateBitStreamText();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Pads return early. The work is posted with zero delay on the bitrate group's queue, so it
     * runs on a later main-loop pass rather than inside this call.
     */
    private void updateSoundChLayout() {
        if (DeviceFeatures.isPad()) {
            return;
        }
        try {
            mBitStreamLinear.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the track inside the runnable, so it sees the state when it runs; no
                    // current track leaves the labels unchanged.
                    AudioTrackInfo audioTrackInfo = mBottomPresenter == null ? null : mBottomPresenter.getAudioTrackInfo();
                    AudioTrack currentAudioTrack = audioTrackInfo == null ? null : audioTrackInfo.getCurrentAudioTrack();
                    if (null == currentAudioTrack) {
                        return;
                    }
                    // Type 1 tracks are named by whether the sound channel is 4, and get the trial
                    // suffix while trial time for key 1 is positive.
                    if (currentAudioTrack.getType() == 1) {
                        StringBuilder dolbyText = new StringBuilder(currentAudioTrack.getSoundChannel() == 4 ? "杜比全景声" : "杜比音效");
                        Logger2.debug(TAG, "test-dolby-time-" + mBottomPresenter.getTrialListenTime(1));
                        if (mBottomPresenter.getTrialListenTime(1) > 0) {
                            dolbyText.append("·试听");
                        }
                        mBitSoundTxt.setText(dolbyText.toString());
                        mBitSoundTxt.setTextColor(Color.parseColor("#FFFFBA70"));
                        mBitSoundTxt.setBackground(PlayerResources.getDrawableByNameDefault("player_num_vip_bg"));
                        mTvSoundCh.setText(dolbyText.toString());
                        mTvSoundCh.setTextColor(Color.parseColor("#FFFFBA70"));
                    } else if (currentAudioTrack.getSoundChannel() == 7) {
                        // Sound channel 7 gets the trial suffix while trial time for key 2 is
                        // positive.
                        StringBuilder yueyinText = new StringBuilder("爱奇艺5.1音效");
                        Logger2.debug(TAG, "test-yueyin-time-" + mBottomPresenter.getTrialListenTime(1));
                        if (mBottomPresenter.getTrialListenTime(2) > 0) {
                            yueyinText.append("·试听");
                        }
                        mBitSoundTxt.setText(yueyinText.toString());
                        mBitSoundTxt.setTextColor(Color.parseColor("#FFFFBA70"));
                        mBitSoundTxt.setBackground(PlayerResources.getDrawableByNameDefault("player_num_vip_bg"));
                        mTvSoundCh.setText(yueyinText.toString());
                        mTvSoundCh.setTextColor(Color.parseColor("#FFFFBA70"));
                    } else if (currentAudioTrack.getSoundChannel() == 11
                            || currentAudioTrack.getSoundChannel() == 12) {
                        // Sound channels 11 and 12 get the trial suffix while trial time for key 6
                        // is positive.
                        StringBuilder vividText = new StringBuilder("菁彩声");
                        Logger2.debug(TAG, "test-vivid-time-" + mBottomPresenter.getTrialListenTime(6));
                        if (mBottomPresenter.getTrialListenTime(6) > 0) {
                            vividText.append("·试听");
                        }
                        mBitSoundTxt.setText(vividText.toString());
                        mBitSoundTxt.setTextColor(Color.parseColor("#FFFFBA70"));
                        mBitSoundTxt.setBackground(PlayerResources.getDrawableByNameDefault("player_num_vip_bg"));
                        mTvSoundCh.setText(vividText.toString());
                        mTvSoundCh.setTextColor(Color.parseColor("#FFFFBA70"));
                    } else {
                        // Any other track shows the standard label in white on the normal
                        // background.
                        mBitSoundTxt.setText("标准音效");
                        mBitSoundTxt.setTextColor(Color.parseColor("#ffffffff"));
                        mBitSoundTxt.setBackground(PlayerResources.getDrawableByNameDefault("player_num_normal_bg"));
                        mTvSoundCh.setText("标准音效");
                        mTvSoundCh.setTextColor(Color.parseColor("#ffffffff"));
                    }
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSpeedText() {
        try {
            if (mBottomPresenter != null) {
                // Speed is in hundredths: 100 shows the default label, and any other positive
                // value shows speed / 100 with an X; for example 150 gives "1.5X" and 50 gives
                // "0.5X". Zero or negative leaves the text alone.
                int speed = mBottomPresenter.getCurrentSpeed();
                if (null != mChangeSpeedTxt && speed > 0) {
                    String speedDesc =
                            speed == 100 ? "倍速" : speed / 100f + "X";
                    mChangeSpeedTxt.setText(speedDesc);
                }
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void updateOnlyYouLayout() {
        if (mOnlyYouTxt == null) {
            return;
        }
        // Three outcomes: when disabled, both views hide; enabled with no cached uids shows only
        // the text; with uids, avatars replace the text.
        if (mBottomPresenter == null || mOnlyYouAvatarLayout == null) {
            return;
        }
        boolean enable = isOnlyYouEnable();
        if (mOnlyYouTxt == null) {
            return;
        }
        if (!enable) {
            mOnlyYouTxt.setVisibility(View.GONE);
            mOnlyYouAvatarLayout.setVisibility(View.GONE);
            return;
        }
        // Cached uids are one comma-separated string.
        String cacheUids = mBottomPresenter.getOnlyYouRepository().getCachedUids();
        if (TextUtils.isEmpty(cacheUids)) {
            mOnlyYouTxt.setVisibility(View.VISIBLE);
            mOnlyYouAvatarLayout.setVisibility(View.GONE);
            return;
        }
        String[] strings = cacheUids.split(",");
        // String.split drops trailing empty parts, so a value of only commas such as ",," gives an
        // empty array and returns with visibility unchanged.
        if (strings.length == 0) {
            return;
        }
        mOnlyYouTxt.setVisibility(View.GONE);
        mOnlyYouAvatarLayout.setVisibility(View.VISIBLE);
        // Width is set from the uid count before the avatars are drawn.
        adjustOnlyYouAvatarLayoutWidth(strings);
        Map<String, StarInfo> map = StarAvatarRenderer.getStarInfoMap(mBottomPresenter.getPlayerInfo());
        // StarAvatarRenderer draws one avatar per uid; the factory below supplies each view, its
        // size and its image settings.
        StarAvatarRenderer.showAvatars(mContext, mOnlyYouAvatarLayout, cacheUids, map, new StarAvatarRenderer.AvatarViewFactory() {

            @Override
            public PlayerDraweView generateAvatarView(Context context) {
                PlayerDraweView playerDraweView = new PlayerDraweView(context);
                // A generated id gives each avatar view a unique id inside the relative layout.
                playerDraweView.setId(ViewCompat.generateViewId());
                playerDraweView.setScaleType(ImageView.ScaleType.FIT_XY);
                return playerDraweView;
            }

            @Override
            public ViewGroup.LayoutParams generateAvatarViewParams() {
                // Each avatar is 27dp wide and 26dp tall.
                return new RelativeLayout.LayoutParams(DensityUtils.dip2px(mContext, 27.0F), DensityUtils.dp2px(26f));
            }

            @Override
            public ImageConfig generateImageConfig(Context context) {
                // Bordered image config with a 0.5dp border in the given color.
                return new ImageConfig.Builder()
                        .shape(1)
                        .showBorder(true)
                        .borderColor(Color.parseColor("#23d41e"))
                        .borderWidth(DensityUtils.dip2px(context, 0.5f))
                        .build();
            }
        });
    }

    @Override
    public void updateOnlyYouProgress(List<ViewPoint> viewPoints) {
        if (null == viewPoints) {
            return;
        }
        try {
            List<MultiModeSeekBar.Snippet> points = new ArrayList<>();
            for (ViewPoint p : viewPoints) {
                // Start and end are multiplied by 1000 for the bar; for example sp 12 and ep 30
                // give a snippet from 12000 to 30000.
                points.add(new MultiModeSeekBar.Snippet(p.getSp() * 1000, p.getEp() * 1000));
            }
            if (mProgressSkBar != null) {
                mProgressSkBar.setSnippets(points);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Cancels and forgets the tracked buffer task; a no-op when none is tracked.
     */
    private void cancelSecondaryProgressTask() {
        if (null != mSecondaryProgressTask) {
            mSecondaryProgressTask.cancel(true);
            mSecondaryProgressTask = null;
        }
    }

    @Override
    public boolean isVipValid() {
        // Asks the passport wrapper obtained for the parent view.
        return IVPassportWrapper.obtain(mParent).isVipValid();
    }

    @Override
    public void updateCurrentSpeedBtn(int speed) {
        try {
            if (null != mChangeSpeedTxt) {
                // Same formatting as updateSpeedText, but applied to any value; for example 0
                // gives "0.0X".
                String speedDesc = speed == 100 ? "倍速" : speed / 100f + "X";
                mChangeSpeedTxt.setText(speedDesc);
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void updateProgress(long position) {
        try {
            // Skipped while the user drags, so the thumb and labels keep the drag target.
            if (mIsSeeking) {
                return;
            }
            if (DeviceFeatures.useSdkLogger()) {
                Logger2.info("seekbar updateProgress", position + "");
            } else {
                Log.i("seekbar updateProgress", position + "");
            }
            // Position text comes from the argument and duration from the presenter; then each fix
            // label copies its label's text with the digits turned into 9s.
            mPositionTxt.setText(StringUtils2.stringForTime((int) position));
            mDurationTxt.setText(StringUtils2.stringForDuration(mBottomPresenter.getDuration()));

            if (mPositionFixTxt != null) {
                mPositionFixTxt.setText(getFixedText(mPositionTxt.getText().toString()));
            }
            if (mDurationFixTxt != null) {
                mDurationFixTxt.setText(getFixedText(mDurationTxt.getText().toString()));
            }

            //保持进度条进度一直刷新
            mProgressSkBar.setProgress((int) position);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Long-press tips are allowed at all times.
     */
    @Override
    public boolean canShowLongPressTips() {
        return true;
    }

    @Override
    public void updateSpeedBtnEnable(int duration, int bottomMarginDp) {
    }

    @Override
    public void checkNextAndEpisodeUI() {
        IVPlayerContract.IVPlayerMedia playerMedia = EpisodeDataHelper.getCurrentMedia();
        Log.i(TAG, "checkNextAndEpisodeUI: playerMedia： " + playerMedia);
        // Without a current media item nothing on the episode or neighbour buttons changes.
        if (playerMedia == null) {
            return;
        }
        // The episode entry shows only for a non-empty media list, and audio mode hides it again.
        List<?> mediaList = EpisodeDataHelper.getMediaList();
        if (mediaList == null || CollectionUtils.isNullOrEmpty(mediaList) || mediaList.isEmpty()) {
            mEpisodeTxt.setVisibility(View.GONE);
        } else {
            Log.i(TAG, "checkNextAndEpisodeUI: mediaList size : " + mediaList.size());
            mEpisodeTxt.setVisibility(View.VISIBLE);
        }

        if (mIsAudioMode) {
            mEpisodeTxt.setVisibility(View.GONE);
        }

        // Each neighbour button is enabled only when that neighbour exists, and its icon switches
        // to the disabled variant otherwise.
        if (null != mNextView) {
            IVPlayerContract.IVPlayerMedia nextMedia = EpisodeDataHelper.getNextMedia();
            mNextView.setEnabled(null != nextMedia);
            mNextView.setImageDrawable(PlayerResources.getDrawableByNameDefault(mNextView.isEnabled() ? "iv_player_control_next" : "iv_player_control_next_disable"));
        }

        if (null != mPreView) {
            IVPlayerContract.IVPlayerMedia previousMedia = EpisodeDataHelper.getPreviousMedia();
            mPreView.setEnabled(null != previousMedia);
            mPreView.setImageDrawable(PlayerResources.getDrawableByNameDefault(mPreView.isEnabled() ? "iv_player_control_previous" : "iv_player_control_previous_disable"));
        }
    }
}
