/*
 * Shows a QR-code pay screen inside a FrameLayout it builds itself, picking the layout by
 * orientation and rebuilding it when the orientation changes. onViewCreated binds the views, then
 * creates PayHandler and a LoginQrCodeController that is given the order number and tv id, so
 * setOrderNo and setTvId have to run before the view is created. The handler is passed to the
 * controller, and its message codes show the QR image, toast errors, or close the host activity,
 * 100 ms later after login or payment. Statistics tags stored while showing the code, the VIP
 * dialog or on resume sit in a map that fillParams copies out. A speed-type session shows or hides
 * one view.
 */
package app.pay.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import appmeta.LayoutIds;
import appmeta.MiscIds;
import appmeta.StyleIds;
import appmeta.ViewIds;

import app.passport2.PassportHelper;
import app.logging.Logger2;
import app.locator.ServiceManager;
import app.login5.LoginService;
import paylog.PayLogger;
import pingback.PingbackFlush;
import payhelper.PriceRefresher;
import app.zalrivel.VipQrDialog;
import app.pingback.PingbackStatistics;
import playback.PlaybackSession;
import app.speed.BitUtil;
import app.speed.SpeedManager;
import state.ZalriVelState;
import org.velreren.basecard.common.utils.StringUtils2;
import passport.sdk.PassportSdk;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.pay.qrcode.controller.BaseQRCodeController;
import com.iqiyi.pay.qrcode.controller.LoginQrCodeController;
import com.iqiyi.pay.qrcode.controller.RecentStringCache;
import com.iqiyi.pay.qrcode.zalrivel.model.ZalriVelInfo;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import org.velreren.basecore.widget.AlertDialog2;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Qrcode pay view
 **/
public class QrPayFragment  extends Fragment implements ParamProvider, SpeedManager.SpeedTypeCallback {

    /**
     * Set by setOrderNo; passed to the controller when it is created and again on every
     * refreshQrCode call.
     */
    String orderNo;
    /**
     * Read by initPresenter like orderNo, so it only reaches the new controller if set before the
     * view is created; later values reach it through refreshQrCode.
     */
    String tvId;
    /**
     * Created in initPresenter; onDestroyView removes all its pending messages and runnables.
     */
    private PayHandler handler;
    /**
     * Null until initPresenter runs, so refreshQrCode and onDestroyView check it first.
     */
    private BaseQRCodeController qrController;
    
    /**
     * Host captured in onAttach; getHostActivity prefers it and falls back to getActivity() once
     * the reference is cleared.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Replaced on each orientation rebuild, after which initViews rebinds every view field from
     * the new tree.
     */
    private View contentView;
    /**
     * Container returned from onCreateView; only its child is swapped on rebuilds, so the
     * fragment's root view stays the same object.
     */
    private FrameLayout rootLayout;
    private TextView hintView;
    private View typeView;
    private AlertDialog2 dialog;
    private boolean hasTvId = false;
    private LayoutInflater inflater;
    private SimpleDraweeView qrImageView;
    /**
     * Orientation recorded by getContentLayoutId each time it picks a layout; isOrientationChanged
     * compares new configurations against it.
     */
    private int lastOrientation;
    /**
     * Statistics tags (rpage, block, rseat) from the latest QR show, VIP dialog or resume; a later
     * put replaces the value for the same key.
     */
    private final Map<String, String> mExtraParams = new HashMap<>();
    /**
     * Created by the first initViews call and kept across layout rebuilds; only onDestroy releases
     * and clears it.
     */
    private SpeedManager.SpeedSession dispatcher;
    
