/*
 * Full-screen dialog tagged "payment success" in its pingbacks. On first show, Dialog runs
 * onCreate, and its initViews binds the layout and looks up a PayOption in ZalriVelState for the
 * current token. With a non-empty benefits list it renders a QR code and one icon-and-name row per
 * benefit; otherwise it shows the loading and empty views. show() then applies the text stored by
 * setData, sizes the window and posts the theme-dependent backgrounds. The cancel and confirm
 * buttons dismiss the dialog and report false or true to the ResultCallback from setListener.
 */
package app.zalrivel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import appmeta.ColorIds;
import appmeta.DrawableIds;
import appmeta.LayoutIds;
import appmeta.StringIds;
import appmeta.ViewIds;

import density.DensityUtils;
import app.locator.ServiceManager;
import app.login5.LoginService;
import app.passport2.PassportHelper;
import app.pingback.PingbackStatistics;
import app.startup.DpUtil;
import org.velreren.basecard.common.utils.StringUtils2;
import app.util5.DisplayUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.iqiyi.pay.qrcode.controller.QRCodeImageGenerator;
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption;
import com.iqiyi.pay.qrcode.zalrivel.model.GoodsItem;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import state.ZalriVelState;

import user.info.UserInfo2;

import java.util.List;

import org.velreren.basecore.widget.QiyiDraweeView;

public class VipQrDialog extends Dialog  implements View.OnClickListener {
    /**
     * Called after dismissal, with true for the confirm button and false for the cancel button.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Kept for building rows, Glide requests, dp conversion and the night-mode checks.
     */
    private Context context;

    private View bottomBar;

    private FrameLayout backgroundFrame;
    private ScrollView contentScroll;
    private ViewGroup container;
    // content
    private RelativeLayout headerLayout;
    private LinearLayout benefitsContainer;
    private RelativeLayout footerLayout;



    // header
    private TextView titleText;
    private TextView validityLabel;
    private TextView validityText;
    private TextView priceText;
    private TextView tipText;
    private TextView gradientText;
    private View cancelButton;
    private View confirmButton;
    private QiyiDraweeView avatarView;

    private ImageView qrCodeView;
    private View loadingView;
    private View emptyView;

    // data
    private PayOption vipInfo;
    /**
     * Set by setData and written to titleText in show().
     */
    private String title;
    private String expireDate;
    private String price;
    private String description;
    private List<Object> items;
    private ResultCallback callback;


    public VipQrDialog(Context context) {
        super(context, StringIds.dialogTheme);
        this.context = context;
    }

