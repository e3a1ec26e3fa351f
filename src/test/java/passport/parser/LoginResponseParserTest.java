/*
 * Parses sign-in answers with LoginResponseParser, built with a login type, and checks both the
 * LoginResponse it returns and what the parse leaves in PassportPrefs. The success test turns
 * nickname auditing on first, so the false read at the end shows the parse rewrote it from the
 * answer's auditing list. The refused test checks that another code keeps code and msg but fills
 * no user.
 */
package passport.parser;

import android.app.Application;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import app.account.PassportPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The sign-in answer (the token login the app sends, type 3): the user, the member lines, the
 * auditing marks and the hidden phone kept in the passport store; refused and merge answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginResponseParserTest {

    @Before
    public void bind() {
        // The application is bound before each test, both of which read or write PassportPrefs.
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSuccessfulLoginFillsTheUserAndItsMemberLines() throws Exception {
        // Set to true beforehand so the false read at the end shows the parse changed it.
        PassportPrefs.setNicknameAuditing(true);
        // auditing lists only ICON, and vip_list has two entries of which only the first has
        // level, status and deadline.
        JSONObject json = new JSONObject("{\"code\":\"A00000\",\"msg\":\"\",\"data\":{"
                + "\"authcookie\":\"ck1\",\"token\":\"tk\","
                + "\"userinfo\":{\"uid\":\"1001\",\"nickname\":\"Ann\",\"phone\":\"138****0000\","
                + "\"accountType\":\"2\",\"join_time\":1600000000},"
                + "\"reginfo\":{\"ptid\":\"p1\"},"
                + "\"auditing\":[\"ICON\"],"
                + "\"vip_list\":[{\"code\":\"A00000\",\"level\":\"3\",\"status\":\"1\",\"type\":\"1\","
                + "\"vipCode\":\"gold\",\"deadline\":\"2027-01-01\"},{\"vipCode\":\"sport\"}]}}");
        UserInfo.LoginResponse r = new LoginResponseParser(3).parse(json);
        assertEquals("1001", r.getUserId());
        assertEquals("Ann", r.uname);
        assertEquals("ck1", r.cookie_qencry);
        assertEquals("2", r.accountType);
        assertEquals("p1", r.ptid);
        // Both entries are kept, and r.vip takes its level and deadline from the first one.
        assertEquals(2, r.mVipList.size());
        assertEquals("gold", r.mVipList.get(0).vipCode);
        assertEquals("3", r.vip.level);
        assertEquals("2027-01-01", r.vip.deadline);
        // Only ICON was listed, so icon auditing is on and nickname auditing off.
        assertTrue(PassportPrefs.isIconAuditing());
        assertFalse(PassportPrefs.isNicknameAuditing());
        // The masked phone from userinfo is stored as the login hidden phone.
        assertEquals("138****0000", PassportPrefs.getLoginHiddenPhone());
    }

    @Test
    public void refusedAnswersCarryTheCodeAndNoUser() throws Exception {
        // Code P00107 with a userinfo block still leaves the user id unset.
        UserInfo.LoginResponse refused = new LoginResponseParser(3).parse(new JSONObject(
                "{\"code\":\"P00107\",\"msg\":\"expired\",\"data\":{\"userinfo\":{\"uid\":\"9\"}}}"));
        assertEquals("P00107", refused.code);
        assertEquals("expired", refused.msg);
        assertNull(refused.getUserId());
        // the account-merge answer for type 1 needs its nested user block
        assertNull(new LoginResponseParser(1).parse(new JSONObject("{\"code\":\"A00000\",\"data\":{}}")));
    }
}
