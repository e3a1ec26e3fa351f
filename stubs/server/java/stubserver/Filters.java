/*
 * Part of the stand-in for the app's own servers (see StubServer): the car service's category
 * filter, from the catalogue. A category's ("chnId") filter rows are its titles' tags (类型) and
 * years (年份), each led by 全部; its videos are the category's titles, by rank score, narrowed by
 * every tag the page sends (the chosen rows' params in "paramQuery", and the tag it names as
 * "selected_tag_name"), pageSize a page from pageNum 1. The answer also lists the categories.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Catalogue.num;
import static stubserver.Catalogue.str;
import static stubserver.Catalogue.strings;

public final class Filters extends CarArea {

    @Override
    public String[] paths() {
        return new String[] {"/api/tagSelectVideo"};
    }

    @Override
    protected void serve(Call call) throws IOException {
        String chnId = call.param("chnId", "");
        List<JsonObject> titles = catalogue.titles();
        titles.removeIf(t -> !chnId.equals(str(t, "chnId")));
        titles.sort((a, b) -> Integer.compare(num(b, "hot"), num(a, "hot")));
        Set<String> types = new LinkedHashSet<>();
        Set<String> years = new LinkedHashSet<>();
        for (JsonObject t : titles) {
            types.addAll(strings(t, "tags"));
            years.add(str(t, "year"));
        }
        List<String> sortedYears = new ArrayList<>(years);
        sortedYears.sort((a, b) -> b.compareTo(a));
        JsonArray tags = new JsonArray();
        tags.add(row("类型", "tag:", types));
        tags.add(row("年份", "year:", sortedYears));

        // the page encodes paramQuery itself: "tag:科幻,year:2023,"
        Set<String> wanted = new LinkedHashSet<>();
        for (String param : URLDecoder.decode(call.param("paramQuery", ""), StandardCharsets.UTF_8).split(",")) {
            if (!param.isEmpty()) {
                wanted.add(param);
            }
        }
        String named = call.param("selected_tag_name", "");
        if (types.contains(named)) {
            wanted.add("tag:" + named);
        } else if (years.contains(named)) {
            wanted.add("year:" + named);
        }
        titles.removeIf(t -> !matches(t, wanted));

        JsonArray videos = new JsonArray();
        for (JsonObject t : Zones.page(titles, call.intParam("pageNum", 1), call.intParam("pageSize", 24))) {
            JsonObject video = catalogue.epg(t, call.base());
            JsonArray docTags = new JsonArray();
            for (String tag : strings(t, "tags")) {
                JsonObject docTag = new JsonObject();
                docTag.addProperty("tagName", tag);
                docTag.addProperty("tagType", 1);
                docTag.addProperty("tagParam", "tag:" + tag);
                docTag.addProperty("jump", true);
                docTags.add(docTag);
            }
            video.add("docTags", docTags);
            videos.add(video);
        }
        JsonArray channels = new JsonArray();
        for (JsonObject category : catalogue.list("categories")) {
            JsonObject channel = new JsonObject();
            channel.addProperty("chnId", str(category, "id"));
            channel.addProperty("chnName", str(category, "name"));
            channels.add(channel);
        }
        JsonObject answer = new JsonObject();
        answer.add("channelInfos", channels);
        answer.addProperty("total", titles.size());
        answer.add("tags", tags);
        answer.addProperty("session", call.param("session", ""));
        answer.add("videos", videos);
        call.json(answer);
    }

    /** A filter row: 全部 (no param), then one choice a value. */
    private static JsonObject row(String name, String prefix, Iterable<String> values) {
        JsonArray children = new JsonArray();
        children.add(child("全部", ""));
        for (String value : values) {
            if (!value.isEmpty()) {
                children.add(child(value, prefix + value));
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("catName", name);
        row.add("children", children);
        return row;
    }

    private static JsonObject child(String name, String param) {
        JsonObject child = new JsonObject();
        child.addProperty("tagName", name);
        child.addProperty("tagParam", param);
        return child;
    }

    /** Whether the title carries every wanted tag ("tag:") and year ("year:"). */
    private static boolean matches(JsonObject title, Set<String> wanted) {
        for (String param : wanted) {
            boolean ok = param.startsWith("tag:") ? strings(title, "tags").contains(param.substring(4))
                    : param.startsWith("year:") && str(title, "year").equals(param.substring(5));
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
