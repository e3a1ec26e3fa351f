/*
 * Progress display that can be updated with a position, shown and hidden.
 */
package app.pip;

public interface ProgressView {

    void updateProgress(long progress);

    void show();

    void hide();


}
