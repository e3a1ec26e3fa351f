/*
 * Builds and drives the portrait top bar of a video player: a back button, the qimo icon and an
 * audio-mode toggle, all inflated into the given root layout. initComponent normalizes a packed
 * long config, inflates the layout (replacing any earlier copy), looks up the child views and then
 * calls the subclass hooks onInitBaseComponent, initCustomComponent and reLayoutComponent. The
 * presenter must be set before initComponent, because the audio icon setup asks it whether audio
 * mode is supported. Back and audio-icon clicks go to the presenter. Bar visibility follows
 * orientation, ad state and whether this is the first show since the last video change.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.PortraitTopConfigBuilder;

import resource.ResIdLookup;

import app.logging.Logger2;

import org.velreren.pluginlibrary.utils.ContextUtils;

public class PortraitBaseTopComponent
        implements IPortraitComponentContract.IPortraitTopComponent<IPortraitComponentContract.IPortraitTopPresenter>
        , View.OnClickListener {

    private static final String TAG = "{PortraitBaseTopComponent}";

    protected Context mContext;
    private IPortraitComponentContract.IPortraitTopPresenter mTopPresenter;
    protected VideoViewPropertyConfig mPropertyConfig;
    protected RelativeLayout mComponentLayout;
    private RelativeLayout mParent;

    /**
     * Starts true, is set true again by onVideoChanged, and is cleared by the first show();
     * isComponentVisibilityUpdatable reads it.
     */
    private boolean mIsFirstShowComponent = true;

    /**
     * Holds only the component part that verifyConfig extracts; modifyConfig compares against it
     * to skip redundant relayouts.
     */
    private long mComponentConfig;

    protected ImageView mBackImg;

    protected ImageView mQimoImg;

    protected ImageView mAudioModeIcon;

    /**
     * Seeded from the activity at construction and updated by onConfigurationChanged; hide() reads
     * it.
     */
    private boolean mIsLandscape;

    private IPlayerComponentClickListener mPlayerComponentClickListener;

    @Override
    public IPortraitComponentContract.IPortraitTopPresenter getPresenter() {
        return mTopPresenter;
    }

    @Override
    public void setPresenter(IPortraitComponentContract.IPortraitTopPresenter presenter) {
        mTopPresenter = presenter;
    }

    /**
     * Only stores references; no views are touched until initComponent.
     */
    public PortraitBaseTopComponent(Activity activity, RelativeLayout rootView) {
        mContext = activity;
        mParent = rootView;
        mIsLandscape = PlayTools.isLandscape(activity);
    }

    /**
     * Turns a string id name into a resource id and searches the parent root, so the result is
     * null when the current layout has no view with that id.
     */
    private <T extends View> T findViewById(String idStr) {
        return mParent.findViewById(ResIdLookup.getIdResource(idStr));
    }

    private void initAudioModeIcon() {
        loadAudioModeIcon();
    }

    private void initBaseComponent() {
        // Removing an earlier topLayout keeps repeated initComponent calls from stacking two bars
        // in the parent.
        if ((mComponentLayout = findViewById("topLayout")) != null) {
            mParent.removeView(mComponentLayout);
        }
        // attachToRoot is true, so the inflated view is added straight into mParent and must be
        // found again by id afterwards.
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext))
                .inflate(ResIdLookup.getLayoutResource("player_portrait_top_view"), mParent, true);

        mComponentLayout = findViewById("topLayout");
        // If inflation produced no topLayout, the buttons are not wired and no hooks run.
        if (mComponentLayout == null) {
            return;
        }

        mBackImg = findViewById("btn_back");
        mBackImg.setOnClickListener(this);

        initQimoIcon();

        initAudioModeIcon();

        // Runs after all three icons are looked up, so overrides can use mBackImg, mQimoImg and
        // mAudioModeIcon.
        onInitBaseComponent();

        layoutBaseComponent();
    }

    /**
     * Runs at init and on every config that modifyConfig accepts.
     */
    private void layoutBaseComponent() {
        // 1L: back button
        boolean isShowBackButton = ComponentsHelper.isEnable(mComponentConfig, 1L);

        mBackImg.setVisibility(isShowBackButton ? View.VISIBLE : View.GONE);
    }

    /**
     * When the property config says the bar is not visible at init, the qimo icon is hidden at
     * once; with no property config the icon keeps its inflated state.
     */
    protected void onInitBaseComponent() {
        if (mPropertyConfig != null && !mPropertyConfig.isVisibleAtInit()) {
            mQimoImg.setVisibility(View.GONE);
        }
    }

    /**
     * Subclass hook that runs after init and after each accepted config change; empty here.
     */
    protected void reLayoutComponent() {
    }

    /**
     * Subclass hook that runs once per initComponent, after the base views exist.
     */
    protected void initCustomComponent() {
    }

    private void initFlowIcon() {
        setFlowBtnStatus();
    }

    private void initQimoIcon() {
        mQimoImg = findViewById("qimo_push_icon");
    }

    @Override
    public void hide() {
        // The qimo icon is always hidden, but the whole bar is hidden only in landscape or while
        // the presenter reports an ad.
        mQimoImg.setVisibility(View.GONE);

        if (mIsLandscape || mTopPresenter.isAdShowing()) {
            mComponentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initComponent(long portraitTopConfig) {
        // Must come first, because layoutBaseComponent inside initBaseComponent reads
        // mComponentConfig.
        mComponentConfig = verifyConfig(portraitTopConfig);

        initBaseComponent();

        initCustomComponent();

        reLayoutComponent();
    }

    /**
     * Returns false only on the first show after init or a video change when isVisibleAtInit is
     * false; for example, with that flag false the first show() gets false and the second gets
     * true.
     */
    protected boolean isComponentVisibilityUpdatable() {
        boolean isVisibilityUpdatable = false;

        if (mPropertyConfig == null || mPropertyConfig.isVisibleAtInit()) {
            isVisibilityUpdatable = true;
        } else if (mIsFirstShowComponent){
            isVisibilityUpdatable = false;
        } else {
            isVisibilityUpdatable = true;
        }

        return isVisibilityUpdatable;
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void modifyConfig(long topConfig) {
        topConfig = verifyConfig(topConfig);

        // Values are compared after normalization, so two raw configs with invalid types both
        // become DEFAULT and cause no relayout.
        if (mComponentConfig == topConfig) {
            return;
        }

        mComponentConfig = topConfig;

        layoutBaseComponent();

        reLayoutComponent();
    }

    @Override
    public void onClick(View view) {
        // The presenter handles the back event first; the listener then gets a portrait component
        // spec built from the back-button bit.
        if (view == mBackImg) {
            mTopPresenter.onBackEvent();

            if (mPlayerComponentClickListener != null) {
                long componentSpec = ComponentSpec.makePortraitComponentSpec(1L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, null);
            }
        } else if (view != mQimoImg && view == mAudioModeIcon) {
            Object tag = view.getTag();
            if (tag instanceof Boolean && (Boolean) tag) {
                boolean isSwitchAudio = false;
                if (mAudioModeIcon != null) {
                    // The toggled selection state decides the action: entering audio calls
                    // switchVideoAndAudio(true), while leaving audio calls beginOutAudioAnim
                    // instead of switching directly.
                    isSwitchAudio = !mAudioModeIcon.isSelected();
                    mAudioModeIcon.setSelected(isSwitchAudio);
                }

                if (mTopPresenter != null) {
                    if (!isSwitchAudio) {
                        // 添加切换音频动画
                        mTopPresenter.beginOutAudioAnim();
                    } else {
                        mTopPresenter.switchVideoAndAudio(isSwitchAudio);
                    }
                }

                Logger2.log(TAG, "AudioMode: ", "switch audio = ", isSwitchAudio);
            }
        }
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        // In portrait the bar is shown and in landscape it is hidden, whatever the config says.
        mIsLandscape = isLandscape;

        mComponentLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVideoChanged() {
        // Re-arms the first-show rule, so the next show() honours isVisibleAtInit again.
        mIsFirstShowComponent = true;
    }

    @Override
    public void release() {
        // Clears the context, presenter and config; the inflated views stay attached to the
        // parent.
        mContext = null;
        mTopPresenter = null;
        mComponentConfig = 0;
    }

    @Override
    public void setFlowBtnStatus() {

    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void setPropertyConfig(VideoViewPropertyConfig propertyConfig) {
        mPropertyConfig = propertyConfig;
    }

    @Override
    public void show() {
        // The layout is always shown, but the qimo icon is hidden and the flow status refreshed
        // only when updatable; the flag is cleared afterwards.
        mComponentLayout.setVisibility(View.VISIBLE);
        boolean isNeedUpdate = isComponentVisibilityUpdatable();
        if (isNeedUpdate) {
            mQimoImg.setVisibility(View.GONE);
            setFlowBtnStatus();
        }
        mIsFirstShowComponent = false;
    }

    @Override
    public void updateAudioModeUI(boolean isAudio) {
        if (mAudioModeIcon != null) {
            mAudioModeIcon.setSelected(isAudio);
        }

        // The qimo icon is hidden whenever the presenter reports audio mode; nothing here shows it
        // again when isAudio is false.
        if (mTopPresenter != null && mTopPresenter.isAudioMode()) {
            mQimoImg.setVisibility(View.GONE);
        }
    }

    /**
     * The tag set here is what onClick checks; the icon is made visible and clickable even when it
     * gets the disabled drawable.
     */
    private void loadAudioModeIcon() {
        mAudioModeIcon = mParent.findViewById(ViewIds.audioModeIcon);
        if (mTopPresenter != null && mTopPresenter.isSupportAudioMode()) {
            mAudioModeIcon.setBackgroundResource(DrawableRes.audioModeEnabled);
            mAudioModeIcon.setTag(true);
        } else {
            mAudioModeIcon.setBackgroundResource(DrawableRes.audioModeDisabled);
            mAudioModeIcon.setTag(false);
        }

        mAudioModeIcon.setVisibility(View.VISIBLE);
        mAudioModeIcon.setOnClickListener(this);
    }

    /**
     * 修正配置参数
     *
     * @param portraitTopConfig Player 竖屏顶部区域组件配置
     * @return 返回被修正配置参数
     */
    private long verifyConfig(long portraitTopConfig) {
        // 为调试过程中查看配置方便:
        // 组件配置参数的解析放在外部
        if (Logger2.isDebug()) {
            Logger2.log("PLAY_UI", TAG, ComponentsHelper.debug(portraitTopConfig));
        }

        // Only type 0 is accepted; any other type is replaced by PortraitTopConfigBuilder.DEFAULT
        // before the component bits are extracted.
        long configType = ComponentSpec.getType(portraitTopConfig);
        boolean isValidType = configType == 0L;

        // 如果配置不正确，则使用默认配置
        if (!isValidType) {
            portraitTopConfig = PortraitTopConfigBuilder.DEFAULT;
        }

        // 1.修正被选中组件配置
        long componentConfig = ComponentSpec.getComponent(portraitTopConfig);

        return componentConfig;
    }
}
