/*
 * Checks how the cloud statistics delivery config is parsed into report policies and what it
 * leaves stored for later starts. From one content object, parseReportConfig returns the policies
 * and also stores the start gap, the Wi-Fi flag and the policy list. StatsSettings and a file read
 * those stored values back. Broken or empty input must give an empty list rather than an
 * exception.
 */
package app.device3;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.statistics.model.DeliveryConfig;
import statistics2.StatsSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The statistics delivery config from the cloud: the report policies (target, switch, event
 * types, left-out keys and pages), and the upload gap, Wi-Fi switch and policy list kept for the
 * next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportPolicyParserTest {

    @Test
    public void configGivesThePoliciesAndIsKeptForTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        // The remotes array holds two objects and a bare number 7, and only the two objects become
        // policies; the empty string in type is dropped, leaving launch alone.
        String remotes = "[{\"name\":\"bi\",\"url\":\"https://s.example/bi\",\"type\":[\"launch\",\"\"],"
                + "\"untracked\":[\"imei\"],\"gphone_black_activity\":[\"SplashActivity\"]},"
                + "{\"name\":\"off\",\"enable\":0,\"url\":\"https://s.example/off\"},7]";
        List<DeliveryConfig> policies = ReportPolicyParser.INSTANCE.parseReportConfig(context,
                "{\"content\":{\"app_start_gap\":45,\"only_wifi\":1,\"remotes\":" + remotes + "}}");

        assertEquals(2, policies.size());
        DeliveryConfig bi = policies.get(0);
        assertTrue(bi.getEnabled());
        assertEquals("https://s.example/bi", bi.getUrl());
        assertEquals(Collections.singleton("launch"), bi.getTypes());
        assertEquals(new HashSet<>(Collections.singletonList("imei")), bi.getUntracked());
        assertEquals(Collections.singleton("SplashActivity"), bi.getExcludedActivities());
        // The second entry has enable 0 and no type list, so it is disabled and its type set is
        // empty.
        assertFalse(policies.get(1).getEnabled());
        assertTrue(policies.get(1).getTypes().isEmpty());

        // app_start_gap 45 reads back through getReportMode, and only_wifi 1 reads back as
        // isReportEnabled true.
        assertEquals(45, StatsSettings.INSTANCE.getReportMode(context));
        assertTrue(StatsSettings.INSTANCE.isReportEnabled(context));
        // the kept list reads back as the same policies
        List<DeliveryConfig> kept = ReportPolicyParser.INSTANCE.parseRemotePolicies(
                FileStorage.INSTANCE.readFile(context, "report_config"));
        // The file named report_config holds the remotes list, and parsing it again gives the same
        // two policies in order, with off second.
        assertEquals(2, kept.size());
        assertEquals("off", kept.get(1).getName());
    }

    @Test
    public void wifiOnlyOutlastsTheDebugSwitchSetAtEachStart() {
        Context context = RuntimeEnvironment.getApplication();
        ReportPolicyParser.INSTANCE.parseReportConfig(context, "{\"content\":{\"only_wifi\":1,\"remotes\":[]}}");
        // The debug switch is turned off after the config, and reporting stays on because
        // only_wifi was 1.
        StatsSettings.INSTANCE.setDebugEnabled(context, false); // as DebugFlags.init does in a release build
        assertTrue(StatsSettings.INSTANCE.isReportEnabled(context));

        // With only_wifi 0 the result is false even though the debug switch is then on, so
        // isReportEnabled follows the stored Wi-Fi flag, not the later debug setting.
        ReportPolicyParser.INSTANCE.parseReportConfig(context, "{\"content\":{\"only_wifi\":0,\"remotes\":[]}}");
        StatsSettings.INSTANCE.setDebugEnabled(context, true); // a debug build
        assertFalse(StatsSettings.INSTANCE.isReportEnabled(context));
    }

    @Test
    public void theDefaultDeliveryGoesOverHttps() {
        // get(0) is the first default delivery, and its URL must use the https scheme.
        assertTrue(StatsSettings.INSTANCE.getDefaultConfigs().get(0).getUrl().startsWith("https://"));
    }

    @Test
    public void brokenOrEmptyConfigGivesNoPolicies() {
        Context context = RuntimeEnvironment.getApplication();
        // Text that is not JSON, content without remotes, and a remotes string that is not a list
        // each give an empty list.
        assertTrue(ReportPolicyParser.INSTANCE.parseReportConfig(context, "{oops").isEmpty());
        assertTrue(ReportPolicyParser.INSTANCE.parseReportConfig(context, "{\"content\":{}}").isEmpty());
        assertTrue(ReportPolicyParser.INSTANCE.parseRemotePolicies("not a list").isEmpty());
    }
}
