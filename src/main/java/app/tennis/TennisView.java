package app.tennis;

/**
 * The mask layer side as its counterpart sees it: shown, hidden and asked whether it shows.
 */
public interface TennisView {
    void show();

    void hide();

    boolean isShowing();
}
