/*
 * Saves a signed-in user through UserInfoSpStore and reads it back. PBUserTable.userInfoToMap
 * turns the user into the map the store writes, and PBUserTable.cursor2UserFromJson turns the
 * stored JSON back into a UserInfo. After the round trip, an empty-uid entry is written under the
 * new key. The read must then fall back to the older entry the first save left.
 */
package com.iqiyi.psdk.base.db;

import android.app.Application;

import com.iqiyi.passportsdk.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertEquals;

/**
 * The signed-in user kept in preferences (as the user cache writes it): read back whole at the
 * next start; when the new entry has no uid, the older entry is read instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoSpStoreTest {

    @Before
    public void bind() {
        // Each test binds the application context before the store or preferences are touched.
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theKeptUserComesBackAndTheOldEntryStandsIn() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        user.setUserPhoneNum("138****0000");
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.uname = "Ann";
        response.cookie_qencry = "ck";
        user.setLoginResponse(response);
        // The user has a status, a masked phone number and a login response with uid, name and
        // cookie. The assertions below check that each of these survives the round trip.
        UserInfoSpStore.saveUserInfo(PBUserTable.userInfoToMap(user));

        UserInfo read = PBUserTable.cursor2UserFromJson(UserInfoSpStore.getCacheUserInfo());
        assertEquals(UserInfo.USER_STATUS.LOGIN, read.getUserStatus());
        assertEquals("1001", read.getLoginResponse().getUserId());
        assertEquals("Ann", read.getLoginResponse().uname);
        assertEquals("ck", read.getLoginResponse().cookie_qencry);
        // The masked phone string comes back exactly as it was given.
        assertEquals("138****0000", read.getUserPhoneNum());

        // Overwrites the new-format entry in the userinfo preferences file with JSON whose uid is
        // empty. The entry the earlier save wrote stays in place.
        SharedPreferencesFactory.set(RuntimeEnvironment.getApplication(), "key_user_info_new", "{\"uid\":\"\"}",
                "com.iqiyi.userinfo.sharepreference", true);
        // Because the new entry has no uid, the older entry is read instead, so uid 1001 still
        // comes back.
        assertEquals("1001", PBUserTable.cursor2UserFromJson(UserInfoSpStore.getCacheUserInfo())
                .getLoginResponse().getUserId());
    }
}
