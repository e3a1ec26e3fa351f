/*
 * Renders a purchase mask over the player, filling price buttons and a login prompt from a BuyInfo
 * according to whether the viewer is signed out, a VIP, or signed in without VIP. initView must
 * run first: it inflates the layout, finds every child view by resource name and installs click
 * listeners that report numbered layer types to the presenter. setBuyInfo then stores the BuyInfo,
 * which the button listeners read at click time. It calls updateBuyInfo, which either shows region
 * text or picks one of three show methods. Each show method reads the type 0 BuyData, sets button
 * texts and visibility, and sends block, show and bubble pingbacks.
 */
package app.audio2;

import android.text.Html;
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

import res.LayoutIds;
import res.StringIds;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 老版本电影 Layer
 */
@Deprecated
public class DefaultBuyInfoLayer extends AbsPlayerVipMaskLayer {
    private RelativeLayout parentView;
    private TextView tipText;
    private ImageView xiaoluImage;
    private Button exitCastButton;
    private Button buyVideoButton;
    private Button vipButton;

    /**
     * Receives the same price text as buyVideoButton in every show method; its parent row is a
     * second click target that sends layer type 14.
     */
    private TextView buyVideoText;
    private LinearLayout buyVideoTextParent;

    //电影折扣
    private TextView promotionTip;
    private RelativeLayout buyButtonLayout;
    private LinearLayout buyButtonArea;
    private ImageView loginVipTipIcon;
    private TextView vipLoginTip;
    private LinearLayout loginLayout;

    /**
     * The BuyInfo from the last non-null setBuyInfo call; the buy and VIP button listeners read it
     * when clicked, so it is null until the first such call.
     */
    private BuyInfo buyInfo;

    public DefaultBuyInfoLayer(ViewGroup parentView, VideoViewStatus2 videoViewStatus) {
        super(parentView, videoViewStatus, null);
    }

    //老电影非会员购买信息显示
    private void showLoggedInNonVip(BuyInfo buyInfo) {
        // Shows the original price on the buy button and shows the VIP price row only when that
        // price is lower. With price 1200 and vipPrice 600 both buttons appear and both block
        // pingbacks are sent. With price 600 and vipPrice 600 buyButtonLayout is hidden and only
        // the original price block is sent. The login row is hidden because the viewer is already
        // signed in.
        if (buyInfo == null) {
            return;
        }
        tipText.setText(StringIds.movie_buy_tip);
        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);

        // Without type 0 buy data the method stops before touching the buttons, so they keep their
        // earlier state and no pingbacks are sent.
        if (buyData == null) {
            return;
        }

