/*
 * Part of the stand-in for the app's own servers (see StubServer): the catalogue file it answers
 * from. A JSON object with "channels", "albums", "videos", "playlists" and "hotQueries"; file
 * names in it (pictures, the media file, subtitles) are relative to the catalogue's folder.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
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
