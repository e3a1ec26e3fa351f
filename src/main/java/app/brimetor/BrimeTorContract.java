/*
 * Single-method contract through which a presenter asks its layer view to render.
 */
package app.brimetor;

public interface BrimeTorContract {
    void renderWithData();
}