        String buyContent = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.buy_price_format,
                BuyInfoUtils.fromatPrice(buyData.price));
        buyVideoButton.setText(buyContent);
        buyVideoText.setText(buyContent);
        buyVideoButton.setVisibility(View.VISIBLE);
        sendBlockPingback("movie_originalPrice_block");

        // Equal prices count as no VIP discount, so the whole VIP row is hidden instead of showing
        // a price that is not lower.
        if (buyData.price <= buyData.vipPrice) {
            buyButtonLayout.setVisibility(View.GONE);
        } else {
            String vipContent = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.vip_price_format,
                    BuyInfoUtils.fromatPrice(buyData.vipPrice));
            buyButtonLayout.setVisibility(View.VISIBLE);
            vipButton.setText(vipContent);
            vipButton.setVisibility(View.VISIBLE);

            sendBlockPingback("movie_halfPrice_block");
        }
        loginLayout.setVisibility(View.GONE);


        StatisticsHelper.sendShowPingback(getFromPage(),
                videoViewHash, "skjs_vipff");

        sendBubblePingback(buyInfo.newPromotionTips, getLayerButtonName(buyInfo.contentCategory));
    }

    //老电影非登录显示信息
    private void showNotLoggedIn(BuyInfo buyInfo) {
        // Uses the same price comparison as the signed-in case, but only vipButton is hidden when
        // there is no discount. The login row is also shown with its tip and icon, and clicking it
        // sends layer type 19.
        if (buyInfo == null) {
            return;
        }
        tipText.setText(StringIds.movie_buy_tip);
        // The buy button is made visible before the buy data check, so it stays visible with its
        // previous text when no type 0 data exists.
        buyVideoButton.setVisibility(View.VISIBLE);

        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);

        if (buyData == null) {
            return;
        }
        String buyContent = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.buy_price_format,
                BuyInfoUtils.fromatPrice(buyData.price));
        buyVideoButton.setText(buyContent);
        sendBlockPingback("movie_originalPrice_block");
        buyVideoText.setText(buyContent);
        if (buyData.price <= buyData.vipPrice) {
            vipButton.setVisibility(View.GONE);
        } else {
            String vipContent = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.vip_price_format,
                    BuyInfoUtils.fromatPrice(buyData.vipPrice));
            vipButton.setText(vipContent);
            vipButton.setVisibility(View.VISIBLE);

            sendBlockPingback("movie_halfPrice_block");
        }

        loginLayout.setVisibility(View.VISIBLE);
        vipLoginTip.setVisibility(View.VISIBLE);
        vipLoginTip.setText(
                Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(
                        StringIds.login_vip_tip_html)));

        loginVipTipIcon.setVisibility(View.VISIBLE);

        StatisticsHelper.sendShowPingback(getFromPage(),
                videoViewHash, "skjs_vipff");

        sendBubblePingback(buyInfo.newPromotionTips,getLayerButtonName(buyInfo.contentCategory));

    }

    //老电影展示vip信息显示
    private void showVip(BuyInfo buyInfo) {
        // For a VIP viewer the VIP row and login row are hidden and only the buy button is used. A
        // price below originPrice, for example 600 against 1200, shows the discount format with
        // both amounts and sends the half price block. Equal prices show the plain buy format.
        if (buyInfo == null) {
            return;
        }
        tipText.setText(StringIds.movie_buy_tip);
        buyVideoButton.setVisibility(View.VISIBLE);
        BuyData data = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (data == null) {
            return;
        }
        String playText = "";
        if (data.price < data.originPrice) {
            playText =
                    PlayerGlobalStatus.playerGlobalContext.getString(StringIds.discount_price_format,
                            BuyInfoUtils.fromatPrice(data.price),
                            BuyInfoUtils.fromatPrice(data.originPrice));

            sendBlockPingback("movie_halfPrice_block");
        } else if (data.price == data.originPrice) {
            playText = PlayerGlobalStatus.playerGlobalContext.getString(
                    StringIds.buy_price_format, BuyInfoUtils.fromatPrice(data.price));
            sendBlockPingback("movie_originalPrice_block");
        }
        // When price is above originPrice neither branch runs and no block pingback is sent.
        buyVideoButton.setText(playText);
        buyVideoText.setText(playText);

        buyButtonLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);

        StatisticsHelper.sendShowPingback(getFromPage(), videoViewHash,
                "skjs_vipff");

        sendBubblePingback(buyInfo.newPromotionTips,getLayerButtonName(buyInfo.contentCategory));
    }

    /**
     * If BuyInfoUtils.checkAreaMode rejects the BuyInfo, only the region text is set and the price
     * views are left as they were. Otherwise the passport state picks the view, and the login
     * check is made before the VIP check.
     */
    public void updateBuyInfo(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
            setAreaText(tipText, buyInfo);
            return;
        }
        if (!passportAdapter.isLogin()) {
            showNotLoggedIn(buyInfo);
        } else if (passportAdapter.isVip()) {
            showVip(buyInfo);
        } else {//非VIP正常走
            showLoggedInNonVip(buyInfo);
        }

    }

    /**
     * Null input is ignored and the stored BuyInfo stays as it was. The BuyInfo is stored before
     * the area check in updateBuyInfo, so clicks use it even when only region text is shown.
     */
    @Override
    public void setBuyInfo(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        this.buyInfo = buyInfo;
        updateBuyInfo(buyInfo);
        bindCopyView(tipText, xiaoluImage, buyInfo);
        updateVipSwitch(exitCastButton, buyVideoButton, buyVideoTextParent);
    }

    /**
     * A view already inside the container is left alone. A view held by another parent is detached
     * first, because Android's addView throws for a child that already has a parent. Nothing
     * happens before initView has set mCustomViewLayout.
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

    /**
     * Inflates the layout without a root and attaches the listeners; with no context it returns
     * early and every view field stays null.
     */
    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.movie_buy_info_layer,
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
                    // The promotion click pingback is sent only when the promotion tips carry a
                    // cover, and here it is sent before the layer change.
                    if (buyInfo != null && buyInfo.newPromotionTips != null && buyInfo.newPromotionTips.cover != null) {
                        sendPromotionClickPingback(buyInfo.newPromotionTips,
                                getLayerButtonName(buyInfo.contentCategory), getLayerButtonClickName(buyInfo.contentCategory));
                    }
                    // contentChannel 1 routes to layer type 40; any other value, or a missing
                    // BuyInfo, routes to 14.
                    if (buyInfo != null && buyInfo.contentChannel == 1) {
                        presenter.onLayerTypeChanged(40);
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
                    // A cid string of exactly "1" gives layer type 41, anything else 18; the
                    // promotion pingback follows the layer change.
                    if (StringUtils.equals("1", getCidString())) {
                        presenter.onLayerTypeChanged(41);
                    } else {
                        presenter.onLayerTypeChanged(18);
                    }
                    if (buyInfo != null && buyInfo.newPromotionTips != null && buyInfo.newPromotionTips.cover != null) {
                        sendPromotionClickPingback(buyInfo.newPromotionTips,
                                getLayerButtonName(buyInfo.contentCategory), getLayerButtonClickName(buyInfo.contentCategory));
                    }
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
        buyVideoTextParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(14);
                }
            }
        });

        mCustomViewLayout = (RelativeLayout) findViewByResName("player_msg_layer_custom_view");

        // Returning true consumes every touch on the container, so taps on empty parts of the mask
        // do not reach the views beneath it.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

}
