/*
 * Checks that PassportUtil.updateUserProfile applies an edit to the signed-in user. A logged-in
 * UserInfo with a nickname, city and gender is set through UserService. The profile is then
 * updated with a new nickname and city. The user read back must still be logged in, with the new
 * values and the old gender.
 */
package app.account3;

import android.app.Application;

import com.iqiyi.passportsdk.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import app.passport2.PassportHelper;
import passport.sdk.PassportSdk;
import service.UserService;

import static org.junit.Assert.assertEquals;

/**
 * A profile edit that the server took is kept on the signed-in user: the user stays signed in,
 * the new values replace the old and the fields left empty keep theirs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportUtilTest {

    @Test
    public void profileEditKeepsTheUserSignedInWithTheNewValues() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // The passport module is set up before the current user is set and the profile is edited.
        PassportHelper.initPassportModule(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.cookie_qencry = "ck";
        response.uname = "旧昵称";
        response.city = "上海";
        response.gender = "1";
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserService.getInstance().setCurrentUser(user);

        // The empty and null arguments, whichever fields they stand for, must leave gender at "1".
        PassportUtil.updateUserProfile("新昵称", "", null, "", "北京", null);

        // The user is read through PassportSdk rather than the UserService it was set in, so the
        // check covers both seeing the same edited user.
        UserInfo after = PassportSdk.getUserInfo();
        assertEquals(UserInfo.USER_STATUS.LOGIN, after.getUserStatus());
        assertEquals("新昵称", after.getLoginResponse().uname);
        assertEquals("北京", after.getLoginResponse().city);
        assertEquals("1", after.getLoginResponse().gender);
    }
}
