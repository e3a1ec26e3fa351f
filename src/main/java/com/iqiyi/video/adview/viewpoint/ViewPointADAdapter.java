/*
 * Binds a list of view-point ad creatives to list rows, each with a poster image, description,
 * optional ad tag, a price pair and a purchase button. setViewPointAdsData replaces the backing
 * list and triggers a rebind, and getView fills a new or recycled row through a ViewHolder kept in
 * the view's tag. A button click records the click. It then either jumps to a plugin registration
 * page or opens the ad's landing page in a web container, and finally reports click statistics
 * with the player info from the PlayerControl.
 */
package com.iqiyi.video.adview.viewpoint;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageConfig;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdVideoCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.params.CupidRegistrationParams;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.constant.AdEvent;
import org.velreren.basecard.common.utils.StringUtils2;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;
import cupid.pingback.AdPingbackSender;

import java.util.ArrayList;
import java.util.List;

import app.log4.PlayerLog;

import app.logging.Logger2;

public class ViewPointADAdapter extends BaseAdapter {
    private static final String TAG = "ViewPointADAdapter";

    private Context mContext;
    private PlayerControl mAdInvoker;
    private List<CupidAD<CupidAdVideoCreative>> mList;
    private IPlayerStatisticsTool mPlayerStatisticsTool;
    private Typeface typeFace;

    /**
     * With a null context every field stays null, so getCount reports 0 and getItem returns null.
     */
    public ViewPointADAdapter(Context context, PlayerControl invoker) {
        if (context == null) {
            return;
        }

        mContext = context;
        this.mAdInvoker = invoker;
        mList = new ArrayList<CupidAD<CupidAdVideoCreative>>();
        mPlayerStatisticsTool = new GPhoneStatisticsTool();

        initTypeFace();
    }

