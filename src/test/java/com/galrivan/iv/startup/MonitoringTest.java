package com.galrivan.iv.startup;

import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import com.google.gson.JsonObject;
import com.qualafen.crashreporter.core.AppCrashHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.QosReports;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After the start a main-thread message that runs too long is reported to the QoS host with its
 * length and stack, and an uncaught exception is written to the crash log the feedback reads.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MonitoringTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs one main-thread message as Android's Looper.loop does, with its message logging before
     * and after: Robolectric's looper hands messages to their handler without it.
     */
    private static void dispatchAsLooper(Handler handler, Runnable message) throws Exception {
        Field field = Looper.class.getDeclaredField("mLogging");
        field.setAccessible(true);
        Printer logging = (Printer) field.get(Looper.getMainLooper());
        assertNotNull("no printer on the main looper", logging);
        logging.println(">>>>> Dispatching to " + handler + " " + message + ": 0");
        message.run();
        logging.println("<<<<< Finished to " + handler + " " + message);
    }

    @Test
    public void longMainThreadMessageIsReportedAndCrashIsLogged() throws Exception {
        StartedApp app = StartedApp.start(folder.getRoot());
        try {
            // the monitor's printer goes on the main looper 5 s after the start
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // a message that keeps the main thread busy for 2.5 s, on the wall clock and on Robolectric's
            dispatchAsLooper(new Handler(Looper.getMainLooper()), () -> {
                long end = System.currentTimeMillis() + 2500;
                while (System.currentTimeMillis() < end) {
                    Thread.onSpinWait();
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
            });
            QosReports qos = app.server.area(QosReports.class);
            assertTrue(StartedApp.waitFor(() -> !qos.reports().isEmpty()));
            JsonObject report = qos.reports().get(0);
            assertTrue(report.toString(), report.get("tcost").getAsLong() >= 2500);

            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash probe");
            }, "crash-probe");
            crashing.start();
            crashing.join();
            String path = AppCrashHandler.getInstance().getCrashLogPath();
            assertNotNull(path);
            String log = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            assertTrue(log, log.contains("crash-probe") && log.contains("IllegalStateException: crash probe"));
        } finally {
            app.stop();
        }
    }
}
