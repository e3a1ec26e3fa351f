package repository;

import com.velreren.vertical.player.model.PlayerRate;

/**
 * A rate the user picked but may not play yet (it needs a login or VIP), kept so it can be
 * switched to once the user qualifies. Saving null clears it.
 */
public interface RateRepository {

    PlayerRate getVipPlayerRate();

    void saveVipPlayerRate(PlayerRate rate);

    /** The rate kept, the same as getVipPlayerRate. */
    PlayerRate getPlayerRate();
}
