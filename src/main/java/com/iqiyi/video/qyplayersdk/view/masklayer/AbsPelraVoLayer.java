/*
 * Base for a mask layer view: a subclass builds its views in initView, and this class then spaces
 * a back button, a more button and a custom view area around cutouts, the status bar and curved
 * screens. The constructor reads immersive, cutout, status bar and curve state once, and
 * resetViewPadding or resetViewMargin later turn that state plus the current VideoViewStatus2 into
 * pixel offsets. Picture-in-picture adds an inflated tip view to the parent, tracked by
 * mIsShowing, and updateParentView re-points the layer at a new parent. Several lifecycle and
 * split-screen hooks are empty for subclasses to override.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;

import app.cutout.CutoutCompat;
import app.cutout.CutoutDeviceFilter;
import app.elder.ElderModeChecker;
import app.player2.DisabledFeatures;
import app.player2.ViewUtils;
import app.screen.ScreenUtils2;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import resource.ResIdLookup;
import org.teldetix.video.tools.PlayerTools;
import org.teldetix.video.tools.TouchDelegateUtils;

/**
 * T is the type getIView returns; findViewById declares its own T, which hides this one.
 */
public abstract class AbsPelraVoLayer<T> {
    private final static String TAG = "AbsPelraVoLayer";
    public static final String LOW_DEVICE_BACKGROUND_COLOR = "#01050D";
    protected QYPelraVoLayerConfig mQYPelraVoLayerConfig;
    protected ViewGroup mParentView;
    protected RelativeLayout mViewContainer;
    protected Context mContext;
    protected View mPipViewContainer;
    protected TextView mPipViewContextTxt;
    protected ImageView mBackImg;
    protected ImageView mMoreBtn;
    /**
     * Set true only when onInPipShow attaches the pip tip view and cleared only by hidePipView;
     * isShowing does not read it.
     */
    protected boolean mIsShowing;
    protected VideoViewStatus2 mVideoViewStatus;
    protected RelativeLayout mCustomViewLayout;
    /**
     * Status bar height in pixels, read once in the constructor and added to offsets where the
     * layer must clear the status bar or cutout.
     */
    protected int mStatusHeight = 0;

    /**
     * Each default is 60dp in pixels, computed by field initialization before the constructor body
     * runs; the land and portrait pairs are read only by resetViewMargin.
     */
    protected int mTopDefault = PlayerTools.dpToPx(60);
    protected int mLeftDefault = PlayerTools.dpToPx(60);;
    protected int mRightDefault = PlayerTools.dpToPx(60);

    protected int mLandTopDefault = PlayerTools.dpToPx(60);;
    protected int mLandLeftDefault = PlayerTools.dpToPx(60);

    protected int mPortraitTopDefault =PlayerTools.dpToPx(60);
    protected int mPortraitLeftDefault = PlayerTools.dpToPx(60);

    protected int sBackPadding = PlayerTools.dpToPx(4);
    //控制区域中心点扩展尺寸
    protected int sExpandPaddingPetty = PlayerTools.dpToPx(10);
    /**
     * Set once in the constructor: 10dp when CurveModeHelper reports curve mode, else 0; only
     * landscape branches add it.
     */
    protected int mCurvePadding = 0;    // 曲屏设置UI间隙

    /**
     * Read once in the constructor; only the non-immersive branches of the spacing methods check
     * it.
     */
    protected boolean mHasCutout = false;   // 是否有挖孔
    /**
     * Set once in the constructor; it chooses which half of resetViewPadding and resetViewMargin
     * runs.
     */
    protected boolean mIsImmersive = false; // 是否是沉浸式状态
    protected static final int FONT_ELDER = 3;    // 适老档位

    /**
     * Leaves the status null; setVideoViewStatus can supply it later, and until then the spacing
     * code takes its null branches.
     */
    public AbsPelraVoLayer(ViewGroup parentView, QYPelraVoLayerConfig config) {
        this(parentView, config, null);
    }

    /**
     * Empty hook; the Object overload below routes here.
     */
    public void setPresenter(AbsMaskLayerPresenter presenter) {

    }

