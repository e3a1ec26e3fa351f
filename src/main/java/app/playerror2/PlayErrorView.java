/*
 * Base playback-error overlay: it inflates the error layout, shows the error text, error code and
 * a blurred album poster, and routes clicks to PlayErrorPresenter. A per-error-code counter of
 * refresh taps limits how many retries are offered. Once failCount reaches maxRefreshCount, the
 * message switches to the retries-exhausted text and the refresh button gives way to a feedback
 * button. The refresh and feedback subclasses wire up one of these buttons in initView and reveal
 * it after each show call. initView must run before any show method, because those methods write
 * to views that it looks up.
 */
package app.playerror2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import app.startup.DeviceFeatures;

import app.player2.ViewUtils;

import density.DensityUtils;

import error.PlayerErrorV2;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import app.network2.NetworkUtils2;

import app.player2.BlurImageLoader;

import org.velreren.basecard.common.utils.StringUtils2;

import device.grading.GradingCenter;

import app.util2.ColorUtils;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.statistics.StatisticsHelper;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtil;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.feedback.IFeedbackApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class PlayErrorView extends AbsPelraVoLayer<PlayErrorIView> implements PlayErrorIView, View.OnClickListener {
    private TextView errorText;
    private TextView loginButton;
    private ImageView albumImage;
    protected PlayErrorPresenter presenter;
    protected TextView refreshButton;
    protected TextView errorCodeText;
    private PlayerDraweViewNew posterImage;

    private RelativeLayout panelLayout;
    private ViewStub panelStub;

    private TextView feedbackButton;

    /**
     * Reset on each new legacy or V2 error, and set true only by the success callback of
     * submitFeedback.
     */
    private boolean feedbackSubmitted;

    /**
     * Refresh taps counted against lastErrorCode; it returns to 0 whenever a different error code
     * arrives.
     */
    private int failCount = 0;
    private String lastErrorCode;

    /**
     * Read from preferences and defaults to Integer.MAX_VALUE, so without a stored value the retry
     * limit is never reached in practice.
     */
    private int maxRefreshCount;

    /**
     * Holds the last getShowAd result; a value of 1 means the ad panel is inflated.
     */
    private int panelState;

    /**
     * Last non-empty V2 error code. It is embedded in the feedback text.
     */
    private String errorMessage;

    /**
     * Font size type 3 selects the large-font layout; every other value, or a null status, uses
     * the normal layout.
     */
    private int getLayoutId() {
        if(mVideoViewStatus != null && mVideoViewStatus.getFontSizeType() == 3) {
            return LayoutIds.player_error_large_font;
        }else {
            return LayoutIds.player_error;
        }
    }

    public PlayErrorView(ViewGroup parentView, QYPelraVoLayerConfig config, VideoViewStatus2 videoViewStatus) {
        super(parentView, config, videoViewStatus);
        mRightDefault = PlayerTools.dpToPx(9);
        maxRefreshCount = SharedPreferencesFactory.get(QyContext.getAppContext(), "refresh_count_before_feedback", Integer.MAX_VALUE);

        if (mVideoViewStatus != null && mVideoViewStatus.getFontSizeType() == 3) {
            mLandLeftDefault = PlayerTools.dpToPx(16);
            mPortraitLeftDefault = PlayerTools.dpToPx(16);
        }
    }
    /**
     * When OverseaADIPCheck is still "0" (its default) and the mainland-ad flag is set, only a
     * pingback is sent and the panel is left untouched. A null or empty errorCode keeps the
     * previous panelState, which lets onScreenSizeChanged re-apply it.
     */
    private void updatePanelVisibility(String errorCode) {
        boolean init_location_mainland_ad = SharedPreferencesFactory.get(mContext, "init_location_mainland_ad", false);
        if (StringUtils2.equals(SharedPreferencesFactory.get(this.mContext, "OverseaADIPCheck", "0"), "0") && init_location_mainland_ad) {
            reportMainlandAdShow();
            return;
        }
        if(!TextUtils.isEmpty(errorCode)) {
            this.panelState = PlayErrorMessageMgr.getInstance().getShowAd(errorCode);
        }
        if (this.panelState != 1) {
            return;
        }
        // A ViewStub can be inflated once and leaves the hierarchy afterwards, so the cached stub
        // reference keeps later calls from looking it up again.
        if(this.panelStub == null) {
            this.panelStub = this.mViewContainer.findViewById(ViewIds.ad_panel_stub);
            this.panelStub.inflate();
            this.panelLayout = this.mViewContainer.findViewById(ViewIds.ad_panel_layout);
        }
    }
    private void reportMainlandAdShow() {
        boolean isLandscape = true;
        String rpage = "half_ply";
        // A null status counts as portrait, which gives rpage half_ply.
        if (!(mVideoViewStatus != null && mVideoViewStatus.isScreenLandscape())) {
            isLandscape = false;
        }
        if (isLandscape) {
            rpage = "full_ply";
        }
        StatisticsHelper.sendBlockShowPingback(rpage, "all_blocking_adshow_mainland");
    }

    /**
     * Returns without changing anything once retries are exhausted, so the feedback button that
     * onClick revealed stays in place. refreshButton must already be looked up.
     */
    protected void showRefreshButton() {
        if(failCount >= maxRefreshCount) {
            return;
        }
        // The show pingback fires only on the hidden-to-visible transition, not on repeated error
        // displays.
        if (this.refreshButton.getVisibility() != View.VISIBLE) {
            this.refreshButton.setVisibility(View.VISIBLE);
            if (this.presenter != null) {
                int port_mode = 0;
                if (mVideoViewStatus != null) {
                    port_mode = mVideoViewStatus.getPlayPortMode();
                }
                this.presenter.reportRefreshShowPingback(port_mode);
            }
        }
        if (this.feedbackButton != null) {
            this.feedbackButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void addCustomView(int i, View view, RelativeLayout.LayoutParams layoutParams) {
    }

    /**
     * Errors with a null description change nothing except the feedbackSubmitted reset.
     */
    @Override
    public void showPlayerError(PlayerError playerError) {
        feedbackSubmitted = false;
        if (playerError != null && playerError.getDesc() != null) {
            // Example with maxRefreshCount 3: three taps on code X bring failCount to 3. Showing X
            // again keeps the exhausted text, while a new code Y resets the count to 0 and shows
            // Y's description.
            if (!StringUtils2.equals(playerError.getV2ErrorCode(), lastErrorCode)) {
                failCount = 0;
                lastErrorCode = playerError.getV2ErrorCode();
            }

            if (failCount >= maxRefreshCount) {
                errorText.setText(mContext.getString(StringIds.error_retry_exhausted));
            } else {
                errorText.setText(playerError.getDesc());
            }
        }
    }

    @Override
    public void showPlayerErrorV2(PlayerErrorV2 playerErrorV2) {
        feedbackSubmitted = false;
        if(playerErrorV2 != null && playerErrorV2.getDesc() != null) {
            if (!StringUtils2.equals(playerErrorV2.getV2ErrorCode(), lastErrorCode)) {
                failCount = 0;
                lastErrorCode = playerErrorV2.getV2ErrorCode();
            }

            if(failCount >= maxRefreshCount) {
                errorText.setText(mContext.getString(StringIds.error_retry_exhausted));
            } else if(!TextUtils.isEmpty(playerErrorV2.getDesc())) {
                errorText.setText(playerErrorV2.getDesc());
            } else {
                errorText.setText(QyContext.getAppContext().getResources().getString(StringIds.default_error_msg));
            }

            String errorCode = playerErrorV2.getV2ErrorCode();
            if(!TextUtils.isEmpty(errorCode)) {
                errorCodeText.setText(errorCode);
                errorMessage = errorCode;
            }
            // With an empty raw error code the panel is keyed as business-type, for example
            // business 2 and type 5 give "2-5".
            String panelErrorCode = "";
            if(!TextUtils.isEmpty(playerErrorV2.getErrorCode())) {
                panelErrorCode = playerErrorV2.getV2ErrorCode();
            }else {
                panelErrorCode = playerErrorV2.getBusiness() + "-" + playerErrorV2.getType();
            }
            updatePanelVisibility(panelErrorCode);

            // Jump type 8 replaces the refresh button with the login button.
            if(PlayErrorJumpUtils.getJumpType(playerErrorV2.getV2ErrorCode()) == 8) {
                refreshButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showAlbumPoster(PlayerInfo playerInfo) {
        PlayerAlbumInfo albumInfo;
        String coverImage;
        // A missing player info, album info or V2 image all lead to the same no-cover path.
        if(playerInfo != null && playerInfo.getAlbumInfo() != null) {
            albumInfo = playerInfo.getAlbumInfo();
            if(albumInfo != null && !TextUtils.isEmpty(albumInfo.getV2Img())) {
                coverImage = albumInfo.getV2Img();
            }else {
                coverImage = null;
            }
        }else {
            coverImage = null;
        }
        if(coverImage != null) {
            // Devices graded as low-end get a flat dark background instead of the blurred image.
            if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
                posterImage.setBackgroundColor(ColorUtils.parseColor("#01050D"));
                posterImage.setImageDrawable(null);
            } else {
                BlurImageLoader.showBlurredImage(posterImage, coverImage, 4, 20);
            }
            // albumImage is visible only when a cover URL exists, whichever way the background was
            // drawn.
            ViewUtils.show(albumImage);
        }else {
            ViewUtils.hide(albumImage);
        }
    }

    @Override
    public void hide() {
        // Removes the container only while it is marked showing, so repeated calls are no-ops.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        // Inflating without a root leaves the layout params unset; show supplies full-size params
        // when it attaches the container.
        this.mViewContainer = (RelativeLayout) LayoutInflater.from(this.mContext).inflate(getLayoutId(), null);

        errorText = mViewContainer.findViewById(ViewIds.error_text);
        albumImage = mViewContainer.findViewById(ViewIds.album_image);
        this.mBackImg = mViewContainer.findViewById(ViewIds.back_image);
        errorCodeText = mViewContainer.findViewById(ViewIds.qiyi_sdk_player_error_code_txt);
        posterImage = mViewContainer.findViewById(ViewIds.player_error_bg_img);
        // The refresh button is looked up here but gets its click listener only from
        // initRefreshButton.
        this.refreshButton = mViewContainer.findViewById(ViewIds.tv_refresh);
        this.loginButton = mViewContainer.findViewById(ViewIds.tv_login);
        this.loginButton.setOnClickListener(this);
        this.mBackImg.setOnClickListener(this);

        if(this.mQYPelraVoLayerConfig != null && !this.mQYPelraVoLayerConfig.isShowBgImage()) {
            this.mBackImg.setVisibility(View.GONE);
        }

        this.mMoreBtn = mViewContainer.findViewById(ViewIds.more_button);
        if (this.mMoreBtn != null) {
            if(this.isShowMoreButton()) {
                this.mMoreBtn.setVisibility(View.VISIBLE);
            }else {
                this.mMoreBtn.setVisibility(View.GONE);
            }
            this.mMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(PlayErrorView.this.presenter != null) {
                        // Interaction type 51 goes to the presenter, which only forwards it to the
                        // mask-layer listener.
                        PlayErrorView.this.presenter.onInteract(51);
                    }
                }
            });
        }

        // Paired with requestApplyInsets in show, so the title bar respects system insets on
        // foldable and tablet devices.
        if(DeviceFeatures.isFoldableDevice() || DeviceFeatures.isTabletDevice()) {
            View titleView = mViewContainer.findViewById(ViewIds.title_layout);
            if(titleView != null) {
                titleView.setFitsSystemWindows(true);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void setPresenter2(PlayErrorPresenter playErrorPresenter) {
        presenter = playErrorPresenter;
    }

    /**
     * Applies the same per-code counter and exhausted-text rule as the V2 path. It leaves
     * feedbackSubmitted and errorMessage unchanged.
     */
    @Override
    public void showErrorMessage(String title, String errorCode) {
        if (!StringUtils2.equals(errorCode, this.lastErrorCode)) {
            failCount = 0;
            lastErrorCode = errorCode;
        }
        if(failCount >= maxRefreshCount) {
            errorText.setText(mContext.getString(StringIds.error_retry_exhausted));
        }else if(!TextUtils.isEmpty(title)) {
            errorText.setText(title);
        }else {
            errorText.setText(QyContext.getAppContext().getResources().getString(StringIds.default_error_msg));
        }
        if(!TextUtils.isEmpty(errorCode)){
            errorCodeText.setText(errorCode);
        }
        updatePanelVisibility(errorCode);
    }

    @Override
    public void onClick(View view) {
        if (view == this.feedbackButton) {
            // Reaching the limit marks the feedback as a retry, which selects the feedback_retry
            // pingback names.
            boolean retry = this.failCount >= this.maxRefreshCount;
            submitFeedback(view.getContext(), retry);
        }else if (view == this.mBackImg) {
            this.presenter.onInteract(1);
        }else if (view == this.refreshButton) {
            // failCount goes up even when requestRefresh only shows the offline toast. Example
            // with maxRefreshCount 2: the second tap brings the count to 2, shows the exhausted
            // text, and swaps in the feedback button with retry=true.
            requestRefresh();
            failCount ++;
            if(failCount >= maxRefreshCount) {
                errorText.setText(mContext.getString(StringIds.error_retry_exhausted));
                // Called here because the refresh-variant view never looked up the feedback button
                // in initView.
                initFeedbackButton();
                showFeedbackButton(true);
            }
        }else if(view == this.loginButton) {
            this.presenter.onLoginClick(true, mVideoViewStatus == null ? 0 : mVideoViewStatus.getPlayPortMode());
        }
    }

    @Override
    public void onScreenSizeChanged(boolean landscape, int propertyType, int orientation) {
        super.onScreenSizeChanged(landscape, propertyType, orientation);
        // Passing null re-uses the stored panelState after a rotation or resize instead of looking
        // up a new one.
        updatePanelVisibility(null);
    }

    /**
     * Nothing happens when the device is online but no presenter is set. When offline, a toast is
     * shown whether or not a presenter exists.
     */
    protected void requestRefresh() {
        if (this.presenter != null && !NetworkUtils2.isOffline(QyContext.getAppContext())) {
            PlayErrorPresenter playErrorPresenter = this.presenter;
            int portMode = 0;
            if (mVideoViewStatus != null) {
                portMode = mVideoViewStatus.getPlayPortMode();
            }
            playErrorPresenter.reportRefreshPingback(portMode);
            this.presenter.onInteract(10);
        } else if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            AdDialogHelper.showToast(mContext, mContext.getResources().getString(StringIds.network_unavailable), 0);
        }
    }

    @Override
    protected void resetViewPadding() {
        resetViewMargin();
    }

    @Override
    public PlayErrorIView getIView() {
        return this;
    }

    @Override
    public void show() {
        // Runs only once initView has built the container and while the overlay is hidden. Any
        // earlier parent is detached first, because addView fails for a view that already has a
        // parent.
        if (mViewContainer != null && !isShowing()) {
            hide();
            super.show();
            if (mParentView != null) {
                ViewParent parent = mViewContainer.getParent();
                if (parent != null && (parent instanceof ViewGroup)) {
                    ((ViewGroup) parent).removeView(this.mViewContainer);
                }
                // A width and height of -1 make the overlay fill the parent. mIsShowing becomes
                // true only when a parent exists, so show without a parent can be retried.
                mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(-1, -1));
                mIsShowing = true;
            }

            if (DeviceFeatures.isFoldableDevice() || DeviceFeatures.isTabletDevice()) {
                if (mViewContainer != null) {
                    mViewContainer.requestApplyInsets();
                }
            }
        }
    }

    /**
     * Can be called more than once, from the feedback variant's initView and from refresh clicks;
     * setting the listener again only replaces it.
     */
    protected void initFeedbackButton() {
        this.feedbackButton = mViewContainer.findViewById(ViewIds.tv_feedback);
        this.feedbackButton.setOnClickListener(this);
    }

    protected void initRefreshButton() {
        this.refreshButton = mViewContainer.findViewById(ViewIds.tv_refresh);
        this.refreshButton.setOnClickListener(this);
    }

    protected void submitFeedback(Context context, boolean retry) {
        // Disabled at once so repeated taps cannot send duplicate reports while the request is in
        // flight; the callbacks re-enable the button on failure.
        this.feedbackButton.setEnabled(false);

        ModuleManager.getModule("qyfeedback", IFeedbackApi.class).sendFeedbackWithXlogSilently(
                context,
                "播放问题",
                "黑屏并显示播放出错",
                null,
                "错误码：" + errorMessage,
                null,
                true,
                new Callback<String>() {
                    @Override
                    public void onSuccess(String res) {
                        ToastUtil.showToast(mContext, "反馈成功");
                        feedbackSubmitted = true;
                        updateFeedbackButtonState();
                    }

                    @Override
                    public void onFail(Object err) {
                        ToastUtil.showToast(mContext, "反馈失败，请重试");
                        feedbackSubmitted = false;
                        updateFeedbackButtonState();
                    }
                }
        );

        // The pingback is sent right after the request is issued, without waiting for its result.
        if (this.presenter != null) {
            int portMode = 0;

            if (mVideoViewStatus != null) {
                portMode = mVideoViewStatus.getPlayPortMode();
            }

            this.presenter.reportFeedbackPingback(portMode, retry);
        }
    }

    /**
     * On success the button stays disabled and switches to the done text and icon, with 12dp left
     * padding. On failure it is re-enabled with the plain feedback text.
     */
    protected void updateFeedbackButtonState() {
        Resources resources = feedbackButton.getResources();

        if (feedbackSubmitted) {
            feedbackButton.setEnabled(false);
            feedbackButton.setPadding(DensityUtils.dip2px(QyContext.getAppContext(), 12.0F), 0, 0, 0);
            feedbackButton.setText(resources.getString(StringIds.feedback_done));
            feedbackButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.feedback_done_icon, 0, 0, 0);
        } else {
            feedbackButton.setEnabled(true);
            feedbackButton.setText(resources.getString(StringIds.feedback));
        }
    }

    /**
     * feedbackButton must already be looked up by initFeedbackButton. retry only affects the
     * pingback block name, and the pingback fires only on the first reveal.
     */
    protected void showFeedbackButton(boolean retry) {
        if (this.feedbackButton.getVisibility() != View.VISIBLE) {
            this.feedbackButton.setVisibility(View.VISIBLE);

            if (this.presenter != null) {
                int portMode = 0;

                if (mVideoViewStatus != null) {
                    portMode = mVideoViewStatus.getPlayPortMode();
                }

                this.presenter.reportFeedbackShowPingback(portMode, retry);
            }
        }

        // The refresh button is hidden on every call, so the two buttons are never visible
        // together through this path.
        if (this.refreshButton != null) {
            this.refreshButton.setVisibility(View.GONE);
        }
    }
}