    private TextView titleView, priceText, tipText, noteText;
    private View loginEntry, vipEntry, closeButton, backButton;
    private SimpleDraweeView posterView;
    private TextView titleText;
    private ImageView iconView;

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);

        // Both onAttach overloads record the host here; the Context overload does so only when the
        // context is an Activity.
        activityRef = new WeakReference<Activity>(context);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            activityRef = new WeakReference<Activity>((Activity)context);
        }
    }


    /**
     * Builds a confirm dialog whose positive button runs the exit steps and whose negative button
     * only closes the dialog.
     */
    private void showExitDialog() {
        try {
            dialog = new AlertDialog2.AlertDialogBuilder(getHostActivity())
                    .setMessage(getString(StyleIds.exit_dialog_message))
                    .setPositiveButton(StyleIds.exit_dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The passport module is notified and the delayed login request is
                            // posted before finish() is called on the activity.
                            notifyPassportModule();
                            sendDeviceEvent();
                            getActivity().finish();

                        }
                    })
                    .setNegativeButton(StyleIds.exit_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            dialog.setCanceledOnTouchOutside(false);

        } catch (Exception e) {
            // When Logger2.isDebug() reports true the exception is rethrown; otherwise it is only
            // printed and the screen stays open.
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * getActivity() can itself return null while the fragment is detached, so callers still check
     * the result.
     */
    private Activity getHostActivity() {
        if(activityRef != null && activityRef.get() != null){
            return activityRef.get();
        }
        return getActivity();
    }

    private void refreshQrCode() {
        if (qrController != null) {
            // Both sides use the qr_code_size dimension, so the code is square: a 400 px dimension
            // requests 400x400 with the current order number and tv id.
            final int width = getResources().getDimensionPixelSize(MiscIds.qr_code_size);
            qrController.setOrderParams(width, width, orderNo, tvId);
        }
    }

    
    private void sendDeviceEvent() {
        // The login request runs on the handler 300 ms later rather than inside the click
        // callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getService(LoginService.class).requestLogin("device");
            }
        }, 300);
    }
    
    private void notifyPassportModule() {
        // The bean is obtained with code 201 and sent without any further data.
        PassportExBean bean = PassportExBean.obtain(201);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(bean);
    }


    /**
     * Looks up every view in contentView and wires its listeners; it runs again after each
     * orientation rebuild because the old view objects are discarded.
     */
    private void initViews() {
        qrImageView = contentView.findViewById(ViewIds.qr_code_image);
        vipEntry = contentView.findViewById(ViewIds.vip_entry);
        backButton = contentView.findViewById(ViewIds.back_button);
        // The back button finishes the host directly, without the confirm dialog used by the close
        // button and the exit area.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
            }
        });

        
        titleView = contentView.findViewById(ViewIds.title_view);
        posterView = contentView.findViewById(ViewIds.poster_view);
        titleText = contentView.findViewById(ViewIds.title_text);

        // 登录入口
        loginEntry = contentView.findViewById(ViewIds.login_entry);
        // This entry is visible only while logged out (see onResume); it requests the device
        // login, records the click, then finishes the host.
        loginEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceManager.getService(LoginService.class).requestLogin("device");
                PingbackStatistics.sendClick(new SpeakerPB2Statics().setRpage("vod_counter").setBlock("diamm_tvod_payment1").setRseat("login"), true);
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
            }
        });

        iconView = contentView.findViewById(ViewIds.icon_view);

        closeButton = contentView.findViewById(ViewIds.close_button);
        // The close button and the exit area both open the same confirm dialog.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        View exitArea = contentView.findViewById(ViewIds.exit_area);
        exitArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        priceText = contentView.findViewById(ViewIds.price_text);
        tipText = contentView.findViewById(ViewIds.tip_text);
        noteText = contentView.findViewById(ViewIds.note_text);

        hintView = contentView.findViewById(ViewIds.hint_text);
        
        // These texts are read from PlaybackSession on every bind, so a rebuild shows the values
        // current at that moment.
        priceText.setText(PlaybackSession.getOrganizationName());
        tipText.setText(PlaybackSession.getCurrentTvId());
        hintView.setText(PlaybackSession.getReferrer()); 
        
        typeView = contentView.findViewById(ViewIds.type_view);
        // The null check keeps a single session across rebuilds; it is tied to the view lifecycle
        // owner, with this fragment as its type callback, and is resumed before dispatching
        // starts.
        if (dispatcher == null) {
            dispatcher = SpeedManager.getInstance().createSessionFor(getViewLifecycleOwner(), this);
            dispatcher.resume();
            dispatcher.startDispatch();
        }
        
    }

    /**
     * A Bitmap or a Uri is shown; any other object leaves the image as it was, yet the show
     * statistic and the rpage and block tags are still recorded.
     */
    private void showQrImage(Object object) {
        if (qrImageView != null) {
            if (object instanceof Bitmap) {
                qrImageView.setImageBitmap((Bitmap) object);
            } else if (object instanceof Uri) {
                Uri uri = (Uri) object;
                qrImageView.setImageURI(uri);
            }
        }

        PingbackStatistics.sendBlockShow(new SpeakerPB2Statics().setRpage("ticket2one").setBlock("qr_code"));
        mExtraParams.put("rpage", "ticket2one");
        mExtraParams.put("block", "qr_code");


    }



    /**
     * Built with the no-argument Handler constructor in onViewCreated, so it uses the main
     * thread's looper; it turns message codes into UI actions.
     */
    class PayHandler extends Handler {

        private WeakReference<QrPayFragment> fragmentRef;

        public PayHandler(QrPayFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Codes without a case are ignored.
            switch (msg.what) {
                // 刷新二维码图片
                case 1: {
                    Object extra = msg.obj;
                    // msg.obj may be a Bitmap, used as-is, or a String parsed into a Uri; null or
                    // any other type is dropped without touching the image.
                    if (extra == null) {
                        break;
                    }
                    Object qrCodeObj = null;
                    if (extra instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) extra;
                        qrCodeObj = bitmap;
                    } else if (extra instanceof String) {
                        Uri uri = Uri.parse((String) extra);
                        qrCodeObj = uri;

                    } else {
                        /* 其他类型对象直接退出 */
                        break;
                    }
                    fragmentRef.get().showQrImage(qrCodeObj);
                    break;
                }
                case 2: {
                    // Only a toast is shown; the page stays open.
                    ToastUtils2.showToastRes(QyContext.getAppContext(), StyleIds.qr_code_error_toast);
                    break;
                }
                // 登录成功
                case 4: {
                    // Toasts, records the success, flushes pending pingbacks, then sends code 8
                    // after 100 ms to close the page.
                    ToastUtils2.showToastText(QyContext.getAppContext(), "登录成功");
                    PingbackStatistics.sendBlockShow(new SpeakerPB2Statics().setRpage("vod_counter").setBlock("vod_login_success"));
                    
                    PingbackFlush.flush();
                    sendEmptyMessageDelayed(8, 100);
                    
                    break;
                }
                // 支付成功
                case 5: {
                    // Payment success takes the same path as login; msg.obj is not read here, so
                    // the 1 sent by the VIP dialog does not change what happens.
                    PingbackStatistics.sendBlockShow(new SpeakerPB2Statics().setRpage("vod_counter").setBlock("vod_pay_success"));
                    ToastUtils2.showToastText(QyContext.getAppContext(), "支付成功");
                    PingbackFlush.flush();
                    sendEmptyMessageDelayed(8, 100);


                    break;
                }
                // 超时
                case 6: {
                    // Unlike the success cases, a timeout finishes the activity at once, without
                    // the 100 ms delay.
                    ToastUtils2.showToastText(QyContext.getAppContext(), "超时请重试");
                    fragmentRef.get().finishActivity();
                    break;
                }
                // 结束页面
                case 8: {
                    // Shared exit point reached by the delayed success cases.
                    fragmentRef.get().finishActivity();
                    break;
                }
                // 展示 VIP 信息对话框
                case 9: {
                    // The dialog is filled from the VIP model held by ZalriVelState, with an empty
                    // string and null as the last two arguments; the qr_code_ok click is sent as a
                    // statistic and stored in mExtraParams.
                    VipQrDialog dialog = new VipQrDialog(requireActivity());
                    ZalriVelInfo vipInfo = ZalriVelState.INSTANCE.getVipModel();
                    dialog.setData(vipInfo.getSubtitle(), vipInfo.getButtonLabel(), vipInfo.getValidDate(), "", null);
                    dialog.setListener(new VipQrDialog.ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // Reports a successful dialog outcome as message 5 with obj 1; other
                            // outcomes send nothing.
                            if (success) {
                                handler.obtainMessage(5, 1).sendToTarget();
                            }
                        }
                    });
                    dialog.show();
                    PingbackStatistics.sendClick(new SpeakerPB2Statics().setRpage("ticket2one").setBlock("qr_code").setRseat("qr_code_ok"), false);
                    mExtraParams.put("rpage", "ticket2one");
                    mExtraParams.put("block", "qr_code");
                    mExtraParams.put("rseat", "qr_code_ok");
                    break;
                }
            }

        }
    }

    
    /**
     * Inflates the layout for the current orientation with no parent, so the layout's root
     * attributes are not applied as layout params and addView supplies the container's defaults.
     * The inflater is cached after the first call. On any Throwable the message is logged, the
     * host is finished and null is returned.
     */
    protected View buildContentView() {
        try {
            if (inflater == null) {
                Context ctx = getHostActivity() != null ? getHostActivity() : getContext();
                inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            return inflater.inflate(getContentLayoutId(), null, false);

        } catch (Throwable e) {
            PayLogger.log("buildContentView", e.getMessage());
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
        return null;
    }

    /**
     * 返回横屏 layout id
     */
    protected int getLandscapeLayoutId() {
        // Subclasses can override this and getPortraitLayoutId separately; in this class both
        // return the same layout.
        return LayoutIds.qr_pay_fragment;
    }
   /**
     * 返回竖屏 layout id
     */
    protected int getPortraitLayoutId() {
        return LayoutIds.qr_pay_fragment;
    }

    protected void initPresenter() {
        // orderNo and tvId are read at this moment; values set afterwards reach the controller
        // only through refreshQrCode.
        handler =  new PayHandler(this);
        qrController = new LoginQrCodeController(QyContext.getAppContext(), handler, orderNo, tvId);
    }

    protected boolean isOrientationChanged(Configuration currentConfig) {

        // True for a non-null config whose orientation differs from the last one used to pick a
        // layout, e.g. landscape recorded and portrait arriving.
        return currentConfig != null && lastOrientation != currentConfig.orientation;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTvId(String tvId) {
        this.hasTvId = !StringUtils2.isEmpty(tvId);
        this.tvId = tvId;
    }
    
    void finishActivity() {
        // Does nothing when the fragment has no activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
    
    protected int getContentLayoutId() {
        try {
            // Recording the orientation here means a later configuration with the same orientation
            // does not trigger a rebuild.
            lastOrientation = getContext().getResources().getConfiguration().orientation;

            // Any value other than landscape, including an undefined orientation, picks the
            // portrait layout.
            if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return getLandscapeLayoutId();
            } else {
                return getPortraitLayoutId();
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        // Reached only when reading the configuration failed outside debug; lastOrientation then
        // keeps its previous value.
        return getPortraitLayoutId();
    }


    @Override
    public Context getContext() {
        // Returns the application context instead of null when there is no activity, so layout
        // picking and inflation still get a context.
        Context ctx = getActivity();
        return ctx == null ? QyContext.getAppContext() : ctx;
    }

    @Override
    public void fillParams(Map<String, String> param) {
        // Values from this fragment replace the caller's values for the same keys; the caller's
        // map must be non-null and mutable.
        param.putAll(mExtraParams);
    }

    /**
     * Android calls this only when the host handles orientation changes itself instead of being
     * recreated.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds only when the view exists and the orientation really changed: the child is
        // swapped, views are rebound and a code is requested again at the current size.
        if (rootLayout != null && isOrientationChanged(newConfig)) {
            rootLayout.removeAllViews();
            this.contentView = buildContentView();
            rootLayout.addView(this.contentView);

            initViews();
            refreshQrCode();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Full-size wrapper created here, so rebuilds can replace just the child; this wrapper is
        // the view later passed to onViewCreated.
        rootLayout = new FrameLayout(getHostActivity() != null ? getHostActivity() : getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.addView(buildContentView());
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the recent-string cache and releases the speed session; the controller and
        // handler were already stopped in onDestroyView.
        RecentStringCache.clearRecent();

        if (dispatcher != null) {
            dispatcher.release();
            dispatcher = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The controller's login state is reset and the controller stopped while the view still
        // exists; then every queued message and runnable, including delayed finishes and the
        // delayed login request, is dropped.
        if (qrController != null) {
            qrController.resetLoginState();
            qrController.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The entries are chosen again on every resume, so coming back logged in swaps the login
        // entry for the VIP entry.
        boolean isLogin = PassportSdk.isLoggedIn();
        if (!isLogin) {
            loginEntry.setVisibility(View.VISIBLE);
            vipEntry.setVisibility(View.GONE);
        } else {
            loginEntry.setVisibility(View.GONE);
            vipEntry.setVisibility(View.VISIBLE);


            // When logged in, the price views refresh after the current layout pass via post, and
            // a new code is requested.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    PriceRefresher.refresh(posterView, titleText, iconView);
                }
            });
            refreshQrCode();
        }

        // The rpage tag and the page-show statistic are recorded whether or not the user is logged
        // in.
        mExtraParams.put("rpage", "ticket2one");
        PingbackStatistics.sendPageShow(new SpeakerPB2Statics().setRpage("ticket2one"));
    }


    @Override
    public void onTypeChanged(int type) {
        // The type view is shown only when BitUtil.hasFlag reports flag 64 in type; before
        // initViews has bound it, the call only logs.
        Log.i("QRCodeAidPayFragment", "onTypeChanged() type = " + type);
        if(typeView != null) {
            typeView.setVisibility(BitUtil.hasFlag(type, 64) ? View.VISIBLE : View.GONE);
        }
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Here contentView is the FrameLayout wrapper, whereas after a rebuild it is the inflated
        // child; findViewById reaches the same ids in both.
        contentView = view;
        initViews();
        // Views are bound first, then the handler and controller are created.
        initPresenter();
        
            SpeakerPB2Statics statics; 
        // The block name sent with the statistic depends on whether PassportHelper reports a
        // logged-in user.
        if (PassportHelper.isLoggedIn()) {
            statics = new SpeakerPB2Statics().setRpage("vod_counter").setBlock("diamm_tvod_payment");
        }else {
            statics = new SpeakerPB2Statics().setRpage("vod_counter").setBlock("diamm_tvod_payment1");
        }
        PingbackStatistics.sendBlockShow(statics);
    }
}
