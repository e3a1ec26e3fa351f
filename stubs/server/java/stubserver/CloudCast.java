/*
 * Part of the stand-in for the app's own servers (see StubServer): the cloud cast service, which
 * relays casting messages between this car and the user's phones. A service that commands other
 * machines is not rebuilt: it keeps the devices bound to it (binding, list, unbind) and relays
 * interactive messages: each waits for its target device, which takes it through the push host's
 * pull (/im/v1/pull?device_id=..., what the app's push connection stand-in asks for).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CloudCast extends Area {

    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** The messages waiting for each device, oldest first. */
    private final Map<String, JsonArray> mailboxes = new LinkedHashMap<>();

    @Override
    public String[] hosts() {
        return new String[] {"cloudcast.example", "push-host.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/projector/v1/device/", "/im/v1/pull"};
    }

    @Override
    protected synchronized void answer(Call call) throws IOException {
        String op = call.pathAfter("/projector/v1/device/");
        JsonObject body = new JsonObject();
        try {
            body = JsonParser.parseString(call.bodyText()).getAsJsonObject();
        } catch (RuntimeException ignored) {
            // a form or query call: its parameters are read below
        }
        String device = body.has("device_id") ? body.get("device_id").getAsString() : call.param("device_id", "");
        if (device.isEmpty() && !op.equals("list")) {
            call.error(400, "E400", "no device_id");
            return;
        }
        if (call.path().startsWith("/im/v1/pull")) {
            JsonArray waiting = mailboxes.remove(device);
            call.envelope("A00000", "", waiting == null ? new JsonArray() : waiting);
            return;
        }
        switch (op) {
            case "binding":
            case "oper/info":
            case "oper/time":
                devices.put(device, body);
                call.envelope("A00000", "", null);
                break;
            case "unbind":
                devices.remove(device);
                call.envelope("A00000", "", null);
                break;
            case "list":
                JsonArray list = new JsonArray();
                devices.values().forEach(list::add);
                call.envelope("A00000", "", list);
                break;
            case "interactive":
                String target = body.has("target_device_id") ? body.get("target_device_id").getAsString() : "";
                if (target.isEmpty() || !body.has("message")) {
                    call.error(400, "E400", "no target_device_id or message");
                    return;
                }
                mailboxes.computeIfAbsent(target, k -> new JsonArray()).add(body.get("message").getAsString());
                call.envelope("A00000", "", null);
                break;
            default:
                call.error(404, "E404", "unknown operation");
                break;
        }
    }
}
