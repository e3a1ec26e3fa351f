/*
 * Shows the login page as a dialog fragment over this activity and finishes once
 * ObservableSingleton delivers a non-null UserInfo2. The observer is attached in onCreate and
 * removed in onDestroy. When a null value arrives while the page type is not 3 or 4, the current
 * page is dismissed and a new one is shown with privacy set to "true". Where DeviceFeatures asks
 * for it, animations are skipped and the window, bars and views from content up to the decor are
 * made transparent, and this is reapplied on each resume.
 */
package com.galrivan.iv.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.IdRes;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.login2.LoginPageContract;
import app.login2.LoginPageFactory;
import app.pingback.PingbackStatistics;
import app.res5.ColorIds;
import app.startup.DeviceFeatures;
import app.startup.ObservableSingleton;
import user.info.UserInfo2;

public class LoginDialogActivity extends BaseActivity {

    private InputMethodManager inputMethodManager;
    /**
     * This holds the current dialog page. It is replaced each time showLoginFragment runs and
     * restored by tag after recreation.
     */
    LoginPageContract loginFragment;

    Observer<UserInfo2> loginObserver = new Observer<UserInfo2>() {

        @Override
        public void onChanged(UserInfo2 loginInfoChange) {
            // Changes that arrive while the activity is closing are ignored, so no dialog is shown
            // on a dying activity.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            if (loginFragment != null) {
                Log.i("LoginDialogActivity", "onChanged() loginType: " + loginFragment.getPageType().intValue());
            }

            // Any non-null user info counts as logged in and closes the activity.
            if (loginInfoChange != null) {


                finish();
            } else if (loginFragment != null && loginFragment.getPageType() != 3
                    && loginFragment.getPageType() != 4) {

                // The page is dismissed only while visible, before a fresh one is shown in its
                // place.
                if (loginFragment != null && ((DialogFragment) loginFragment).isVisible()) {
                    ((DialogFragment) loginFragment).dismiss();
                }

                // The new page gets only the privacy flag. The original intent extras are not
                // passed again.
                Bundle bundle = new Bundle();
                bundle.putString("privacy", "true");
                showLoginFragment(bundle);


            }

        }
    };

    private void applyTransparentDecor() {
        View decor = getWindow() == null ? null : getWindow().getDecorView();
        View content = findViewById(android.R.id.content);
        if (decor == null || content == null) {
            return;
        }
        // The root, decor, content and every view between content and decor are tagged so other
        // code can recognize them as transparent.
        View rootView = decor.getRootView();
        if (rootView != null) {
            rootView.setTag(IdRes.tag_transparent, Boolean.TRUE);
        }
        decor.setTag(IdRes.tag_transparent, Boolean.TRUE);
        content.setTag(IdRes.tag_transparent, Boolean.TRUE);

        // The decor gets the background color while every view below it is cleared, so only one
        // layer paints.
        decor.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorBackground));

        View current = content;
        // The walk climbs parents until it reaches the decor, which keeps its color, or until a
        // parent is not a View.
        while (current != null && current != decor) {
            current.setTag(IdRes.tag_transparent, Boolean.TRUE);
            current.setBackgroundColor(Color.TRANSPARENT);
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
    }
    private void makeBarsTransparent() {
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        // The bar colors only take effect when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    private void makeWindowTransparent() {
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both clearing the dim flag and setting the amount to 0 keep the content behind from
        // darkening.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0f);
        makeBarsTransparent();

    }

    private void hideSoftInput() {
        if (inputMethodManager == null) {
            return;
        }

        // Failures are only logged, because this runs on teardown paths such as finish and
        // onDestroy.
        try {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("LoginDialogActivity","hideSoftInput error: " + e.getMessage());
        }

    }
    private void observeLogin(final boolean active) {
        if (active) {
            // The observer is tied to this activity as its lifecycle owner.
            ObservableSingleton.instance.observe(this, loginObserver);
        } else {
            ObservableSingleton.instance.removeObserver(loginObserver);
        }
    }

    protected void showLoginFragment(Bundle intent) {
            // The page is always shown as a dialog fragment under the tag that onCreate looks up
            // on recreation.
            loginFragment = LoginPageFactory.getInstance().createFragment(intent, DeviceFeatures.getLoginMode());
            ((DialogFragment) loginFragment).show(getSupportFragmentManager(), "login_dialog_fragment");

    }

    @Override
    public void finish() {
        // This guard turns repeat calls into no-ops, such as a login change arriving after
        // finishing has already begun.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        hideSoftInput();
        super.finish();
        // Calling overridePendingTransition right after super.finish removes the exit animation.
        if (DeviceFeatures.skipTransitionAnimation()) {
            overridePendingTransition(0,0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window animations are changed before super.onCreate so the entry already uses them.
        if (DeviceFeatures.disableWindowAnimation()) {
            getWindow().setWindowAnimations(0);
        } else if (DeviceFeatures.skipTransitionAnimation()) {
            getWindow().setWindowAnimations(0);
            overridePendingTransition(0,0);
        }
        super.onCreate(savedInstanceState);
        if (DeviceFeatures.useTransparentWindow()) {
            makeWindowTransparent();
            // Posting delays the decor walk until the content views are attached.
            getWindow().getDecorView().post(() -> applyTransparentDecor());
        }
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        hideSoftInput();
        // After recreation the fragment manager restores the dialog itself, so reusing it by tag
        // avoids showing a second one.
        Object restored = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentByTag("login_dialog_fragment");
        if (restored instanceof LoginPageContract) {
            loginFragment = (LoginPageContract) restored;
        } else {
            showLoginFragment(getIntent().getExtras());
        }
        observeLogin(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops login changes from reaching a destroyed activity.
        observeLogin(false);
        hideSoftInput();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // isAdded, unlike the visibility check in the observer, also dismisses a page that is
        // added but hidden.
        if (loginFragment != null && ((DialogFragment) loginFragment).isAdded()) {
            ((DialogFragment) loginFragment).dismiss();
        }
        showLoginFragment(intent.getExtras());
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Transparency is reapplied on resume, in case the bars or backgrounds were changed while
        // paused.
        if (DeviceFeatures.useTransparentWindow()) {
            makeBarsTransparent();
            applyTransparentDecor();
        }
        // A page event named "login" is sent on every resume, not just the first one.
        PingbackStatistics.sendPagePingback(
                new SpeakerPB2Statics().setPage("login")
        );
    }


}
