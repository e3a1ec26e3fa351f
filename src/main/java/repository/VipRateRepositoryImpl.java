package repository;

import com.velreren.vertical.player.model.PlayerRate;

/**
 * Keeps the picked rate of one player in memory.
 */
public class VipRateRepositoryImpl implements RateRepository {

    private PlayerRate mRate;

    @Override
    public PlayerRate getVipPlayerRate() {
        return mRate;
    }

    @Override
    public void saveVipPlayerRate(PlayerRate rate) {
        mRate = rate;
    }

    @Override
    public PlayerRate getPlayerRate() {
        return mRate;
    }
}
