/*
 * Shows an account screen whose toggle mirrors the stored "login exit" switch from
 * SpeakerPreferences. onCreate reads that value into switchChecked and marks the switch view
 * selected to match. Each tap flips the field and the view together and writes the new value back.
 * The bind row calls the login service with the "account_bind" tag, and the back button finishes.
 */
package com.galrivan.iv.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.locator.ServiceManager;
import app.login5.LoginService;

import com.galrivan.iv.ivbase.BaseActivity;

import org.velreren.speaker.SpeakerPreferences;

public class AccountManagementActivity extends BaseActivity {
    private boolean switchChecked;
    private TextView bindAccountView;
    private ImageView switchView;

    private void refresh() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PersonalLayoutIds.accountManagementLayout);
        // A value that has never been stored reads as false, so the switch starts unselected.
        switchChecked = SpeakerPreferences.getLoginExitSwitch(this, false);
        ImageView backView = (ImageView) findViewById(PersonalViewIds.accountBackButtonId);
        bindAccountView = (TextView) findViewById(PersonalViewIds.bindAccountId);
        switchView = (ImageView) findViewById(PersonalViewIds.switchId);

        backView.setOnClickListener(this::onBackClick);
        bindAccountView.setOnClickListener(AccountManagementActivity::onBindAccountClick);
        switchView.setOnClickListener(this::onSwitchClick);

        switchView.setSelected(switchChecked);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private static void onBindAccountClick(View v) {
        ServiceManager.getService(LoginService.class).isPhoneBound("account_bind");
    }

    private void onSwitchClick(View v) {
        // The field, the view and the stored preference change in one step, so the next onCreate
        // shows the state last chosen.
        switchView.setSelected(switchChecked = !switchChecked);
        SpeakerPreferences.setLoginExitSwitch(this, switchChecked);
    }
}
