/*
 * Loading overlay for the player. initView inflates one of two layouts, wires the back button to
 * report layer type 1 to the presenter, and applies the standard background. show attaches the
 * container, resets the speed text and starts the spinner animation; hide detaches it and stops
 * the animation. setLoadingSpeed is how a presenter writes a formatted network speed into the text
 * view. Font size type 3 from the video view status switches both the layout and the default
 * margins.
 */
package loading;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.LoadingImageHelper;
import com.iqiyi.video.qyplayersdk.view.masklayer.DimenUtil;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerloading.LoadingView;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.widget.SpinLoadingView;

import app.logging.Logger2;
public class LoadingLayer extends AbsPelraVoLayer<LoadingView> implements LoadingView {
    private View loadingView;
    private SpinLoadingView spinner;
    private TextView speedText;
    private AbsMaskLayerPresenter presenter;
    public PlayerDraweViewNew backgroundImage;


    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    public LoadingLayer(ViewGroup parentView, QYPelraVoLayerConfig config, VideoViewStatus2 videoViewStatus2) {
        super(parentView, config, videoViewStatus2);
        // For font size type 3, the landscape and portrait left defaults become 16 dp and the
        // portrait top default 4 dp; the same condition selects the alternate layout in
        // getLayoutId.
        if (null != mVideoViewStatus && mVideoViewStatus.getFontSizeType() == 3) {
            mLandLeftDefault = PlayerTools.dpToPx(16);
            mPortraitLeftDefault = PlayerTools.dpToPx(16);
            mPortraitTopDefault = PlayerTools.dpToPx(4);
        }
    }

    private int getLayoutId() {
        if (null != mVideoViewStatus && mVideoViewStatus.getFontSizeType() == 3) {
            return LayoutIds.player_loading_layer_new;
        }
        return LayoutIds.player_loading_layer;
    }


    /**
     * Only type 1 uses the vip background and swaps the spinner to the vip asset folder and
     * animation JSON; any other value uses the standard background and keeps the spinner animation
     * from the layout.
     */
    private void setLoadingType(int loadingType) {
        if (loadingType != 1) {
            DimenUtil.setScaledBackground(loadingView, DrawableIds.player_loading_bg,720,0);
        } else {
            DimenUtil.setScaledBackground(loadingView,DrawableIds.player_loading_vip_bg,720,0);
            spinner.setImageAssetsFolder("images/moving_light_vip/");
            spinner.setAnimation("moving_light_vip.json");
        }
    }

    @Override
    public void hide() {
        // Acts only after a successful show; cancelling and clearing the animation keeps the
        // spinner from running while detached.
        if(mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            spinner.cancelAnimation();
            spinner.clearAnimation();
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        if(mContext == null) {
            return;
        }
        // No root is passed, so the container has no parent until show adds it.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        loadingView = mViewContainer.findViewById(ViewIds.player2_loading_root);

        mBackImg = mViewContainer.findViewById(ViewIds.player2_loading_back);
        // The back button is hidden only when a config exists and turns it off; without a config
        // it stays visible.
        if(mQYPelraVoLayerConfig != null && !mQYPelraVoLayerConfig.isShowBack()){
            Logger2.logValue("PlayerLoadingLayer","initView(): isShowBack",mQYPelraVoLayerConfig.isShowBack());
            mBackImg.setVisibility(View.GONE);
        }

        spinner = mViewContainer.findViewById(ViewIds.player2_loading_spin);
        speedText = mViewContainer.findViewById(ViewIds.player2_loading_speed);
        backgroundImage =  mViewContainer.findViewById(ViewIds.player2_loading_bg);

        // Returning true consumes every touch, so nothing under the loading overlay reacts while
        // it is shown.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.log("PlayerLoadingLayer", " initView click is called!");
                // Clicks before setPresenter are ignored.
                if (presenter != null) {
                    presenter.onLayerTypeChanged(1);
                }
            }
        });

        // Applies the standard background, then LoadingImageHelper sets the image on
        // backgroundImage.
        setLoadingType(0);
        LoadingImageHelper.setLoadingBackground(mContext,backgroundImage);
    }


    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    protected void resetViewPadding() {
        // For this layer a padding reset is carried out as a margin reset.
        resetViewMargin();
    }

    public void setLoadingSpeed(String speed) {
        // A null or empty speed, or a missing context, leaves the current text unchanged;
        // otherwise the argument fills the resource format string.
        if(!TextUtils.isEmpty(speed) && mContext != null) {
            String msg = String.format(mContext.getResources().getString(StringIds.player_loading_speed_msg_format), speed);
            speedText.setText(msg);
        }
    }

    @Override
    public void show() {
        if(mViewContainer == null) {
            return;
        }
        // hide first detaches the container and stops the spinner, so repeated show calls restart
        // cleanly instead of stacking.
        hide();
        super.show();
        // Each show begins with the default speed message, so a reading from an earlier show is
        // not displayed.
        speedText.setText(StringIds.player_loading_speed_msg);
        // Added only when the container has no parent; if another parent still holds it, nothing
        // is attached, the spinner does not play and mIsShowing stays false.
        if(mParentView != null && mViewContainer.getParent() == null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            spinner.playAnimation();
            mIsShowing = true;
        }
    }

    @Override
    public LoadingView getIView() {
        return this;
    }

}
