package passport;

import app.user.LoginDataManager;

import com.iqiyi.passportsdk.model.UserInfo;

import callback.LoginCallback;

/**
 * 门面，暴露service接口
 */

public final class LoginFacade {

    private LoginFacade(){}


    /**
     * volatile keeps another thread from seeing a reference to a not yet fully constructed
     * instance through the double-checked getInstance.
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
        return LoginDataManager.getInstance().getRequestId();
    }

    /**
     * 获取服务层保存的登陆状态
     */
    public int getLoginStatus(){
        // Reads the same verification state that setLoginSource writes.
        return LoginDataManager.getInstance().getVerificationState();
    }


    public void login(UserInfo.LoginResponse response, boolean forceRefresh, AppLogger logger, LoginCallback callback){
        LoginDataManager.getInstance().refreshVip(response, forceRefresh, logger, callback);
    }

    /**
     * 保存登陆信息
     */
    public void updateLoginInfo(UserInfo.LoginResponse loginResponse, String loginFrom, String loginType, boolean visitor){
        LoginDataManager.getInstance().loginWithResponse(loginResponse, loginFrom, loginType, visitor);
    }


    /**
     * 拉取用户信息
     */
    public void fetchUserInfo(LoginCallback callback){
        LoginDataManager.getInstance().checkVerificationState("", callback);
    }

    public void saveSecret(String secret){
        LoginDataManager.getInstance().updateAuthCookie(secret);
    }


    public void setLoginSource(int loginSource) {
        LoginDataManager.getInstance().setVerificationState(loginSource);
    }
}
