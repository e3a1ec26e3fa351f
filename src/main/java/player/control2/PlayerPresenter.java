/*
 * Presenter contract for the player panel: showing, hiding, stopping, pause and resume, and
 * attaching a PlayerView.
 */
package player.control2;

import app.login2.LoginPageView;

public interface PlayerPresenter extends LoginPageView {
    void hide();

    void show();

    void stop();

    void onPause();

    void onResume();

    void attachView(PlayerView contentView);
}
