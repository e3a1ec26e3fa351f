/*
 * Forwards login calls to the LoginManager singleton from app.user and keeps no state of its own
 * besides its lazily created instance. Several methods map onto LoginManager methods with other
 * names, such as login onto refreshVip and setLoginSource onto setVerificationState.
 */
package passport;

import app.user.LoginManager;

import com.iqiyi.passportsdk.model.UserInfo;

import app.listener.LoginCallback;

/**
 * 门面，暴露service接口
 */

public final class LoginFacade {

    private LoginFacade(){}


    /**
     * volatile makes the double-checked locking below publish a fully built instance. The second
     * null check inside the lock stops two threads from each creating one.
     */
    private static volatile LoginFacade instance = null;
    //double check
    public static LoginFacade getInstance(){

        if(instance==null){
            synchronized (LoginFacade.class){
                if(instance==null){
                    instance = new LoginFacade();
                }
            }
        }

        return instance;
    }


    /**
     * 获取数据层的sessionToken
     */
    public String getSessionToken(){
        // LoginManager here is the imported app.user class; a single-type import takes precedence
        // over passport.LoginManager in this package.
        return LoginManager.getInstance().getRequestId();
    }

    /**
     * 获取服务层保存的登陆状态
     */
    public int getLoginStatus(){
        return LoginManager.getInstance().getVerificationState();
    }


    public void login(UserInfo.LoginResponse response, boolean forceRefresh, VipCallback logger, LoginCallback callback){
        LoginManager.getInstance().refreshVip(response, forceRefresh, logger, callback);
    }

    /**
     * 保存登陆信息
     */
    public void updateLoginInfo(UserInfo.LoginResponse loginResponse, String loginFrom, String loginType, boolean visitor){
        LoginManager.getInstance().loginWithResponse(loginResponse, loginFrom, loginType, visitor);
    }


    /**
     * 拉取用户信息
     */
    public void fetchUserInfo(LoginCallback callback){
        // An empty string is passed as the first argument, and the result is delivered only
        // through the callback.
        LoginManager.getInstance().checkVerificationState("", callback);
    }

    public void saveSecret(String secret){
        LoginManager.getInstance().updateAuthCookie(secret);
    }


    public void setLoginSource(int loginSource) {
        LoginManager.getInstance().setVerificationState(loginSource);
    }
}
