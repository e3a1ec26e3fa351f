/*
 * Part of the stand-in for the app's own servers (see StubServer): the car service's charts and
 * feed, from the catalogue: the chart channels (all, then each category with ranked titles), a
 * chart (titles by rank score "hot"), the server's time, and the hot-point feed of videos.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Catalogue.num;
import static stubserver.Catalogue.str;

public final class Ranks extends CarArea {

    /** The rhVersion the feed answers with; it rises by one on each feed call. */
    private int feedVersion;

    @Override
    public String[] paths() {
        return new String[] {"/api/rankChnList", "/api/rankCharts", "/api/systime", "/api/hotpointVideo"};
    }

    @Override
    protected void serve(Call call) throws IOException {
        switch (call.path()) {
            case "/api/rankChnList":
                channels(call);
                break;
            case "/api/rankCharts":
                chart(call);
                break;
            case "/api/systime":
                JsonObject time = new JsonObject();
                time.addProperty("time", System.currentTimeMillis());
                call.json(time);
                break;
            case "/api/hotpointVideo":
                feed(call);
                break;
            default:
                break;
        }
    }

    /** Ranked titles (hot above 0) of a category ("-1": all), best first. */
    private List<JsonObject> ranked(String chnId) {
        List<JsonObject> titles = new ArrayList<>();
        for (JsonObject t : catalogue.titles()) {
            if (num(t, "hot") > 0 && ("-1".equals(chnId) || chnId.equals(str(t, "chnId")))) {
                titles.add(t);
            }
        }
        titles.sort((a, b) -> Integer.compare(num(b, "hot"), num(a, "hot")));
        return titles;
    }

    private void channels(Call call) throws IOException {
        JsonArray list = new JsonArray();
        list.add(channel(-1, "总榜"));
        for (JsonObject category : catalogue.list("categories")) {
            if (!ranked(str(category, "id")).isEmpty()) {
                list.add(channel(num(category, "id"), str(category, "name")));
            }
        }
        call.json(list);
    }

    private static JsonObject channel(int id, String name) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        return c;
    }

    /** Page pageNumber (from 1) of the chart of category "cid", pageSize titles. */
    private void chart(Call call) throws IOException {
        JsonArray list = new JsonArray();
        int rank = 0;
        for (JsonObject t : Zones.page(ranked(call.param("cid", "-1")), call.intParam("pageNumber", 1), call.intParam("pageSize", 10))) {
            JsonObject epg = catalogue.epg(t, call.base());
            epg.addProperty("hot", String.valueOf(num(t, "hot")));
            epg.addProperty("reason", str(t, "focus"));
            epg.addProperty("rank", ++rank);
            list.add(epg);
        }
        call.json(list);
    }

    /** Up to feedNum videos by rank score, each with its album as relEpg. */
    private void feed(Call call) throws IOException {
        List<JsonObject> videos = catalogue.videos();
        videos.sort((a, b) -> Integer.compare(num(b, "hot"), num(a, "hot")));
        JsonArray epg = new JsonArray();
        for (JsonObject v : videos.subList(0, Math.min(videos.size(), Math.max(1, call.intParam("feedNum", 20))))) {
            JsonObject item = catalogue.epg(v, call.base());
            JsonObject album = catalogue.find("albums", str(v, "albumId"));
            if (album != null) {
                item.add("relEpg", catalogue.epg(album, call.base()));
            }
            epg.add(item);
        }
        JsonObject pingback = new JsonObject();
        pingback.addProperty("bkt", "hotpoint");
        pingback.addProperty("r_source", "catalogue");
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        synchronized (this) {
            answer.addProperty("rhVersion", ++feedVersion);
        }
        answer.addProperty("flipState", 1);
        answer.add("pingback", pingback);
        answer.add("epg", epg);
        call.json(answer);
    }
}
