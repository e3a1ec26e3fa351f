/*
 * Shows an ad banner with a title, an optional image and one action control, and reports
 * touch-downs on it as click records. The constructor inflates the layout and finds the children.
 * `bindAd` fills them and builds the action control. It can be either a download button driven by
 * a `DownloadButtonPresenter`, or a plain text button. Only then does it attach this view as the
 * touch listener on the image, the title and the action container. `onTouch` turns each
 * `ACTION_DOWN` into a `ClickBean` and passes it to the callback set through `setClickCallback`.
 * Until `bindAd` has run, no touches are reported.
 */
package com.norvabex.sspsdk.impression;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.ColorRes;
import com.norvabex.sspsdk.DrawableRes;
import com.norvabex.sspsdk.LayoutRes;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.ClickArea2;

import ad.click.DownloadButtonPresenter;
import callback.Callback2;
import app.ssp.util.SspUtils;
import app.screen.ScreenUtils2;
import common.ViewUtils;

public class AdBannerView2 extends LinearLayout implements View.OnTouchListener {
    private DownloadButtonView downloadButton;
    private QYNiceImageView image;
    private LinearLayout actionContainer;
    private TextView title;
    /**
     * When null, `onTouch` still consumes touches but reports nothing.
     */
    private Callback2<ClickBean> clickCallback;

    public AdBannerView2(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflates into this view itself, so the `findViewById` lookups search the inflated children;
     * `downloadButton` stays null until `bindAd` creates one.
     */
    public void initViews(Context context) {
        inflate(context, LayoutRes.ad_banner, this);
        image = findViewById(ResIds.banner_image);
        title = findViewById(ResIds.banner_title);
        actionContainer = findViewById(ResIds.banner_action_container);
    }

    public void setClickCallback(Callback2<ClickBean> clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * May be called again to rebind: the action container is emptied and rebuilt each time, so
     * only one action control exists at once.
     */
    public void bindAd(boolean isDownload, String adTitle, String packageName, String downloadUrl, String imageUrl, String buttonText) {
        this.title.setText(adTitle);
        // A blank URL leaves whatever image was shown before in place.
        if (!SspUtils.isBlank(imageUrl)) {
            this.image.setImageUrl(imageUrl);
            this.image.setAutoFit(true);
        }

        Context context = this.getContext();
        // Both action variants get the same fixed 100 by 30 dp size, converted to pixels for this
        // device.
        int width = ScreenUtils2.dp2px(context, 100.0F);
        int height = ScreenUtils2.dp2px(context, 30.0F);

        actionContainer.removeAllViews();
        // Cleared so that after a rebind to a plain button, `onTouch` no longer attaches the
        // previous download status to clicks.
        this.downloadButton = null;

        if (isDownload) {
            this.downloadButton = new DownloadButtonView(context);
            this.downloadButton.setWidth(width);
            this.downloadButton.setHeight(height);
            // The presenter receives the URL and package name and is handed to the button, which
            // keeps it.
            DownloadButtonPresenter presenter = new DownloadButtonPresenter(this.downloadButton, null);
            presenter.setData(downloadUrl, packageName);
            this.downloadButton.setPresenter(presenter);
            actionContainer.addView(this.downloadButton, new LinearLayout.LayoutParams(width, height));
        } else {
            TextView button = new TextView(context);
            button.setBackground(ContextCompat.getDrawable(getContext(), DrawableRes.button_background));
            button.setTextColor(ContextCompat.getColor(getContext(), ColorRes.button_text_color));
            button.setText(buttonText);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            button.setGravity(Gravity.CENTER);
            actionContainer.addView(button, new LinearLayout.LayoutParams(width, height));
        }
        this.invalidate();
        // Listeners are attached on every bind; setting them again replaces the same listener and
        // has no further effect.
        this.actionContainer.setOnTouchListener(this);
        this.image.setOnTouchListener(this);
        this.title.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.clickCallback == null) {
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClickArea2 area2;
                // The action container counts as the button layer; the image and the title both
                // count as the graphic layer.
                if (v.equals(this.actionContainer)) {
                    area2 = ClickArea2.LAYER_BUTTON;
                } else {
                    area2 = ClickArea2.LAYER_GRAPHIC;
                }
                // The position is the raw screen coordinate truncated to whole pixels, for example
                // 120.8, 640.3 gives "120_640"; the tag of the touched view becomes the click
                // value.
                ClickBean bean = new ClickBean.Builder()
                        .setArea(area2)
                        .setView(v)
                        .setClickValue(ViewUtils.getViewTag(v))
                        .setClickPosition(event.getRawX(), event.getRawY())
                        .build();
                // Only a banner bound in download mode adds the button's current download status
                // and extra info, which also sets the bean's click action.
                if (downloadButton != null) {
                    bean.setClickType(downloadButton.getDownloadStatus());
                    bean.setExtraInfo(downloadButton.getExtraInfo());
                }
                this.clickCallback.onResult(bean);
            }
            return true;
        }
    }

}
