package com.galrivan.iv.personal;

import app.locator.ServiceManager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.login5.LoginService;
import app.pingback.PingbackStatistics;
import com.galrivan.iv.ivbase.BaseDialog;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

/**
 * Full-screen logout popup. Both buttons close it through cancel, so a cancel listener set by the
 * caller runs on either choice.
 */
public class PersonalLogoutDialog extends BaseDialog {

    public PersonalLogoutDialog(Context context) {
        super(context, PersonalStyleIds.logoutDialogStyle);
    }

    /**
     * Uses cancel rather than dismiss, so the cancel listener fires.
     */
    void closeDialog() {
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PersonalLayoutIds.logoutDialogLayout);
        PingbackStatistics.sendCommonPingback(
                new SpeakerPB2Statics()
                        .rpage("bailu_logout")
                        .block("bailu_logout_pop"));
        // The window can be null, so the full-screen size is applied only when one exists.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        findViewById(PersonalViewIds.logoutCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                PingbackStatistics.sendEventPingback(
                        new SpeakerPB2Statics()
                                .rpage("bailu_logout")
                                .block("bailu_logout_pop")
                                .rseat("close"), false);
            }
        });

        findViewById(PersonalViewIds.logoutConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog first, then reports "login" and calls
                // isPhoneBound("device"), the same call the personal screen makes when logged out.
                closeDialog();
                PingbackStatistics.sendEventPingback(
                        new SpeakerPB2Statics()
                                .rpage("bailu_logout")
                                .block("bailu_logout_pop")
                                .rseat("login"), false);
                LoginService userService = ServiceManager.getService(LoginService.class);
                userService.isPhoneBound("device");
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
