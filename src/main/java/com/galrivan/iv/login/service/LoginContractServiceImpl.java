package com.galrivan.iv.login.service;

import app.login5.LoginContract2;

/**
 * The service registered at "iv/login/contract" by LoginContractProvider. The contract declares no
 * methods, so this only makes the path resolvable for callers that look it up.
 */
public class LoginContractServiceImpl implements LoginContract2 {
}
