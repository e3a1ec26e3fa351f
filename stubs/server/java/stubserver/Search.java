/*
 * Part of the stand-in for the app's own servers (see StubServer): the car service's search,
 * from the catalogue: the hot queries (titles by rank score, overall and per category), the
 * suggestions (titles that start with the key) and the results (titles that hold the key,
 * paged, with the next page in "nextParams").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Catalogue.num;
import static stubserver.Catalogue.str;

public final class Search extends CarArea {

    /** Queries in one hot list. */
    private static final int HOT = 10;

    @Override
    public String[] paths() {
        return new String[] {"/api/vja/hotQuerySearch", "/api/suggest", "/api/mobileSearch"};
    }

    @Override
    protected void serve(Call call) throws IOException {
        switch (call.path()) {
            case "/api/vja/hotQuerySearch":
                hot(call);
                break;
            case "/api/suggest":
                suggest(call);
                break;
            case "/api/mobileSearch":
                search(call);
                break;
            default:
                break;
        }
    }

    private List<JsonObject> byHot(String chnId) {
        List<JsonObject> titles = new ArrayList<>();
        for (JsonObject t : catalogue.titles()) {
            if (chnId == null || chnId.equals(str(t, "chnId"))) {
                titles.add(t);
            }
        }
        titles.sort((a, b) -> Integer.compare(num(b, "hot"), num(a, "hot")));
        return titles.subList(0, Math.min(HOT, titles.size()));
    }

    /** The hot list overall ("热搜", type 1), then one per category that has a hotQueryType. */
    private void hot(Call call) throws IOException {
        JsonArray data = new JsonArray();
        data.add(hotList(1, "热搜", byHot(null)));
        for (JsonObject category : catalogue.list("categories")) {
            List<JsonObject> titles = byHot(str(category, "id"));
            if (category.has("hotQueryType") && !titles.isEmpty()) {
                data.add(hotList(num(category, "hotQueryType"), str(category, "name"), titles));
            }
        }
        call.envelope("A00000", "", data);
    }

    private static JsonObject hotList(int type, String name, List<JsonObject> titles) {
        JsonArray items = new JsonArray();
        for (JsonObject t : titles) {
            JsonObject item = new JsonObject();
            item.addProperty("query", str(t, "title"));
            item.addProperty("qipu_id", Long.parseLong(str(t, "id")));
            items.add(item);
        }
        JsonObject list = new JsonObject();
        list.addProperty("hot_query_type", type);
        list.addProperty("name", name);
        list.addProperty("pbBlock", name);
        list.add("hot_query_info", items);
        return list;
    }

    /** Titles that start with the key, at most "count" (10). */
    private void suggest(Call call) throws IOException {
        String key = call.param("key", "").trim();
        if (key.isEmpty()) {
            call.error(400, "E400", "no key");
            return;
        }
        JsonArray names = new JsonArray();
        for (JsonObject t : catalogue.titles()) {
            if (str(t, "title").startsWith(key) && names.size() < call.intParam("count", HOT)) {
                JsonObject name = new JsonObject();
                name.addProperty("name", str(t, "title"));
                names.add(name);
            }
        }
        call.json(names);
    }

    /**
     * Titles whose name, or a cast member's, holds the key: pageSize of them on page pageNum
     * (or the page nextParams names).
     */
    private void search(Call call) throws IOException {
        String key = call.param("key", "").trim();
        if (key.isEmpty()) {
            call.error(400, "E400", "no key");
            return;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : catalogue.titles()) {
            if (str(t, "title").contains(key) || Catalogue.strings(t, "cast").contains(key)) {
                found.add(t);
            }
        }
        String next = call.param("nextParams", "");
        int pageNum = next.matches("\\d+") ? Integer.parseInt(next) : Math.max(1, call.intParam("pageNum", 1));
        int pageSize = Math.max(1, call.intParam("pageSize", 20));
        JsonArray docs = new JsonArray();
        for (JsonObject t : Zones.page(found, pageNum, pageSize)) {
            docs.add(doc(call, t));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.addProperty("session", "search-" + key.hashCode());
        answer.addProperty("nextParams", pageNum * pageSize < found.size() ? String.valueOf(pageNum + 1) : "");
        answer.add("docInfos", docs);
        call.json(answer);
    }

    /** A result: an album (videoDocType 1, its episodes at the head) or a video (2). */
    private JsonObject doc(Call call, JsonObject t) {
        JsonObject epg = catalogue.epg(t, call.base());
        boolean album = catalogue.isAlbum(t);
        JsonObject doc = new JsonObject();
        doc.addProperty("videoDocType", album ? 1 : 2);
        doc.addProperty("qipuId", epg.get("qipuId").getAsLong());
        doc.addProperty("channel", epg.get("channel").getAsString());
        doc.addProperty("score", str(t, "score"));
        doc.addProperty("contentType", 1);
        doc.addProperty("iconId", epg.get("iconId").getAsInt());
        doc.addProperty("releaseDate", str(t, "year"));
        doc.addProperty("timeLength", num(t, "len"));
        doc.addProperty("actor", String.join(",", Catalogue.strings(t, "cast")));
        doc.addProperty("category", String.join(",", Catalogue.strings(t, "tags")));
        if (album) {
            doc.addProperty("albumTitle", str(t, "title"));
            doc.addProperty("albumHImage", epg.get("pic").getAsString());
            doc.addProperty("albumVImage", epg.get("pic").getAsString());
            doc.addProperty("tvFocus", str(t, "focus"));
            List<JsonObject> episodes = catalogue.episodes(str(t, "id"));
            doc.addProperty("itemTotalNumber", episodes.size());
            doc.addProperty("newestItemNumber", episodes.size());
            JsonArray head = new JsonArray();
            for (JsonObject e : episodes) {
                JsonObject info = new JsonObject();
                info.addProperty("qipuId", Long.parseLong(str(e, "id")));
                info.addProperty("name", str(e, "title"));
                info.addProperty("shortName", str(e, "title"));
                info.addProperty("order", num(e, "order"));
                info.addProperty("pic", Files.url(call.base(), str(e, "pic")));
                head.add(info);
            }
            JsonObject infos = new JsonObject();
            infos.add("head", head);
            infos.add("tail", new JsonArray());
            doc.add("videoInfos", infos);
        } else {
            doc.addProperty("itemTitle", str(t, "title"));
            doc.addProperty("itemHImage", epg.get("pic").getAsString());
            doc.addProperty("itemVImage", epg.get("pic").getAsString());
        }
        return doc;
    }
}
