/*
 * Holds a callback for SMS code requests whose outcomes only write log lines under the tag
 * TelephoneLoginPresenter. Success is logged at info level and the three failure kinds at debug
 * level.
 */
package app.login6;

import app.startup.LogUtil;

import app.login5.TelephoneLoginContract;

import app.listener.SmsCodeCallback;

/**
 * 手机号登录
 */

public class TelephoneLoginPresenter implements TelephoneLoginContract {

    private final SmsCodeCallback registerSmsCallback = new SmsCodeCallback() {

        @Override
        public void onFailure(final Object paramObject) {
            // A null failure object is logged as an empty string rather than the text null.
            LogUtil.debug("TelephoneLoginPresenter", "getRegisterSmsCode onNetworkError() error: " + (paramObject != null ? paramObject.toString() : ""));
        }

        @Override
        public void onError(String s, final String failMsg) {
            LogUtil.debug("TelephoneLoginPresenter", "getRegisterSmsCode onFailed() failMsg: " + failMsg);
        }

        @Override
        public void onSuccess()
        {
            LogUtil.info("TelephoneLoginPresenter", "getRegisterSmsCode onSuccess");
        }

        @Override
        public void onSpecialError(String s, String s1) {
            LogUtil.debug("TelephoneLoginPresenter", "getRegisterSmsCode onVerifyUpSMS() s1: " + s1);
        }
    };

}
