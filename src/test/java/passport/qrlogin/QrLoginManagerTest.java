package passport.qrlogin;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account.PassportUtils;
import passport.callback.LoginListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR login polling: when a poll ends (here the stand-in passport answers with an error), only the
 * poll's own tasks leave the shared main handler; other work posted there still runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrLoginManagerTest {

    @Test
    public void anEndedPollKeepsOtherMainThreadWork() {
        List<String> done = new ArrayList<>();
        PassportUtils.mainHandler.post(() -> done.add("other work"));

        QrLoginManager.requestLogin("token", new LoginListener<String>() {
            @Override
            public void onSuccess(String response) {
                done.add("success");
            }

            @Override
            public void onFailure(String code, String message) {
                done.add("failure");
            }

            @Override
            public void onError(Throwable throwable) {
                done.add("error");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("error", "other work"), done);
    }
}
