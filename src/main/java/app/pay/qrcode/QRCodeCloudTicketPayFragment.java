/*
 * Shows a QR code for paying for a video-on-demand cloud ticket and renders the ticket's prices
 * around it. onCreateView wraps a layout chosen by orientation in a FrameLayout. onViewCreated
 * binds the views and creates a PayHandler plus a TicketPayController that receives that handler.
 * onResume calls refreshQrCode, which restarts the controller; results then arrive as handler
 * messages. Message 14 carries VodCheckoutData, which is decoded into the QR image and price text;
 * other messages trigger toasts, pingbacks, a cashier route, a re-fetch or closing the activity.
 * Pingback keys gathered in pingbackParams are handed out through fillParams.
 */
package app.pay.qrcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.pay.qrcode.controller.BaseQRCodeController;
import com.iqiyi.pay.qrcode.controller.RecentStringCache;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.util.SpanUtils;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.R;
import app.logging.Logger2;
import app.cashier2.CashierRouterHelper;
import app.context.AppContext;
import app.locator.ServiceManager;
import app.login5.LoginService;
import app.model.info.OrderStatusInfo;
import app.model.info.TicketCloudClient;
import app.model.info.TicketPayController;
import app.model.info.VodCheckoutData;
import app.passport2.PassportHelper;
import app.pay.util.CentsFormatter;
import pingback.PingbackFlush;
import paylog.PayLogger;
import app.zalrivel.VipQrDialog;
import app.pingback.PingbackStatistics;
import app.speed.BitUtil;
import app.speed.SpeedManager;
import app.startup.DeviceFeatures;
import app.startup.ObservableSingleton;
import org.velreren.basecard.common.utils.StringUtils2;
import passport.sdk.PassportSdk;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.widget.AlertDialog2;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 点播云票支付的二维码页面
 */
public class QRCodeCloudTicketPayFragment extends Fragment implements ParamProvider , SpeedManager.SpeedTypeCallback {

    /**
     * Root view returned by onCreateView; onConfigurationChanged swaps its child for a newly
     * inflated layout and does nothing while this is still null.
     */
    private FrameLayout containerLayout;

    /**
     * Holds the most recent dialog built by showExitDialog; it is reassigned on every call.
     */
    private AlertDialog2 exitDialog;

    /**
     * Set by either onAttach overload; getHostActivity prefers it and falls back to getActivity
     * when it is unset or cleared.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Last data accepted by renderCheckoutData, stored only after the null and empty-code checks
     * pass; message 9 reads its deadline and uses "" while it is null.
     */
    private VodCheckoutData checkoutData;

    private View contentView;
    private ImageView loadingIcon;
    private SimpleDraweeView qrImageView;

    private View payContainer;
    private TextView titleView;
    private View exitButton;
    /**
     * Created in initPresenter and shared with the controller; onDestroyView removes all its
     * pending messages and callbacks.
     */
    private PayHandler handler;
    /**
     * Written by getContentLayoutId on every inflation, so isOrientationChanged compares against
     * the orientation of the layout currently shown.
     */
    private int orientation;
    private TextView productNameView;
    private TextView priceView;
    private TextView yenView;
    private TextView showTimeView;
    private TextView deadlineView;

    private BaseQRCodeController qrCodeController;
    /**
     * Read from the arguments; passed to setFlowParams on each refresh and appended to the cashier
     * URL in message 16.
     */
    private String fc;
    /**
     * Read from the arguments in onCreateView and passed to the TicketPayController constructor,
     * so initArguments must run before initPresenter.
     */
    private String qipuId;
    /**
     * Fallback view shown by showQrError and hidden again when message 14 delivers data.
     */
    private View loadingView;

    private View buyButton;


