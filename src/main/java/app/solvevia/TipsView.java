package app.solvevia;

public interface TipsView {

    void showOperationUi();

    /**
     * solveViaTimeMs is milliseconds; tipContentType 1 or 3 renders text.
     */
    void showSolveViaTipUi(int tipContentType, int solveViaTimeMs);

    void hideOperationUi();

    void hideSolveViaTipUi();
}
