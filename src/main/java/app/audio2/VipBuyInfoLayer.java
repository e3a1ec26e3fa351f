/*
 * Shows a VIP purchase mask with a buy button, a VIP button, an optional promotion tip, a login
 * row and a cast icon. initView must run first to inflate the layout and attach listeners that
 * report numbered layer types to the presenter. setBuyInfo checks the region and fills the views
 * through updateLoginState. It then binds copy and promotion text and updates the exit-cast
 * switch. The cast icon is driven from outside through setCastVisible, and both that method and
 * show notify the layer host when the icon is visible while the layer is on screen.
 */
package app.audio2;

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

import com.velreren.baselib.utils.StringUtils;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * VIP 购买层
 */
@Deprecated
public class VipBuyInfoLayer extends AbsPlayerVipMaskLayer {
    private RelativeLayout parentView;
    private TextView tipText;
    private ImageView xiaoluImage;
    private Button exitCastButton;
    /**
     * The cast icon ("btn_cast"); null until initView has run.
     */
    private ImageView castButton;
    private Button buyVideoButton;
    private Button vipButton;

    //电影折扣
    private TextView promotionTip;
    private RelativeLayout buyButtonLayout;
    private LinearLayout buyButtonArea;
    private ImageView loginVipTipIcon;
    private TextView vipLoginTip;
    private LinearLayout loginLayout;

    private TextView buyVideoText;
    private LinearLayout buyVideoTextParent;


    public VipBuyInfoLayer(ViewGroup parentView, VideoViewStatus2 videoViewStatus) {
        super(parentView, videoViewStatus, null);
    }

    /**
     * Puts the type 0 price on the buy button and its text row. Gives the VIP button a fixed label
     * with an icon to its left and 6 pixels of drawable padding. Then shows the login row and
     * sends the show pingback. When type 0 data is missing it stops right after making the buy
     * button visible.
     */
    private void showNotLoggedInState(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        tipText.setText(StringIds.vip_buy_tip);
        buyVideoButton.setVisibility(View.VISIBLE);
        BuyData data = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (data == null) {
            return;
        }
        String payBtnText = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.buy_price_format,
                BuyInfoUtils.fromatPrice(data.price));
        buyVideoButton.setText(payBtnText);
        sendBlockPingback("movie_originalPrice_block");