    /**
     * Cached on first use by createContentView from the host's system service; the inflater passed
     * to onCreateView is not used for the content.
     */
    private LayoutInflater inflater;
    /**
     * Keys rpage, block and rseat; later writes overwrite earlier ones, and fillParams copies the
     * current contents.
     */
    private final Map<String, String> pingbackParams = new HashMap<>();
    private View backButton;
    /**
     * Session that reports type changes to onTypeChanged; created once in initViews and released
     * in onDestroy.
     */
    private SpeedManager.SpeedSession statusDispatcher;
    /**
     * Shown by onTypeChanged when flag 64 is set in the reported type, hidden otherwise.
     */
    private View vipTag;

    /**
     * Older overload that stores any activity it receives, so the weak reference is set whichever
     * overload the platform calls.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
    }

    /**
     * Non-static inner class, so its cases call fragment methods and read fields such as
     * checkoutData and fc directly; hostRef serves liveness checks and finishActivity.
     */
    class PayHandler extends Handler {

        private WeakReference<QRCodeCloudTicketPayFragment> hostRef;

        public PayHandler(QRCodeCloudTicketPayFragment qrCodeCloudPayFragment) {
            hostRef = new WeakReference<>(qrCodeCloudPayFragment);
        }

        private boolean isHostAlive() {
            // True while the weak reference still points at a fragment; several cases repeat this
            // test before touching views.
            return hostRef != null && hostRef.get() != null;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QRCodeCloudTicketPayFragment host = hostRef.get();
            // Messages that arrive while the fragment is gone, detached or hidden are dropped, not
            // queued for later.
            if (host == null || host.isDetached() || host.isHidden()) {
                return;
            }

            switch (msg.what) {
                case 4:
                    // 登录成功
                    ToastUtils2.showToastText(QyContext.getAppContext(), "登录成功");
                    PingbackStatistics.sendCommonPingback(
                            new SpeakerPB2Statics().setRpage("vod_counter").setBlock("vodcloud_login_success")
                    );
                    PingbackFlush.flush();
                    // Closes the page through message 8 after 100 ms; that message is itself
                    // dropped if the fragment is hidden or detached by then.
                    sendEmptyMessageDelayed(8, 100);
                    break;
                case 5:
                    // 支付成功
                    if (Integer.valueOf(2).equals(msg.obj)) {
                        break;
                    }
                    PingbackStatistics.sendCommonPingback(
                            new SpeakerPB2Statics()
                                    .setRpage("vod_counter")
                                    .setBlock("vodcloud_pay_success")
                    );
                    ToastUtils2.showToastText(QyContext.getAppContext(), "支付成功");
                    PingbackFlush.flush();
                    sendEmptyMessageDelayed(8, 100);
                    break;
                case 6:
                    // Message 6 only re-fetches the QR code.
                    if (!isHostAlive()) {
                        break;
                    }
                    refreshQrCode();
                    break;
                case 8:
                    // 关闭页面
                    if (!isHostAlive()) {
                        break;
                    }
                    // finishActivity does nothing when the fragment has no activity.
                    hostRef.get().finishActivity();
                    break;
                case 9:
                    if (!isHostAlive()) {
                        break;
                    }
                    // msg.obj is cast to String for the dialog, so senders of message 9 must
                    // attach a String or null.
                    VipQrDialog dialog = new VipQrDialog(QRCodeCloudTicketPayFragment.this.requireActivity());
                    String dl = checkoutData != null ? checkoutData.getDeadline() : "";
                    dialog.setData(PassportHelper.getUserIcon(), dl, (String) msg.obj, "", null);
                    dialog.setListener(new VipQrDialog.ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // The result flag travels as msg.obj: 1 on success, 2 otherwise. Case
                            // 5 drops a result of 2.
                            handler.obtainMessage(
                                    5,
                                    Integer.valueOf(success ? 1 : 2)
                            ).sendToTarget();
                        }
                    });
                    dialog.show();
                    break;
                case 14:
                    // 二维码数据获取成功
                    if (!isHostAlive()) {
                        break;
                    }
                    // The BaseActivity loading dialog and the fallback view are both hidden before
                    // rendering; a null obj is logged and ignored by renderCheckoutData.
                    dismissLoading();
                    hideLoadingView();
                    renderCheckoutData((VodCheckoutData) msg.obj);
                    break;
                case 15:
                    // 二维码数据获取失败
                    if (!isHostAlive()) {
                        break;
                    }
                    // Failure shows the fallback view, hides the QR image and stops the icon's
                    // spin so the user can tap it to retry.
                    dismissLoading();
                    showQrError();
                    stopLoadingAnimation();
                    ToastUtils2.showToast(QyContext.getAppContext(), R.string.tip_qrcode);
                    break;
                case 16:
                    // msg.obj must be an OrderStatusInfo; the first entry of RecentStringCache
                    // supplies ticketOrderSeq, e.g. orderId "A", recent list ["S"], qipuId "Q",
                    // stubId "T" give ticketOrderId=A&ticketOrderSeq=S&qipuId=Q&stubId=T followed
                    // by the fc value.
                    OrderStatusInfo orderStatusInfo = (OrderStatusInfo) msg.obj;
                    List<String> list = RecentStringCache.getRecentList();
                    String url = "appscheme://mobile/payment/order?ticketOrderId=" + orderStatusInfo.getOrderId() + "&ticketOrderSeq=" + list.get(0) + "&qipuId=" + orderStatusInfo.getQipuId() + "&stubId=" + orderStatusInfo.getStubId() + "&fc=" + fc;
                    CashierRouterHelper.launchCashierByUrl(getHostActivity(), url);
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("ticket_online").setBlock("qr_code").setRseat("qr_code_ok"), false);

