/*
 * Stand-in for the app's own servers, which can't be had: the car service, the player's play
 * and download addresses, danmaku, item styles, pingbacks, config and switches, feedback,
 * marketing, cloud cast, the ad mixer and billing. One small HTTP server on the JDK's
 * com.sun.net.httpserver: it loads a catalogue file (channels, videos, playlists) and every
 * answer is computed from it. Ad services answer "no ad", billing "unpaid", sign-in is refused.
 *
 * Each area of the app's servers is one Area class below; register a new one in AREAS.
 *
 *   java -cp target/test-classes:<test class path> stubserver.StubServer [catalogue.json] [port]
 *
 * -Dstubserver.verbose=true logs every call.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** The sample catalogue shipped beside the server. */
    public static final File SAMPLE = new File("stubs/server/sample/catalogue.json");

    private final HttpServer http;
    /** The port the app reaches, in front of the HttpServer (see Relay). */
    private final Relay relay;
    private final Catalogue catalogue;
    private final List<Area> areas = new ArrayList<>();
    /** The app's own link (scheme://host of its manifest), which item clicks are routed to. */
    final String appLink;
    /** The tokens the car service handed out at registration. */
    final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private StubServer(Catalogue catalogue, int port) throws IOException {
        this.catalogue = catalogue;
        this.appLink = appLink(new File("src/main/AndroidManifest.xml"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        relay = new Relay(port, http.getAddress(), threads);
        for (Area area : newAreas()) {
            register(area);
        }
        http.createContext("/", exchange -> {
            Call call = new Call(exchange);
            log("no area answers " + call);
            call.error(404, "E404", "not found");
        });
    }

    /** One of each area; a new area is added here. */
    private static List<Area> newAreas() {
        return new ArrayList<>(Arrays.asList(
                new CarService(),
                new Zones(),
                new Albums(),
                new Search(),
                new SearchWords(),
                new Ranks(),
                new Filters(),
                new Preheat(),
                new Player(),
                new Dash(),
                new ContentBuy(),
                new Danmaku(),
                new Styles(),
                new Pingbacks(),
                new Config(),
                new Feedback(),
                new PlayRecords(),
                new Subscriptions(),
                new Marketing(),
                new CloudCast(),
                new Ads(),
                new Billing(),
                new Files(),
                new QosReports(),
                new DeviceIds()));
    }

    private void register(Area area) {
        area.catalogue = catalogue;
        area.server = this;
        areas.add(area);
        for (String path : area.paths()) {
            http.createContext(path, exchange -> {
                Call call = new Call(exchange);
                if (Boolean.getBoolean("stubserver.verbose")) {
                    log(call.toString());
                }
                try {
                    area.answer(call);
                    if (!call.answered()) {
                        log("unanswered " + call);
                        call.error(404, "E404", "not found");
                    }
                } catch (RuntimeException | IOException e) {
                    log("failed " + call + ": " + e);
                    if (!call.answered()) {
                        call.error(500, "E500", String.valueOf(e));
                    }
                } finally {
                    exchange.close();
                }
            });
        }
    }

    /** The first scheme and host the app's manifest declares for its links, or "". */
    private static String appLink(File manifest) throws IOException {
        if (!manifest.isFile()) {
            return "";
        }
        String text = new String(java.nio.file.Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("android:scheme=\"([^\"]+)\"\\s+android:host=\"([^\"]+)\"").matcher(text);
        return m.find() ? m.group(1) + "://" + m.group(2) : "";
    }

    /** Starts a server on the loopback address; port 0 takes a free port. */
    public static StubServer start(File catalogueFile, int port) throws IOException {
        StubServer server = new StubServer(Catalogue.load(catalogueFile), port);
        server.http.start();
        return server;
    }

    public int port() {
        return relay.port();
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    /** Forgets the tokens handed out so far, as a restarted service would. */
    public void revokeTokens() {
        tokens.clear();
    }

    /** The registered area of the given class, e.g. to read what Pingbacks recorded. */
    public <T extends Area> T area(Class<T> type) {
        for (Area area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        throw new IllegalArgumentException("no area " + type.getName());
    }

    /** Every host name the areas answer for. */
    public static Set<String> hosts() {
        Set<String> hosts = new LinkedHashSet<>();
        for (Area area : newAreas()) {
            hosts.addAll(Arrays.asList(area.hosts()));
        }
        return hosts;
    }

    public void stop() {
        try {
            relay.stop();
        } catch (IOException e) {
            log("relay: " + e);
        }
        http.stop(0);
    }

    static void log(String line) {
        System.out.println("stub-server: " + line);
    }

    public static void main(String[] args) throws IOException {
        File file = args.length > 0 ? new File(args[0]) : SAMPLE;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer server = start(file, port);
        log("serving " + file + " at " + server.baseUrl());
        // the server's threads are daemons: keep the process alive until it is killed
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }
}
