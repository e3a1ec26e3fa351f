/*
 * Builds and drives the middle control layer of the landscape player, whose one interactive
 * element is a qiguan button backed by a looping Lottie animation. initComponent must run first:
 * it normalises the config, inflates the layout into the parent (replacing any earlier copy),
 * looks up the child views and then calls the subclass hooks. A click hides the parent's top
 * component through the presenter, starts the animation and, 800 ms later, asks the presenter for
 * a recognition request. The presenter answers by calling show and then showQiguan or
 * showQiguanError. show and update set visibility from the local audio flag, the presenter's audio
 * mode and speed support, and show also gates the button on a config bit and the album cid.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DeviceFeatures;

import app.pingback.PingbackStatistics;

import app.speed.SpeedManager;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.SpeakerPlayerDataCenter;

import app.logging.Logger2;

public class LandscapeBaseMiddleComponent implements ILandscapeComponentContract.ILandscapeMiddleComponent<ILandscapeComponentContract.ILandscapeMiddlePresenter>, View.OnClickListener {
    private static final String TAG = "{LandscapeBaseMiddleComponent}";
    /**
     * Set through setPresenter and cleared by release; used for audio mode, hiding the parent and
     * starting the qiguan request.
     */
    private ILandscapeComponentContract.ILandscapeMiddlePresenter mMiddlePresenter;
    protected Context mContext;
    protected RelativeLayout mComponentLayout;
    /**
     * Normalised config from verifyConfig; modifyConfig compares against it to skip redundant
     * relayouts, and show reads the qiguan enable bit from it.
     */
    private long mComponentConfig;

    /**
     * Local audio flag set by switchVideoAndAudio; isAudioMode ORs it with the presenter's own
     * check.
     */
    private boolean mIsAudioMode;
    private RelativeLayout mParent;
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    /**
     * Animated view played after a click; while it is running, further clicks are ignored.
     */
    private LottieAnimationView mQiGuanImg;
    protected ImageView mQiGuanImage;
    protected View mQiGuanContainer;
    /**
     * Result view shown by showQiguanError, and hidden by hideRunnable and at the start of every
     * show.
     */
    private View mllQiGuanResult;
    @Override
    public ILandscapeComponentContract.ILandscapeMiddlePresenter getPresenter() {
        return mMiddlePresenter;
    }

    @Override
    public void setPresenter(ILandscapeComponentContract.ILandscapeMiddlePresenter presenter) {
        mMiddlePresenter = presenter;
    }

    public LandscapeBaseMiddleComponent(Context context, RelativeLayout parent) {
        mContext = context;
        mParent = parent;
    }

    /**
     * 初始化基类组件
     */
    private void initBaseComponent() {
        // Any layout left from an earlier init is removed first, so inflating again does not leave
        // two views with the same id under the parent.
        mComponentLayout = mParent.findViewById(ViewIds.middleComponentLayout);

        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }
        // Inflates with the context from ContextUtils.getOriginalContext rather than mContext and
        // attaches the result to mParent, then looks the layout up again by id.
        LayoutInflater inflater = LayoutInflater.from(ContextUtils.getOriginalContext(mContext));
        inflater.inflate(LayoutIds.landscapeMiddleComponent, mParent,true);
        mComponentLayout = mParent.findViewById(ViewIds.middleComponentLayout);

        // If inflation did not produce the expected view, no child lookups or hooks run and
        // mComponentLayout stays null, which turns hide, show and update into no-ops and makes
        // isShowing return false.
        if (mComponentLayout == null) {
            return;
        }
        if (DeviceFeatures.isFitSystemWindowsEnabled()) {
            mComponentLayout.setFitsSystemWindows(true);
        }
        mQiGuanImage = mParent.findViewById(ViewIds.qiGuanImage);
        mQiGuanContainer = mParent.findViewById(ViewIds.qiGuanContainer);
        mQiGuanImg = mParent.findViewById(ViewIds.qiGuanAnimation);
        // Loading the animation asset may throw an Error; it is caught and printed so that
        // initialisation continues.
        try {
            mQiGuanImg.setAnimation("qiguan.json");
        }catch (Error e){
            e.printStackTrace();
        }
        // Loops until pauseAnimation or cancelAnimation is called from showQiguan,
        // showQiguanError, hideRunnable or release.
        mQiGuanImg.setRepeatCount(LottieDrawable.INFINITE);
        mQiGuanContainer.setOnClickListener(this);
        mQiGuanContainer.setContentDescription( "奇观");
        mllQiGuanResult = mParent.findViewById(ViewIds.qiGuanResult);
        // The subclass hook runs after the child views are found, so overrides can use them.
        onInitBaseComponent();
        layoutBaseComponent();
    }

    private boolean isQiGuanEnable() {
        // Tests one fixed bit of the normalised config through ComponentsHelper.isEnable; when the
        // bit is off, show hides the button.
        return ComponentsHelper.isEnable(mComponentConfig, 536870912L);
    }

    /**
     * 布局基类组件
     */
    private void layoutBaseComponent() {

    }

    /**
     * Logs the decoded config when debug logging is on. It then passes
     * LandscapeTopConfigBuilder.DEFAULT to ComponentSpec.getComponent whenever
     * ComponentSpec.getType(config) is anything other than Long.MIN_VALUE, and passes config
     * itself otherwise.
     */
    private long verifyConfig(long config) {
        if (Logger2.isDebugEnabled()) {
            Logger2.log("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        return ComponentSpec.getComponent(ComponentSpec.getType(config) != Long.MIN_VALUE ? LandscapeTopConfigBuilder.DEFAULT : config);
    }

    @Override
    public void hide() {
        Logger2.log("PLAY_UI", TAG, "hide");
        if (mComponentLayout != null) {
            mComponentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initComponent(long config) {
        // The config is stored before the base and custom init steps so that their hooks see it,
        // and the custom hook runs after the base views exist.
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    protected void initCustomComponent() {

    }

    @Override
    public boolean isAudioMode() {
        // A null presenter throws inside the try; the exception is printed and false is returned,
        // so in that case only the local flag can make the result true.
        try {
            if ( mIsAudioMode || mMiddlePresenter.isAudioMode()) return true;
        } catch ( Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout != null && mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long config) {
        long newConfig = verifyConfig(config);
        // Returns early when the normalised value is unchanged, so repeated calls with equivalent
        // configs trigger no relayout.
        if (mComponentConfig == newConfig) {
            return;
        }
        mComponentConfig = newConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onClick(View v) {
        if (v == mQiGuanContainer) {
            // The isAnimating guard stops a second request from being scheduled while one is
            // already in progress.
            if (mQiGuanImg == null || mQiGuanImg.isAnimating() || mQiGuanContainer == null) return;
            ILandscapeComponentContract.ILandscapeMiddlePresenter middlePresenter = mMiddlePresenter;
            // Parent hiding needs this concrete presenter class; any other presenter skips it.
            if (middlePresenter instanceof LandscapeBaseMiddlePresenter) {
                ((LandscapeBaseMiddlePresenter) middlePresenter).hideParentComponent();
            }
            mQiGuanImage.setVisibility(View.GONE);
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                            .setPlayMode(PlayerLauncher.getPlayMode())
                            .setBlock("qiguan_btn")
                            .setRseat("qiguan_click"),false);

                    mQiGuanImg.setVisibility(View.VISIBLE);
                    mQiGuanImg.playAnimation();
                    // request the recognition result once the animation has run briefly
                    mQiGuanImg.removeCallbacks(showRunnable);
                    mQiGuanImg.postDelayed(showRunnable,800);

        }
    }
    /**
     * Programmatic entry that goes through performClick, so the same onClick path and guards
     * apply; it does nothing before initComponent has found the container.
     */
    public void onClickQiGuan(){
        if (mQiGuanContainer != null) {
            mQiGuanContainer.performClick();
        }
    }

    protected void onInitBaseComponent() {

    }

    protected void reLayoutComponent() {

    }

    @Override
    public void release() {
        // Stops the looping animation before the references are dropped.
        if (mQiGuanImg!=null){
            mQiGuanImg.pauseAnimation();
            mQiGuanImg.cancelAnimation();
        }
        // Pending runnables stay harmless after this: showRunnable checks the presenter for null,
        // and hideRunnable ends in hide, which checks the layout.
        mContext = null;
        mComponentConfig = 0;
        mMiddlePresenter = null;
        mParent = null;
        mComponentLayout = null;
        mPlayerComponentClickListener = null;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void show() {
        Logger2.log("PLAY_UI", TAG, "show");
        if (mComponentLayout == null) {
            return;
        }
        // Each show clears any result view left over from an earlier error.
        mllQiGuanResult.setVisibility(View.GONE);
        // The whole layer is visible only when neither audio mode nor speed support is reported.
        mComponentLayout.setVisibility(!isAudioMode() && !SpeedManager.getInstance().isSpeedSupported() ? View.VISIBLE : View.GONE);

        if (isAudioMode()) {
            return;
        }
        // -1 marks missing album info and falls into the hidden branch below.
        int cid = -1;
        if (SpeakerPlayerDataCenter.getInstance().getPlayerInfo()!=null && SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo()!=null)
        {
            cid = SpeakerPlayerDataCenter.getInstance().getPlayerInfo().getAlbumInfo().getCid();
        }
        if (isQiGuanEnable()){
            if (mQiGuanContainer==null) return;
            // The button is shown only for cid 1, 2 or 6, and each such show sends a display
            // pingback, so repeated show calls send repeated pingbacks.
            if (cid==1||cid==2||cid==6) {
                mQiGuanImage.setVisibility(View.VISIBLE);
                mQiGuanContainer.setVisibility(View.VISIBLE);
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                        .setPlayMode(PlayerLauncher.getPlayMode())
                        .setBlock("qiguan_btn"));
            }else {
                mQiGuanContainer.setVisibility(View.GONE);
            }
        }else {
            if (mQiGuanContainer==null) return;
            mQiGuanContainer.setVisibility(View.GONE);
        }
    }
    @Override
    public void showQiguan(){
        if (mQiGuanImg!=null){
            mQiGuanImg.pauseAnimation();
            mQiGuanImg.setVisibility(View.GONE);
        }
        if (mMiddlePresenter!=null){
            mMiddlePresenter.showRightPanel();
        }
    }
    @Override
    public void showQiguanError(String reason ){
        mQiGuanImg.setVisibility(View.GONE);
        mQiGuanImg.pauseAnimation();
        if (mllQiGuanResult!=null){
            mllQiGuanResult.setVisibility(View.VISIBLE);
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setPlayMode(PlayerLauncher.getPlayMode()).setBlock("qiguan_null"));
            Logger2.log("PLAY_UI",TAG,"showQiguanError");
            mllQiGuanResult.removeCallbacks(hideRunnable);
            mllQiGuanResult.postDelayed(hideRunnable,3000);
        }
    }
    /**
     * Runs 3 s after an error: stops any running animation, hides the result view, then hides the
     * whole layer.
     */
    private final Runnable hideRunnable = () -> {
        if (mQiGuanImg!=null && mQiGuanImg.isAnimating()){
            mQiGuanImg.pauseAnimation();
        }
        if (mllQiGuanResult!=null){
            mllQiGuanResult.setVisibility(View.GONE);
        }
        hide();
    };
    /**
     * Posted 800 ms after a click; starts the network request through the presenter.
     */
    private final Runnable showRunnable = () -> {
        if (mMiddlePresenter!=null){
            mMiddlePresenter.requestQiguanIndex();
        }
    };

    @Override
    public void switchVideoAndAudio(boolean isAudio) {
        // Stores the flag and recomputes only the layer's visibility; the button state is left to
        // show.
        mIsAudioMode = isAudio;
        update();
    }

    @Override
    public void update() {
        if (mComponentLayout == null) {
            return;
        }
        // Unlike show, this touches neither the button nor the result view.
        mComponentLayout.setVisibility(!isAudioMode() && !SpeedManager.getInstance().isSpeedSupported() ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onCompletion() {

    }
}
