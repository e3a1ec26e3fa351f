/*
 * Single-method interface through which AdBlockPresenter asks a layer's view to draw its data.
 */
package player.mask;

public interface DataRenderer {
    void renderWithData();
}
