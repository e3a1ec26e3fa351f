package com.iqiyi.psdk.base.db;

import android.app.Application;

import com.iqiyi.passportsdk.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Snapshots of users who logged out (for the quick re-login list): the last three are kept, a
 * fourth replaces the one recorded longest ago, and a user recorded again only gets a fresh time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PbLogoutCacheTest {

    @Before
    public void bind() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    private static void logout(PbLogoutCache cache, String uid) throws InterruptedException {
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId(uid);
        response.uname = "name-" + uid;
        user.setLoginResponse(response);
        cache.recordLogout(user);
        Thread.sleep(5); // record times must differ
    }

    @Test
    public void theLastThreeLoggedOutUsersAreKept() throws Exception {
        PbLogoutCache cache = new PbLogoutCache();
        logout(cache, "u1");
        logout(cache, "u2");
        logout(cache, "u3");
        logout(cache, "u4");
        assertNull(cache.loadUserInfo("u1"));
        assertEquals("name-u2", cache.loadUserInfo("u2").getLoginResponse().uname);
        assertEquals("u4", cache.loadUserInfo("u4").getLoginResponse().getUserId());

        // u2 again: refreshed, nobody evicted; the next new user replaces u3
        logout(cache, "u2");
        assertNotNull(cache.loadUserInfo("u3"));
        logout(cache, "u5");
        assertNull(cache.loadUserInfo("u3"));
        assertNotNull(cache.loadUserInfo("u2"));
        assertNotNull(cache.loadUserInfo("u4"));
        assertNotNull(cache.loadUserInfo("u5"));
    }
}
