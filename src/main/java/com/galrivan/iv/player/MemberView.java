/*
 * Displays the membership layout inside a RelativeLayout and hands each of its three buttons to a
 * service looked up through ServiceManager. Every constructor ends in the three-argument one,
 * which inflates the layout, wires the buttons, makes the view clickable so touches stop here
 * instead of reaching views beneath it, and sets the primary color as background.
 */
package com.galrivan.iv.player;

import app.locator.ServiceManager;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.galrivan.iv.member.MemberService;

import app.context.AppContext;

import app.res.ids.ColorRes;
import app.res.ids.IdRes;
import app.res.ids.LayoutRes;

import app.login5.LoginService;

public class MemberView extends RelativeLayout{


    public MemberView(Context context)
    {
        this(context, null);
    }

    public MemberView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MemberView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
        setClickable(true);
        setBackgroundColor(AppContext.resolveColor(ColorRes.colorPrimary));
    }

    public void initViews(Context context)
    {
        inflate(context, LayoutRes.memberView, this);
        // The payment handler keeps the constructor's context; the other two handlers take their
        // context from the clicked view.
        findViewById(IdRes.payButton).setOnClickListener(view -> onPaymentClick(context, view));
        findViewById(IdRes.deviceButton).setOnClickListener(MemberView::onDeviceClick);
        findViewById(IdRes.backButton).setOnClickListener(MemberView::onBackClick);
    }

    private static void onPaymentClick(Context ctx, View view)
    {
        // Opens the member payment flow from the view's context, with argument 1.
        ServiceManager.getService(MemberService.class).toJumpPayment(ctx, 1);
    }

    private static void onDeviceClick(View view)
    {
        // Asks the login service about phone binding with the "device" argument; the result is not
        // used.
        ServiceManager.getService(LoginService.class).isPhoneBound("device");
    }

    // Finishes the hosting activity, or the top activity when the view has no activity context
    private static void onBackClick(View view)
    {
        Activity activity;
        Context ctx = view.getContext();
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        } else {
            // With no activity context and no top activity, the back click does nothing.
            activity = ServiceManager.getService(ActivityManagerService.class).getTopActivity();
            if (activity == null) {
                return;
            }
        }
        activity.finish();
    }
}
