package ads.model;

import android.app.Application;

import com.norvabex.ads.internal.common.SdkContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A splash ad answer of the ad SDK: each slot keeps the ads it can show in their order, each
 * starting after the ones before it; an ad outside its show time is left out, and a slot whose
 * ads are all out of time says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdScheduleTest {

    private static String ad(int order, int seconds, String extra) {
        return "{\"order\":" + order + ",\"timePosition\":\"p" + order + "\",\"duration\":" + seconds
                + ",\"creativeObject\":{\"url\":\"https://ad.example/" + order + ".jpg\"}" + extra + "}";
    }

    @Test
    public void slotsKeepTheirShowableAdsInOrder() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String past = ",\"showTimeSections\":[{\"st\":" + (now - 7200) + ",\"et\":" + (now - 3600) + "}]";
        String open = ",\"showTimeSections\":[{\"st\":" + (now - 60) + ",\"et\":" + (now + 60) + "}]";
        JSONObject answer = new JSONObject("{\"slots\":[{\"type\":1,\"startTime\":3,\"adZoneId\":\"z1\",\"ads\":["
                + ad(2, 5, "") + "," + ad(1, 10, open) + "," + ad(0, 5, past)
                + "]},{\"ads\":[" + ad(1, 5, past) + "]}]}");
        SdkContext env = new SdkContext();
        env.setPlayableEnabled(true);
        AdSchedule schedule = new AdSchedule(1, answer, env);

        AdSlot2 slot = schedule.getSlots().get(0);
        assertEquals(0x10100, slot.getSlotId());
        assertEquals(3000, slot.getStartTime());
        List<AdItem> ads = slot.getAdList();
        assertEquals(2, ads.size());
        assertEquals("p1", ads.get(0).getTimePosition());
        assertEquals(10000, ads.get(0).getDuration());
        assertEquals(5000, ads.get(0).getSlotIndex()); // starts after the 5 s ad before it
        assertEquals(0x10101, ads.get(1).getIndex());
        assertEquals(0, ads.get(1).getSlotIndex());
        assertTrue(slot.isLastAd(ads.get(1)));
        assertFalse(slot.isNoAdsInTime());

        AdSlot2 late = schedule.getSlot(0x10200);
        assertTrue(late.getAdList().isEmpty());
        assertTrue(late.isNoAdsInTime());
    }
}
