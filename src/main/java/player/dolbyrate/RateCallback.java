/*
 * Calls from the panel to its presenter: item taps, VIP taps, the current rate and VIP visibility.
 */
package player.dolbyrate;

import com.velreren.vertical.player.model.PlayerRate;

public interface RateCallback {

    void onItemClick(int id);

    PlayerRate getCurrentRate();

    void onOpenVip();

    boolean canShowVip();
}
