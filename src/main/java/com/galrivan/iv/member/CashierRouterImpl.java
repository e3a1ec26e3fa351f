/*
 * Opens the payment activity for MemberService's cashier requests. Each public entry point builds
 * a URI string and picks an activity class through the overridable payActivityClass or
 * urlPayActivityClass hooks. It then funnels into startPayActivity, which sets the URI as Intent
 * data and starts the activity from a fragment, from an Activity context, or through
 * QysIntentLauncher.
 */
package com.galrivan.iv.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.iqiyi.pay.vip.activity.IVPayActivity;
import com.velreren.video.iv.qys.pub.QysIntentLauncher;

import app.startup.DeviceFeatures;
import app.vip.DeviceInfo;
import pay.order.PaymentUrlBuilder;
import app.logging.Logger2;
import org.velreren.context.QyContext;

public class CashierRouterImpl implements MemberService.CashierRouter {
    private final String logTag = getClass().getSimpleName();

    /**
     * A null context is replaced by QyContext's application context before the Intent is built.
     * The fragment is consulted only when the context is an Activity, and then the result goes to
     * the fragment instead of the activity.
     */
    @SuppressLint("WrongConstant")
    private void startPayActivity(Context context, Fragment fragment, Bundle bundle, String str, int i, Class<? extends Activity> activityClass) {
        if (context == null) {
            context = QyContext.getAppContext();
        }
        Intent intent = new Intent(context, activityClass);
        if (DeviceFeatures.needsExtraIntentFlag()) {
            intent.addFlags(1024);
        }

        intent.setData(Uri.parse(str));
        Logger2.log(logTag, "Start Pay activity by URI ", str);
        if (context instanceof Activity) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, i, bundle);
            } else {
                ((Activity) context).startActivityForResult(intent, i, bundle);
            }
        } else {
            QysIntentLauncher.startWithBundle(intent, bundle);
        }
    }

    @SuppressLint("WrongConstant")
    private void startPayActivityWithoutBundle(Context context, Fragment fragment, String str, int i, Class<? extends Activity> activityClass) {
        startPayActivity(context, fragment, null, str, i, activityClass);
    }

    @Override
    public void openCashier(Context context, Bundle bundle, DeviceInfo deviceInfo, int vipType) {
        // The vip type is appended as a query parameter to the URL from PaymentUrlBuilder: a base
        // of U and vipType 2 give U&vipType=2. Request code -1 means the started activity returns
        // no result to onActivityResult.
        startPayActivity(context, null, bundle, PaymentUrlBuilder.buildPaymentUrl(deviceInfo) + "&vipType=" + vipType, -1, payActivityClass(vipType));

    }

    @Override
    public void openCashierUrl(Context context, String str) {
        // The caller's URL is used unchanged, with no bundle and request code -1.
        openUrl(context, str, -1, urlPayActivityClass(str));
    }

    @Override
    public void openCashierWithoutBundle(Context context, DeviceInfo deviceInfo, int vipType) {
        openCashier(context, null, deviceInfo, vipType);
    }

    /**
     * Both hooks return IVPayActivity here; subclasses can override them to pick another activity
     * per URL or order type.
     */
    protected Class<? extends Activity> urlPayActivityClass(String url) {
        return IVPayActivity.class;
    }

    protected Class<? extends Activity> payActivityClass(int orderType) {
        return IVPayActivity.class;
    }


    public void openUrl(Context context, String payUrl, int requestCode, Class<? extends Activity> activityClass) {
        startPayActivityWithoutBundle(context, null, payUrl, requestCode, activityClass);
    }
}
