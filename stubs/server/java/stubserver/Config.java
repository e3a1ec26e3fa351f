/*
 * Part of the stand-in for the app's own servers (see StubServer): the config and switch
 * services. The switches are the catalogue's "switches" (node name to object): the common switch
 * call gets them all, the ext call the nodes its "content" names. v_config with content=doc
 * gets the catalogue's "errorCodes" (the texts the player shows for an error code).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

public final class Config extends Area {

    @Override
    public String[] hosts() {
        return new String[] {"api.switch-service.example", "iface2.example", "api.example", "config.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/fusion/3.0/common_switch", "/fusion/3.0/switch/ext", "/video/3.0/v_config"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        JsonObject switches = catalogue.root().has("switches") ? catalogue.root().getAsJsonObject("switches") : new JsonObject();
        JsonObject content = new JsonObject();
        if (call.path().endsWith("common_switch")) {
            content.add("switchs", switches);
        } else if (call.path().endsWith("switch/ext")) {
            for (String node : call.param("content", "").split(",")) {
                if (switches.has(node)) {
                    content.add(node, switches.get(node));
                }
            }
        } else if ("doc".equals(call.param("content"))) {
            content.add("doc", catalogue.root().has("errorCodes") ? catalogue.root().get("errorCodes") : new JsonArray());
        } else {
            call.error(400, "E400", "unknown content");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", call.path().endsWith("v_config") ? "A00000" : "0");
        answer.add("content", content);
        call.json(answer);
    }
}
