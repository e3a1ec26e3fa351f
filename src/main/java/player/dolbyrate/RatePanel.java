/*
 * Panel contract: it forwards item taps, accepts a RateCallback and exposes its root view.
 */
package player.dolbyrate;

import android.view.View;

public interface RatePanel {

    void onItemClick(int id);

    void setListener(RateCallback listener);

    View getView();
}
