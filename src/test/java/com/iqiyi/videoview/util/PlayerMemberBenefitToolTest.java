/*
 * Checks PlayerMemberBenefitTool against a user set as current on UserService. The signIn helper
 * builds a UserInfo whose login response holds one member line per type, all with the same status,
 * marked logged in or out. The test binds the context and starts the passport module before it
 * obtains the wrapper. It then signs in three ways in turn and asks the checks after each.
 */
package com.iqiyi.videoview.util;

import android.app.Application;
import android.content.Context;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.videoview.player.IVPassportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import app.passport2.PassportHelper;
import service.UserService;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Whether the user may play a member rate or Dolby: a rate that names the member types it
 * unlocks (vut) is open to a signed-in user with one of those lines active; a rate without such
 * a list is open to all. Inactive lines and signed-out users unlock nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerMemberBenefitToolTest {

    private static void signIn(boolean login, String status, String... types) {
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.cookie_qencry = "ck";
        for (String type : types) {
            UserInfo.VipListBean line = new UserInfo.VipListBean();
            line.vipType = type;
            line.status = status;
            response.mVipList.add(line);
        }
        user.setLoginResponse(response);
        user.setUserStatus(login ? UserInfo.USER_STATUS.LOGIN : UserInfo.USER_STATUS.LOGOUT);
        UserService.getInstance().setCurrentUser(user);
    }

    @Test
    public void memberRatesFollowTheUsersActiveLines() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        PassportHelper.initPassportModule(RuntimeEnvironment.getApplication());
        // One wrapper, obtained with no context, serves every later signIn, so each check reads
        // the user current at that moment.
        IVPassportWrapper passport = IVPassportWrapper.obtain((Context) null);

        signIn(true, "1", "1", "58");
        // With active lines of types 1 and 58, a rate listing 4 and 58 opens through 58, a rate
        // listing only 4 stays closed, and a null list is open.
        assertTrue(PlayerMemberBenefitTool.hasVipRateBenefit(passport, 0, 0, null, new int[]{4, 58}));
        assertFalse(PlayerMemberBenefitTool.hasVipRateBenefit(passport, 0, 0, null, new int[]{4}));
        assertTrue(PlayerMemberBenefitTool.hasVipRateBenefit(passport, 0, 0, null, null));
        // The Dolby check matches its type list the same way: 1 is an active line, 4 is not.
        assertTrue(PlayerMemberBenefitTool.hasDolbyBenefit(passport, new int[]{1}));
        assertFalse(PlayerMemberBenefitTool.hasDolbyBenefit(passport, new int[]{4}));

        signIn(true, "0", "1", "58");
        // Status "0" makes the same lines inactive, so 58 no longer unlocks.
        assertFalse(PlayerMemberBenefitTool.hasVipRateBenefit(passport, 0, 0, null, new int[]{58}));

        signIn(false, "1", "58");
        // Signed out, an active 58 line unlocks nothing, yet an empty list is still open, as a
        // null one is.
        assertFalse(PlayerMemberBenefitTool.hasVipRateBenefit(passport, 0, 0, null, new int[]{58}));
        assertTrue(PlayerMemberBenefitTool.hasVipRateBenefit(passport, 0, 0, null, new int[0]));
    }
}
