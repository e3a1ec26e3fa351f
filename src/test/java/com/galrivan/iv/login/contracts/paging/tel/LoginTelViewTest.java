package com.galrivan.iv.login.contracts.paging.tel;

import android.app.Application;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import app.context.AppContext;
import app.login2.LoginPageContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A tap on login that the page turns back for want of a phone number sends nothing, so the code
 * the user typed stays for the next try.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTelViewTest {

    @Test
    public void loginWithoutAPhoneKeepsTheTypedCode() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        AppContext.getInstance().setBaseContext(app); // as IVApplication does
        LoginTelView page = new LoginTelView(new FrameLayout(app), false);
        page.setPresenter(new LoginTelPresenter(null, new AgreedFrame()));
        EditText code = page.getView().findViewById(R.id.code_input);
        code.setText("123456");
        TextView login = page.getLoginButton();
        assertTrue(login.isEnabled());

        login.performClick();

        assertEquals("123456", code.getText().toString());
    }

    /** A login frame whose agreement the user has accepted. */
    private static class AgreedFrame implements LoginPageContract {
        @Override
        public void setLoading(Boolean loading) {
        }

        @Override
        public void showPage() {
        }

        @Override
        public Integer getPageType() {
            return 2;
        }

        @Override
        public Boolean isShowing() {
            return true;
        }
    }
}
