/*
 * Builds a full-screen purchase mask over the video player and fills it from a BuyInfo. initView
 * inflates the layout, finds each child view by resource name and wires clicks that send numeric
 * layer types to presenter.onLayerTypeChanged. setBuyInfo then either shows only area text or
 * picks one of three binders by login and VIP state from passportAdapter. Each binder sets the
 * tip, price, coupon and button texts and visibility, and sends show pingbacks. The stored buyInfo
 * field is shared with the VIP button's click handler. initView must run before setBuyInfo,
 * because the binders use the views it finds.
 */
package app.audio2;

import android.graphics.drawable.Drawable;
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

import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import ex.DrawableIds;
import ex.LayoutIds;
import ex.StringIds;

import java.util.HashMap;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 已废弃
 * */
@Deprecated
public class BuyInfoLayer extends AbsPlayerVipMaskLayer
{
    private ImageView vipImage;
    /**
     * Passed with buyVideoButton and buyVideoTextParent to updateVipSwitch; clicking it sends
     * layer type 17 to the presenter.
     */
    private Button castButton;
    private Button buyVideoButton;
    private Button vipButton;
    private TextView tipText;
    private RelativeLayout buyButtonLayout;
    private LinearLayout buyButtonArea;
    private TextView couponInfoText;
    private TextView ticketInfoText;
    private TextView vipLoginTipText;
    private ImageView loginVipTipIcon;
    private LinearLayout loginLayout;
    private RelativeLayout buyInfoParentView;
    private TextView buyVideoText;
    private LinearLayout buyVideoTextParent;
    /**
     * Last non-null BuyInfo given to setBuyInfo; the VIP button's click handler reads its
     * promotion tips and contentCategory for the interact pingback.
     */
    private BuyInfo buyInfo;

    /**
     * Every view field stays null until initView runs, so setBuyInfo must not be called before it.
     */
    public BuyInfoLayer(ViewGroup parentView, VideoViewStatus2 videoStatus)
    {
        super(parentView, videoStatus, null);
    }

    /**
     * A logged-out user goes to bindLoggedOut, a logged-in VIP to bindVip, and any other logged-in
     * user to bindLoggedInNonVip; each binder returns at once on a null BuyInfo.
     */
    private void updateByLoginState(BuyInfo buyInfo)
    {
        if (!this.passportAdapter.isLogin())
            bindLoggedOut(buyInfo);
        else if (this.passportAdapter.isVip())
            bindVip(buyInfo);
        else
            bindLoggedInNonVip(buyInfo);
    }

    /**
     * Fills the layer for a logged-in user without VIP. Both branches show the original price and
     * a VIP-button offer, hide the login row and send the skjs_dbq layer-show pingback. If no
     * type-0 BuyData exists, either branch returns early and leaves the views only partly filled.
     */
    private void bindLoggedInNonVip(BuyInfo buyInfo)
    {
        if (buyInfo == null)
            return;

        // hasValidCoupon picks the coupon offer, and the VIP click handler tests the same flag on
        // the host's BuyInfo to choose layer type 20.
        if (buyInfo.hasValidCoupon)
        {
            this.tipText.setText(StringIds.buy_info_tip);
            this.ticketInfoText.setVisibility(View.VISIBLE);

            // leftCoupon fills the placeholder in left_coupon_info.
            this.ticketInfoText.setText(PlayerGlobalStatus.playerGlobalContext.getString(StringIds.left_coupon_info,
                                                                                        buyInfo.leftCoupon));

            // Type-0 BuyData supplies the shown price. When it is absent the method stops here,
            // after the tip and ticket lines are set but before any button is shown or any
            // pingback is sent.
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null)
                return;

            // The formatted price goes to both the button and the separate text view, so either
            // one shows the same price when it is on screen.
            String buyText = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.original_price_format,
                                                                              BuyInfoUtils.fromatPrice(buyData.price));

            this.buyVideoButton.setText(buyText);
            this.buyVideoText.setText(buyText);
            this.buyVideoButton.setVisibility(View.VISIBLE);
            sendBlockPingback("movie_originalPrice_block");

