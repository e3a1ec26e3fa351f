/*
 * Shows a full-screen mask layer over the video with a tip text and an action button, configured
 * from player preferences under the DIAMONDSHOW keys. initView inflates the layout and binds the
 * back image and the button to interaction types, which go to the presenter from setPresenter.
 * Every show() sends a statistics event with block diamond_movie_block and attaches the container
 * to the parent view. hide() detaches it, with mIsShowing recording the current state.
 */
package player.diamond;

import android.text.TextUtils;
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

import app.player2.PlayerPrefs;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import java.util.HashMap;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.teldetix.video.statistics.StatisticsHelper;

public class DiamondShowView extends AbsPelraVoLayer<DiamondView> implements DiamondView {

    private Button actionButton;
    private TextView tipText;
    private DiamondPresenter diamondPresenter;
    private AbsMaskLayerPresenter layerPresenter;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        // diamondPresenter changes only when the presenter's getView() is a DiamondPresenter;
        // otherwise the earlier value stays.
        layerPresenter = presenter;
        if (layerPresenter != null && layerPresenter.getView() instanceof DiamondPresenter) {
            diamondPresenter = (DiamondPresenter) layerPresenter.getView();
        }
    }

    public DiamondShowView(ViewGroup parentView) {
        super(parentView, null);
    }

    private void reportPingback() {
        // Port mode is 0 when no video status is attached; StatisticsHelper turns it into the
        // rpage parameter.
        int mPortMode = mVideoViewStatus != null ? mVideoViewStatus.getPlayPortMode() : 0;
        String rpage = StatisticsHelper.normalizeRpage(mPortMode);
        HashMap<String, String> defaultParams = new HashMap<String, String>();
        defaultParams.put("block", "diamond_movie_block");
        defaultParams.put("rpage", rpage);
        defaultParams.put("t", String.valueOf(21));
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, defaultParams);

    }

    /**
     * Does nothing before initView has found the button. The click sends the given type (48 from
     * initView) to layerPresenter, which must be set by then.
     */
    private void bindButtonClick(final int type) {
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layerPresenter.onLayerTypeChanged(type);
                }
            });
        }
    }

    @Override
    public void hide() {
        // Guarded by mIsShowing, so a second hide() leaves the parent untouched.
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
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.diamond_layer, null);
        mBackImg = (ImageView) mViewContainer.findViewById(ViewIds.back_img);
        actionButton = (Button) mViewContainer.findViewById(ViewIds.action_button);
        tipText = (TextView)mViewContainer.findViewById(ViewIds.tip_text);
        // The back image reports type 1 to layerPresenter, which must be set before the user can
        // tap.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerPresenter.onLayerTypeChanged(1);
            }
        });
        bindButtonClick(48);

        String btnstr = PlayerPrefs.getString(mContext, "SP_KEY_VIP_CONFIG_DIAMONDSHOW_BUTTON", mContext.getString(StringIds.diamond_button_default));
        String tipstr1 = PlayerPrefs.getString(mContext, "SP_KEY_VIP_CONFIG_DIAMONDSHOW_1", "");
        String tipstr2 = PlayerPrefs.getString(mContext, "SP_KEY_VIP_CONFIG_DIAMONDSHOW_2", "");

        // The button keeps the layout's text when the stored value is empty. The tip changes only
        // when both lines are non-empty, and it joins them with a line break.
        if (!TextUtils.isEmpty(btnstr)) actionButton.setText(btnstr);
        if (!TextUtils.isEmpty(tipstr1) && !TextUtils.isEmpty(tipstr2)) {
            tipText.setText(tipstr1 + "\n" + tipstr2);

        }
        // Consume all touches so they do not reach the views below the layer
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
    }

    @Override
    public DiamondView getIView() {
        return this;
    }

    @Override
    public void show() {
        if (mViewContainer == null) return;
        // Hiding first resets mIsShowing and removes the container from mParentView, so calling
        // show() twice does not add it twice.
        hide();
        super.show();
        reportPingback();
        // ViewGroup.addView throws for a child that already has a parent, so any other parent is
        // cleared first.
        if (mViewContainer.getParent() != null)
            ((ViewGroup) mViewContainer.getParent()).removeView(mViewContainer);
        // mIsShowing becomes true only once the container is attached; without a parent view the
        // event is sent but nothing is shown.
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }
}
