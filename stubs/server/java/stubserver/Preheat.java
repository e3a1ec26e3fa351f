/*
 * Part of the stand-in for the app's own servers (see StubServer): the car service's list of
 * coming titles, from the catalogue. A category's ("chnId") titles marked "upcoming", by the date
 * they come online ("online", yyyy-MM-dd), PAGE a page from pageNum 1; a jump tab for each month,
 * at its first title; the categories as channel tabs. A title whose media the catalogue holds
 * plays that media as its trailer (shortId); the user of the call's auth cookie has subscribed to
 * it or not (Subscriptions).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import static stubserver.Catalogue.str;

public final class Preheat extends CarArea {

    /** Titles in one page. */
    private static final int PAGE = 10;

    @Override
    public String[] paths() {
        return new String[] {"/api/vja/preheatList"};
    }

    @Override
    protected void serve(Call call) throws IOException {
        String chnId = call.param("chnId", "");
        List<JsonObject> titles = catalogue.titles();
        titles.removeIf(t -> !Catalogue.flag(t, "upcoming") || !chnId.equals(str(t, "chnId")));
        titles.sort((a, b) -> str(a, "online").compareTo(str(b, "online")));

        JsonArray nav = new JsonArray();
        String month = null;
        for (int i = 0; i < titles.size(); i++) {
            String online = str(titles.get(i), "online");
            String m = online.length() >= 7 ? Integer.parseInt(online.substring(5, 7)) + "月" : "即将上线";
            if (!m.equals(month)) {
                JsonObject tab = new JsonObject();
                tab.addProperty("name", m);
                tab.addProperty("start", i);
                nav.add(tab);
                month = m;
            }
        }
        int pageNum = Math.max(1, call.intParam("pageNum", 1));
        String cookie = call.param("authcookie", "");
        Subscriptions subscriptions = server.area(Subscriptions.class);
        JsonArray list = new JsonArray();
        for (JsonObject t : Zones.page(titles, pageNum, PAGE)) {
            String online = str(t, "online");
            boolean subscribed = !cookie.isEmpty() && subscriptions.subscribed(cookie, str(t, "id"));
            JsonObject item = new JsonObject();
            item.add("epg", catalogue.epg(t, call.base()));
            item.addProperty("onlineTimeText", online.length() >= 10
                    ? Integer.parseInt(online.substring(5, 7)) + "月" + Integer.parseInt(online.substring(8, 10)) + "日上线" : "即将上线");
            item.addProperty("subText", str(t, "focus"));
            item.addProperty("shortId", catalogue.file(str(t, "media")) != null ? Long.parseLong(str(t, "id")) : 0L);
            item.addProperty("subState", subscribed ? 1 : 0);
            list.add(item);
        }
        JsonArray channels = new JsonArray();
        for (JsonObject category : catalogue.list("categories")) {
            JsonObject tab = new JsonObject();
            tab.addProperty("cid", str(category, "id"));
            tab.addProperty("cname", str(category, "name"));
            tab.addProperty("selected", chnId.equals(str(category, "id")) ? "1" : "0");
            channels.add(tab);
        }
        JsonObject data = new JsonObject();
        data.add("channelTabList", channels);
        data.addProperty("hasNext", pageNum * PAGE < titles.size() ? 1 : 0);
        data.add("list", list);
        data.add("pageNav", nav);
        call.envelope("E000", "", data);
    }
}
