/*
 * Hosts one login page fragment in the fragment container. The page is built by LoginPageFactory
 * from the intent extras and the device login mode. A new intent replaces the current page with
 * one built from the new extras, and each creation replaces whatever the container holds.
 */
package com.galrivan.iv.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galrivan.iv.ivbase.BaseActivity;

import app.login2.LoginPageContract;
import app.login2.LoginPageFactory;
import app.res5.ViewIds;
import app.startup.DeviceFeatures;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle bundle = getIntent().getExtras();

        // The factory decides the page type from the extras and DeviceFeatures.getLoginMode().
        LoginPageContract fragment = LoginPageFactory.getInstance().createFragment(bundle, DeviceFeatures.getLoginMode());
        // The factory result must be a Fragment, or this cast throws ClassCastException.
        transaction.replace(ViewIds.fragmentContainer, (Fragment) fragment);
        transaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LoginPageContract fragment = LoginPageFactory.getInstance().createFragment(intent.getExtras(), DeviceFeatures.getLoginMode());
        transaction.replace(ViewIds.fragmentContainer, (Fragment) fragment);
        transaction.commit();
    }
}
