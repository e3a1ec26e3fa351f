/*
 * Builds and drives the portrait middle overlay, whose base content is a single play/pause image.
 * initComponent first reduces the incoming config to its component bits, then inflates the layout,
 * applies the play/pause visibility bit and calls two empty hooks that subclasses can override. A
 * tap toggles playback through the presenter, refreshes the icon from the presenter's playing
 * state and reports the click to an optional listener. A config change re-applies visibility only
 * when the verified config differs, and switching to landscape hides the whole overlay.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.PortraitBottomConfigBuilder;

import org.velreren.pluginlibrary.utils.ContextUtils;

import app.logging.Logger2;

public class PortraitBaseMiddleComponent implements IPortraitComponentContract.IPortraitMiddleComponent<IPortraitComponentContract.IPortraitMiddlePresenter>, View.OnClickListener {

    private static final String TAG = "{PortraitBaseMiddleComponent}";

    private Context mContext;
    private RelativeLayout mParent;
    /**
     * Protected so subclass hooks can reach the inflated layout.
     */
    protected RelativeLayout mComponentLayout;
    private ImageView mPlayPauseImg;
    private long mComponentConfig;
    private IPortraitComponentContract.IPortraitMiddlePresenter mMiddlePresenter;
    private boolean mIsLandscape;
    private IPlayerComponentClickListener mPlayerComponentClickListener;

    @Override
    public IPortraitComponentContract.IPortraitMiddlePresenter getPresenter() {
        return mMiddlePresenter;
    }

    @Override
    public void setPresenter(IPortraitComponentContract.IPortraitMiddlePresenter presenter) {
        mMiddlePresenter = presenter;
    }

    public PortraitBaseMiddleComponent(Context context, RelativeLayout parent) {
        this.mContext = context;
        this.mParent = parent;
    }

    private void initBaseComponent() {
        // Any layout left from an earlier init is removed first, so calling initComponent again
        // does not stack a second copy inside the parent.
        mComponentLayout = (RelativeLayout) mParent.findViewById(ViewIds.portraitMiddleLayout);
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        // attachToRoot is true, so the inflated layout is added straight to mParent and has to be
        // looked up again by id.
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(LayoutIds.portraitMiddleComponent, mParent, true);
        mComponentLayout = (RelativeLayout) mParent.findViewById(ViewIds.portraitMiddleLayout);
        if (mComponentLayout == null) {
            return;
        }

        mPlayPauseImg = (ImageView) mParent.findViewById(ViewIds.playPauseImg);
        mPlayPauseImg.setOnClickListener(this);

        // Bit 32768 of the verified config decides whether the play/pause image is shown; with the
        // bit clear the image is GONE and takes no space.
        boolean show = ComponentsHelper.isEnable(mComponentConfig, 32768L);
        mPlayPauseImg.setVisibility(show ? View.VISIBLE : View.GONE);
        updatePlayPauseDrawable();
    }

    /**
     * Empty hook that runs after the base views are set up; subclasses can override it to add
     * their own views.
     */
    protected void initCustomComponent() { }

    private void layoutBaseComponent() {
        boolean show = ComponentsHelper.isEnable(mComponentConfig, 32768L);
        mPlayPauseImg.setVisibility(show ? View.VISIBLE : View.GONE);
        updatePlayPauseDrawable();
    }

    protected void reLayoutComponent() { }

    private void performPlayPauseImgClick() {
        // The target state is the opposite of the current one: while the video plays, isPlaying
        // becomes false and the presenter pauses.
        boolean isPlaying = !mMiddlePresenter.isPlaying();

        mMiddlePresenter.playOrPause(isPlaying);
        updatePlayPauseDrawable();

        // The click is reported with a landscape component spec for the same 32768 bit and with
        // the target state, not with this component's own config.
        long config = ComponentSpec.makeLandscapeComponentSpec(32768L);
        if (null != mPlayerComponentClickListener) {
            mPlayerComponentClickListener.onPlayerComponentClicked(config, isPlaying);
        }
    }

    private void updatePlayPauseDrawable() {
        // Until setPresenter has run, the icon is left as it is.
        if (mMiddlePresenter == null) {
            return ;
        }

        boolean isPlaying = mMiddlePresenter.isPlaying();
        mPlayPauseImg.setImageResource(isPlaying ? DrawableRes.playingIcon : DrawableRes.pausedIcon);
    }

    /**
     * Logs the raw config in debug mode, then returns only its component bits.
     */
    private long verifyConfig(long config) {
        if (Logger2.isDebug()) {
            Logger2.log("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }

        // a config that carries any type falls back to the default portrait config
        long type = ComponentSpec.getType(config);
        if (type != 0L) {
            config = PortraitBottomConfigBuilder.DEFAULT;
        }

        return ComponentSpec.getComponent(config);
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
    }

    @Override
    public void initComponent(long config) {
        // The config must be verified before initBaseComponent, because that method reads
        // mComponentConfig to set the image visibility.
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long config) {
        config = verifyConfig(config);
        // The comparison runs after verification, so two configs that reduce to the same component
        // bits cause no relayout.
        if (mComponentConfig == config) {
            return;
        }

        mComponentConfig = config;
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onClick(View v) {
        if (v == mPlayPauseImg) {
            performPlayPauseImgClick();
        }
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        this.mIsLandscape = isLandscape;
        // The overlay is visible only in portrait; later show or hide calls can still change this.
        mComponentLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVideoChanged() {

    }

    @Override
    public void release() {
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
    public void setPropertyConfig(VideoViewPropertyConfig config) {

    }

    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        // The argument is ignored; the icon is read again from the presenter so it follows the
        // model's current state.
        updatePlayPauseDrawable();
    }
}
