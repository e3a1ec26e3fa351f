package com.galrivan.iv.widget;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrivan.iv.AgreedStart;
import com.galrivan.iv.ServerSettings;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bootstrap.LayoutResIds;
import app.bootstrap.ViewResIds;
import stubserver.Catalogue;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * A home-screen widget on one host view, which reapplies every update to the view it has (as
 * AppWidgetHostView does): it shows the top items of the stand-in server's chart after it is
 * placed, after its alarm's update and after its reload tap, which keeps its own size's layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RankWidgetJobTest {

    @After
    public void forgetPreferences() throws Exception {
        AgreedStart.forget();
    }

    @Test
    public void theWidgetShowsTheRankItemsAfterRepeatedUpdates() throws Exception {
        StubServer server = ServerSettings.startAndPoint();
        AgreedStart.start();
        Application app = RuntimeEnvironment.getApplication();
        List<String> top = new ArrayList<>();
        for (JsonObject item : server.catalogue().titles()) {
            top.add(Catalogue.str(item, "title"));
        }
        top.sort((a, b) -> hot(server, b) - hot(server, a));

        // Android hands an explicit broadcast to the receiver it names only; Robolectric hands it to
        // every manifest receiver whose filter takes the action: the test delivers the widgets' own
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof BaseWidget) {
                app.unregisterReceiver(receiver.broadcastReceiver);
            }
        }
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(QiyiWidget4x.class, LayoutResIds.widget4x);
        View host = widgets.getViewFor(id);
        showsTopItems(host, top);

        // the widget's alarm fires its update
        deliver(app, shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation)
                .getSavedIntent());
        ((TextView) host.findViewById(ViewResIds.titleView0)).setText("");
        showsTopItems(host, top);

        // the reload tap
        host.findViewById(ViewResIds.siteBitmap).performClick();
        Intent reload = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(QiyiWidget4x.class.getName(), reload.getComponent().getClassName());
        deliver(app, reload);
        ((TextView) host.findViewById(ViewResIds.titleView0)).setText("");
        showsTopItems(host, top);
        assertSame(host, widgets.getViewFor(id));
    }

    @Test
    public void thePlacedWidgetsAlarmRepeatsEveryHalfHour() throws Exception {
        ServerSettings.startAndPoint();
        AgreedStart.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(QiyiWidget4x.class, LayoutResIds.widget4x);
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR,
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getIntervalMs());
    }

    private static void deliver(Application app, Intent intent) throws Exception {
        ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor().newInstance())
                .onReceive(app, intent);
    }

    private static int hot(StubServer server, String title) {
        for (JsonObject item : server.catalogue().titles()) {
            if (title.equals(Catalogue.str(item, "title"))) {
                return Catalogue.num(item, "hot");
            }
        }
        return 0;
    }

    /** Waits until the host view shows the first two chart items in their slots. */
    private static void showsTopItems(View host, List<String> top) throws Exception {
        TextView first = host.findViewById(ViewResIds.titleView0);
        // the widget applies its update on a thread of its own
        for (int i = 0; i < 400 && (first.getText().length() == 0
                || host.findViewById(ViewResIds.contentView).getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertEquals(View.VISIBLE, host.findViewById(ViewResIds.contentView).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(ViewResIds.resIdSmallX).getVisibility());
        assertEquals(top.get(0), first.getText().toString());
        assertEquals(top.get(1), ((TextView) host.findViewById(ViewResIds.titleView1)).getText().toString());
    }
}
