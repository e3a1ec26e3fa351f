/*
 * Shows an app-style ad banner (logo, title, description and a detail line that starts with a hand
 * icon) and sends every tap to one listener. initView fills this view from its layout and makes
 * the view itself the click handler for the close button, the detail text and the banner as a
 * whole. onClick picks the listener method by the id of the tapped view. updateModel and
 * updateAdModel fill the texts and logo from a PreAD, and taps do nothing until setClickListener
 * has supplied a listener.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

import density.DensityUtils;

import org.velreren.context.QyContext;

/**
 * 竖版贴片广告的Banner View
 */
public class AdBannerView extends RelativeLayout implements View.OnClickListener
{

    /**
     * Inflated root; once it is non-null, initView has already run.
     */
    private View mRootView;
    private TextView mTitleTxt;
    private TextView mDescTxt;
    private TextView mDetailTxt;
    private AdDraweView mLogoImg;
    private ImageView mCloseImg;
    private IAdBannerClickListener mClickListener;

    public AdBannerView(Context context)
    {
        super(context);
        initView();
    }

    public AdBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void buildDetailText(String content)
    {
        SpannableString ms = new SpannableString("@"+content);
        Drawable iconD = QyContext.getAppContext().getResources().getDrawable(R.drawable.qiyi_sdk_play_ads_roll_vertical_hand_icon);
        // An image span draws its drawable within the drawable's bounds, so the bounds are set to
        // the drawable's own size here.
        iconD.setBounds(0, 0, iconD.getIntrinsicWidth(), iconD.getIntrinsicHeight());
        VerticalCenterAlignImageSpan span = new VerticalCenterAlignImageSpan(iconD);
        span.setRightMargin(DensityUtils.dpToPx(6.0F));
        ms.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDetailTxt.setText(ms);
    }

    private void initView()
    {
        // Guards against inflating the layout a second time.
        if (mRootView != null)
        {
            return;
        }
        setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_banner_bg);
        // Because this view is passed as the root, the layout's children are added to this view
        // and the call returns this view itself.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.qiyi_sdk_player_module_ad_vertical_banner, this);
        mLogoImg = (AdDraweView)mRootView.findViewById(R.id.roll_vertical_banner_logo);
        mTitleTxt = (TextView)mRootView.findViewById(R.id.roll_vertical_banner_title);
        mDescTxt = (TextView)mRootView.findViewById(R.id.roll_vertical_banner_desc);
        mDetailTxt = (TextView)mRootView.findViewById(R.id.roll_vertical_banner_detail);
        mCloseImg = (ImageView)mRootView.findViewById(R.id.roll_vertical_banner_close);
        mCloseImg.setOnClickListener(this);
        mDetailTxt.setOnClickListener(this);
        // The close and detail children handle their own taps, so only taps on the rest of the
        // banner reach this handler.
        mRootView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // With no listener set, all taps are dropped.
        if (mClickListener != null)
        {
            int id = v.getId();
            if (id == R.id.roll_vertical_banner_close)
            {
                mClickListener.onClickClose();
            }
            else if (id == R.id.roll_vertical_banner_detail)
            {
                mClickListener.onClickDetail();
            }
            else
            {
                mClickListener.onClickBanner();
            }
        }
    }

    public void setClickListener(IAdBannerClickListener listener)
    {
        mClickListener = listener;
    }


    public void updateAdModel(PreAD preAD)
    {
        if (preAD != null)
        {
            mTitleTxt.setText(preAD.getAppName());
            mDescTxt.setText(preAD.getAppDescription());
            mLogoImg.setImageURI(preAD.getAppIcon());
            // When the button title is empty, the detail text keeps whatever it showed before.
            if (!TextUtils.isEmpty(preAD.getButtonTitle()))
            {
                buildDetailText(preAD.getButtonTitle());
            }
        }

    }

    /**
     * Fills the same fields, in the same way, as updateAdModel.
     */
    public void updateModel(PreAD preAD)
    {
        if (preAD != null)
        {
            mTitleTxt.setText(preAD.getAppName());
            mDescTxt.setText(preAD.getAppDescription());
            mLogoImg.setImageURI(preAD.getAppIcon());
            if (!TextUtils.isEmpty(preAD.getButtonTitle()))
            {
                buildDetailText(preAD.getButtonTitle());
            }
        }
    }


}
