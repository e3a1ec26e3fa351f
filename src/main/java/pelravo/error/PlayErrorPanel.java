/*
 * Shows a full-size error overlay over the video. initView inflates one of two layouts and binds
 * its views, and the presenter then pushes a PlayerError through showError, which fills in the
 * description. Clicks go back to the attached presenter, either as layer type codes (1 for back,
 * 51 for the more button) or as a device action. show and hide add and remove the inflated
 * container on the parent view and keep mIsShowing in step with it, so initView must run before
 * show or showError.
 */
package pelravo.error;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import res.LayoutIds;
import res.ViewIds;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.tools.PlayerTools;

import org.velreren.basecard.common.utils.StringUtils2;

public class PlayErrorPanel extends AbsPelraVoLayer<PlayErrorView> implements PlayErrorView, View.OnClickListener {

    protected PlayErrorPresenter presenter;
    private TextView           descText;
    private TextView           actionText;
    protected TextView         detailText;
    private ImageView          iconImage;
    protected TextView         bottomText;

    /**
     * Set back to zero whenever showError sees an error code that differs from lastErrorCode.
     */
    private int                retryCount     = 0;
    /**
     * Cleared on every showError call, including calls that return early because the error or its
     * description is null.
     */
    private boolean            errorPending;
    /**
     * Error code of the last accepted error, compared with StringUtils2.isEqual to detect a new
     * error.
     */
    private String             lastErrorCode;
    private PlayerDraweViewNew logoImage;

    public PlayErrorPanel(ViewGroup videoContentView, QYPelraVoLayerConfig config, VideoViewStatus2 mVideoViewStatus) {
        super(videoContentView, config, mVideoViewStatus);
        // Inherited right margin default: 9dp converted to pixels for the current screen density.
        mRightDefault = PlayerTools.dpToPx(9);
    }

    /**
     * Font size type 3 picks the large layout. Any other value, or a missing status object (mode
     * stays 0), picks the standard one.
     */
    private int getLayoutId() {
        int mode = 0;
        if (mVideoViewStatus != null) {
            mode = mVideoViewStatus.getFontSizeType();
        }
        if (mode == 3) {
            return LayoutIds.playErrorLarge;
        }
        return LayoutIds.playError;
    }

    @Override
    public void showError(PlayerError error) {
        errorPending = false;
        // Errors without a description are ignored entirely, so the previous text and retry state
        // stay as they were.
        if (error == null || error.getDesc() == null) {
            return;
        }
        // Example: codes A then A keep the count; A then B resets it to 0 and records B.
        if (!StringUtils2.isEqual(error.getV2ErrorCode(), lastErrorCode)) {
            retryCount = 0;
            lastErrorCode = error.getV2ErrorCode();
        }
        descText.setText(error.getDesc());
    }

    @Override
    public void addCustomView(int position, View customView, RelativeLayout.LayoutParams layoutParams) {

    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        Context context = mContext;
        if (context == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a root, so the container takes its size only from the MATCH_PARENT
        // params given in show.
        mViewContainer = (RelativeLayout) inflater.inflate(getLayoutId(), null);

        descText = (TextView) mViewContainer.findViewById(ViewIds.errorDesc);

        iconImage = (ImageView) mViewContainer.findViewById(ViewIds.errorIcon);
        mBackImg = (ImageView) mViewContainer.findViewById(ViewIds.errorBack);

        detailText = (TextView) mViewContainer.findViewById(ViewIds.errorDetail);
        logoImage = (PlayerDraweViewNew) mViewContainer.findViewById(ViewIds.errorLogo);
        bottomText = (TextView) mViewContainer.findViewById(ViewIds.errorBottom);
        actionText = (TextView) mViewContainer.findViewById(ViewIds.errorAction);
        actionText.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        // The back image stays visible when there is no config; it is hidden only when the config
        // turns the background image off.
        if (mQYPelraVoLayerConfig != null && !mQYPelraVoLayerConfig.isShowBgImage()) {
            mBackImg.setVisibility(View.GONE);
        }
        // The more button is optional in the layout, hence the null check; its click reports layer
        // type 51.
        mMoreBtn = (ImageView) mViewContainer.findViewById(ViewIds.moreButton);
        if (mMoreBtn != null) {
            mMoreBtn.setVisibility(isShowMoreButton() ? View.VISIBLE : View.GONE);
            mMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.onLayerTypeChanged(51);
                    }
                }
            });
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void attachPresenter(PlayErrorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public PlayErrorView getIView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Back reports layer type 1. The action text asks the presenter to run the login request
        // and the phone binding check, passing the port mode, or 0 when there is no status object.
        if (v == mBackImg) {
            presenter.onLayerTypeChanged(1);
        } else if (v == actionText) {
            presenter.handleDeviceAction(true, mVideoViewStatus != null ? mVideoViewStatus.getPlayPortMode() : 0);
        }
    }

    @Override
    protected void resetViewPadding() {
        resetViewMargin();
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        if (isShowing()) {
            return;
        }
        hide();
        super.show();
        if (mParentView != null) {
            // A View can have only one parent, so any previous parent is detached first; otherwise
            // addView would throw IllegalStateException.
            ViewParent viewParent = mViewContainer.getParent();
            if (viewParent instanceof ViewGroup)
                ((ViewGroup) viewParent).removeView(mViewContainer);
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Marked as showing only when a parent exists; without one, a later show call tries
            // again.
            mIsShowing = true;
        }
    }
}