    /**
     * Called from onCreate, so it runs before show() touches any of the view fields bound here.
     */
    private void initViews() {
        setContentView(LayoutIds.paySuccessDialog);

        boolean hasVipInfo = false;
        try {
            ZalriVelState st = ZalriVelState.INSTANCE;
            // A null map from getProductMap(), or any other exception in this lookup, is swallowed
            // and leaves hasVipInfo false.
            vipInfo = st.getProductMap().get(st.getToken());
            // A PayOption whose benefits list is null or empty counts the same as no PayOption.
            hasVipInfo = vipInfo != null && vipInfo.benefits != null && !vipInfo.benefits.isEmpty();
        } catch (Exception e) {
            // without product info the plain layout is shown
        }

        container = findViewById(ViewIds.container);
        backgroundFrame = findViewById(ViewIds.backgroundFrame);

        headerLayout = findViewById(ViewIds.headerLayout);
        benefitsContainer = findViewById(ViewIds.benefitsContainer);
        footerLayout = findViewById(ViewIds.footerLayout);



        titleText = findViewById(ViewIds.titleText);
        validityLabel = findViewById(ViewIds.validityLabel);
        validityText = findViewById(ViewIds.validityText);
        priceText = findViewById(ViewIds.priceText);
        tipText = findViewById(ViewIds.tipText);
        gradientText = findViewById(ViewIds.gradientText);
        cancelButton = findViewById(ViewIds.cancelButton);
        confirmButton = findViewById(ViewIds.confirmButton);
        avatarView = findViewById(ViewIds.avatarView);

        qrCodeView = findViewById(ViewIds.qrCodeView);
        bottomBar = findViewById(ViewIds.bottomBar);
        loadingView = findViewById(ViewIds.loadingView);
        emptyView = findViewById(ViewIds.emptyView);
        contentScroll = findViewById(ViewIds.contentScroll);

        // The four visibilities are paired. With info, loading and empty are GONE and the scroll
        // area and bottom bar are VISIBLE; without info, the reverse.
        loadingView.setVisibility(hasVipInfo ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(hasVipInfo ? View.GONE : View.VISIBLE);
        contentScroll.setVisibility(hasVipInfo ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(hasVipInfo ? View.VISIBLE : View.GONE);

        // This guard matches the one at the start of renderBenefits, so that early return does not
        // trigger from this path.
        if (hasVipInfo) {
            renderVipInfo();
        }

        // The common pingback's type is "free" when benefits were found and "normal" otherwise.
        PingbackStatistics.sendCommonPingback(
            new SpeakerPB2Statics()
                .setPage("payment success")
                .setType(hasVipInfo ? "free" : "normal")
        );
    }

    /**
     * Runs from a post in show() and checks night mode at that moment to pick the day or night
     * drawable.
     */
    private void applyFrameBackground() {
        backgroundFrame.setBackground(context.getDrawable(UiModeUtils.isNightModeOn(context) ? DrawableIds.frameBackgroundNight : DrawableIds.frameBackgroundDay));
    }

    private void applyBottomBackground() {
        bottomBar.setBackground(context.getDrawable(UiModeUtils.isNightModeOn(context) ? DrawableIds.bottomBackgroundNight : DrawableIds.bottomBackgroundDay));
    }

    private void applyGradientText() {
        int startColor = Color.parseColor(UiModeUtils.isNightModeOn(context) ? "#FFEBC1" : "#68400B");
        int endColor = Color.parseColor(UiModeUtils.isNightModeOn(context) ? "#FFCD5A" : "#85520E");
        // Vertical gradient from y = 0 to the view's current height. Before layout, getHeight() is
        // 0 and the gradient would have zero length, which is why show() posts this call; CLAMP
        // extends the end colors beyond that span.
        LinearGradient gradient = new LinearGradient(
                0,// start x
                0, // start y
                0, // end x
                gradientText.getHeight(),
                startColor, endColor,
                Shader.TileMode.CLAMP
        );
        // A shader on the text Paint colors the glyphs themselves, and invalidate() redraws the
        // text with it.
        gradientText.getPaint().setShader(gradient);
        gradientText.invalidate();
    }

    private void renderVipInfo() {
        renderBenefits(vipInfo);
    }

    /**
     * Returns without touching any view when benefits is null or empty.
     */
    private void renderBenefits(PayOption payOption) {
        if (payOption.benefits == null || payOption.benefits.isEmpty()) {
            return;
        }
        // The QR code is produced before the rows and does not depend on the benefit data.
        loadQrCode();
        // Clearing first means a second call rebuilds the list instead of appending duplicate
        // rows.
        benefitsContainer.removeAllViews();
        // Loops over the vipInfo field; when called from renderVipInfo, that is the same object as
        // payOption.
        for (GoodsItem goods : vipInfo.benefits) {
            LinearLayout row = new LinearLayout(context);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and every row gets a 14dp top margin,
            // the first row included.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(0, DensityUtils.dpToPx(context, 14), 0, 0);
            row.setLayoutParams(layoutParams);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(context);
            icon.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 38), DensityUtils.dpToPx(context, 38)));
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With a null or empty icon URL, no request is made and the 38dp icon stays blank but
            // keeps its space.
            if (!TextUtils.isEmpty(goods.iconUrl)) {
                Glide.with(context).load(goods.iconUrl).centerCrop().into(icon);
            }

            TextView name = new TextView(context);
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(-2, -2);
            textLp.setMargins(DensityUtils.dpToPx(context, 20), 0, 0, 0);
            name.setLayoutParams(textLp);
            name.setGravity(Gravity.CENTER_VERTICAL);
            name.setText(goods.name);
            // TextView.setTextSize(float) takes scaled pixels, so this is 26sp.
            name.setTextSize(26.0f);
            // The color comes from the benefitText resource, resolved against the dialog context's
            // theme.
            name.setTextColor(cancelButton.getResources().getColor(ColorIds.benefitText, context.getTheme()));

            row.addView(icon);
            row.addView(name);
            benefitsContainer.addView(row);
        }
        // Called once all rows are added, although the height it computes uses only constants and
        // the screen height, not the rows.
        adjustScrollHeight();
    }

    private void loadQrCode() {
        // The QR content is a fixed link, so every benefit set shows the same code, encoded as a
        // 132dp by 132dp bitmap.
        String url = "https://vip.iqiyi.com/html5VIP/activity/assetPage/index.html?navType=joint_equity_vip&fv=8506df74550a8130";
        Bitmap bmp = QRCodeImageGenerator.encodeQRCode(
                url,
                DpUtil.dp2px(132),
                DpUtil.dp2px(132),
                false
        );
        // Glide draws the bitmap into qrCodeView with 10dp rounded corners.
        Glide.with(context).load(bmp)
                .transform(new RoundedCorners(DensityUtils.dpToPx(10.0f)))
                .into(qrCodeView);
        qrCodeView.setImageBitmap(bmp);
    }

    // Shrinks the benefits scroll area when the dialog content is taller than the screen
    private void adjustScrollHeight() {
        // Does nothing when context or benefitsContainer is null.
        if (context == null || benefitsContainer == null) {
            return;
        }
        // The content is taken as a fixed 705dp tall, so a screen at least that tall leaves the
        // layout params untouched.
        int contentHeight = DensityUtils.dpToPx(context, 705);
        int screenHeight = DisplayUtils.getScreenHeight(context);

        int defaultHeight = DensityUtils.dpToPx(context, 352);
        if (contentHeight > screenHeight) {
            int scrollHeight = defaultHeight - (contentHeight - screenHeight);
            int minHeight = DensityUtils.dpToPx(context, 100);

            // minHeight is subtracted once more before clamping. With 1px per dp, a 600px screen
            // gives 352 - 105 = 247, then max(147, 100) = 147; a 400px screen gives 352 - 305 =
            // 47, then max(-53, 100) = 100.
            scrollHeight = Math.max(scrollHeight - minHeight, minHeight);

            ViewGroup.LayoutParams lp = contentScroll.getLayoutParams();
            // Without existing params, a new MATCH_PARENT-wide set is built, of the RelativeLayout
            // type when the parent is a RelativeLayout. When params already exist, only their
            // height changes.
            if (lp == null) {
                if (contentScroll.getParent() instanceof RelativeLayout) {
                    lp = new RelativeLayout.LayoutParams(-1, scrollHeight);
                } else {
                    lp = new ViewGroup.LayoutParams(-1, scrollHeight);
                }
            } else {
                lp.height = scrollHeight;
            }
            contentScroll.setLayoutParams(lp);
            contentScroll.requestLayout();
        }
    }


    /**
     * Only delegates to Dialog.dismiss() and never invokes the callback; only dismissWithResult
     * does that.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Of these values only title, expireDate and price are read, all in show(), so this must be
     * called before show() for them to appear.
     */
    public void setData(String title, String expireDate, String price,
                        String description,
                        List<Object> items) {
        this.title = title;
        this.expireDate = expireDate;
        this.price = price;
        this.description = description;
        this.items = items;
    }

    public void setListener(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Dismisses before notifying, so the callback runs with the dialog already closed; with no
     * callback set, only the dismissal happens.
     */
    private void dismissWithResult(boolean success) {
        dismiss();
        if (callback != null) {
            callback.onResult(success);
        }
    }

    @Override
    public void onClick(View v) {
        boolean success;
        // A click arriving after dismissal finds isShowing() false and reports nothing, so the
        // buttons fire the callback at most once per showing.
        if (v.getId() == ViewIds.cancelButton) {
            if (this.isShowing()) {
                success = false;
                this.dismissWithResult(success);
            }
        } else if (v.getId() == ViewIds.confirmButton) {
            if (this.isShowing()) {
                success = true;
                this.dismissWithResult(success);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside do not close the dialog. The back key is not disabled here, and closing
        // that way bypasses dismissWithResult, so no callback fires.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void show() {
        // super.show() must come first: on the first show, Dialog runs onCreate from it, which
        // binds the view fields this method uses.
        super.show();
        PingbackStatistics.sendPagePingback(
                new SpeakerPB2Statics().setPage("payment success")
        );

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The window is centered and sized to the full screen width and height; these params take
        // effect only at setAttributes below.
        lp.width = DisplayUtils.getScreenWidth(getContext());
        lp.height = DisplayUtils.getScreenHeight(getContext());

        // Zero decor padding lets the content reach the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // backgrounds and the gradient depend on laid-out views
        backgroundFrame.post(()->{
            applyFrameBackground();
        });
        bottomBar.post(()->{
            applyBottomBackground();
        });
        gradientText.post(()->{
            applyGradientText();
        });

        getWindow().setAttributes(lp);

        // If setData was never called, both values are null and the views show no text.
        titleText.setText(title);
        priceText.setText(price);

        if (!StringUtils2.isEmpty(expireDate)) {
            validityLabel.setVisibility(View.VISIBLE);
            validityText.setVisibility(View.VISIBLE);
            // Keeps only the first 10 characters, so a 19-character value becomes its leading 10.
            // The field itself is overwritten, so later shows see the shortened value.
            if (expireDate.length() > 10) {
                expireDate = expireDate.substring(0, 10);
            }
            validityText.setText("有效期至:" + expireDate);
        } else {
            // Without an expiry date, a VIP user with a non-empty email gets that email after the
            // prefix and the two views keep their current visibility; in every other case both are
            // hidden.
            if (PassportHelper.isVip() &&
                !TextUtils.isEmpty(PassportHelper.getUserEmail())) {
                validityText.setText("有效期至:" + PassportHelper.getUserEmail());
            } else {
                validityLabel.setVisibility(View.GONE);
                validityText.setVisibility(View.GONE);
            }
        }


        UserInfo2 ui = ServiceManager
                .getService(LoginService.class)
                .getUserInfo();
        // The avatar is requested only when user info exists and has a non-empty URL; otherwise
        // the view keeps its layout default.
        if (ui != null && !StringUtils2.isEmpty(ui.getAvatarUrl())) {
            ImageLoaderHelper.loadImageInternal(
                context,
                    avatarView,
                    ui.getAvatarUrl(),
                    null,
                true
            );
        }

        // Listeners are attached on every show, and setOnClickListener replaces the previous one,
        // so repeated shows do not stack handlers.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }
}
