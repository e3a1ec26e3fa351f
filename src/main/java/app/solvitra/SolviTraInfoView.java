package app.solvitra;

/**
 * The mask layer side as its counterpart sees it: shown, hidden and asked whether it shows.
 */
public interface SolviTraInfoView {
    void show();

    void hide();

    boolean isShowing();
}
