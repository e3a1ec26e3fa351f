package com.galrivan.iv.startup;

import android.content.Context;

import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.context.QyContext;

import java.util.List;

import app.deviceid.IqidPrefs;
import app.pingback.PingbackStatistics;
import stubserver.DeviceIds;
import stubserver.Pingbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * After the agreement the device ids are worked out with the stand-ins: the OAID record is read
 * through the OAID SDK (no id on the car) and its service, the difference of the OAID sources is
 * reported, the OAID SDK's certificate and the IQID are fetched and kept, and the fingerprint the
 * server hands out is stored and goes with the pingbacks as dfp.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceIdsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deviceIdChainRunsToTheStandIns() throws Exception {
        StartedApp app = StartedApp.start(folder.getRoot());
        try {
            Context context = app.activity.getApplicationContext();
            DeviceIds ids = app.server.area(DeviceIds.class);
            Pingbacks pingbacks = app.server.area(Pingbacks.class);
            assertTrue(StartedApp.waitFor(() -> ids.calls().contains("/iqid_service/fetchIqid")
                    && ids.calls().contains("/control/3.0/init/certificate") && ids.calls().contains("/dfp/api")
                    && !IqidPrefs.getCloudIqid(context).isEmpty()
                    && pingbacks.records().stream().anyMatch(r -> r.path.equals("/evt"))));

            // the OAID record was read through the SDK's provider: not supported, no id
            assertEquals("", QyContext.getOAID(context));
            String record = context.getSharedPreferences("oaid_info", Context.MODE_PRIVATE).getString("oaid_info_json", "");
            assertTrue(record, record.contains("\"isSupport\":false") && !record.contains("\"timeStamp\":-1"));
            Pingbacks.Record oaidDiff = pingbacks.records().stream().filter(r -> r.path.equals("/evt")).findFirst().get();
            assertTrue(oaidDiff.params.get("msg"), oaidDiff.params.get("msg").contains("\"ct\":\"hnridswitch\""));

            assertEquals(32, IqidPrefs.getCloudIqid(context).length());
            String dfp = DeliverHelper.getDfp(context);
            assertFalse(dfp.isEmpty());
            int before = pingbacks.records().size();
            PingbackStatistics.INSTANCE.sendPagePingback(new SpeakerPB2Statics().rpage("ivapp_home"));
            assertTrue(StartedApp.waitFor(() -> pingbacks.records().size() > before));
            List<Pingbacks.Record> records = pingbacks.records();
            assertEquals(dfp, records.get(records.size() - 1).params.get("dfp"));
        } finally {
            app.stop();
        }
    }
}
