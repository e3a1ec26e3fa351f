/*
 * Builds the login screens. createFragment makes the LoginFrame host from the caller's extras plus
 * a vertical flag. createPage picks a page fragment by numeric type, gives it the extras and binds
 * it to the host contract. The factory itself is fetched through ServiceManager under the
 * registered path.
 */
package app.login2;

import android.os.Bundle;

import app.locator.ServiceManager;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.login3.LoginFrame;

import forwarding.ActivityCallback;

import loginqr.LoginQrFragment;

import app.login4.LoginBindFragment;

import player.control2.LoginWeChatFragment;

import app.speaker.ui.LoginFragment;

import com.galrivan.iv.login.contracts.paging.tel.LoginTelFragment;

@ServiceRegistration("iv/login/factory")
public class LoginPageFactory {

    public static LoginPageFactory getInstance() {
        return ServiceManager.getService(LoginPageFactory.class);
    }

    public LoginPageContract createFragment(Bundle extras, boolean isVertical) {
        LoginFrame fragment = new LoginFrame();
        // A null extras gets a fresh Bundle; a non-null one is changed in place, so the caller's
        // Bundle gains the "vertical" key.
        Bundle bundle = extras == null ? new Bundle() : extras;
        bundle.putBoolean("vertical", isVertical);
        fragment.setArguments(bundle);
        return fragment;
    }

    public LoginPage createPage(int type, LoginPageContract contract, Bundle extras) {
        // Types 1 and 4 pick two different classes that are both named LoginQrFragment. Any type
        // not listed, such as 0 or 2, falls back to LoginTelFragment.
        ActivityCallback page;
        if (type == 1) {
            page = new LoginQrFragment();
        } else if (type == 3) {
            page = new LoginBindFragment();
        } else if (type == 5) {
            page = new LoginWeChatFragment();
        } else if (type == 4) {
            page = new app.login4.LoginQrFragment();
        } else if (type == 6) {
            page = new LoginFragment();
        } else {
            page = new LoginTelFragment();
        }

        // Unlike in createFragment, extras are passed on as given, null included.
        page.setArguments(extras);
        page.bindContract(contract);
        return page;
    }
}
