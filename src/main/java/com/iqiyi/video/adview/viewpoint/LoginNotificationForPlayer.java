/*
 * Keeps a single, eagerly built login flag for the player, shared through getInstance. notifyLogin
 * sets the flag, and login or logout tells the ad utilities to refresh member status only when the
 * download controller reports one of two kernels. The flag changes only through notifyLogin and
 * setIsLogin.
 */
package com.iqiyi.video.adview.viewpoint;

import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;

import org.velreren.android.coreplayer.bigcore.DLController;

import app.log4.PlayerLog;

public class LoginNotificationForPlayer {
    private static final String TAG = "LoginNotificationForPlayer";
    private static LoginNotificationForPlayer mInstance = new LoginNotificationForPlayer();
    private boolean pauseForViewPointFavour = false;
    private boolean isLogin = false;

    private LoginNotificationForPlayer() {

    }

    public static LoginNotificationForPlayer getInstance() {
        return mInstance;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void notifyLogin() {
        setIsLogin(true);

        // Member status is refreshed only for these two kernel types; with any other kernel, login
        // just sets the flag.
        if (DLController.getInstance().isHcdnKernel() || DLController.getInstance().isSdkCoreKernel()) {
            CupidAdUtils.setMemberStatus();
        }
    }

    public void notifyLogout() {
        PlayerLog.info(TAG, "notifyLogout()");

        if (DLController.getInstance().isHcdnKernel() || DLController.getInstance().isSdkCoreKernel()) {
            CupidAdUtils.setMemberStatus();
        }
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
