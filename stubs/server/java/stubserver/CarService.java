/*
 * Part of the stand-in for the app's own servers (see StubServer): the car service's start of
 * day. It registers the device for a token, tells the car model's audio abilities, and answers
 * the home channel tabs and each channel's (or other page's) cards from the catalogue.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Catalogue.num;
import static stubserver.Catalogue.str;
import static stubserver.Catalogue.strings;

public final class CarService extends CarArea {

    /** Minutes a registration token stays valid. */
    private static final int TOKEN_MINUTES = 30;

    /** Items in one row of a card. */
    private static final int ROW = 4;

    @Override
    public String[] paths() {
        return new String[] {"/api/register", "/api/vja/modeWhiteInfo", "/api/navlist", "/api/page/render"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        if (call.path().equals("/api/register")) {
            register(call);
        } else {
            super.answer(call);
        }
    }

    @Override
    protected void serve(Call call) throws IOException {
        switch (call.path()) {
            case "/api/vja/modeWhiteInfo":
                modeWhiteInfo(call);
                break;
            case "/api/navlist":
                navlist(call);
                break;
            case "/api/page/render":
                page(call);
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
        server.tokens.add(token);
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
            tab.addProperty("type", num(channel, "type"));
            tab.addProperty("value", str(channel, "id"));
            tab.addProperty("name", str(channel, "name"));
            tab.addProperty("rpage", str(channel, "rpage"));
            tab.addProperty("pic", Files.url(call.base(), str(channel, "pic")));
            tab.addProperty("cid", strings(channel, "categories").isEmpty() ? "" : strings(channel, "categories").get(0));
            tab.addProperty("ext", str(channel, "ext"));
            tabs.add(tab);
        }
        JsonObject data = new JsonObject();
        data.add("tabs", tabs);
        call.envelope("A00000", "", data);
    }

    /**
     * One page of a channel, or of one of the catalogue's other "pages" (in no menu): its titles
     * (of its categories; all for one with none) in one card per first tag, each card's items by
     * rank score; pageSize cards a page from pageNo 1.
     */
    private void page(Call call) throws IOException {
        JsonObject channel = catalogue.find("channels", call.param("pageId", ""));
        if (channel == null) {
            channel = catalogue.find("pages", call.param("pageId", ""));
        }
        if (channel == null) {
            call.error(404, "E404", "no such page");
            return;
        }
        List<String> categories = strings(channel, "categories");
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject title : catalogue.titles()) {
            if (categories.isEmpty() || categories.contains(str(title, "chnId"))) {
                List<String> tags = strings(title, "tags");
                groups.computeIfAbsent(tags.isEmpty() ? str(channel, "name") : tags.get(0), k -> new ArrayList<>()).add(title);
            }
        }
        int pageNo = Math.max(1, call.intParam("pageNo", 1));
        int pageSize = Math.max(1, call.intParam("pageSize", 10));
        List<String> names = new ArrayList<>(groups.keySet());
        int from = Math.min(names.size(), (pageNo - 1) * pageSize);
        int to = Math.min(names.size(), from + pageSize);
        JsonArray cards = new JsonArray();
        for (int i = from; i < to; i++) {
            List<JsonObject> titles = groups.get(names.get(i));
            titles.sort((a, b) -> Integer.compare(num(b, "hot"), num(a, "hot")));
            cards.add(card(call, channel, i, names.get(i), titles));
        }
        JsonObject base = new JsonObject();
        base.addProperty("id", Integer.parseInt(str(channel, "id")));
        base.addProperty("name", str(channel, "name"));
        base.addProperty("page_index", pageNo);
        base.addProperty("has_next", to < names.size());
        JsonObject data = new JsonObject();
        data.add("base", base);
        data.add("cards", cards);
        call.envelope("A00000", "", data);
    }

    private JsonObject card(Call call, JsonObject channel, int index, String name, List<JsonObject> titles) {
        String rpage = str(channel, "rpage");
        JsonObject head = item(catalogue.style("header", "title"), 1690, 34);
        head.add("show", show("ID_TITLE", "text", name));
        JsonArray items = new JsonArray();
        StringBuilder column = new StringBuilder();
        for (int i = 0; i < titles.size(); i++) {
            JsonObject title = titles.get(i);
            JsonObject epg = catalogue.epg(title, call.base());
            JsonObject item = item(catalogue.style("item", "image_title"), 400, 300);
            JsonArray show = show("ID_IMAGE", "value", epg.get("pic").getAsString());
            show.addAll(show("ID_TITLE", "text", str(title, "title")));
            show.addAll(show("ID_DESC_L_B", "text", str(title, "score")));
            item.add("show", show);
            item.add("data", epg);
            item.add("cmd", play(server.appLink, epg));
            JsonObject pb = new JsonObject();
            pb.addProperty("r_p", rpage);
            pb.addProperty("b", "card_" + index);
            pb.addProperty("r_s", str(title, "id"));
            pb.addProperty("pos", i);
            item.add("pb", pb);
            items.add(item);
            if (i % ROW == 0) {
                column.append(column.length() > 0 ? "," : "").append(Math.min(ROW, titles.size() - i));
            }
        }
        JsonObject body = new JsonObject();
        body.add("style", layout("grid", column.toString(), 1719, 0));
        body.add("items", items);
        JsonObject header = new JsonObject();
        header.add("style", layout("list", "", 1690, 34));
        JsonArray headItems = new JsonArray();
        headItems.add(head);
        header.add("items", headItems);
        JsonObject card = new JsonObject();
        card.addProperty("id", index + 1);
        card.addProperty("type", 101);
        card.addProperty("name", name);
        card.addProperty("title", name);
        card.add("header", header);
        card.add("body", body);
        JsonObject pb = new JsonObject();
        pb.addProperty("r_p", rpage);
        pb.addProperty("b", "card_" + index);
        card.add("pb", pb);
        return card;
    }

    /**
     * What a click on an item does: the app's router (at appLink, the app's own link) plays the
     * video, or the album's first episode.
     */
    static JsonObject play(String appLink, JsonObject epg) {
        JsonObject param = new JsonObject();
        param.addProperty("aid", epg.get("albumId").getAsString());
        param.addProperty("tvid", epg.has("defaultEpi")
                ? epg.getAsJsonObject("defaultEpi").get("qipuId").getAsString() : epg.get("qipuId").getAsString());
        param.addProperty("cid", epg.get("chnId").getAsString());
        JsonObject cmd = new JsonObject();
        cmd.addProperty("host", appLink);
        cmd.addProperty("path", "/app");
        cmd.addProperty("command", "PLAY_VIDEO");
        cmd.add("param", param);
        return cmd;
    }

    private static JsonObject item(String style, int w, int h) {
        JsonObject item = new JsonObject();
        item.addProperty("type", 101);
        JsonObject s = new JsonObject();
        s.addProperty("name", style);
        s.addProperty("w", w);
        s.addProperty("h", h);
        item.add("style", s);
        return item;
    }

    private static JsonObject layout(String layout, String column, int w, int h) {
        JsonObject style = new JsonObject();
        style.addProperty("layout", layout);
        if (!column.isEmpty()) {
            style.addProperty("column", column);
        }
        style.addProperty("w", w);
        style.addProperty("h", h);
        style.addProperty("mg", "0,0,0,23");
        style.addProperty("space_h", 18);
        style.addProperty("space_v", 23);
        return style;
    }

    private static JsonArray show(String id, String key, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty(key, value);
        JsonArray show = new JsonArray();
        show.add(entry);
        return show;
    }
}
