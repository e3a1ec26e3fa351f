/*
 * View contract driven by a PlayerPresenter, which it receives through setPresenter. It offers
 * visibility, loading, message, data and lifecycle operations and exposes its underlying Android
 * View.
 */
package loginqr;

import android.view.View;

public interface PlayerView {
    void clear();

    View getView();

    void hide();

    void hideLoading();

    void onPause();

    void onResume();

    void reset();

    void setData(Object data);

    void setPresenter(PlayerPresenter playerPresenter);

    void setVisible(boolean visible);

    void show();

    void showLoading();

    void showMessage(String str, String str2);

    void showTip(String tip);
}
