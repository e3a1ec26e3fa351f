/*
 * Checks that a paused LoginTelPresenter ends its login when a later reply refuses it. Setup swaps
 * the ServiceLocator's request executor for one that only records each HttpRequestConfig, so the
 * test plays the server by calling each recorded config's callback itself. The order matters: the
 * first request is answered with a success, which makes the presenter send a second one; the
 * presenter is then paused, and only after that is the second request answered with a refusal. The
 * executor found before the swap is saved and put back after each test.
 */
package app.speaker.ui;

import android.app.Application;

import com.iqiyi.passportsdk.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.List;

import app.callback.HttpRequestConfig;
import app.callback.RequestExecutor;
import app.passport2.PassportHelper;
import service.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A login with a stored account that the user leaves before the user-info reply comes ends
 * there, so a later account tap starts a new login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginTelPresenterTest {

    /**
     * Every request the presenter makes, in order: index 0 is the first request, and index 1 is
     * the one its success answer triggers.
     */
    private final List<HttpRequestConfig> sent = new ArrayList<>();

    private RequestExecutor saved;

    @Before
    public void holdTheRequests() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        PassportHelper.initPassportModule(RuntimeEnvironment.getApplication());
        // Kept so restoreTheRequests can put it back; otherwise the recording executor would stay
        // in the ServiceLocator instance for the tests that follow.
        saved = ServiceLocator.getInstance().getRequestExecutor();
        ServiceLocator.getInstance().setApi(new RequestExecutor() {
            @Override
            public <T> void request(HttpRequestConfig config) {
                // Nothing goes out; the callback stays on the config until the test calls it.
                sent.add(config);
            }
        });
    }

    @After
    public void restoreTheRequests() {
        ServiceLocator.getInstance().setApi(saved);
    }

    @Test
    public void userInfoReplyWhilePausedEndsTheLogin() {
        LoginTelPresenter presenter = new LoginTelPresenter(null, null);
        presenter.onResume();
        // Reporting the account starts the login, so isLoggingIn is already true before any reply.
        presenter.reportResult("opt-key", "1001");
        assertTrue(presenter.isLoggingIn());
        UserInfo.LoginResponse token = new UserInfo.LoginResponse();
        token.code = "A00000";
        token.cookie_qencry = "ck";
        // The "A00000" code with a cookie counts as success, and the presenter answers it with
        // exactly one more request, so sent grows to 2.
        sent.get(0).getCallback().onSuccess(token);
        assertEquals(2, sent.size());

        // Pausing first puts the refusal below after onPause, which is the case under test.
        presenter.onPause();
        UserInfo.LoginResponse refused = new UserInfo.LoginResponse();
        refused.code = "P00001";
        refused.msg = "refused";
        sent.get(1).getCallback().onSuccess(refused);

        assertFalse(presenter.isLoggingIn());
    }
}
