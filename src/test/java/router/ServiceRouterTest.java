package router;

import com.galrivan.iv.ivcore.CoreApplication;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.lang.reflect.Field;

import app.passport2.PassportHelper;
import app.startup.IvPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The service the car's voice assistant calls: a request goes to the executor of its page (or of
 * the nearest parent page), the command picks the method; unknown pages and commands are refused,
 * and account questions wait for the user's privacy consent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class ServiceRouterTest {

    private static final String ACCOUNT = "iqiyi://com.velreren.video.iv/account";

    @Before
    public void bind() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        IvPrefs.getInstance().edit().remove("iv.service.permission.gain").commit();
    }

    private static IQYSResponse send(String payload) throws Exception {
        return ServiceRouter.getInstance().sendRequest(null, new IQYSRequest(payload));
    }

    @Test
    public void requestsReachTheirPageAndCommand() throws Exception {
        assertEquals(-404, send("iqiyi://com.velreren.video.iv/nowhere?command=IS_LOGIN").status);
        assertEquals(404, send(ACCOUNT + "?command=NO_SUCH_COMMAND").status);

        // before the privacy consent the account page answers nothing about the user
        IQYSResponse refused = send(ACCOUNT + "/sub/page?command=IS_LOGIN");
        assertEquals(-200501, refused.status);

        IQYSResponse check = send(ACCOUNT + "?command=CHECK_METHOD&targetCommand=IS_VIP");
        assertEquals(200, check.status);
        assertFalse(new JSONObject(check.displayId.get()).optBoolean("iqysProcessCallable"));

        IvPrefs.getInstance().edit().putBoolean("iv.service.permission.gain", true).commit();
        PassportHelper.initPassportModule(RuntimeEnvironment.getApplication());
        IQYSResponse answer = send(ACCOUNT + "?command=IS_LOGIN");
        assertEquals(200, answer.status);
        assertFalse(new JSONObject(answer.displayId.get()).getBoolean("isLogin"));
    }

    @Test
    public void anotherProcessRunsAProcessCallableCommandItselfWhileTheMainOneIsAway() throws Exception {
        Field processName = QyContext.class.getDeclaredField("currentProcessName");
        processName.setAccessible(true);
        Object before = processName.get(null);
        processName.set(null, RuntimeEnvironment.getApplication().getPackageName() + ":little");
        try {
            // the media centre's question, asked in the little process before the main one is up
            assertEquals(200, send("iqiyi://com.velreren.video.iv/mediasession?command=GET_PLAY_STATUS").status);
        } finally {
            processName.set(null, before);
        }
    }
}
