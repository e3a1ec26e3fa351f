/*
 * Pay screen that routes on query parameters of the launching intent's data URI and shows one
 * fragment in the base activity's container. A non-empty ticketOrderId opens ticket detail.
 * Otherwise vipType "3" opens QR pay, "4" the cloud ticket page, and any other value a
 * factory-built host. onNewIntent repeats the routing. finish hides an OptionHost page and reports
 * a back event for the current fragment.
 */
package com.iqiyi.pay.vip.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.cashier.KeyboardUtil2;
import app.pay.qrcode.ParamProvider;
import app.pay.qrcode.QRCodeCloudTicketPayFragment;
import app.pay.qrcode.QrCodeTicketDetailFragment;
import app.pay.qrcode.QrPayFragment;
import app.zalrivel.ui.OptionHost;
import app.zalrivel.ui.ZalriVelFactory;
import app.pingback.PingbackStatistics;
import app.startup.DeviceFeatures;
import appmeta.LayoutIds;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import org.velreren.speaker.SpeakerLog;
import playback.PlaybackSession;
import app.logging.Logger2;

import java.util.HashMap;

@ActivityManagerService.ActivityTag(tag = "IVPayActivity")
public class IVPayActivity extends PayBaseActivity {

    public static String TAG = "IVPayAct";

    private Fragment currentFragment;

    /**
     * Returns null when the intent has no data or reading it throws, which showFragmentForUri
     * treats as nothing to show.
     */
    public static Uri getIntentData(Intent intent) {
        Uri data = null;
        try {
            data = intent.getData();
        } catch (Exception e) {
            SpeakerLog.d(e.toString());
        }
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces landscape only on devices without portrait support; others keep the default.
        if (!DeviceFeatures.isPortraitSupported()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        initLayout();

        KeyboardUtil2.hideKeyboard(this);

        final Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }

        showFragmentForUri(getIntentData(intent));
    }

    protected void initLayout() {
        setContentView(LayoutIds.layoutO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        if(currentFragment instanceof OptionHost) {
            ((OptionHost) currentFragment).hide();
        }
        super.finish();
        reportBackEvent(currentFragment);
    }

    private void reportBackEvent(final Fragment fragment) {
        // Only fragments that supply params are reported; a null currentFragment reports nothing.
        // That happens when the vipType "3" check finishes on first launch.
        if (fragment instanceof ParamProvider) {
            final HashMap<String,String> map = new HashMap<>();
            ((ParamProvider) fragment).fillParams(map);
            final String rpage = map.get("rpage");
            final String block = map.get("block");
            final String rseat = map.get("rseat");
            // The event is sent only when the fragment filled an rpage value.
            if (null != rpage) {
                PingbackStatistics.putRpageExtras(rpage, "", "back");
            }
        }
    }

    @Override
    protected void onDestroy() {
        ZalriVelFactory.enabled = false;
        super.onDestroy();
    }

    private void showFragmentForUri(final Uri uri) {
        if (null == uri) {
            return;
        }

        final String aid = uri.getQueryParameter("aid");

        final String vipType = uri.getQueryParameter("vipType");
        final String ticketOrderId = uri.getQueryParameter("ticketOrderId");
        final String ticketOrderSeq = uri.getQueryParameter("ticketOrderSeq");
        final String qipuId = uri.getQueryParameter("qipuId");
        final String stubId = uri.getQueryParameter("stubId");
        final String fc = uri.getQueryParameter("fc");

        // A ticket order takes precedence, so vipType is not checked when ticketOrderId is set.
        if(!TextUtils.isEmpty(ticketOrderId)) {
            currentFragment = new QrCodeTicketDetailFragment();
            final Bundle args = new Bundle();
            args.putString("orderId",ticketOrderId);
            args.putString("orderSeq",ticketOrderSeq);
            args.putString("stubId",stubId);
            args.putString("qipuId",qipuId);
            args.putString("fc",fc);
            currentFragment.setArguments(args);
        } else {
            if("3".equals(vipType)) {
                // QR pay needs the playback session's buy info; without it a short toast is shown
                // and the activity finishes before any fragment is chosen.
                if(PlaybackSession.getBuyInfo() == null) {
                    ToastUtils2.showToastMessage(getBaseContext(),"参数错误了，请重新进入", Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
                currentFragment = new QrPayFragment();
                ((QrPayFragment) currentFragment).setOrderNo(aid);
                final String pid = uri.getQueryParameter("pid");
                ((QrPayFragment) currentFragment).setTvId(pid);
            } else if("4".equals(vipType)) {
                currentFragment = new QRCodeCloudTicketPayFragment();
                final Bundle args = new Bundle();
                // Here aid is passed on as qipuId, unlike the ticket branch, which reads qipuId
                // directly.
                args.putString("qipuId", aid);
                args.putString("fc", uri.getQueryParameter("fc"));
                currentFragment.setArguments(args);
            } else {
                final Bundle args = new Bundle();
                args.putString("amount",uri.getQueryParameter("amount"));
                args.putString("vippayautorenew",uri.getQueryParameter("vippayautorenew"));
                args.putString("fc",uri.getQueryParameter("fc"));
                args.putString("vipType", uri.getQueryParameter("vipType"));
                // The factory receives the raw parameters plus the device's vertical flag and
                // returns the host, cast to Fragment.
                args.putBoolean("vertical", DeviceFeatures.isVertical());
                currentFragment = (Fragment) ZalriVelFactory.getInstance().createHost(args);
            }
        }
        // Shown without a back stack entry, so a new intent replaces the page rather than stacking
        // on it.
        showFragment(currentFragment, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity routes the new URI the same way; an intent without data leaves the
        // current page in place.
        showFragmentForUri(getIntentData(intent));
    }

    @Override
    protected void onResume() {
        Logger2.debug(TAG, "--onResume--");
        super.onResume();
    }
}
