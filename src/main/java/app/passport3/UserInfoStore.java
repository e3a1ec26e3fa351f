/*
 * Holds the current passport user info behind a getter and setter pair.
 */
package app.passport3;

import com.iqiyi.passportsdk.model.UserInfo;

public interface UserInfoStore {
    UserInfo getUserInfo();

    void setUserInfo(UserInfo userInfo);
}
