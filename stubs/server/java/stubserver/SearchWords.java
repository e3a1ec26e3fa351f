/*
 * Part of the stand-in for the app's own servers (see StubServer): the search service's default
 * words, which the search boxes show as their hint. "if=defaultQuery" for a channel (a category
 * id; "0" for all) answers that category's titles by rank score.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import static stubserver.Catalogue.num;
import static stubserver.Catalogue.str;

public final class SearchWords extends Area {

    /** Words in one answer. */
    private static final int WORDS = 5;

    @Override
    public String[] hosts() {
        return new String[] {"search.video.provider.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/q"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        if (!"defaultQuery".equals(call.param("if", ""))) {
            call.error(400, "E400", "unknown query");
            return;
        }
        String channel = call.param("channel", "0");
        List<JsonObject> titles = catalogue.titles();
        titles.removeIf(t -> !"0".equals(channel) && !channel.equals(str(t, "chnId")));
        titles.sort((a, b) -> Integer.compare(num(b, "hot"), num(a, "hot")));
        JsonArray data = new JsonArray();
        for (JsonObject t : titles.subList(0, Math.min(WORDS, titles.size()))) {
            JsonObject word = new JsonObject();
            word.addProperty("query", str(t, "title"));
            word.addProperty("str_suggest_info", "");
            data.add(word);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.add("data", data);
        call.json(answer);
    }
}
