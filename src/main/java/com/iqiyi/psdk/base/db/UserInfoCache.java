/*
 * Implements UserInfoStore on top of PBUserTable for the user row and UserInfoSpStore for a
 * preference snapshot. saveFlag is fixed when the instance is built (false by default) and goes
 * into every table read and write. setUserInfo does no write on the calling thread: the snapshot
 * is posted through JobUtils.postPriorityJob with 10000, and the table write is submitted as a
 * QueuedTask. Because of this, a getUserInfo call right after setUserInfo can still return the
 * previous row.
 */
package com.iqiyi.psdk.base.db;

import android.os.Looper;

import com.iqiyi.passportsdk.model.UserInfo;

import app.passport3.UserInfoStore;

import java.util.HashMap;

import app.stat.ResponseRecorder;
import app.tracking.StatisticsTracker;

import app.logging.Logger2;
import app.account.PassportPrefs;
import app.account.PassportUtils;
import app.account.JobUtils;

import app.async.QueuedTask;
import app.async.TaskDispatcher;

/**
 * 读取和保存当前用户信息（数据库与sp）
 */
public class UserInfoCache implements UserInfoStore {

    private boolean saveFlag;

    public UserInfoCache() {
        saveFlag = false;
    }

    public UserInfoCache(boolean saveFlag) {
        this.saveFlag = saveFlag;
    }

    /**
     * Turns the user into a string map with PBUserTable.userInfoToMap and passes it to
     * UserInfoSpStore.saveUserInfo. That method writes the same JSON to two preference locations.
     */
    private static void saveUserInfoToSp(UserInfo userInfo, long saveTime) {
        HashMap<String, String> hashMap = PBUserTable.userInfoToMap(userInfo);
        Logger2.log("PBUserCache-->", "save sp now and time is " + saveTime);
        UserInfoSpStore.saveUserInfo(hashMap);
    }

    /**
     * Only delegates to saveUserInfoAsync. setUserInfo reaches it through a post to the main
     * handler.
     */
    private void saveUserInfoOnMainThread(final UserInfo userInfo, final long saveTime) {
        saveUserInfoAsync(userInfo, saveTime);
    }

    // 作为任务提交，写入数据库
    private void saveUserInfoAsync(final UserInfo userInfo, final long saveTime) {
        TaskDispatcher.submit(new QueuedTask(null) {
            @Override
            protected void execute() {
                // Runs on the dispatcher's thread. It uses the saveTime captured in setUserInfo,
                // so the table row and the preference snapshot carry the same timestamp.
                PBUserTable.saveOrUpdate(userInfo, saveFlag, saveTime);
            }
        });
    }


    /**
     * Returns the row from PBUserTable itself when it is logged in, with auth refreshed from the
     * stored cookie_qencry. Otherwise it returns a fresh copy that keeps only the account, icon,
     * area code, phone, email and an empty LoginResponse. getLatestActiveUser must not return
     * null, because getUserStatus is called on its result directly.
     */
    @Override
    public UserInfo getUserInfo() {
        StatisticsTracker.markStep("psdk_db", "photlogin");
        UserInfo userInfo = PBUserTable.getLatestActiveUser(saveFlag);
        // 已经登录
        if (userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
            Logger2.log("PBUserCache-->", "user is login");
            if (null != userInfo.getLoginResponse()) {
                userInfo.setAuth(userInfo.getLoginResponse().cookie_qencry);
            }
            return userInfo;
        }
        // 未登录的话直接返回一个拷到UserInfo
        Logger2.log("PBUserCache-->", "user is logout");
        UserInfo returnUser = new UserInfo();
        returnUser.setUserAccount(userInfo.getUserAccount());
        returnUser.setLastIcon(userInfo.getLastIcon());
        returnUser.setAreaCode(userInfo.getAreaCode());
        returnUser.setUserPhoneNum(userInfo.getUserPhoneNum());
        returnUser.setUserEmail(userInfo.getUserEmail());
        returnUser.setLoginResponse(new UserInfo.LoginResponse());

        // The stored sign says the last session was logged in, but the table row is not. The
        // mismatch is recorded and the sign is cleared, so it is reported once until the sign is
        // set again.
        if (PassportPrefs.isPsdkLoginSign()) {
            // 如果上次有登录，但是现在数据表里面登录状态不对
            ResponseRecorder.getInstance().record("DB_ERROR", "lastLogin_nowLogout", "psdk_db");
            StatisticsTracker.markFailure("HotLogin");
            PassportPrefs.setPsdkLoginSign(false);
        }
        return returnUser;
    }

    @Override
    public void setUserInfo(final UserInfo userInfo) {
        // Taken once, so both of the writes below share the same value.
        final long saveTime = System.currentTimeMillis();
        Logger2.log("PBUserCache-->", "save start time is " + saveTime);

        // A null userInfo skips only the preference write. The table write below is still
        // submitted.
        if (userInfo != null) {
            JobUtils.postPriorityJob(new Runnable() {
                @Override
                public void run() {
                    saveUserInfoToSp(userInfo, saveTime);
                }
            }, 10000);
        }

        // A thread with no Looper hops to the main handler first. Either path ends in
        // saveUserInfoAsync.
        if (Looper.myLooper() == null) {
            PassportUtils.mainHandler.post(() -> saveUserInfoOnMainThread(userInfo, saveTime));
        } else {
            saveUserInfoAsync(userInfo, saveTime);
        }
    }
}
