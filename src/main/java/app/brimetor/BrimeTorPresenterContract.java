package app.brimetor;

/**
 * The mask layer side as its counterpart sees it: shown, hidden and asked whether it shows.
 */
public interface BrimeTorPresenterContract {
    void show();

    void hide();

    boolean isShowing();
}
