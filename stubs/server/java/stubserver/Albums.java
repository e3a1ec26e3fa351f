/*
 * Part of the stand-in for the app's own servers (see StubServer): the car service's title
 * lookups, from the catalogue: an album's episodes, one title's details, a batch of titles,
 * a playlist, and the signed-in user's reservations (titles marked "upcoming").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

import static stubserver.Catalogue.str;

/**
 * Each lookup is chosen by path prefix and answered from the shared catalogue, with addresses
 * built on call.base(); a path that matches none of the branches is left unanswered. Albums,
 * titles and playlists the catalogue lacks get a 404 with code E404.
 */
public final class Albums extends CarArea {

    @Override
    public String[] paths() {
        return new String[] {"/api/episodeList/", "/api/epgInfo/", "/api/batchList", "/api/playlist/", "/api/vja/orderList"};
    }

    @Override
    protected void serve(Call call) throws IOException {
        String path = call.path();
        if (path.startsWith("/api/episodeList/")) {
            episodes(call, call.pathAfter("/api/episodeList/"));
        } else if (path.startsWith("/api/epgInfo/")) {
            details(call, call.pathAfter("/api/epgInfo/"));
        } else if (path.startsWith("/api/playlist/")) {
            playlist(call, call.pathAfter("/api/playlist/"));
        } else if (path.equals("/api/batchList")) {
            batch(call);
        } else if (path.equals("/api/vja/orderList")) {
            reservations(call);
        }
    }

    /** An album's episodes from offset pos, num (or number) of them; pos in the answer is the next. */
    private void episodes(Call call, String albumId) throws IOException {
        JsonObject album = catalogue.find("albums", albumId);
        if (album == null) {
            call.error(404, "E404", "no such album");
            return;
        }
        List<JsonObject> episodes = catalogue.episodes(albumId);
        int pos = Math.max(0, call.intParam("pos", 0));
        // num wins over number, and 60 is used if neither parses. With 61 episodes and pos=50, end
        // is min(61, 110) = 61, so hasMore is false and pos comes back as 61. With pos=100, the
        // loop starts at min(100, 61) = 61, so epg is empty.
        int end = Math.min(episodes.size(), pos + Math.max(1, call.intParam("num", call.intParam("number", 60))));
        JsonArray epg = new JsonArray();
        for (int i = Math.min(pos, end); i < end; i++) {
            epg.add(catalogue.epg(episodes.get(i), call.base()));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.addProperty("total", episodes.size());
        answer.addProperty("pos", end);
        answer.addProperty("hasMore", end < episodes.size());
        answer.addProperty("albumId", Long.parseLong(albumId));
        answer.addProperty("albumName", str(album, "title"));
        answer.addProperty("chnId", Catalogue.num(album, "chnId"));
        answer.addProperty("publishYear", str(album, "year"));
        answer.add("epg", epg);
        call.json(answer);
    }

    /** One title's details; for an album, those of its first episode. */
    private void details(Call call, String id) throws IOException {
        JsonObject o = catalogue.video(id);
        if (o != null && catalogue.isAlbum(o) && !catalogue.episodes(id).isEmpty()) {
            o = catalogue.episodes(id).get(0);
        }
        if (o == null) {
            call.error(404, "E404", "no such video");
            return;
        }
        call.envelope("A00000", "", catalogue.epg(o, call.base()));
    }

    /** The titles of "qipuIds" (comma separated) that the catalogue holds, in that order. */
    private void batch(Call call) throws IOException {
        JsonArray epg = new JsonArray();
        for (String id : call.param("qipuIds", "").replaceAll("[\\[\\]\" ]", "").split(",")) {
            JsonObject o = catalogue.video(id);
            if (o != null) {
                epg.add(catalogue.epg(o, call.base()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.add("epg", epg);
        call.json(answer);
    }

    /** A playlist with pageSize of its videos from pageNum 1. */
    private void playlist(Call call, String id) throws IOException {
        JsonObject list = catalogue.find("playlists", id);
        if (list == null) {
            call.error(404, "E404", "no such playlist");
            return;
        }
        List<String> ids = Catalogue.strings(list, "videos");
        JsonArray epg = new JsonArray();
        for (String videoId : Zones.page(ids, call.intParam("pageNum", 1), call.intParam("pageSize", 20))) {
            JsonObject o = catalogue.video(videoId);
            if (o != null) {
                epg.add(catalogue.epg(o, call.base()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("qipuId", Long.parseLong(id));
        answer.addProperty("name", str(list, "title"));
        answer.addProperty("shortName", str(list, "title"));
        answer.addProperty("desc", str(list, "desc"));
        answer.addProperty("coverPic", Files.url(call.base(), str(list, "pic")));
        answer.addProperty("bgImg", Files.url(call.base(), str(list, "pic")));
        answer.addProperty("chnId", Catalogue.num(list, "chnId"));
        answer.addProperty("total", ids.size());
        answer.add("epg", epg);
        call.json(answer);
    }

    /** Reservations need a signed-in user (an auth cookie); they are the upcoming titles. */
    private void reservations(Call call) throws IOException {
        if (call.param("authcookie", "").isEmpty()) {
            call.error(200, "A00001", "not signed in");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : catalogue.titles()) {
            if (Catalogue.flag(t, "upcoming")) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", str(t, "id"));
                entry.addProperty("pubTime", str(t, "year"));
                entry.addProperty("previewId", "");
                entry.add("epg", catalogue.epg(t, call.base()));
                list.add(entry);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        call.envelope("A00000", "", data);
    }
}
