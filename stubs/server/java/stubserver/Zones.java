/*
 * Part of the stand-in for the app's own servers (see StubServer): the car service's special
 * zones, from the catalogue. The cloud cinema lists a channel's titles with their buy button;
 * the Dolby Atmos, Audio Vivid and WANOS zones list the categories and titles whose "audio"
 * holds dolby, vivid or wanos; the listening zone lists the "audioTags" and the videos that
 * carry one as "audioTag".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.Catalogue.str;
import static stubserver.Catalogue.strings;

/**
 * Answers the car service's zone paths from the catalogue: serve picks a handler by path, and each
 * handler filters the catalogue's titles or videos, cuts one page of them and builds each into an
 * epg object or item for the JSON answer. The cloud cinema and the ability listings page by
 * pageNum and pageSize through page. The listening zone pages by offset and retNum instead, and
 * its answer returns the next offset with has_next.
 */
public final class Zones extends CarArea {

    @Override
    public String[] paths() {
        return new String[] {"/api/elreLio", "/api/vja/dolbyAtmos", "/api/vja/audioVivid", "/api/vja/wanos",
                "/api/vja/audioAreaTagList", "/api/vja/audioArea"};
    }

    @Override
    protected void serve(Call call) throws IOException {
        String path = call.path();
        if (path.equals("/api/elreLio")) {
            cinema(call);
        } else if (path.equals("/api/vja/audioAreaTagList")) {
            audioTags(call);
        } else if (path.equals("/api/vja/audioArea")) {
            audioArea(call);
        } else {
            String ability = path.contains("dolby") ? "dolby" : path.contains("Vivid") ? "vivid" : "wanos";
            if (path.endsWith("ChnList")) {
                audioChannels(call, ability);
            } else {
                audioTitles(call, ability);
            }
        }
    }

    /** A cloud cinema channel's titles ("resourceId"), pageSize a page from pageNum 1. */
    private void cinema(Call call) throws IOException {
        JsonObject channel = catalogue.find("channels", call.param("resourceId", ""));
        if (channel == null) {
            call.error(404, "E404", "no such resource");
            return;
        }
        List<String> categories = strings(channel, "categories");
        List<JsonObject> titles = new ArrayList<>();
        for (JsonObject t : catalogue.titles()) {
            if (categories.isEmpty() || categories.contains(str(t, "chnId"))) {
                titles.add(t);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject t : page(titles, call.intParam("pageNum", 1), call.intParam("pageSize", 20))) {
            JsonObject epg = catalogue.epg(t, call.base());
            JsonObject item = new JsonObject();
            String pic = epg.get("pic").getAsString();
            item.addProperty("thumbnailUrl", pic);
            item.addProperty("posterTv", pic);
            item.addProperty("logo", "");
            item.addProperty("logoTv", "");
            item.addProperty("properTitle", str(t, "title"));
            item.addProperty("desc", str(t, "desc"));
            item.addProperty("score", str(t, "score"));
            item.addProperty("place", str(t, "place"));
            item.addProperty("type", String.join(",", strings(t, "tags")));
            item.addProperty("cast", String.join(",", strings(t, "cast")));
            item.addProperty("highlight1", str(t, "focus"));
            item.addProperty("highlight2", "");
            item.addProperty("top", "");
            item.addProperty("topText", "");
            item.addProperty("time", str(t, "year"));
            item.addProperty("albumId", epg.get("albumId").getAsLong());
            item.addProperty("previewId", epg.has("defaultEpi")
                    ? epg.getAsJsonObject("defaultEpi").get("qipuId").getAsLong() : epg.get("qipuId").getAsLong());
            boolean vip = epg.getAsJsonObject("vipInfo").get("isVip").getAsInt() == 1;
            JsonObject buy = new JsonObject();
            buy.addProperty("text", vip ? "开通会员观看" : "立即观看");
            buy.addProperty("tip", "");
            buy.addProperty("tipStyle", "");
            buy.addProperty("click", 1);
            buy.addProperty("showStatus", 1);
            item.add("buyButton", buy);
            item.addProperty("entityType", catalogue.isAlbum(t) ? 1 : 0);
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", titles.size());
        answer.add("data", data);
        call.json(answer);
    }

    private List<JsonObject> withAudio(String ability, String chnId) {
        List<JsonObject> titles = new ArrayList<>();
        for (JsonObject t : catalogue.titles()) {
            if (strings(t, "audio").contains(ability) && (chnId == null || chnId.equals(str(t, "chnId")))) {
                titles.add(t);
            }
        }
        return titles;
    }

    /** The categories that hold titles with the ability. */
    private void audioChannels(Call call, String ability) throws IOException {
        JsonArray data = new JsonArray();
        for (JsonObject category : catalogue.list("categories")) {
            if (!withAudio(ability, str(category, "id")).isEmpty()) {
                JsonObject c = new JsonObject();
                c.addProperty("id", Integer.parseInt(str(category, "id")));
                c.addProperty("name", str(category, "name"));
                data.add(c);
            }
        }
        call.envelope("E000", "", data);
    }

    /** The titles with the ability in one category ("chnId"), pageSize a page from pageNum 1. */
    private void audioTitles(Call call, String ability) throws IOException {
        JsonArray epg = new JsonArray();
        for (JsonObject t : page(withAudio(ability, call.param("chnId", "")), call.intParam("pageNum", 1), call.intParam("pageSize", 20))) {
            epg.add(catalogue.epg(t, call.base()));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "E000");
        answer.add("epg", epg);
        call.json(answer);
    }

    /** The listening zone's tags that some video carries; tag "0" (all of them) first. */
    private void audioTags(Call call) throws IOException {
        JsonArray data = new JsonArray();
        for (JsonObject tag : catalogue.list("audioTags")) {
            if (!audioVideos(str(tag, "tagId"), "").isEmpty()) {
                data.add(tag);
            }
        }
        call.envelope("E000", "", data);
    }

    /** Videos of a tag ("0": any), less those in filterList. */
    private List<JsonObject> audioVideos(String tagId, String filter) {
        List<String> skip = Arrays.asList(filter.split(","));
        return catalogue.list("videos", v -> !str(v, "audioTag").isEmpty()
                && ("0".equals(tagId) || tagId.equals(str(v, "audioTag"))) && !skip.contains(str(v, "id")));
    }

    /** A tag's videos from offset, retNum of them; the answer tells the next offset. */
    private void audioArea(Call call) throws IOException {
        List<JsonObject> videos = audioVideos(call.param("tagId", "0"), call.param("filterList", ""));
        int offset = Math.max(0, call.intParam("offset", 0));
        int end = Math.min(videos.size(), offset + Math.max(1, call.intParam("retNum", 10)));
        JsonArray list = new JsonArray();
        for (int i = Math.min(offset, end); i < end; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "video");
            JsonObject epg = catalogue.epg(videos.get(i), call.base());
            // a programme plays as its own default episode
            JsonObject episode = new JsonObject();
            episode.addProperty("qipuId", epg.get("qipuId").getAsLong());
            episode.addProperty("name", epg.get("name").getAsString());
            epg.add("defaultEpi", episode);
            item.add("epg", epg);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("offset", end);
        data.addProperty("session", call.param("session", "s1"));
        data.addProperty("has_next", end < videos.size());
        call.envelope("E000", "", data);
    }

    /** Page pageNum (from 1) of size entries. */
    static <T> List<T> page(List<T> all, int pageNum, int size) {
        int from = Math.min(all.size(), Math.max(0, pageNum - 1) * Math.max(1, size));
        return all.subList(from, Math.min(all.size(), from + Math.max(1, size)));
    }
}
