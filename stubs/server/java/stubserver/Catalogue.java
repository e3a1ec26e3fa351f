/*
 * Part of the stand-in for the app's own servers (see StubServer): the catalogue file it answers
 * from. A JSON object with
 * <ul>
 *   <li>"categories": content channels (id as the app's chnId, name, hotQueryType);</li>
 *   <li>"channels": the home tabs (id, name, rpage, type, the categories they show, an audio
 *   ability they require);</li>
 *   <li>"pages": other pages of cards, in no menu (id, name, rpage, the categories they show);</li>
 *   <li>"albums" (ids ending in 01) and "videos" (ids ending in 00): title, category, picture,
 *   score, hot (rank score), year, tags, cast, vip, focus, desc, upcoming (a coming title) and
 *   online (the day it comes online, yyyy-MM-dd); a video of an album gives its
 *   albumId and order, and may name its media file, subtitle and danmaku comments;</li>
 *   <li>"playlists", "carModes" (the car-model whitelist) and "styles" (item style names).</li>
 * </ul>
 * File names in it (pictures, the media file, subtitles) are relative to the catalogue's folder.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class Catalogue {
    private final JsonObject root;
    private final File dir;

    private Catalogue(JsonObject root, File dir) {
        this.root = root;
        this.dir = dir;
    }

    public static Catalogue load(File file) throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Catalogue(JsonParser.parseString(text).getAsJsonObject(), file.getAbsoluteFile().getParentFile());
    }

    public JsonObject root() {
        return root;
    }

    /** A file the catalogue names, inside the catalogue's folder only; null if there is none. */
    public File file(String name) {
        if (name == null || name.isEmpty() || name.contains("..")) {
            return null;
        }
        File file = new File(dir, name);
        return file.isFile() ? file : null;
    }

    public List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement array = root.get(key);
        if (array instanceof JsonArray) {
            for (JsonElement e : (JsonArray) array) {
                if (e.isJsonObject()) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    public List<JsonObject> list(String key, Predicate<JsonObject> filter) {
        List<JsonObject> list = list(key);
        list.removeIf(filter.negate());
        return list;
    }

    /** The entry of the list whose "id" is the given one, or null. */
    public JsonObject find(String key, String id) {
        for (JsonObject o : list(key)) {
            if (o.has("id") && o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    public List<JsonObject> channels() {
        return list("channels");
    }

    public List<JsonObject> videos() {
        return list("videos");
    }

    /** A video, or else an album, by its id. */
    public JsonObject video(String id) {
        JsonObject video = find("videos", id);
        return video != null ? video : find("albums", id);
    }

    /** What a page lists: the albums and the videos that belong to no album. */
    public List<JsonObject> titles() {
        List<JsonObject> titles = list("albums");
        titles.addAll(list("videos", v -> str(v, "albumId").isEmpty()));
        return titles;
    }

    public String categoryName(String chnId) {
        return str(find("categories", chnId), "name");
    }

    public boolean isAlbum(JsonObject o) {
        return o != null && find("albums", str(o, "id")) != null;
    }

    /** A name from "styles" (the item style names), or the given one. */
    public String style(String key, String otherwise) {
        String name = str(root.getAsJsonObject("styles"), key);
        return name.isEmpty() ? otherwise : name;
    }

    /**
     * A video or album as the car service describes one ("epg"): ids, names, category, pictures
     * (served addresses), score, length, episode counts, vip marks, tags and cast.
     */
    public JsonObject epg(JsonObject o, String base) {
        boolean album = isAlbum(o);
        JsonObject parent = album ? o : find("albums", str(o, "albumId"));
        List<JsonObject> episodes = album ? episodes(str(o, "id")) : null;
        String pic = Files.url(base, str(o, "pic"));
        String chnId = str(parent != null ? parent : o, "chnId");
        JsonObject epg = new JsonObject();
        epg.addProperty("qipuId", Long.parseLong(str(o, "id")));
        epg.addProperty("albumId", Long.parseLong(str(parent != null ? parent : o, "id")));
        epg.addProperty("albumName", str(parent != null ? parent : o, "title"));
        epg.addProperty("name", str(o, "title"));
        epg.addProperty("shortName", str(o, "title"));
        epg.addProperty("subTitle", str(o, "focus"));
        epg.addProperty("focus", str(o, "focus"));
        epg.addProperty("desc", str(o, "desc"));
        epg.addProperty("chnId", Integer.parseInt(chnId.isEmpty() ? "0" : chnId));
        epg.addProperty("chnName", categoryName(chnId));
        epg.addProperty("cid", Integer.parseInt(chnId.isEmpty() ? "0" : chnId));
        epg.addProperty("channel", categoryName(chnId) + "," + chnId);
        epg.addProperty("pic", pic);
        epg.addProperty("albumPic", parent != null ? Files.url(base, str(parent, "pic")) : pic);
        epg.addProperty("posterPic", pic);
        epg.addProperty("albumCover", pic);
        epg.addProperty("score", str(o, "score"));
        epg.addProperty("hot", num(o, "hot"));
        epg.addProperty("len", num(o, "len"));
        epg.addProperty("videoLen", num(o, "len"));
        epg.addProperty("order", num(o, "order"));
        epg.addProperty("contentType", 1);
        epg.addProperty("sourceCode", 0);
        epg.addProperty("publishTime", str(o, "year") + "0101");
        epg.addProperty("initIssueTime", str(o, "year") + "-01-01");
        epg.addProperty("publishYear", str(o, "year"));
        epg.addProperty("total", episodes != null ? episodes.size() : 1);
        epg.addProperty("count", episodes != null ? episodes.size() : 1);
        epg.addProperty("tagType", String.join(",", strings(o, "tags")));
        boolean vip = flag(o, "vip") || flag(parent, "vip");
        JsonObject vipInfo = new JsonObject();
        vipInfo.addProperty("isVip", vip ? 1 : 0);
        vipInfo.addProperty("payMark", vip ? "VIP_MARK" : "");
        epg.add("vipInfo", vipInfo);
        epg.addProperty("vipType", vip ? "1" : "");
        epg.addProperty("iconId", vip ? "1" : "0");
        JsonArray tags = new JsonArray();
        for (String tag : strings(o, "tags")) {
            JsonObject t = new JsonObject();
            t.addProperty("name", tag);
            t.addProperty("display_name", tag);
            tags.add(t);
        }
        epg.add("tags", tags);
        JsonArray actors = new JsonArray();
        for (String name : strings(o, "cast")) {
            JsonObject a = new JsonObject();
            a.addProperty("n", name);
            a.addProperty("name", name);
            actors.add(a);
        }
        JsonObject cast = new JsonObject();
        cast.add("mainActor", actors);
        cast.add("guest", new JsonArray());
        epg.add("cast", cast);
        if (episodes != null && !episodes.isEmpty()) {
            JsonObject first = episodes.get(0);
            JsonObject defaultEpi = new JsonObject();
            defaultEpi.addProperty("qipuId", Long.parseLong(str(first, "id")));
            defaultEpi.addProperty("name", str(first, "title"));
            defaultEpi.addProperty("len", num(first, "len"));
            defaultEpi.addProperty("publishTime", str(first, "year") + "0101");
            epg.add("defaultEpi", defaultEpi);
        }
        return epg;
    }

    /** A string array of an entry, or an empty list. */
    public static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e instanceof JsonArray) {
            for (JsonElement item : (JsonArray) e) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    /** The videos of an album, in episode order. */
    public List<JsonObject> episodes(String albumId) {
        List<JsonObject> list = list("videos", v -> albumId.equals(str(v, "albumId")));
        list.sort((a, b) -> Integer.compare(num(a, "order"), num(b, "order")));
        return list;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject o, String key) {
        try {
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double real(JsonObject o, String key) {
        try {
            return o.get(key).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean flag(JsonObject o, String key) {
        try {
            return o.get(key).getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