            this.buyButtonLayout.setVisibility(View.VISIBLE);

            this.vipButton.setText(StringIds.use_coupon_button);

            sendBlockPingback("movie_useCoupon_block");
            this.vipButton.setVisibility(View.VISIBLE);

            // The show pingback is tagged with the name that getLayerButtonName derives from
            // contentCategory.
            sendQiyueShowPingback(buyInfo.newPromotionTips,
               getLayerButtonName(buyInfo.contentCategory));

            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // minimum width and height before it is attached.
            Drawable drawable =
                        androidx.core.content.ContextCompat.getDrawable(PlayerGlobalStatus.playerGlobalContext,
                                                                            DrawableIds.coupon_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.vipButton.setCompoundDrawables(drawable, null, null, null);
            // The padding between the icon and the text is in pixels, as the Android call takes
            // it.
            this.vipButton.setCompoundDrawablePadding(6);
        }
        else
        {
            this.tipText.setText(StringIds.buy_info_tip);

            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null)
                return;

            String buyText = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.original_price_format,
                                                                              BuyInfoUtils.fromatPrice(buyData.price));
            this.buyVideoButton.setText(buyText);
            this.buyVideoText.setText(buyText);
            this.buyVideoButton.setVisibility(View.VISIBLE);
            sendBlockPingback("movie_originalPrice_block");

            // Unlike the coupon branch, the ticket line shows a fixed no-coupon text rather than
            // leftCoupon.
            this.ticketInfoText.setVisibility(View.VISIBLE);
            this.ticketInfoText.setText(StringIds.no_coupon_ticket_info);

            this.vipButton.setText(StringIds.buy_vip_button);
            // The resource-id form sizes the drawable itself, so no setBounds call is needed here.
            this.vipButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.vip_icon,
                                                                                               0, 0, 0);
            this.vipButton.setCompoundDrawablePadding(6);
            this.vipButton.setVisibility(View.VISIBLE);
            sendQiyueShowPingback(buyInfo.newPromotionTips,
               getLayerButtonName(buyInfo.contentCategory));

            this.buyButtonLayout.setVisibility(View.VISIBLE);

            // vodCouponCount is a string, and only exactly "0" selects the no-coupon text; any
            // other value, such as "3", is inserted into vod_coupon_count_info.
            if (buyInfo.vodCouponCount.equals("0"))
                this.couponInfoText.setText(PlayerGlobalStatus.playerGlobalContext.getString(StringIds.no_vod_coupon_info));
            else
                this.couponInfoText.setText(PlayerGlobalStatus.playerGlobalContext.getString(StringIds.vod_coupon_count_info,
                                                                                             buyInfo.vodCouponCount));

            this.couponInfoText.setVisibility(View.VISIBLE);

            // A second show pingback, tagged with getLayerQpName, accounts for the coupon info
            // line.
            sendQiyueShowPingback(buyInfo.newPromotionTips,
               getLayerQpName(buyInfo.contentCategory));
        }

        // Logged-in users get no login prompt, so this row is hidden after either branch.
        this.loginLayout.setVisibility(View.GONE);

        // Sent once per bind, with the same skjs_dbq tag the other two binders use.
        StatisticsHelper.sendLayerShowPingback(isLandscape(), getIView(), "skjs_dbq");
    }

    /**
     * Fills the layer for a logged-out user with the original price, a buy-VIP button, the VOD
     * coupon count and the login row with its tip text and icon. hasValidCoupon is not read here,
     * so no coupon offer appears.
     */
    private void bindLoggedOut(BuyInfo buyInfo)
    {
        if (buyInfo == null)
            return;

        this.tipText.setText(StringIds.buy_info_tip);

        // The buy button is made visible before the BuyData check, so it stays visible with its
        // text unset if the method returns early.
        this.buyVideoButton.setVisibility(View.VISIBLE);

        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (buyData == null)
            return;

        String buyText = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.original_price_format,
                                                                          BuyInfoUtils.fromatPrice(buyData.price));
        this.buyVideoButton.setText(buyText);
        sendBlockPingback("movie_originalPrice_block");
        this.buyVideoText.setText(buyText);

        this.vipButton.setText(StringIds.buy_vip_button);
        this.vipButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.vip_icon, 0,
                                                                                           0, 0);
        this.vipButton.setCompoundDrawablePadding(6);
        this.buyButtonLayout.setVisibility(View.VISIBLE);

        this.vipButton.setVisibility(View.VISIBLE);

        sendQiyueShowPingback(buyInfo.newPromotionTips,
           getLayerButtonName(buyInfo.contentCategory));

        // Same "0" test as in the non-VIP binder.
        if (buyInfo.vodCouponCount.equals("0"))
            this.couponInfoText.setText(PlayerGlobalStatus.playerGlobalContext.getString(StringIds.no_vod_coupon_info));
        else
            this.couponInfoText.setText(PlayerGlobalStatus.playerGlobalContext.getString(StringIds.vod_coupon_count_info,
                                                                                         buyInfo.vodCouponCount));

        this.couponInfoText.setVisibility(View.VISIBLE);

        sendQiyueShowPingback(buyInfo.newPromotionTips,
           getLayerQpName(buyInfo.contentCategory));

        // Of the three binders only this one shows the login row; clicking the row sends layer
        // type 19.
        this.loginLayout.setVisibility(View.VISIBLE);

        this.vipLoginTipText.setVisibility(View.VISIBLE);
        // The tip string is parsed as HTML before display, so markup in the resource is rendered
        // rather than shown as text.
        this.vipLoginTipText.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(StringIds.vip_login_tip)));

        this.loginVipTipIcon.setVisibility(View.VISIBLE);

        StatisticsHelper.sendLayerShowPingback(isLandscape(), getIView(), "skjs_dbq");
    }

    /**
     * Fills the layer for a VIP user. With a valid coupon, the VIP button offers coupon use and
     * the ticket line shows leftCoupon. Otherwise it offers drawing coupons when
     * hasUnDrawCouponCount is above zero, or else the plain VIP action together with the VOD
     * coupon count.
     */
    private void bindVip(BuyInfo buyInfo)
    {
        if (buyInfo == null)
            return;

        if (buyInfo.hasValidCoupon)
        {
            this.tipText.setText(StringIds.buy_info_tip);
            this.buyVideoButton.setVisibility(View.VISIBLE);

            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null)
                return;

            // Stays empty when price is above originPrice, because neither branch below matches;
            // in that case no price pingback is sent either.
            String priceText = "";
            int priceNew = buyData.price;
            int priceOriginal = buyData.originPrice;

            // Example: price 300 with originPrice 600 takes this branch and reports
            // movie_halfPrice_block, while 600 against 600 takes the next branch.
            if (priceNew < priceOriginal)
            {
                // The new price goes through fromatPriceNew and the old one through fromatPrice,
                // in that order, into the format.
                priceText = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.discount_price_format,
                                                                             BuyInfoUtils.fromatPriceNew(priceNew),
                                                                             BuyInfoUtils.fromatPrice(buyData.originPrice));
                sendBlockPingback("movie_halfPrice_block");
            }
            else if (priceNew == priceOriginal)
            {
                priceText = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.original_price_format,
                                                                             BuyInfoUtils.fromatPriceNew(priceNew));
                sendBlockPingback("movie_originalPrice_block");
            }

            this.buyVideoButton.setText(priceText);
            this.buyVideoText.setText(priceText);

            this.vipButton.setVisibility(View.VISIBLE);
            sendQiyueShowPingback(buyInfo.newPromotionTips,
               getLayerButtonName(buyInfo.contentCategory));

            Drawable drawable =
                    androidx.core.content.ContextCompat.getDrawable(PlayerGlobalStatus.playerGlobalContext, DrawableIds.coupon_icon);
            // Sized explicitly for the same reason as in the non-VIP coupon branch.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.vipButton.setCompoundDrawables(drawable, null, null, null);
            this.vipButton.setCompoundDrawablePadding(6);

            this.vipButton.setText(StringIds.use_coupon_button);

            sendBlockPingback("movie_useCoupon_block");

            this.ticketInfoText.setVisibility(View.VISIBLE);
            // leftCoupon fills left_coupon_info as in the non-VIP coupon case.
            String couponText =
                        PlayerGlobalStatus.playerGlobalContext.getString(StringIds.left_coupon_info,
                                                                                                    buyInfo.leftCoupon);

            this.ticketInfoText.setText(couponText);
        }
        else
        {
            this.tipText.setText(StringIds.buy_info_tip);

            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null)
                return;

            String priceText;

            int priceNew = buyData.price;
            int priceOriginal = buyData.originPrice;

            // Empty when price is above originPrice, which leaves the button without text.
            priceText = "";

            if (priceNew < priceOriginal)
            {
                priceText = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.discount_price_format,
                                                                             BuyInfoUtils.fromatPriceNew(priceNew),
                                                                             BuyInfoUtils.fromatPrice(buyData.originPrice));
                sendBlockPingback("movie_halfPrice_block");
            }
            else if (priceNew == priceOriginal)
            {
                priceText = PlayerGlobalStatus.playerGlobalContext.getString(StringIds.original_price_format,
                                                                             BuyInfoUtils.fromatPriceNew(priceNew));
                sendBlockPingback("movie_originalPrice_block");
            }

            this.buyVideoButton.setVisibility(View.VISIBLE);
            this.buyVideoButton.setText(priceText);
            this.buyVideoText.setText(priceText);

            this.ticketInfoText.setVisibility(View.VISIBLE);

            this.vipButton.setVisibility(View.VISIBLE);

            // A positive count switches the button to drawing coupons, and the click handler
            // checks the same field to send layer type 44 for a VIP user.
            int unDrawCouponCount = buyInfo.hasUnDrawCouponCount;
            if (unDrawCouponCount > 0)
            {
                // Uses mContext rather than the global context, and passes the count as a string,
                // so 2 is shown as "2".
                this.ticketInfoText.setText(this.mContext.getString(StringIds.undraw_coupon_info,
                                                                               String.valueOf(unDrawCouponCount)));
                this.vipButton.setText(StringIds.draw_coupon_button);
            }
            else
            {
                this.ticketInfoText.setText(StringIds.no_coupon_ticket_info);

                sendQiyueShowPingback(buyInfo.newPromotionTips,
                   getLayerButtonName(buyInfo.contentCategory));

                this.vipButton.setText(StringIds.vip_button);
                this.vipButton.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.vip_icon, 0, 0, 0);
                this.vipButton.setCompoundDrawablePadding(6);

                // Same "0" test on vodCouponCount as in the other binders.
                if (buyInfo.vodCouponCount.equals("0"))
                    this.couponInfoText.setText(PlayerGlobalStatus.playerGlobalContext.getString(StringIds.no_vod_coupon_info));
                else
                    this.couponInfoText.setText(PlayerGlobalStatus.playerGlobalContext.getString(StringIds.vod_coupon_count_info,
                                                                                                 buyInfo.vodCouponCount));

                this.couponInfoText.setVisibility(View.VISIBLE);

                sendQiyueShowPingback(buyInfo.newPromotionTips,
                   getLayerQpName(buyInfo.contentCategory));
            }
        }

        // Hidden for VIP users on every branch that reaches here.
        this.loginLayout.setVisibility(View.GONE);

        StatisticsHelper.sendLayerShowPingback(isLandscape(), getIView(), "skjs_dbq");
    }

    /**
     * Builds a click pingback from fixed t, bstp, plf and fc values, the given rseat and block,
     * and the album id, then sends it through PingbackController under the LONGYUAN_ALT URL type.
     * The VIP button's coupon path is the caller.
     */
    private void sendCouponPingback(String rseat, String event)
    {
        HashMap<String, String> localHashMap = new HashMap<>();

        localHashMap.put("t", "20");
        localHashMap.put("rseat", rseat);
        localHashMap.put("block", event);

        localHashMap.put("bstp", "56");
        // getAlbumId ties the event to the current album.
        localHashMap.put("aid", getAlbumId());
        localHashMap.put("plf", "YOUR_PLATFORM_ID");
        localHashMap.put("fc", "YOUR_FC_ID");

        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT,
                                               localHashMap);
    }

    /**
     * Moves addView into mCustomViewLayout. A view already in that layout is left as it is; a view
     * in another parent is removed from it first, because Android throws when a view that already
     * has a parent is added again. params are applied only when given. The method does nothing
     * until initView has found the layout.
     */
    @Override
    public void addCustomView4(View addView, RelativeLayout.LayoutParams params)
    {
        if (this.mCustomViewLayout == null)
            return;

        if ((addView != null) && (addView.getParent() != null)) {
            // Returning here avoids removing and re-adding a view that is already in place.
            if (addView.getParent() == this.mCustomViewLayout)
                return;

            ((ViewGroup)addView.getParent()).removeView(addView);
        }

        if (params != null)
            this.mCustomViewLayout.addView(addView, params);
        else
            this.mCustomViewLayout.addView(addView);
    }

    /**
     * A null argument is ignored and leaves the earlier buyInfo and views untouched. When
     * BuyInfoUtils.checkAreaMode fails, only the tip text is set through setAreaText and every
     * button keeps its previous state.
     */
    @Override
    public void setBuyInfo(BuyInfo buyInfo)
    {
        if (buyInfo == null)
            return;

        this.buyInfo = buyInfo;

        if (!BuyInfoUtils.checkAreaMode(buyInfo))
        {
            setAreaText(this.tipText, buyInfo);
        }
        else
        {
            // Runs before bindCopyView and updateVipSwitch, which then act on the tip text and buy
            // views that the binder has just filled.
            updateByLoginState(buyInfo);

            bindCopyView(this.tipText, this.vipImage, buyInfo);

            updateVipSwitch(this.castButton, this.buyVideoButton, this.buyVideoTextParent);
        }
    }

    /**
     * Returns without building anything when mContext is null, which leaves every view field null.
     * Otherwise it inflates buy_info_layer, finds each child by resource name and attaches click
     * handlers that forward numeric layer types to the presenter.
     */
    @Override
    public void initView()
    {
        if (this.mContext == null)
            return;

        // Inflated with no root, so the layout params of the XML root are not applied at this
        // point.
        this.mViewContainer =
                (RelativeLayout)LayoutInflater.from(this.mContext).inflate(LayoutIds.buy_info_layer, null);

        this.mBackImg = ((ImageView)findViewByResName("player_msg_layer_buy_info_back"));
        this.mBackImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The back button sends layer type 1 and does nothing while no presenter is set.
                if (BuyInfoLayer.this.presenter != null)
                    BuyInfoLayer.this.presenter.onLayerTypeChanged(1);
            }
        });

        this.tipText = ((TextView)findViewByResName("player_msg_layer_buy_info_tip"));
        this.ticketInfoText = ((TextView)findViewByResName("play_buy_ticket_info"));

        // Passed to bindCopyView together with tipText on each setBuyInfo in area mode.
        this.vipImage = ((ImageView)findViewByResName("player_buy_vip_imp_xiaolu"));

        this.castButton = ((Button)findViewByResName("player_video_buy_exit_cast_btn"));
        this.castButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (BuyInfoLayer.this.presenter != null)
                    BuyInfoLayer.this.presenter.onLayerTypeChanged(17);
            }
        });
        this.buyVideoButton = ((Button)findViewByResName("play_buy_video_button"));
        this.buyVideoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (BuyInfoLayer.this.presenter != null)
                {
                    // A getCidString equal to "1" sends layer type 40; any other value sends 14.
                    if (StringUtils2.isEqual("1", BuyInfoLayer.this.getCidString()))
                        BuyInfoLayer.this.presenter.onLayerTypeChanged(40);
                    else
                        BuyInfoLayer.this.presenter.onLayerTypeChanged(14);
                }
            }
        });
        this.vipButton = ((Button)findViewByResName("play_vip_button"));
        this.vipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a layerHost the click does nothing at all.
                if (BuyInfoLayer.this.layerHost == null)
                    return;

                // The interact pingback needs the promotion cover, so it is sent only when
                // buyInfo, its newPromotionTips and the cover are all present.
                if ((BuyInfoLayer.this.buyInfo != null)
                            && (BuyInfoLayer.this.buyInfo.newPromotionTips != null)
                            && (BuyInfoLayer.this.buyInfo.newPromotionTips.cover != null))
                {
                    BuyInfoLayer.this.sendQiyueInteractPingback(BuyInfoLayer.this.buyInfo.newPromotionTips,
                                                                BuyInfoLayer.this.getLayerButtonName(BuyInfoLayer.this.buyInfo.contentCategory),
                                                                BuyInfoLayer.this.getLayerButtonClickName(BuyInfoLayer.this.buyInfo.contentCategory));
                }

                // The next step comes from layerHost.getBuyInfo(), not from the stored buyInfo. A
                // valid coupon gives 20 plus the coupon pingback; otherwise a VIP with undrawn
                // coupons gives 44; anything else gives 18.
                if ((BuyInfoLayer.this.layerHost.getBuyInfo() != null)
                            && (BuyInfoLayer.this.layerHost.getBuyInfo().hasValidCoupon))
                {
                    BuyInfoLayer.this.presenter.onLayerTypeChanged(20);
                    BuyInfoLayer.this.sendCouponPingback("movie_useCoupon_rseat",
                                                         "movie_useCoupon_block");
                }
                else if ((BuyInfoLayer.this.passportAdapter.isVip())
                             && (BuyInfoLayer.this.layerHost.getBuyInfo() != null)
                             && (BuyInfoLayer.this.layerHost.getBuyInfo().hasUnDrawCouponCount > 0))
                {
                    BuyInfoLayer.this.presenter.onLayerTypeChanged(44);
                }
                else
                {
                    BuyInfoLayer.this.presenter.onLayerTypeChanged(18);
                }
            }
        });
        this.buyButtonLayout = ((RelativeLayout)findViewByResName("play_buy_button_layout"));
        this.buyButtonArea = ((LinearLayout)findViewByResName("play_buy_button_area"));
        this.couponInfoText = ((TextView)findViewByResName("coupon_info"));
        this.vipLoginTipText = ((TextView)findViewByResName("vip_login_tip"));
        this.loginVipTipIcon = ((ImageView)findViewByResName("login_vip_tip_icon"));
        this.loginLayout = ((LinearLayout)findViewByResName("login_linerlayout"));
        this.loginLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (BuyInfoLayer.this.presenter != null)
                    BuyInfoLayer.this.presenter.onLayerTypeChanged(19);
            }
        });
        this.buyInfoParentView = ((RelativeLayout)findViewByResName("player_buy_info_parent_view"));
        this.buyVideoText = ((TextView)findViewByResName("play_buy_video_tv"));
        this.buyVideoTextParent = ((LinearLayout)findViewByResName("play_buy_video_tv_parent"));
        // The text form of the price always sends layer type 14, whatever getCidString returns,
        // unlike the buy button.
        this.buyVideoTextParent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (BuyInfoLayer.this.presenter != null)
                    BuyInfoLayer.this.presenter.onLayerTypeChanged(14);
            }
        });
        // addCustomView4 puts external views into this layout; before this line runs it is null
        // and they are dropped.
        this.mCustomViewLayout =
                ((RelativeLayout)findViewByResName("player_msg_layer_custom_view"));

        // Swallow all touches so they don't reach the player below
        this.mViewContainer.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Children get a touch before the container's listener does, so buttons still
                // receive their clicks and only touches left unhandled are consumed here.
                return true;
            }
        });
    }
}