                    // The same rpage, block and rseat sent in the event pingback are recorded so
                    // fillParams reports them.
                    host.pingbackParams.put("rpage", "ticket_online");
                    host.pingbackParams.put("block", "qr_code");
                    host.pingbackParams.put("rseat", "qr_code_ok");

                    break;
                case 17:
                    // Message 17 re-fetches the QR code after the login code expired.
                    SpeakerLog.debug("QRCodeCloudTicketPayFragment", "LOGIN_QRCODE_EXPIRE");
                    refreshQrCode();
                    break;
                case 18:
                    // After login the user info is published and the code re-fetched, so
                    // renderCheckoutData now takes its logged-in branch.
                    SpeakerLog.debug("QRCodeCloudTicketPayFragment", "LOGIN_QRCODE_SUCCESS");

                    ObservableSingleton.userInfo.postValue(
                            ServiceManager.getService(LoginService.class).getUserInfo()
                    );
                    refreshQrCode();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirming dismisses the dialog, asks the passport module to refresh, schedules the
     * phone-binding check and finishes the activity; cancelling only dismisses. In debug builds
     * exceptions are rethrown, otherwise printed.
     */
    private void showExitDialog() {
        try {
            exitDialog = new AlertDialog2.AlertDialogBuilder(getHostActivity())
                    .setMessage(getString(R.string.confirm_cancel))
                    .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendPassportRefresh();
                            postDeviceSwitch();
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            // Applied after show, so touching outside never cancels the dialog and only its
            // buttons close it.
            exitDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            if (Logger2.isDebug()) throw e;
            e.printStackTrace();
        }
    }

    /**
     * Returns the weakly held activity when still present, else getActivity, which may be null
     * after detach.
     */
    private Activity getHostActivity() {
        return activityRef != null && activityRef.get() != null ? activityRef.get() : getActivity();
    }

    /**
     * Does nothing before initPresenter has created the controller. The controller is stopped
     * before setFlowParams, so each refresh begins from a stopped flow while the loading dialog is
     * shown.
     */
    private void refreshQrCode() {
        if (qrCodeController != null) {
            getResources().getDimensionPixelSize(R.dimen.qrcBaseQrCodeSize);
            showLoading();
            qrCodeController.stop();
            // 二维码尺寸固定为 314
            qrCodeController.setFlowParams(314, 314, fc);
        }
    }