    /**
     * With a null parentView only the parent, config and status fields are set: initView is not
     * called, mContext stays null and no view is looked up.
     */
    public AbsPelraVoLayer(ViewGroup parentView, QYPelraVoLayerConfig config, VideoViewStatus2 videoViewStatus) {
        this.mParentView = parentView;
        mQYPelraVoLayerConfig = config;
        mVideoViewStatus = videoViewStatus;
        if (parentView != null) {
            mContext = CommonParameterHelper.getOriginalContext(parentView.getContext());
            mCurvePadding = CurveModeHelper.isCurveMode() ? PlayerTools.dpToPx(10) : 0;
            // initView runs inside the superclass constructor, before any subclass field
            // initializers, so it can rely only on state set above; the back button, more button
            // and container checked below are non-null only if it set them.
            initView();
            // The custom view area is looked up first in the parent and then in mViewContainer,
            // and only if initView left it unset; findViewById returns null for a null container.
            if (mCustomViewLayout == null) {
                mCustomViewLayout = findViewById(mParentView, "player_msg_layer_custom_view");
            }
            if (mCustomViewLayout == null) {
                mCustomViewLayout = findViewById(mViewContainer, "player_msg_layer_custom_view");
            }
            // 沉浸式状态是否允许：是否需要
            boolean isNeedImmersive = mQYPelraVoLayerConfig != null && !mQYPelraVoLayerConfig.isEnableImmersive();
            // Immersive needs the cutout filter to allow the parent and the config to be null or
            // enable immersive; for example a config whose isEnableImmersive is false makes
            // isNeedImmersive true and mIsImmersive false.
            mIsImmersive = CutoutDeviceFilter.isCutoutAllowed(mParentView) && !isNeedImmersive;
            mStatusHeight = PlayerTools.getStatusBarHeight(mContext);
            mHasCutout = CutoutCompat.hasCutoutLegacy(mParentView);

            if (mBackImg != null) {
                // Enlarges the back button's touch area by 10dp on every side.
                TouchDelegateUtils.expandTouchAreaBy(mBackImg,sExpandPaddingPetty,sExpandPaddingPetty,
                        sExpandPaddingPetty,sExpandPaddingPetty);
                // Initial visibility is judged by the context's current orientation.
                processBackVisibility(ScreenUtils2.isLandscape(mContext));
            }
        }
    }

    /**
     * The cast throws ClassCastException for an object that is not an AbsMaskLayerPresenter; null
     * passes through.
     */
    public void setPresenter(Object presenter) {
        setPresenter((AbsMaskLayerPresenter) presenter);
    }

    public void setVideoViewStatus(VideoViewStatus2 status) {
        mVideoViewStatus = status;
    }

    /**
     * Resolves the id from its resource name through ResIdLookup and returns null when parentView
     * is null; the cast is unchecked, so a wrong target type fails where the caller assigns the
     * result.
     */
    public <T> T findViewById(View parentView, String ids) {
        if (parentView == null) {
            return null;
        }
        return (T) parentView.findViewById(ResIdLookup.getId(ids));
    }

    public abstract T getIView();
    public abstract void initView();

    /**
     * Does nothing when the layer has no back button, so the more button is left alone too;
     * otherwise it refreshes more button visibility, spacing and back button visibility, passing
     * isFullScreen as the landscape flag.
     */
    public void onScreenSizeChanged(boolean isFullScreen, int rotate, int screenType) {
        if (mBackImg == null) {
            return;
        }
        if (mMoreBtn != null) {
            mMoreBtn.setVisibility(isShowMoreButton() ? View.VISIBLE : View.GONE);
        }
        resetViewPadding();
        processBackVisibility(isFullScreen);
    }

    /**
     * 是否显示更多按钮
     */
    protected boolean isShowMoreButton() {
        // All four must hold: the config asks for the button, DisabledFeatures.isAvailable() and
        // elder mode are both false, and the status is null or portrait.
        return (mQYPelraVoLayerConfig != null && mQYPelraVoLayerConfig.isIshShowMoreButton()
                && !DisabledFeatures.isAvailable()
                && !ElderModeChecker.isElderModeEnabled()
                && (mVideoViewStatus == null || !mVideoViewStatus.isScreenLandscape()));
    }

