/*
 * View contract a presenter drives: it exposes its Android View, toggles loading and visibility,
 * binds data, attaches, detaches, resets and follows pause and resume.
 */
package player.control2;

import android.view.View;

public interface PlayerView {
    View getView();

    void showLoading();

    void hideLoading();

    void setVisible(boolean visible);

    void show();

    void hide();

    void bindData(Object data);

    void attach();

    void detach();

    void setPresenter(PlayerPresenter presenter);

    void reset();

    void onPause();

    void onResume();
}