    /**
     * Keyed by font name, so each asset font is created once per fragment instance.
     */
    private HashMap<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * Builds the asset path from the name, e.g. "DINOFFCPRO_CONDBOLD" becomes
     * fonts/DINOFFCPRO_CONDBOLD.ttf where the separator is "/"; only non-null results are stored
     * in the cache.
     */
    private Typeface loadTypeface(Context context, String name) {
        Typeface tf = typefaceCache.get(name);
        if (tf == null) {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + name + ".ttf");
            if (tf != null) {
                typefaceCache.put(name, tf);
            }
        }
        return tf;
    }

    /**
     * Skipped when the activity is missing, finishing or destroyed; otherwise the activity is cast
     * to BaseActivity, which throws if the host is another type.
     */
    private void dismissLoading() {
        if (isActivityAlive()) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
        }
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Activity.isDestroyed needs API 17, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    private boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing();
    }

    /**
     * Runs the phone-binding check 300 ms later on the shared handler; onDestroyView clears that
     * handler's callbacks, so the check is dropped if the view is destroyed first.
     */
    private void postDeviceSwitch() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginService loginService = ServiceManager.getService(LoginService.class);
                loginService.isPhoneBound("device");
            }

        }, 300);
    }

    private void sendPassportRefresh() {
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
    }

    /**
     * Binds every field from contentView, which must be set first; it runs again after each
     * re-inflation so the fields point at the new layout.
     */
    private void initViews() {
        loadingView = contentView.findViewById(R.id.qrc_backup);
        loadingIcon = (ImageView) contentView.findViewById(R.id.qrc_loading_icon);
        // Tapping the loading icon spins it and starts a new fetch; message 15 stops the spin on
        // failure.
        loadingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playLoadingAnimation();
                refreshQrCode();
            }
        });
        qrImageView = (SimpleDraweeView) contentView.findViewById(R.id.qrc_qr_image);

        backButton = contentView.findViewById(R.id.qrc_status_bar_back);
        // The back button finishes the host directly, while both exit buttons go through the
        // confirmation dialog.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
            }
        });
        titleView = (TextView) contentView.findViewById(R.id.qrc_titleTv);

        buyButton = contentView.findViewById(R.id.qrc_buy_use_id);
        payContainer = contentView.findViewById(R.id.qrc_container_use_id);

        // onResume hides this button; when it is shown, a tap runs the phone-binding check and
        // sends a login event pingback.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginService loginService = ServiceManager.getService(LoginService.class);
                loginService.isPhoneBound("device");
                PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage("vod_counter").setBlock("diamm_vodcloud_payment1").setRseat("login"), true);
            }
        });

        exitButton = contentView.findViewById(R.id.qrc_nav_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        contentView.findViewById(R.id.qrc_status_bar_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        productNameView = (TextView) contentView.findViewById(R.id.qrc_product_name);
        showTimeView = (TextView) contentView.findViewById(R.id.qrc_product_show_time);
        deadlineView = (TextView) contentView.findViewById(R.id.qrc_product_deadline);
        priceView = (TextView) contentView.findViewById(R.id.qrc_price);
        yenView = (TextView) contentView.findViewById(R.id.qrc_yen);
        // The currency line uses the bundled condensed font, loaded through the cache.
        yenView.setTypeface(loadTypeface(getContext(), "DINOFFCPRO_CONDBOLD"));

        vipTag = contentView.findViewById(R.id.qrc_vip_tag);

        // Created only once per fragment instance, bound to the first view lifecycle owner; later
        // calls from onConfigurationChanged reuse the same session.
        if (statusDispatcher == null) {
            statusDispatcher = SpeedManager.getInstance().createSessionFor(getViewLifecycleOwner(), this);
            statusDispatcher.resume();
            statusDispatcher.startDispatch();
        }
    }

    /**
     * Builds priceView in one of four ways: VIP users see the large VIP price, the VIP icon and a
     * grey struck-through non-VIP original price; other users see the large original price and
     * then the icon with a grey VIP price. Landscape uses sizes 60, 35 and 24; portrait uses 40
     * with 16 for the second line.
     */
    private void renderPriceInfo(VodCheckoutData vodCheckoutData) {
        if (vodCheckoutData == null) {
            return;
        }

        // Each of the four branches assigns this, so create below always has a builder.
        SpanUtils spanUtils = null;
        productNameView.setText(vodCheckoutData.getContentName());

        // The same VIP icon drawable is appended in every branch.
        Drawable vip = AppContext.resolveDrawable(R.drawable.icon_vip);
        if (PassportHelper.isVip()) {
            //已开通会员
            if (DeviceFeatures.isLandscape()) {
                spanUtils = SpanUtils.with(priceView)
                        .append(CentsFormatter.INSTANCE.format2(vodCheckoutData.getVipPrice()))
                        .setTypeface(Typeface.DEFAULT_BOLD)
                        .setFontSize(60, true)
                        .append("元").setFontSize(35, true)
                        .appendImage(vip, 2)
                        .append("\n")
                        .setTypeface(loadTypeface(getContext(), "DINOFFCPRO_CONDBOLD"))
                        .append("   ").append("非VIP").setForegroundColor(Color.parseColor("#E66B6B6B")).setFontSize(24, true)
                        .setStrikethrough()
                        .append(CentsFormatter.INSTANCE.format2(vodCheckoutData.getOriginPrice())).setForegroundColor(Color.parseColor("#E66B6B6B")).setFontSize(24, true)
                        .setStrikethrough()
                        .append("元").setForegroundColor(Color.parseColor("#E66B6B6B")).setFontSize(24, true)
                        .setStrikethrough();

            } else {
                spanUtils = SpanUtils.with(priceView)
                        .append(CentsFormatter.INSTANCE.format2(vodCheckoutData.getVipPrice())).setTypeface(Typeface.DEFAULT_BOLD).setFontSize(40, true)
                        .append("元").setFontSize(40, true)
                        .appendImage(vip, 2)
                        .append("\n")
                        .setTypeface(loadTypeface(getContext(), "DINOFFCPRO_CONDBOLD"))
                        .append("非VIP").setForegroundColor(Color.parseColor("#E66B6B6B")).setFontSize(16, true)
                        .setStrikethrough()
                        .append(CentsFormatter.INSTANCE.format2(vodCheckoutData.getOriginPrice())).setForegroundColor(Color.parseColor("#E66B6B6B")).setFontSize(16, true)
                        .setStrikethrough()
                        .append("元").setForegroundColor(Color.parseColor("#E66B6B6B")).setFontSize(16, true)
                        .setStrikethrough();
            }

        } else {
            if (DeviceFeatures.isLandscape()) {
                spanUtils = SpanUtils.with(priceView)
                        .append(CentsFormatter.INSTANCE.format2(vodCheckoutData.getOriginPrice())).setTypeface(Typeface.DEFAULT_BOLD).setFontSize(60, true)
                        .append("元").setFontSize(35, true)
                        .append("\n")
                        .appendImage(vip, 2)
                        .append(" ")
                        .append("VIP")
                        .setForegroundColor(Color.parseColor("#E66B6B6B")).setFontSize(24, true)
                        .append(CentsFormatter.INSTANCE.format2(vodCheckoutData.getVipPrice())).setForegroundColor(Color.parseColor("#E66B6B6B")).setFontSize(24, true)
                        .append("元").setForegroundColor(Color.parseColor("#E66B6B6B")).setFontSize(24, true);

            } else {
                spanUtils = SpanUtils.with(priceView)
                        .append(CentsFormatter.INSTANCE.format2(vodCheckoutData.getOriginPrice())).setTypeface(Typeface.DEFAULT_BOLD).setFontSize(40, true)
                        .append("元").setFontSize(30, true)
                        .append("\n")
                        .appendImage(vip, 2)
                        .append(" ")
                        .append(CentsFormatter.INSTANCE.format2(vodCheckoutData.getVipPrice())).setForegroundColor(Color.parseColor("#E66B6B6B")).setFontSize(16, true)
                        .append("元").setForegroundColor(Color.parseColor("#E66B6B6B")).setFontSize(16, true);
            }

        }
        // Applies the assembled spans to priceView; without it the price text is not set.
        spanUtils.create();

        // Release time and deadline are shown after fixed labels, without formatting of the
        // values.
        showTimeView.setText("上映时间：" + vodCheckoutData.getReleaseTime());
        deadlineView.setText("检票截止至：" + vodCheckoutData.getDeadline());
        // The yen view shows the currency sign at size 35 followed by the vod price at size 60.
        SpanUtils.with(yenView).append("¥").setFontSize(35, true).append(CentsFormatter.INSTANCE.format2(vodCheckoutData.getVodPrice())).setFontSize(60, true).create();

    }

    /**
     * Accepts a Bitmap or a Uri; any other value, including a null bitmap from an undecodable
     * array, leaves the old image but still makes the view visible and sends the pingback.
     */
    private void showQrCode(Object imageQrCode) {
        if (null != qrImageView) {
            qrImageView.setVisibility(View.VISIBLE);
        }

        if (imageQrCode instanceof Bitmap) {
            qrImageView.setImageBitmap((Bitmap) imageQrCode);
        } else if (imageQrCode instanceof Uri) {
            qrImageView.setImageURI((Uri) imageQrCode);
        }

        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage("ticket_online").setBlock("qr_code"));
        pingbackParams.put("rpage", "ticket_online");
        pingbackParams.put("block", "qr_code");
    }

    /**
     * Shown only while the activity is alive; the activity must be a BaseActivity or the cast
     * throws.
     */
    private void showLoading() {
        if (isActivityAlive()) {
            ((BaseActivity) getActivity()).showLoadingMessage(getString(R.string.video_pay_loading_tips));
        }
    }

    /**
     * Swaps the QR image for the fallback view; message 14 reverses this through hideLoadingView
     * and showQrCode.
     */
    private void showQrError() {
        loadingView.setVisibility(View.VISIBLE);
        qrImageView.setVisibility(View.GONE);
    }

    private void playLoadingAnimation() {
        // Loaded from the host activity and both attached and started on the icon;
        // stopLoadingAnimation clears it.
        final Animation an = AnimationUtils.loadAnimation(getHostActivity(), R.anim.rotating2);
        loadingIcon.setAnimation(an);
        loadingIcon.startAnimation(an);

    }

    private void stopLoadingAnimation() {
        loadingIcon.clearAnimation();
    }

    private void initArguments() {
        // With no arguments bundle, qipuId and fc stay null and are passed on as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            qipuId = bundle.getString("qipuId");
            fc = bundle.getString("fc");
        }
    }

    /**
     * Inflates without a parent so the caller can add the view to containerLayout. On any
     * Throwable the error is logged, the host is finished and null is returned.
     */
    protected View createContentView() {
        try {
            if (inflater == null) {
                inflater = (LayoutInflater) (getHostActivity() != null ? getHostActivity() : getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            View view = inflater.inflate(getContentLayoutId(), null, false);
            return view;
        } catch (Throwable e) {
            PayLogger.log("buildContentView", e.getMessage());
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
            return null;
        }
    }

    protected int getPortraitLayoutId() {
        return R.layout.qrc_pay_fragment;
    }

    protected int getLandscapeLayoutId() {
        return R.layout.qrc_pay_fragment_land;
    }

    protected void initPresenter() {
        // The handler must exist before the controller, since the controller is constructed with
        // it.
        handler = new PayHandler(QRCodeCloudTicketPayFragment.this);
        qrCodeController = new TicketPayController(QyContext.getAppContext(), handler, qipuId);
    }

    protected boolean isOrientationChanged(Configuration newConfig) {
        // A null configuration counts as unchanged; e.g. a stored portrait value and a new
        // landscape value give true.
        return newConfig != null && orientation != newConfig.orientation ? true : false;
    }

    /**
     * Stops on null data or an empty primary code, even when logged out and the secondary code
     * would be used.
     */
    public void renderCheckoutData(VodCheckoutData checkoutData) {

        if (checkoutData == null) {
            Logger2.log(TicketCloudClient.INSTANCE.getTag(), "renderVodCheckoutData checkoutData is null");
            return;
        }

        if (StringUtils2.isEmpty(checkoutData.getQrCode())) {
            if (Logger2.isDebug()) throw new IllegalArgumentException("vod checkout qrcodebase64 data is null");
            return;
        }

        // Stored before decoding, so message 9 can read the deadline even when the logged-out
        // branch returns early.
        this.checkoutData = checkoutData;
        Bitmap bitmap;
        // Logged-in users get the primary code, others the secondary code; onViewCreated checks
        // login through PassportHelper instead.
        if (PassportSdk.isLoggedIn()) {
            // The code string must contain a comma; only the text between the first and second
            // comma is Base64-decoded, e.g. "data:image/png;base64,AAAA" yields "AAAA". The
            // logged-out branch reads the secondary code and returns early when it is empty or
            // has no comma.
            byte[] bitmapArray = Base64.decode(checkoutData.getQrCode().split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } else {
            String secondaryQrCode = checkoutData.getSecondaryQrCode();
            if (StringUtils2.isEmpty(secondaryQrCode) || secondaryQrCode.indexOf(',') < 0) {
                return;
            }
            byte[] bitmapArray = Base64.decode(secondaryQrCode.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }

        // The QR image is shown before the prices are rendered.
        showQrCode(bitmap);
        renderPriceInfo(checkoutData);
    }

    /**
     * Called by message 8; finishing is skipped when the fragment has no activity.
     */
    void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Records the resource orientation but picks the layout from DeviceFeatures.isLandscape; in
     * release builds any exception falls back to the landscape layout.
     */
    protected int getContentLayoutId() {
        try {
            Context context = getContext();

            orientation = context.getResources().getConfiguration().orientation;

            return DeviceFeatures.isLandscape() ? getLandscapeLayoutId() : getPortraitLayoutId();
        } catch (Exception e) {
            if (Logger2.isDebug()) throw e;
            e.printStackTrace();
            return getLandscapeLayoutId();
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the application context, so helpers such as loadTypeface receive a context
        // even after detach.
        Context context = getActivity();
        return context != null ? context : QyContext.getAppContext();
    }

    @Override
    public void fillParams(Map<String, String> params) {
        // Copies the collected keys into the caller's map, overwriting any entries with the same
        // keys.
        params.putAll(pingbackParams);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (containerLayout != null) {
            if (!isOrientationChanged(newConfig)) {
                return;
            }

            containerLayout.removeAllViews();
            View view = createContentView();
            contentView = view;
            containerLayout.addView(view);
            initViews();
            refreshQrCode();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        initArguments();

        Context context = getHostActivity() != null ? getHostActivity() : getContext();
        containerLayout = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayout.setLayoutParams(layoutParams);
        View contentView = createContentView();
        containerLayout.addView(contentView);

        return containerLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RecentStringCache.clearRecent();

        if (statusDispatcher != null) {
            statusDispatcher.release();
            statusDispatcher = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (qrCodeController != null) {
            qrCodeController.resetLoginState();
            qrCodeController.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        productNameView.setText("");
        buyButton.setVisibility(View.GONE);
        payContainer.setVisibility(View.VISIBLE);
        refreshQrCode();

        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().setRpage("ticket_online"));
        pingbackParams.put("rpage", "ticket_online");
    }


    @Override
    public void onTypeChanged(int type) {
        if (vipTag != null) {
            vipTag.setVisibility(
                    BitUtil.hasFlag(type, 64)
                            ? View.VISIBLE
                            : View.GONE
            );
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        initViews();
        initPresenter();

        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().setRpage("vod_cloud_counte"));
        if (PassportHelper.isLoggedIn()) {
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage("vod_counter").setBlock("diamm_vodcloud_payment"));
        } else {
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage("vod_counter").setBlock("diamm_vodcloud_payment1"));
        }
    }
}