        buyVideoText.setText(payBtnText);
        vipButton.setText(StringIds.vip_button_text);
        vipButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.vip_button_icon, 0,
                0,
                0);
        vipButton.setCompoundDrawablePadding(6);
        vipButton.setVisibility(View.VISIBLE);

        loginLayout.setVisibility(View.VISIBLE);
        vipLoginTip.setVisibility(View.VISIBLE);
        loginVipTipIcon.setVisibility(View.VISIBLE);
        vipLoginTip.setText(StringIds.login_vip_tip);

        StatisticsHelper.sendShowPingback(getFromPage(), videoViewHash,
                "skjs_db");
    }

    //根据用户登录状态显示
    public void updateLoginState(BuyInfo buyInfo) {
        // Only the login state is checked here; VIP status is never consulted.
        if (!passportAdapter.isLogin()) {
            showNotLoggedInState(buyInfo);
        } else {
            showLoggedInState(buyInfo);
        }
    }

    /**
     * Reuses the signed-out layout and then hides the login row, so a signed-in viewer sees the
     * same prices without the sign-in prompt; the row is hidden even when type 0 data is missing.
     */
    private void showLoggedInState(BuyInfo buyInfo) {
        showNotLoggedInState(buyInfo);
        loginLayout.setVisibility(View.GONE);
    }

    /**
     * Null input is ignored, and a rejected region shows only region text. This layer keeps no
     * BuyInfo field, so no listener reads it later. The text row listener is replaced on every
     * call and sends layer type 14.
     */
    @Override
    public void setBuyInfo(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
            setAreaText(tipText, buyInfo);
            return;
        }
        updateLoginState(buyInfo);
        bindCopyView(tipText, xiaoluImage, buyInfo);
        // Missing promotion tips are set INVISIBLE, which keeps the tip's space in the layout.
        if (buyInfo.newPromotionTips != null) {
            promotionTip.setVisibility(View.VISIBLE);
            bindBuyButton(promotionTip, vipButton, buyInfo.newPromotionTips);
            alignPromotionView(buyButtonArea, buyButtonLayout,
                    promotionTip);
        } else {
            promotionTip.setVisibility(View.INVISIBLE);
        }
        updateVipSwitch(exitCastButton, buyVideoButton, buyVideoTextParent);
        buyVideoTextParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(14);
                }
            }
        });
    }

    @Override
    public void onRelease() {

    }

    /**
     * onCastIconShown is reported only when the icon changes from hidden to visible while the
     * layer is showing, so repeated calls with true do not report again. Before initView the call
     * is ignored.
     */
    void setCastVisible(boolean isVisible) {
        if (castButton == null) {
            return;
        }
        if (isVisible) {
            if (castButton.getVisibility() != View.VISIBLE && mIsShowing) {
                if (null != layerHost) {
                    layerHost.onCastIconShown();
                }
            }
            castButton.setVisibility(View.VISIBLE);
        } else {
            castButton.setVisibility(View.GONE);
        }
    }

    /**
     * Already-contained views are skipped, and views with another parent are detached first,
     * because addView rejects a child that still has a parent.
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
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.vip_buy_info_layer,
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
        xiaoluImage = (ImageView) findViewByResName("player_buy_vip_imp_xiaolu");

        exitCastButton = (Button) findViewByResName("player_video_buy_exit_cast_btn");
        exitCastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(17);
                }
            }
        });

        buyVideoButton = (Button) findViewByResName("play_buy_video_button");
        buyVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // A cid string of exactly "1" sends layer type 42; anything else sends 14, the
                    // same value the text row uses.
                    if (StringUtils.equals("1", getCidString())) {
                        presenter.onLayerTypeChanged(42);
                    } else {
                        presenter.onLayerTypeChanged(14);
                    }
                }
            }
        });

        vipButton = (Button) findViewByResName("play_vip_button");
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(18);

                }
            }
        });

        buyButtonLayout = (RelativeLayout) findViewByResName("play_buy_button_layout");

        buyButtonArea = (LinearLayout) findViewByResName("play_buy_button_area");

        promotionTip = (TextView) findViewByResName("promotion_tip");

        vipLoginTip = (TextView) findViewByResName("vip_login_tip");
        loginVipTipIcon = (ImageView) findViewByResName("login_vip_tip_icon");
        loginLayout = (LinearLayout) findViewByResName("login_linerlayout");
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(19);
                }
            }
        });

        parentView = (RelativeLayout) findViewByResName("player_buy_info_parent_view");

        buyVideoText = (TextView) findViewByResName("play_buy_video_tv");
        buyVideoTextParent = (LinearLayout) findViewByResName("play_buy_video_tv_parent");

        castButton = (ImageView) findViewByResName("btn_cast");
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending timer is cancelled before the layer change, and the cast click
                // pingback is sent whether or not a presenter exists.
                cancelTimer();
                if (presenter != null) {
                    presenter.onLayerTypeChanged(25);
                }
                StatisticsHelper.sendCastClickPingback();
            }
        });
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
     * After the base show, a cast icon that is already visible is reported to the host; an icon
     * that becomes visible later is reported by setCastVisible.
     */
    @Override
    public void show() {
        super.show();
        if (castButton.getVisibility() == View.VISIBLE) {
            if (null != layerHost) {
                layerHost.onCastIconShown();
            }
        }
    }

    /**
     * Any size change cancels the layer timer and then aligns the promotion tip again to the
     * button area.
     */
    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int w, int h) {
        super.onScreenSizeChanged(isFullScreen, w, h);
        cancelTimer();
        alignPromotionView(buyButtonArea, buyButtonLayout,
                promotionTip);
    }
}
