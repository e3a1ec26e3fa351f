package com.galrivan.iv;

import android.media.MediaPlayer;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.LockSupport;

import stubserver.Catalogue;
import stubserver.StubServer;

/**
 * Points the app at the stand-in server (stubs/server), as a device's settings would: before the
 * app starts, it writes the preference files that the app's own code reads for its hosts.
 * <ul>
 *   <li>"EnvManger_host" (store "com.galrivan.iv"): the car service's base address;</li>
 *   <li>"key_https_domain_replace_list" and "key_https_domain_replace_ssl_list" (the default
 *   store): each host the server stands in for is replaced by the server's host and port, over
 *   http (ssl 0), for every request through HttpManager;</li>
 *   <li>"dmu" (store "iad_dev"): the ad mixer's address.</li>
 * </ul>
 * The app must not have started yet: a test runs with {@code @LazyApplication(LazyLoad.ON)} and
 * calls {@link #pointAt} before it first touches the app. The app keeps its hosts in static
 * singletons, which live as long as Robolectric's sandbox: so a test that uses a server runs in a
 * sandbox of its own ({@code @Config(instrumentedPackages = "stubserver")}), and every server it
 * starts listens on the same port.
 */
public final class ServerSettings {

    /** The media players that reported their first frame. */
    private static final Set<MediaPlayer> rendered = Collections.newSetFromMap(new WeakHashMap<>());

    /** The last server started in this sandbox; the next one takes its port. */
    private static StubServer current;

    private ServerSettings() {
    }

    /**
     * Starts a server in-process with the given catalogue file, on the port of this sandbox's
     * earlier server (which it stops), or on a free one. The earlier server's port is free only
     * once its accepting thread has left, a moment after its stop: until then the start is tried
     * again.
     */
    public static synchronized StubServer start(File catalogue) throws IOException {
        int port = 0;
        if (current != null) {
            port = current.port();
            current.stop();
        }
        for (int tries = 1; ; tries++) {
            try {
                current = StubServer.start(catalogue, port);
                return current;
            } catch (BindException e) {
                if (tries == 50) {
                    throw e;
                }
                LockSupport.parkNanos(100_000_000L);
            }
        }
    }

    /** Starts a server with the sample catalogue and points the app at it. */
    public static StubServer startAndPoint() throws IOException {
        StubServer server = start(StubServer.SAMPLE);
        pointAt(server);
        return server;
    }

    /**
     * Points the app at an in-process server, and tells Robolectric's media player (which reads
     * no file) the length of each media file the server serves, from its catalogue, and that its
     * first frame shows as it starts, as a device's player reports it.
     */
    public static void pointAt(StubServer server) throws IOException {
        pointAt(server.baseUrl());
        for (JsonObject video : server.catalogue().videos()) {
            String media = Catalogue.str(video, "media");
            if (!media.isEmpty()) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Catalogue.num(video, "len") * 1000, 0);
                // once a player, as a device's does, also when a seek passes the first frame again
                info.scheduleEventAtOffset(1, (player, shadow) -> {
                    if (rendered.add(player)) {
                        shadow.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                });
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/files/" + media), info);
            }
        }
    }

    /** Writes the settings that point the app at the server at baseUrl (http://host:port). */
    public static void pointAt(String baseUrl) throws IOException {
        if (RuntimeEnvironment.application != null) {
            throw new IllegalStateException("the app has started: run with @LazyApplication(LazyLoad.ON)");
        }
        URI uri = URI.create(baseUrl);
        String hostPort = uri.getHost() + ":" + uri.getPort();
        StringBuilder replace = new StringBuilder("{");
        StringBuilder ssl = new StringBuilder("{");
        for (String host : StubServer.hosts()) {
            replace.append(replace.length() > 1 ? "," : "").append('"').append(host).append("\":\"").append(hostPort).append('"');
            ssl.append(ssl.length() > 1 ? "," : "").append('"').append(host).append("\":0");
        }
        Map<String, String> env = new LinkedHashMap<>();
        env.put("EnvManger_host", baseUrl);
        writePrefs("com.galrivan.iv", env);
        Map<String, String> domains = new LinkedHashMap<>();
        domains.put("key_https_domain_replace_list", replace.append('}').toString());
        domains.put("key_https_domain_replace_ssl_list", ssl.append('}').toString());
        writePrefs("default_sharePreference", domains);
        Map<String, String> ads = new LinkedHashMap<>();
        ads.put("dmu", baseUrl + "/mixer");
        writePrefs("iad_dev", ads);
    }

    /**
     * Writes a preference file into the app's data folder as Android keeps it
     * (shared_prefs/NAME.xml); Robolectric names that folder "PACKAGE-dataDir" in its temp folder.
     */
    private static void writePrefs(String name, Map<String, String> values) throws IOException {
        File dir = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.velreren.video.iv-dataDir").resolve("shared_prefs").toFile();
        dir.mkdirs();
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        for (Map.Entry<String, String> e : values.entrySet()) {
            xml.append("    <string name=\"").append(escape(e.getKey())).append("\">")
                    .append(escape(e.getValue())).append("</string>\n");
        }
        xml.append("</map>\n");
        Files.write(new File(dir, name + ".xml").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
