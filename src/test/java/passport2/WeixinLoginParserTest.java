/*
 * Runs one WeChatParams instance through building the request map and parsing three answers in
 * turn, with later checks reading shared state: LoginManager's stored response after the success
 * answer and UserDataManager's auth cookie after the P00801 answer. The context is bound before
 * any of this.
 */
package passport2;

import android.app.Application;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.Map;

import app.user.UserDataManager;
import passport.LoginManager;
import player.control2.WeChatParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * WeChat sign-in: the code is sent with login type 29; a successful answer puts the user, with
 * the member line, into LoginManager (the returned answer keeps only code and msg); a P00801
 * answer keeps its token as the auth cookie. No answer gives an empty response.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeixinLoginParserTest {

    @Test
    public void theWeChatAnswerSignsTheUserIn() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        WeChatParams params = new WeChatParams();
        Map<String, String> sent = params.buildParams("wx-code");
        assertEquals("29", sent.get("type"));
        assertEquals("wx-code", sent.get("code"));

        // User fields sit flat under data, with member info in qiyi_vip_info and the bind type
        // nested in guid.
        UserInfo.LoginResponse answer = params.parse(new JSONObject("{\"code\":\"A00000\",\"msg\":\"ok\",\"data\":{"
                + "\"uid\":\"77\",\"uname\":\"Ann\",\"cookie_qencry\":\"ck\",\"email\":\"a@b.example\","
                + "\"qiyi_vip_info\":{\"level\":\"3\",\"status\":\"1\",\"deadline\":\"2027-01-01\"},"
                + "\"guid\":{\"bind_type\":\"2\"}}}"));
        assertEquals("A00000", answer.code);
        assertEquals("ok", answer.msg);
        // uname is null on the returned answer, so the user is read from LoginManager below.
        assertNull(answer.uname);

        UserInfo.LoginResponse user = LoginManager.getInstance().getLoginResponse();
        assertEquals("77", user.getUserId());
        assertEquals("Ann", user.uname);
        assertEquals("ck", user.cookie_qencry);
        assertEquals("a@b.example", user.email);
        assertEquals("3", user.vip.level);
        assertEquals("2027-01-01", user.vip.deadline);
        // surplus was absent from the member info and comes back as an empty string, not null.
        assertEquals("", user.vip.surplus);
        // bind_type is read from the nested guid object.
        assertEquals("2", user.bind_type);

        // Here data carries only a token: the code is returned and the token becomes the auth
        // cookie.
        assertEquals("P00801", params.parse(new JSONObject("{\"code\":\"P00801\",\"data\":{\"token\":\"t1\"}}")).code);
        assertEquals("t1", UserDataManager.getInstance().getAuthCookie());

        // A null JSON object still gives a response, whose code is null.
        assertNull(params.parse((JSONObject) null).code);
    }
}
