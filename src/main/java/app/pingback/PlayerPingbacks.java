/*
 * Builds PlayerPB2NextData from rpage, block and rseat, with op type "0" by default or a given
 * one. It sends click pingbacks through PingbackSender and stores next-data in a static map keyed
 * by the current time in milliseconds.
 */
package app.pingback;

import com.velreren.ivsdk.pingback.PlayerPB2NextData;

import java.util.HashMap;
import java.util.Map;

import org.velreren.speaker.util.pingback.PlayerPB2Data;

public class PlayerPingbacks {

    private static Map<Long, PlayerPB2Data> dataCache = new HashMap<>();
    private static Map<Long, PlayerPB2NextData> nextDataCache = new HashMap<>();

    public static PlayerPB2NextData createNextData(String rpage, String block, String rseat) {
        PlayerPB2NextData nextData = new PlayerPB2NextData();
        nextData.setRPage(rpage);
        nextData.setBlock(block);
        nextData.setRSeat(rseat);
        // The plain variant always sets op type "0"; use createNextDataWithOpType for any other
        // value.
        nextData.setOpType("0");

        return nextData;
    }

    public static PlayerPB2NextData createNextDataWithOpType(String rpage, String block, String rseat, String opType){
        PlayerPB2NextData nextData = new PlayerPB2NextData();
        nextData.setRPage(rpage);
        nextData.setBlock(block);
        nextData.setRSeat(rseat);
        nextData.setOpType(opType);
        return nextData;
    }

    /**
     * Sends a click pingback (t 20) of the player page rpage, on the given block and seat.
     */
    public static void report(String rpage, String block, String rseat) {
        pingback.PingbackSender.create("20", rpage, block, rseat, null).send();
    }

    /**
     * The key is the current time, so two calls in the same millisecond share a key and the later
     * data replaces the earlier one; callers keep the returned key to find the entry again.
     */
    public static Long cacheNextData(PlayerPB2NextData data) {
        Long key = System.currentTimeMillis();
        nextDataCache.put(key, data);
        return key;
    }
}
