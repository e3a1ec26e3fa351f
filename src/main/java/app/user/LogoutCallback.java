package app.user;

/**
 * Told once a logout, or a login state update that ends like one, has finished.
 */
public interface LogoutCallback {
    void onComplete();
}
