/*
 * Part of the stand-in for the app's own servers (see StubServer): the marketing show service,
 * which picks promotions (member offers) for a page. Like an ad service it is not rebuilt: it
 * shows the catalogue's promotions ("promotions") of the interface codes asked for (a comma
 * list), each with its text; other codes get nothing; a call without one gets code A00001.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class Marketing extends Area {

    @Override
    public String[] hosts() {
        return new String[] {"act.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/interact/api/v2/show"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        if (call.param("interfaceCode", "").isEmpty()) {
            call.error(400, "A00001", "no interface code");
            return;
        }
        List<String> codes = Arrays.asList(call.param("interfaceCode", "").split(","));
        JsonArray shows = new JsonArray();
        for (JsonObject promotion : catalogue.list("promotions", p -> codes.contains(Catalogue.str(p, "interfaceCode")))) {
            JsonObject detail = new JsonObject();
            detail.addProperty("text1", Catalogue.str(promotion, "text1"));
            detail.addProperty("url", Catalogue.str(promotion, "url"));
            JsonObject cover = new JsonObject();
            cover.addProperty("code", Catalogue.str(promotion, "interfaceCode"));
            cover.add("detail", detail);
            JsonArray covers = new JsonArray();
            covers.add(cover);
            JsonObject respData = new JsonObject();
            respData.add("covers", covers);
            JsonObject interfaceData = new JsonObject();
            interfaceData.addProperty("respCode", "A00000");
            interfaceData.add("respData", respData);
            JsonObject show = new JsonObject();
            show.addProperty("interfaceCode", Catalogue.str(promotion, "interfaceCode"));
            show.add("interfaceData", interfaceData);
            shows.add(show);
        }
        call.envelope("A00000", "", shows);
    }
}
