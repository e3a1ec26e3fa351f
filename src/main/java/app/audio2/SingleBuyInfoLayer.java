/*
 * Shows a single-purchase mask with one button whose label and click target depend on whether the
 * type 2 BuyData has package type "3". initView inflates the layout and wires the listeners.
 * setBuyInfo then stores the BuyInfo, fills the tip, promotion and button, and updates the
 * exit-cast switch. The click listener reads the stored BuyInfo again, so the label and the target
 * come from the same data. Promotion alignment is redone whenever the screen size changes.
 */
package app.audio2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.videoview.player.VideoViewStatus;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;

import res.LayoutIds;
import res.StringIds;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 单点层
 */
@Deprecated
public class SingleBuyInfoLayer extends AbsPlayerVipMaskLayer {

    private TextView tipText;
    private Button exitCastButton;
    private Button vipButton;

    //电影折扣
    private TextView promotionTip;
    private RelativeLayout buyButtonLayout;
    private LinearLayout buyButtonArea;

    /**
     * Set only after the area check passes, so after a rejected BuyInfo clicks still use the
     * previous one; while it is null the VIP button does nothing.
     */
    private BuyInfo buyInfo;

    public SingleBuyInfoLayer(ViewGroup parentView, VideoViewStatus2 videoViewStatus) {
        super(parentView, videoViewStatus, null);
    }

    /**
     * When promotion tips are missing the tip is set INVISIBLE rather than GONE, so it keeps its
     * space in the layout; otherwise it is bound to the VIP button and aligned to the button area.
     */
    private void showSingleBuyState(BuyInfo buyInfo) {
        tipText.setText(StringIds.single_buy_tip);
        //活动显示
        if (buyInfo != null && buyInfo.newPromotionTips != null) {
            promotionTip.setVisibility(View.VISIBLE);
            bindBuyButton(promotionTip, vipButton, buyInfo.newPromotionTips);
            alignPromotionView(buyButtonArea, buyButtonLayout, promotionTip);
        } else {
            promotionTip.setVisibility(View.INVISIBLE);
        }

        buyButtonLayout.setVisibility(View.VISIBLE);
        vipButton.setVisibility(View.VISIBLE);

        // Package type "3" with a name gives "购买" followed by the name, for example 购买X for name
        // X. Package type "3" without a name uses the package text. Anything else, including
        // missing buy data, uses the single-buy text.
        BuyData buyData = BuyInfoUtils.getBuyDataByType(2, buyInfo);
        if (buyData != null && "3".equals(buyData.packageType)) {
            if (!TextUtils.isEmpty(buyData.name)) {
                vipButton.setText("购买" + buyData.name);
            } else {
                vipButton.setText(StringIds.package_buy_text);
            }
        } else {
            vipButton.setText(StringIds.single_buy_text);
        }
    }

    /**
     * The area check runs before the BuyInfo is stored, and when it fails only the region text is
     * set. The exit-cast switch gets null for the buy button and text row, since this layer keeps
     * neither.
     */
    @Override
    public void setBuyInfo(BuyInfo buyInfo) {
        if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
            setAreaText(tipText, buyInfo);
            return;
        }
        this.buyInfo = buyInfo;
        showSingleBuyState(buyInfo);
        updateVipSwitch(exitCastButton, null, null);
    }

    /**
     * Already-contained views are skipped, and views with another parent are detached before
     * adding, because addView rejects a child that still has a parent.
     */
    @Override
    public void addCustomView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (mCustomViewLayout == null) {
            return;
        }
        if (view != null) {
            if (view.getParent() != null) {
                if (view.getParent() == mCustomViewLayout) {
                    return;
                }
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        if (layoutParams != null) {
            mCustomViewLayout.addView(view, layoutParams);
        } else {
            mCustomViewLayout.addView(view);
        }
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.single_buy_info_layer,
                null);
        mBackImg = (ImageView) findViewByResName("player_msg_layer_buy_info_back");
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(1);
                }
            }
        });

        tipText = (TextView) findViewByResName("player_msg_layer_buy_info_tip");

        exitCastButton = (Button) findViewByResName("player_video_buy_exit_cast_btn");
        exitCastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(17);
                }
            }
        });

        vipButton = (Button) findViewByResName("play_vip_button");
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the presenter and the stored BuyInfo must be present. The target follows
                // the label rule: package type "3" gives layer type 35, anything else 22.
                if (presenter != null && buyInfo != null) {
                    BuyData buyData = BuyInfoUtils
                            .getBuyDataByType(2, buyInfo);
                    if (buyData != null && "3".equals(buyData.packageType)) {
                        presenter.onLayerTypeChanged(35);
                    } else {
                        presenter.onLayerTypeChanged(22);
                    }
                }
            }
        });

        buyButtonLayout = (RelativeLayout) findViewByResName("play_buy_button_layout");
        buyButtonArea = (LinearLayout) findViewByResName("play_buy_button_area");
        promotionTip = (TextView) findViewByResName("promotion_tip");

        mCustomViewLayout = (RelativeLayout) findViewByResName("player_msg_layer_custom_view");

        // Consuming every touch keeps taps on the mask from reaching the views below.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * After the base class handles the size change, the promotion tip is aligned again to the
     * button area at the new size.
     */
    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int w, int h) {
        super.onScreenSizeChanged(isFullScreen, w, h);
        alignPromotionView(buyButtonArea, buyButtonLayout,
                promotionTip);
    }
}
