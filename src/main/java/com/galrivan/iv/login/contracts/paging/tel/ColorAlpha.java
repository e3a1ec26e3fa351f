/*
 * Declares the contract between a phone-number and SMS-code login presenter and its view. The
 * presenter checks input, sends codes and reads the launching Intent. The view shows loading,
 * errors and the bind, unbind and confirm dialogs, and reports the user's choice through Action2
 * callbacks. attachView and setPresenter link the two sides, and both sides declare onResume and
 * onPause. A nested helper fills in the default area code, and Defaults exposes fixed constants
 * through one shared instance.
 */
package com.galrivan.iv.login.contracts.paging.tel;

import android.content.Intent;
import android.view.View;

import oy.Action2;
import kotlin.Unit;
import app.login2.LoginPageView;

public interface ColorAlpha {
  /**
   * Shared constant holder reachable through the interface, so callers can read
   * DEFAULTS.getCooldown() without constructing Defaults.
   */
  Defaults DEFAULTS = Defaults.INSTANCE;

  interface Presenter extends LoginPageView {

    /**
     * 检查输入
     *
     * @param phone 手机号
     * @return 是否有效
     */
    boolean checkInput(String phone);

    /**
     * 输入内容改变
     *
     * @param phone 手机号
     * @param code  验证码
     */
    void onInputChanged(String phone, String code);

    /**
     * 发送短信验证码
     *
     * @param phone    手机号
     * @param areaCode 区号，如"86"，默认"86"
     */
    void sendSmsCode(String phone, String areaCode);

    /**
     * 统一绑定视图适配
     *
     * @param loginView 视图
     */
    void attachView(LoginView loginView);

    /**
     * 检查手机号格式是否有效
     *
     * @param phone 手机号
     * @return 是否有效
     */
    boolean isValidPhone(String phone);

    /**
     * 暂停的时候处理
     */
    void onPause();
    void onResume();

    /**
     * 资源回收
     */
    void release();

    /**
     * 处理从Activity传递过来的数据
     *
     * @param intent Activity入参Intent
     */
    void handleIntent(Intent intent);

    final class DefaultImpls {
      /**
       * Fills in the area code when a caller omitted it. Bit 2 of mask marks the area code as
       * missing, so mask 2 or 3 sends "86" whatever areaCode holds, while mask 0 or 1 passes
       * areaCode through unchanged, even if it is null. The phone argument is never defaulted.
       */
      public static void sendSmsCode$default(Presenter presenter, String phone, String areaCode, int mask, Object handler) {
        // A non-null handler marks a super call with default arguments, which is rejected before
        // the presenter is touched.
        if (handler != null) {
          throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendSmsCode");
        }
        // 未传区号时使用默认区号"86"
        presenter.sendSmsCode(phone, (mask & 2) != 0 ? "86" : areaCode);
      }
    }
  }

  interface LoginView {

    View getView();

    /**
     * 设置presenter
     *
     * @param presenter 代理
     */
    void setPresenter(Presenter presenter);

    void onResume();

    void onPause();

    void dismiss();

    void showLoading();

    void hideLoading();


    /**
     * 展示绑定的弹框
     */
    void showBindDialog(String title, String name, String confirm,
        String cancelText, Action2<Unit> confirmCallBack,
        Action2<Unit> cancelCallBack);

    /**
     * 展示解绑的弹框
     */
    void showUnbindDialog(String confirm, String content, String yes, Action2<Unit> yesCallBack);

    /**
     * 展示错误
     *
     * @param error 错误信息。如登录异常，验证码错误等
     */
    void showError(String error);

    /**
     * 展示一个系统的确认按钮弹框
     */
    void showConfirmDialog(String content, Action2<Unit> inConfirm,
        Action2<Unit> inCancel);
  }

  /**
   * 常量定义
   */
  final class Defaults {
    /**
     * The single shared instance that DEFAULTS points at. The private constructor keeps any other
     * instance from being created.
     */
    static final Defaults INSTANCE = new Defaults();

    /**
     * Private with no accessor, so only code inside Defaults can read this value.
     */
    private static final int DEFAULT_TYPE = 2;
    private static final int DEFAULT_COOLDOWN = 3;

    /**
     * Always returns DEFAULT_COOLDOWN, which is 3. No instance state affects the result.
     */
    public int getCooldown() {
      return DEFAULT_COOLDOWN;
    }

    private Defaults() {
    }
  }


}
