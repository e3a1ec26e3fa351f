/*
 * Lets the error presenter attach itself to a panel and display errors.
 */
package pelravo.error;

import org.teldetix.video.data.PlayerError;

public interface PlayErrorView  {
    void attachPresenter(PlayErrorPresenter presenter);

    void showError(PlayerError error);
}
