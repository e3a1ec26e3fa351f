package app.login6;

import app.login5.LoginContract2;

/**
 * 登录服务
 */
public class LoginContractStub implements LoginContract2 {
}
