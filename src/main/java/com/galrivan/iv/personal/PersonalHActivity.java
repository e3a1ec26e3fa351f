/*
 * Hosts a single fragment made by PersonalFactory from the intent extras and swaps in a fresh one
 * for every new intent. The selected tab, read through TabListener.getSelectedTab, is saved in
 * onSaveInstanceState and fed back as "init_paging_type" when the activity is recreated. An
 * arrival tagged "top_nav" by a logged-out user calls the login service with the "account_wechat"
 * tag, later on the next main-loop turn or, on TV and tablet devices, after a 300 ms delay.
 */
package com.galrivan.iv.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galrivan.iv.ivbase.BaseActivity;

import app.locator.ServiceManager;
import app.login5.LoginService;
import app.personal.PersonalFactory;
import app.personal.TabListener;
import app.startup.DeviceFeatures;

import org.teldetix.video.playernetwork.UIThread;

public class PersonalHActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PersonalLayoutIds.personalHLayout);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle intentBundle = getIntent().getExtras();
        // Only on recreation: if the extras carry no "init_paging_type", the tab saved earlier is
        // used. For example, a saved tab of 2 gives the factory init_paging_type = 2; -1 means
        // nothing was saved, so the key stays absent.
        if (savedInstanceState != null) {
            Bundle args = intentBundle != null ? intentBundle : new Bundle();
            if (!args.containsKey("init_paging_type")) {
                int savedType = savedInstanceState.getInt("saved_paging_type", -1);
                if (savedType != -1) {
                    args.putInt("init_paging_type", savedType);
                }
            }
            intentBundle = args;
        }
        TabListener listener = PersonalFactory.getInstance().createFragment(intentBundle);
        // The factory result is cast to Fragment, so whatever it returns must be both a
        // TabListener and a Fragment.
        transaction.replace(PersonalViewIds.fragmentContainerId,(Fragment) listener);
        transaction.commit();
        String action = this.getIntent().getStringExtra("from");
        if (action != null && action.equals("top_nav")) {
            //如果没有登陆，去展示微信登录
            this.getIntent().putExtra("from", "aaa");
            if (!ServiceManager.getService(LoginService.class).isLogin()) {
                if (DeviceFeatures.isTvDevice() || DeviceFeatures.isTabletDevice()) {
                    UIThread.getInstance().executeDelayed(PersonalHActivity::delayedWechatLogin, 300L);
                } else {
                    (new Handler(Looper.getMainLooper())).post(PersonalHActivity::postWechatLogin);
                }
            }
        }
    }

    private static void delayedWechatLogin() {
        LoginService.getInstance().isPhoneBound("account_wechat");
    }

    private static void postWechatLogin() {
        LoginService.getInstance().isPhoneBound("account_wechat");
    }

    /**
     * Builds a new fragment from the new intent's extras, with no restored tab merged in, and
     * replaces the current one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Bundle args = intent.getExtras();

        TabListener tabListener = PersonalFactory.getInstance().createFragment(args);
        transaction.replace(PersonalViewIds.fragmentContainerId,(Fragment) tabListener);
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment may be missing or may not implement TabListener; any exception here is
        // logged so that saving state still completes.
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(PersonalViewIds.fragmentContainerId);
            if (fragment instanceof TabListener) {
                TabListener listener = (TabListener) fragment;
                Integer currentType = listener.getSelectedTab();
                if (currentType != null) {
                    outState.putInt("saved_paging_type", currentType);
                }
            }
        } catch (Exception e) {
            Log.e("PersonalHActivity", "Error saving paging type", e);
        }
    }
}
