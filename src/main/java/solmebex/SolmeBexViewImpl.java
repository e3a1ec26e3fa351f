/*
 * A full-size overlay layer that blocks the player below it until dismissed. initView inflates the
 * layout, routes clicks on the back image and on the action button to presenter.onLayerTypeChanged
 * with different type codes, and consumes every touch on the container. show detaches any earlier
 * attachment, sends one statistics pingback and adds the container to the parent at match-parent
 * size, and hide removes it again. initView must have run with a context before show, and
 * setPresenter must run before any click.
 */
package solmebex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.teldetix.video.statistics.StatisticsHelper;

public class SolmeBexViewImpl extends AbsPelraVoLayer<SolmeBexView> implements SolmeBexView {

    /**
     * Null until setPresenter runs, and both click handlers call it without a null check.
     */
    private AbsMaskLayerPresenter presenter;
  
    private SolmeBexPresenter solmeBexHost;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
        // solmeBexHost is assigned only when this check passes. A null presenter leaves it as it
        // was.
        if (presenter != null && presenter.getView() instanceof SolmeBexPresenter) {
            this.solmeBexHost = (SolmeBexPresenter) this.presenter.getView();
        }
    }


    public SolmeBexViewImpl(ViewGroup parentView) {
        super(parentView, null);
    }

    private void sendSolmeBexPingback() {
        // Falls back to mode 0 when no video view status is available, so rpage is then derived
        // from mode 0.
        int playPortMode = 0;
        if (mVideoViewStatus != null) {
            playPortMode = mVideoViewStatus.getPlayPortMode();
        }
        String rpage = StatisticsHelper.getRpage(playPortMode);
        HashMap<String, String> params = new HashMap<>();
        String block = "SolmeBex";
        params.put("block", block);
        params.put("rpage", rpage);
        params.put("t", String.valueOf(22));
        // Each call builds a new map holding block, rpage and t, and sends it through the
        // LONGYUAN_ALT url type.
        PingbackController.getInstance().send2(
                AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    @Override
    public void hide() {
        // Acts only while the container is attached and flagged showing, so a repeated hide does
        // nothing; mViewContainer is kept so a later show can add it back.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        // Without a context the container stays null, and show then returns before doing anything.
        if (null == mContext) {
            return;
        }

        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.audio_alert_layer, null);
        mBackImg = (ImageView) mViewContainer.findViewById(ViewIds.back_img);
        Button twoWheelButton = (Button) mViewContainer.findViewById(ViewIds.alert_action_button);

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(1);
            }
        });
        twoWheelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(39);
            }
        });
        // swallow touches so they do not reach the views below the layer
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();

        if (null != mPipViewContextTxt) {
            mPipViewContextTxt.setText(StringIds.audio_alert_pip_tip);
        }
    }

    @Override
    public SolmeBexView getIView() {
        return this;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Detaching first keeps the container from being added to the parent twice, which
        // ViewGroup.addView rejects for a view that already has a parent.
        hide();
        super.show();
        // The pingback is sent even when mParentView is null and nothing gets attached.
        sendSolmeBexPingback();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }
}