    /**
     * Loads a fallback font from the system fonts folder once; if loading throws, typeFace stays
     * null and the price views keep their default font.
     */
    private void initTypeFace() {
        if (typeFace == null) {
            try {
                typeFace = Typeface.createFromFile("/system/fonts/DroidSansFallback.ttf");
            } catch (Exception e) {
                PlayerLog.debug("PLAY_SDK_AD_VIEW_POINT", TAG +" Failed to create from file " + e.getMessage());
            }
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing, and getView treats null as
        // nothing to bind.
        if (mList != null && mList.size() > position) {
            return mList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        Object object = getItem(position);
        if (object == null) {
            // With no item, the recycled view, possibly null, is handed back unchanged.
            return convertView;
        }

        final CupidAD<CupidAdVideoCreative> mViewPointAD = (CupidAD<CupidAdVideoCreative>) getItem(position);
        if (mViewPointAD == null) {
            return convertView;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_VIEW_POINT", TAG, ", getView. ViewPointAD:", mViewPointAD.getCreativeObject(), "");

        final ViewHolder viewHolder;
        // A new row is inflated without attaching it to the parent, and its child views are looked
        // up once; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_pause_view_point_tips, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mViewPointTipsImageView = (AdDraweView) convertView.findViewById(R.id.ad_pause_view_point_poster);
            viewHolder.mViewPointTipsDiscountPrice = (TextView) convertView.findViewById(R.id.ad_pause_view_point_discounted_price);
            viewHolder.mViewPointTipsPrice = (TextView) convertView.findViewById(R.id.ad_pause_view_point_price);
            viewHolder.mAdText = (ImageView) convertView.findViewById(R.id.ad_view_point_text);
            viewHolder.mViewPointTipsDescription = (TextView) convertView.findViewById(R.id.ad_pause_view_point_description);
            viewHolder.mShopingCartFont = (TextView) convertView.findViewById(R.id.shopingCartFont);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (typeFace != null) {
            viewHolder.mViewPointTipsDiscountPrice.setTypeface(typeFace);
            viewHolder.mViewPointTipsPrice.setTypeface(typeFace);
        }

        CupidAdVideoCreative ad = mViewPointAD.getCreativeObject();
        if (ad != null) {
            // Only a showPrice of exactly "false" hides both price fields and shows the server's
            // button text as is, even if empty. Any other value, null included, shows the prices
            // and falls back to the built-in label when the server text is empty.
            if ("false".equals(ad.getShowPrice())) {// 没有价格也没有购物车字样
                viewHolder.mViewPointTipsDiscountPrice.setVisibility(View.GONE);
                viewHolder.mViewPointTipsPrice.setVisibility(View.GONE);
                viewHolder.mShopingCartFont.setText(ad.getButtonText());// 直接显示
            } else {// 有购物车和价格
                viewHolder.mViewPointTipsDiscountPrice.setVisibility(View.VISIBLE);
                viewHolder.mViewPointTipsPrice.setVisibility(View.VISIBLE);
                if (StringUtils2.isEmpty(ad.getButtonText())) {// 不为空显示该字样;为空用客户端固定字样
                    viewHolder.mShopingCartFont.setText(R.string.view_point_ad_shopping_cart_font);
                } else {
                    viewHolder.mShopingCartFont.setText(ad.getButtonText());
                }
            }

            viewHolder.mViewPointTipsImageView.setImageURI(ad.getImageUrl(), new AdImageLoaderListener() {
                @Override
                public void onFail(int failReason) {
                    if (Logger2.isDebug())
                        Logger2.log(TAG, "onFail:" + failReason);
                }

                @Override
                public void onSuccess(AdImageInfo adImageInfo) {
                    // A successful load clears the view's background, leaving only the loaded
                    // image; a failure is only logged, and only in debug builds.
                    if (viewHolder != null && viewHolder.mViewPointTipsImageView != null) {
                        viewHolder.mViewPointTipsImageView.setBackground(null);
                    }
                }
            }, new AdImageConfig.Builder().cornersRadius(10).build());

            viewHolder.mAdText.setVisibility(ad.isShowAdTag() ? View.VISIBLE : View.GONE);
            viewHolder.mViewPointTipsDescription.setText(ad.getDescription());

            // The discount field shows the discount price if present, else the regular price, else
            // nothing. For example, discount "59" with price "99" puts the prefix plus 59 here,
            // while price "99" alone puts the prefix plus 99 here.
            if (StringUtils2.isEmpty(ad.getDiscountPrice())) {
                if (StringUtils2.isEmpty(ad.getPrice())) {
                    viewHolder.mViewPointTipsDiscountPrice.setText("");
                } else {
                    viewHolder.mViewPointTipsDiscountPrice.setText("\uffe5" + ad.getPrice());
                }
            } else {
                viewHolder.mViewPointTipsDiscountPrice.setText("\uffe5" + ad.getDiscountPrice());
            }

            // The struck-through field shows the regular price only when both prices exist, so
            // price "99" alone leaves it empty and the price is not shown twice.
            if (StringUtils2.isEmpty(ad.getPrice()) || StringUtils2.isEmpty(ad.getDiscountPrice())) {
                viewHolder.mViewPointTipsPrice.setText("");
            } else {
                viewHolder.mViewPointTipsPrice.setText("\uffe5" + ad.getPrice());
            }

            Paint paint = viewHolder.mViewPointTipsPrice.getPaint();
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        }

        // The button carries the bound ad in its tag, reset on every bind, so a click on a
        // recycled row acts on the ad it currently shows.
        viewHolder.mShopingCartFont.setTag(mViewPointAD);
        viewHolder.mShopingCartFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CupidAD<?> ad = (CupidAD<?>) v.getTag();

                if (ad == null) {
                    return;
                }

                // Before navigating, the ad's click-through URL is passed to getAndSaveFV and a
                // click event is sent for the ad id.
                CupidAdUtils.getAndSaveFV(ad.getClickThroughUrl());

                AdPingbackSender.sendAdEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK);

                String clickUrl = "";

                // Ads whose showPrice is "false" go to a plugin registration page built from the
                // ad's own click-through URL and tunnel, with type 4106. All others open the
                // creative's click-through URL in a web container, or an empty string if the
                // creative is missing.
                if (ad.getCreativeObject() != null
                        && "false".equals(((CupidAdVideoCreative) ad.getCreativeObject()).getShowPrice())) {
                    CupidRegistrationParams registrationParams = new CupidRegistrationParams();

                    if (ad.getClickThroughUrl() != null) {
                        PlayerLog.infoArgs(TAG, "onJumpToPlugin. clickThroughUrl: ", ad.getClickThroughUrl());
                        registrationParams.setRegistrationUrl(ad.getClickThroughUrl());
                    }

                    registrationParams.setType(4106);

                    if (ad.getTunnel() != null) {
                        registrationParams.setTunnel(ad.getTunnel());
                    }

                    AdsUtilsHelper.onJumpToPlugin(registrationParams);
                } else {
                    if (ad.getCreativeObject() != null) {
                        clickUrl = ((CupidAdVideoCreative) ad.getCreativeObject()).getClickThroughUrl();
                    }

                    PlayerLog.infoArgs(TAG, "openAdWebviewContainer. url:", clickUrl);
                    WebviewTool.openAdWebviewContainer(mContext, clickUrl, null);
                }

                // Statistics are reported after navigation starts; the player info is null when no
                // PlayerControl was given.
                mPlayerStatisticsTool.onStatisticViewPointAdBuyClick();

                PlayerInfo info = null;

                if (mAdInvoker != null) {
                    info = mAdInvoker.getPlayerInfo();
                }

                mPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildAdStatParams(mViewPointAD, 102, info, 10), true);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row skips repeated lookups.
     */
    public class ViewHolder {
        AdDraweView mViewPointTipsImageView;
        TextView mViewPointTipsDiscountPrice;//折扣价
        TextView mViewPointTipsPrice;
        TextView mViewPointTipsDescription;
        ImageView mAdText;
        TextView mShopingCartFont;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the items are copied into the
     * adapter's own list, so later edits to the caller's list leave the rows unchanged until this
     * is called again.
     */
    public void setViewPointAdsData(List<CupidAD<CupidAdVideoCreative>> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }
}
