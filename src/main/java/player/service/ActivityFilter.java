/*
 * Answers whether the player service applies to a class.
 */
package player.service;

import com.galrivan.iv.player.micro.MicroActivity;
import com.galrivan.iv.player.newplayer.PlayerActivity;

import player2.PlayerService;

public class ActivityFilter implements PlayerService {
    @Override
    public boolean isServiceAvailable(Class<?> cls) {
        // Identity comparison, so only these two exact classes return true; subclasses and null
        // return false.
        return cls == PlayerActivity.class || cls == MicroActivity.class;
    }
}