    /**
     * mBackImg must be non-null; this method does not check it. It acts only when the config
     * exists and at least one of its two back flags is false.
     */
    public void processBackVisibility(boolean isLanscape) {
        if (mQYPelraVoLayerConfig != null) {
            boolean isShowPortraitBack = mQYPelraVoLayerConfig.isShowPortraitBack();
            boolean isBackShow = mQYPelraVoLayerConfig.isShowBack();
            if (!isShowPortraitBack || !isBackShow) {
                if (app.logging.Logger2.isDebugEnabled()) {
                    app.logging.Logger2.debug(TAG, " processBackVisibility is landscape = ", (ScreenUtils2.isLandscape(mContext)));
                }
                // Visible only when the argument and the context's current orientation both say
                // landscape; example: isShowBack true, isShowPortraitBack false, argument true but
                // device in portrait gives GONE. With both flags true the visibility is left as it
                // was.
                mBackImg.setVisibility(isLanscape && ScreenUtils2.isLandscape(mContext) ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void onActivityPause() {

    }

    public void onActivityResume() {

    }

    /**
     * Only re-applies spacing, and only when a back button exists; it does not touch mIsShowing.
     */
    public void show() {
        if (mBackImg == null) {
            return;
        }
        resetViewPadding();
    }

    public void hide() {

    }

    public boolean isShowing() {
        return false;
    }

    public void onAnimationUpdate(boolean isAnimation, int width, int height) {

    }

    /**
     * Drops touch and click listeners and empties the custom view area; nulling mCustomViewLayout
     * makes later addCustomView calls return early and stops resetCustomViewPadding from touching
     * it.
     */
    public void release() {
        if (mViewContainer != null) {
            mViewContainer.setOnTouchListener(null);
        }

        if (mBackImg != null) {
            mBackImg.setOnClickListener(null);
        }
        if (mCustomViewLayout != null) {
            mCustomViewLayout.removeAllViews();
            mCustomViewLayout = null;
        }
    }

    /**
     * A null config is stored but leaves the back button as it was.
     */
    public void updateConfig(QYPelraVoLayerConfig config) {
        this.mQYPelraVoLayerConfig = config;
        if (mQYPelraVoLayerConfig != null) {
            if (mQYPelraVoLayerConfig.isShowBack()) {
                ViewUtils.show(mBackImg);
            } else {
                ViewUtils.hideAll(mBackImg);
            }
        }
    }

    // 使用数据更新界面
    public void renderWithData() {

    }

    public void renderPipView() {

    }

    /**
     * Runs only while the pip tip view is attached: it detaches it, then show re-applies spacing.
     */
    public void onOutPipShow() {
        if (mIsShowing) {
            hidePipView();
            show();
        }
    }

    /**
     * Needs both a parent and the showing flag; the tip view is removed from the current
     * mParentView.
     */
    public void hidePipView() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mPipViewContainer);
            mIsShowing = false;
        }
    }

    /**
     * hide runs first; the tip view is inflated once and reused, and its text is set again on
     * every call.
     */
    public void onInPipShow() {
        hide();
        if (mPipViewContainer == null) {
            mPipViewContainer = LayoutInflater.from(mContext).inflate(LayoutIds.PIP_VIEW_LAYOUT, null);
        }
        mPipViewContextTxt = mPipViewContainer.findViewById(ViewIds.PIP_VIEW_TEXT);
        mPipViewContextTxt.setText(StringIds.PIP_TIP_TEXT);
        // Detaching from any previous parent first lets the same view be added again without a
        // second parent.
        if (mPipViewContainer != null && mPipViewContainer.getParent() != null) {
            ((ViewGroup) mPipViewContainer.getParent()).removeView(mPipViewContainer);
        }
        // The tip view fills the parent, and the showing flag is set only when a parent exists to
        // hold it.
        if (mParentView != null) {
            mParentView.addView(mPipViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    /**
     * No-op for the same parent or a null one. The container and pip tip view are removed from the
     * old parent but not added to the new one, mIsShowing is left unchanged, and a null container
     * keeps the previous mViewContainer.
     */
    public void updateParentView(ViewGroup view, RelativeLayout container) {
        if (view == mParentView) {
            return;
        }
        if (view != null) {
            if (mParentView != null) {
                mParentView.removeView(mViewContainer);
                if (mPipViewContainer != null) {
                    mParentView.removeView(mPipViewContainer);
                }
            }
            if (container != null) {
                mViewContainer = container;
            }
            mParentView = view;
        }
    }

    public void updateLayerWithData(int dataType, String data) {

    }

    /**
     * Skipped once the custom area is gone; a view already in the area is left as is, and one held
     * by another parent is moved here.
     */
    public void addCustomView(int hsvId, View view, RelativeLayout.LayoutParams params) {
        if (mCustomViewLayout == null) {
            return;
        }
        if (view != null && view.getParent() != null) {
            if (view.getParent() == mCustomViewLayout) {
                return;
            }
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (params != null) {
            mCustomViewLayout.addView(view,params);
        } else {
            mCustomViewLayout.addView(view);
        }
    }

    /**
     * Sets back button padding and custom area margins. Non-immersive with a cutout and a status:
     * landscape pushes left past the status bar and adds the curve gap on top, play port mode 4
     * pushes top past it, other modes use defaults; other non-immersive cases use defaults.
     * Immersive: landscape adds only the curve gap, anything else pushes top past the status bar.
     * Example: 60dp at 180px, status bar 80px, curve off, non-immersive cutout landscape gives
     * left 260, top 180 and custom right margin 260. mBackImg must be non-null.
     */
    protected void resetViewPadding() {
        if (!mIsImmersive) {
            if (mHasCutout && mVideoViewStatus != null) {
                if (mVideoViewStatus.isScreenLandscape()) {
                    mBackImg.setPadding(mStatusHeight + mLeftDefault,mTopDefault + mCurvePadding,0,0);
                    resetCustomViewPadding(mTopDefault + mCurvePadding, mStatusHeight + mRightDefault);
                } else if (mVideoViewStatus.getPlayPortMode() == 4) {
                    mBackImg.setPadding(mLeftDefault,mStatusHeight + mTopDefault,0,0);
                    resetCustomViewPadding(mTopDefault + mStatusHeight, mRightDefault);
                } else {
                    mBackImg.setPadding(mLeftDefault,mTopDefault,0,0);
                    resetCustomViewPadding(mTopDefault, mRightDefault);
                }
            } else {
                mBackImg.setPadding(mLeftDefault,mTopDefault,0,0);
                resetCustomViewPadding(mTopDefault, mRightDefault);
            }
        } else {
            if (mVideoViewStatus != null && mVideoViewStatus.isScreenLandscape()) {
                mBackImg.setPadding(mLeftDefault,mTopDefault + mCurvePadding,0,0);
                resetCustomViewPadding(mTopDefault + mCurvePadding,mRightDefault);
            } else {
                mBackImg.setPadding(mLeftDefault,mStatusHeight + mTopDefault,0,0);
                resetCustomViewPadding(mStatusHeight + mTopDefault, mRightDefault);
            }
        }
    }

    /**
     * Despite the name it sets top and right margins; the area's layout params must be non-null
     * RelativeLayout.LayoutParams, or the cast or assignment throws.
     */
    protected void resetCustomViewPadding(int top, int right) {
        if (mCustomViewLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCustomViewLayout.getLayoutParams();
            layoutParams.topMargin = top;
            layoutParams.rightMargin = right;
            mCustomViewLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same three-state choice as resetViewPadding, but moves the back button by margins taken from
     * the land and portrait defaults; mBackImg must have MarginLayoutParams, and topMargin only
     * mirrors the chosen value.
     */
    protected void resetViewMargin() {
        int topMargin = 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBackImg.getLayoutParams();
        if (!mIsImmersive) {
            if (mHasCutout && mVideoViewStatus != null) {
                if (mVideoViewStatus.isScreenLandscape()) {
                    params.topMargin = topMargin = mLandTopDefault;
                    params.leftMargin = mLandLeftDefault + mStatusHeight;
                    resetCustomViewPadding(topMargin, mStatusHeight + mRightDefault);
                } else if (mVideoViewStatus.getPlayPortMode() == 4) {
                    params.topMargin = topMargin = mPortraitTopDefault + mStatusHeight;
                    params.leftMargin = mPortraitLeftDefault;
                    resetCustomViewPadding(mPortraitTopDefault + mStatusHeight, mRightDefault);
                } else {
                    params.topMargin = topMargin = mPortraitTopDefault;
                    params.leftMargin = mPortraitLeftDefault;
                    resetCustomViewPadding(mPortraitTopDefault, mRightDefault);
                }
            } else {
                params.topMargin = topMargin = mPortraitTopDefault;
                params.leftMargin = mPortraitLeftDefault;
                resetCustomViewPadding(mPortraitTopDefault, mRightDefault);
            }
        } else {
            if (mVideoViewStatus != null && mVideoViewStatus.isScreenLandscape()) {
                params.topMargin = topMargin = mLandTopDefault;
                params.leftMargin = mLandLeftDefault;
                resetCustomViewPadding(mTopDefault + mCurvePadding, mRightDefault);
            } else {
                // Here the back button's top margin is the status bar height alone, while the
                // custom area gets that height plus mTopDefault.
                params.topMargin = topMargin = mStatusHeight;
                params.leftMargin = mPortraitLeftDefault;
                resetCustomViewPadding(mStatusHeight + mTopDefault, mRightDefault);
            }
        }
        mBackImg.setLayoutParams(params);
    }

    public void onSplitScreenAnimationStart(boolean isSplitViewShow) {

    }

    public void onSplitScreenModeCloseAnimationEnd() {

    }

    /**
     * 右侧栏打开/关闭回调
     */
    public void onRightPanelShowOrHide(boolean isShow, int controlWidth) {

    }
}
