/*
 * Presenter contract for a player screen that also acts as a LoginPageView: it binds a PlayerView
 * and receives lifecycle calls from start through destroy.
 */
package loginqr;

import app.login2.LoginPageView;

public interface PlayerPresenter extends LoginPageView {
    void bindView(PlayerView playerView);

    void destroy();

    void onPause();

    void onResume();

    void release();

    void start();

    void stop();
}
