/*
 * Answers UI questions about a playback error code: whether to offer feedback or refresh, which
 * jump action applies, and whether to show the child-sensitive button. The first three read the
 * entry that PlayErrorMessageMgr holds for the code, while the last compares the code with a fixed
 * string. The ERROR_* ints name the jump values that getJumpType returns.
 */
package com.iqiyi.video.qyplayersdk.util;

import app.error.ErrorReporter;

import org.velreren.basecard.common.utils.StringUtils2;

import org.teldetix.video.data.PlayErrorMessageMgr;

public class PlayErrorJumpUtils {
    public static final String ERROR_CODE_OFFLINE_DOWNLOAD = "1-3-A00000-518";
    public static final String ZONE_LIMIT_ERROR_CODE = "3-3-Q00508";
    private static final String ERROR_CODE_CHILD_SENSITIVE = "1-3-A00000-452";

    public static final int ERROR_NO_JUMP = 0;
    // 1:请求用户购买入口弹出支付界面
    public static final int ERROR_JUMP_REQUEST_BUY = 1;
    // 2:区域限制界面
    public static final int ERROR_JUMP_ZONE_LIMIT = 2;
    // 3:用户账号并发造成的跳转
    public static final int ERROR_JUMP_CONCURRENT = 3;
    // 4:权益降级
    public static final int ERROR_JUMP_BLOCK_VIP = 4;
    // 5:完整下载，缺少内核
    public static final int ERROR_JUMP_DOWNLOAD_FULL_KERNEL = 5;
    // 6:调起解锁面板
    public static final int ERROR_JUMP_UNLOCK_PANEL = 6;
    // 7:跳转到国际APP
    public static final int ERROR_JUMP_GO_GLOBAL_APP = 7;
    // 8:请求登录界面
    public static final int ERROR_JUMP_LOGIN = 8;
    // 9:弹出可进入H5反馈
    public static final int ERROR_SHOW_GO_H5_FEEDBACK = 9;

    public static boolean needShowFeedback(String errorCode) {
        // A code with no entry gives false; otherwise only a feedback flag of exactly 1 counts.
        // needShowRefresh does the same with fresh.
        PlayErrorMessageMgr.ErrorMessage errorMessage = PlayErrorMessageMgr.getInstance().findEntry(errorCode);
        if (errorMessage != null) {
            return errorMessage.feedback == 1;
        }

        return false;
    }

    public static boolean needShowRefresh(String errorCode) {
        PlayErrorMessageMgr.ErrorMessage errorMessage = PlayErrorMessageMgr.getInstance().findEntry(errorCode);
        if (errorMessage != null) {
            return errorMessage.fresh == 1;
        }
        return false;
    }

    public static int getJumpType(String errorCode) {
        // The jump value is stored as text. Empty text means no jump, and text that is not an
        // integer is reported and also falls back to ERROR_NO_JUMP. For example "3" gives
        // ERROR_JUMP_CONCURRENT and "x" gives 0. Parsed values outside 0 to 9 are returned
        // unchanged.
        String jumpType = PlayErrorMessageMgr.getInstance().getJumpUrl(errorCode);
        int jumpTypeNum = ERROR_NO_JUMP;
        if (!StringUtils2.isEmpty(jumpType)) {
            try {
                jumpTypeNum = Integer.valueOf(jumpType);
            } catch (NumberFormatException e) {
                ErrorReporter.report(e);
            }
        }
        return jumpTypeNum;
    }

    public static boolean needShowChildSensitiveBtn(String errorCode) {
        // Calling equals on the constant makes a null code return false instead of throwing.
        if (ERROR_CODE_CHILD_SENSITIVE.equals(errorCode)) {
            return true;
        }
        return false;
    }
}
