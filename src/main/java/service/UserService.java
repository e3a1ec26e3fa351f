package service;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.concurrent.CopyOnWriteArraySet;

import app.passport3.UserInfoStore;
import app.user.LogoutCallback;

/**
 * The signed-in user of the main process: read from the user store once, then kept in memory;
 * every change is written back to the store.
 */
public final class UserService {

    private static final UserService INSTANCE = new UserService();

    private volatile UserInfoStore userInfoStore;
    private volatile UserInfo currentUser;
    private final CopyOnWriteArraySet<UserChangeListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Told, on the thread that made the change, when another user becomes current.
     */
    public interface UserChangeListener {
        void onUserChanged(UserInfo oldUser, UserInfo newUser);
    }

    private UserService() {
    }

    public static UserService getInstance() {
        return INSTANCE;
    }

    public void setUserInfoStore(UserInfoStore store) {
        this.userInfoStore = store;
        this.currentUser = null;
    }

    /**
     * The current user; a signed-out user (never null) when there is none.
     */
    public UserInfo getCurrentUser() {
        UserInfo user = currentUser;
        if (user == null) {
            UserInfoStore store = userInfoStore;
            user = store == null ? null : store.getUserInfo();
            if (user == null) {
                user = new UserInfo();
                user.setLoginResponse(new UserInfo.LoginResponse());
            }
            currentUser = user;
        }
        return user;
    }

    /**
     * Makes the user current and writes it to the store.
     */
    public void setCurrentUser(UserInfo user) {
        UserInfo old = currentUser;
        currentUser = user;
        UserInfoStore store = userInfoStore;
        if (store != null && user != null) {
            store.setUserInfo(user);
        }
        for (UserChangeListener listener : listeners) {
            listener.onUserChanged(old, user);
        }
    }

    public void addUserChangeListener(UserChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeUserChangeListener(UserChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Makes the user that the caller prepared current as it stands, signed in or out, stores it
     * and tells the callback. A null user keeps the current one.
     */
    public void logout(UserInfo userInfo, boolean force, LogoutCallback callback) {
        setCurrentUser(userInfo != null ? userInfo : getCurrentUser());
        if (callback != null) {
            callback.onComplete();
        }
    }
}
