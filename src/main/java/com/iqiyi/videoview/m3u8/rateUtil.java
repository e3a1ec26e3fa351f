/*
 * Within getRate, reads the CopyOnWriteArrayList of PlayerRate entries kept in the player
 * configuration of the DLController singleton.
 */
package com.iqiyi.videoview.m3u8;

import java.util.concurrent.CopyOnWriteArrayList;

import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;

class rateUtil {

    public void getRate(JSONObject streamArray) {
        CopyOnWriteArrayList<PlayerRate>  playerRates = DLController.getInstance().getPlayerConfig().rates;
    }

}
