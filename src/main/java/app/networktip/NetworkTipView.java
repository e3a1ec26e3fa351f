/*
 * Contract the network tip layer implements and returns from getIView.
 */
package app.networktip;

public interface NetworkTipView {
    public void onOrientationChanged(boolean isLand);

    public void renderWithData();
}
