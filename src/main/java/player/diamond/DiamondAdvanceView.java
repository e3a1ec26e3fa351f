/*
 * Shows a full-screen mask layer over the video with a tip text and an action button whose texts
 * come from player preferences. initView inflates the layout and wires clicks that pass an
 * interaction type to the presenter given in setPresenter. Each show() sends a statistics event
 * and attaches the container to the parent view. hide() detaches it, and mIsShowing records which
 * of the two states the layer is in.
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

public class DiamondAdvanceView extends AbsPelraVoLayer<DiamondView> implements DiamondView {

    private Button actionButton;
    private TextView tipText;
    private DiamondPresenter diamondPresenter;
    private AbsMaskLayerPresenter layerPresenter;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        // diamondPresenter is set only when the presenter's getView() is a DiamondPresenter;
        // otherwise it keeps its earlier value.
        layerPresenter = presenter;
        if (layerPresenter != null && layerPresenter.getView() instanceof DiamondPresenter) {
            diamondPresenter = (DiamondPresenter) layerPresenter.getView();
        }
    }

    public DiamondAdvanceView(ViewGroup parentView) {
        super(parentView, null);
    }

    private void reportPingback() {
        // Port mode falls back to 0 when no video status is attached, and StatisticsHelper turns
        // it into the rpage value sent with block diamondtip.
        int mPortMode = mVideoViewStatus != null ? mVideoViewStatus.getPlayPortMode() : 0;
        String rpage = StatisticsHelper.normalizeRpage(mPortMode);
        HashMap<String, String> defaultParams = new HashMap<String, String>();
        defaultParams.put("block", "diamondtip");
        defaultParams.put("rpage", rpage);
        defaultParams.put("t", String.valueOf(21));
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, defaultParams);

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
        if (mContext == null) {
            return;
        }
        mViewContainer = (RelativeLayout)
                LayoutInflater.from(mContext).inflate(LayoutIds.diamond_layer, null);
        mBackImg = (ImageView) mViewContainer.findViewById(ViewIds.back_img);
        actionButton = (Button) mViewContainer.findViewById(ViewIds.action_button);
        tipText = (TextView) mViewContainer.findViewById(ViewIds.tip_text);

        // The back image reports type 1 and the action button reports type 47; both expect
        // layerPresenter to be set before the user can tap.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerPresenter.onLayerTypeChanged(1);
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerPresenter.onLayerTypeChanged(47);
            }
        });
        // Uses the stored config text or the default string resource; an empty stored value is
        // still applied to the button.
        String buttonText = PlayerPrefs.getString(mContext, "SP_KEY_VIP_CONFIG_DIAMONDADVANCE_BUTTON", mContext.getString(StringIds.diamond_button_default));
        actionButton.setText(buttonText);
        String line1 = PlayerPrefs.getString(mContext, "SP_KEY_VIP_CONFIG_DIAMONDADVANCE_LAYER1", "");
        String line2 = PlayerPrefs.getString(mContext, "SP_KEY_VIP_CONFIG_DIAMONDADVANCE_LAYER2", "");
        // The tip is replaced only when both stored lines are non-empty, so "A" and "B" show as
        // two lines; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(line1) && !TextUtils.isEmpty(line2)) {
            tipText.setText(line1 + "\n" + line2);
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
        // Hiding first resets mIsShowing and removes the container from mParentView, so repeated
        // show() calls do not add it twice.
        hide();
        super.show();
        reportPingback();
        // ViewGroup.addView throws for a child that still has a parent, so any other parent is
        // cleared first.
        if (mViewContainer.getParent() != null)
            ((ViewGroup) mViewContainer.getParent()).removeView(mViewContainer);
        // mIsShowing turns true only once the container is attached; with no parent view the event
        // has been sent but nothing is shown.
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }
}
