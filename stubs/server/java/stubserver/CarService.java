/*
 * Part of the stand-in for the app's own servers (see StubServer): the car service, the app's
 * main back end (base address from the "EnvManger_host" preference). It registers the device for
 * a token, which every other call must carry, and answers the home channels and pages, episode
 * lists, search, rankings and playlists from the catalogue.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.Catalogue.str;

public final class CarService extends Area {

    /** Minutes a registration token stays valid. */
    private static final int TOKEN_MINUTES = 30;

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @Override
    public String[] hosts() {
        return new String[] {"car.service.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/api/"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        String path = call.path();
        if (path.equals("/api/register")) {
            register(call);
            return;
        }
        // every other call carries the registered token, as "Bear <token>"
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Bear ") || !tokens.contains(auth.substring(5))) {
            call.error(400, "E001", "token invalid");
            return;
        }
        switch (path) {
            case "/api/vja/modeWhiteInfo":
                modeWhiteInfo(call);
                break;
            case "/api/navlist":
                navlist(call);
                break;
            default:
                break;
        }
    }

    /** A new token for the device; uuid and sn must be given. */
    private void register(Call call) throws IOException {
        if (call.param("uuid", "").isEmpty() || call.param("sn", "").isEmpty()) {
            call.error(400, "E002", "uuid and sn are required");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.addProperty("token", token);
        answer.addProperty("expiredIn", TOKEN_MINUTES);
        call.json(answer);
    }

    /** The audio abilities of the car model ("carMode"), else of the catalogue's default "*". */
    private void modeWhiteInfo(Call call) throws IOException {
        JsonObject mode = catalogue.find("carModes", call.param("carMode", "*"));
        if (mode == null) {
            mode = catalogue.find("carModes", "*");
        }
        if (mode == null) {
            call.error(404, "E404", "unknown car model");
            return;
        }
        JsonObject data = mode.deepCopy();
        data.remove("id");
        call.envelope("E000", "", data);
    }

    /**
     * The channel tabs. A channel that "requires" an audio ability is listed only when the call's
     * flag of that name is 1 (isDolby, isSupportAudioVivid, isSupportWanos).
     */
    private void navlist(Call call) throws IOException {
        JsonArray tabs = new JsonArray();
        for (JsonObject channel : catalogue.channels()) {
            String requires = str(channel, "requires");
            if (!requires.isEmpty() && call.intParam(requires, 0) != 1) {
                continue;
            }
            JsonObject tab = new JsonObject();
            tab.addProperty("type", Catalogue.num(channel, "type"));
            tab.addProperty("value", str(channel, "id"));
            tab.addProperty("name", str(channel, "name"));
            tab.addProperty("rpage", str(channel, "rpage"));
            tab.addProperty("pic", Files.url(call, str(channel, "pic")));
            tab.addProperty("cid", str(channel, "cid"));
            tab.addProperty("ext", str(channel, "ext"));
            tabs.add(tab);
        }
        JsonObject data = new JsonObject();
        data.add("tabs", tabs);
        call.envelope("A00000", "", data);
    }
}
