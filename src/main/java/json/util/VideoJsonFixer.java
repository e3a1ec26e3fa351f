/*
 * Rewrites video JSON in place. fixAll walks an array and fixElement applies two fixes to each
 * object: it first sets isShortVideo from contentType, then rewrites albumId and qipuId from the
 * defaultEpi member when the TailDigitChecks tests match. The get helpers read members leniently
 * and give null, false or 0 for anything missing or of the wrong type, so absent members are not
 * errors.
 */
package json.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.startup.TailDigitChecks;

class VideoJsonFixer {
    public static void fixAll(JsonElement element) {
        // Anything but a JSON array, including null, is ignored; fixElement skips entries that are
        // not objects.
        if (element != null && element.isJsonArray()) {
            for (JsonElement element1 : element.getAsJsonArray()) {
                fixElement(element1);
            }
        }
    }

    /**
     * Acts only when defaultEpi's qipuId passes isTailZeroOrSeven and the object's own albumId
     * fails isTailOneOrEight.
     */
    private static void fixDefaultEpisode(JsonObject object) {
        JsonObject defaultEpi = getObject(object, "defaultEpi");
        if (defaultEpi == null) {
            return;
        }
        long qid = getLong(defaultEpi, "qipuId");
        if (!TailDigitChecks.isTailZeroOrSeven(qid)) {
            return;
        }
        if (TailDigitChecks.isTailOneOrEight(getLong(object, "albumId"))) {
            return;
        }
        long sourceId = getLong(object, "sourceId");
        // The second check runs, and reassigns sourceId to the object's qipuId, only when sourceId
        // fails. The value that passes becomes albumId, and the episode's qipuId replaces the
        // object's qipuId.
        if (TailDigitChecks.isTailOneOrEight(sourceId) || TailDigitChecks.isTailOneOrEight(sourceId = getLong(object, "qipuId"))) {
            object.addProperty("albumId", Long.valueOf(sourceId));
            object.addProperty("qipuId", Long.valueOf(qid));
        }
        if (object.has("contentType")) {
            object.addProperty("isShortVideo", Boolean.valueOf(getLong(object, "contentType") != 1L));
        }
    }

    public static void fixElement(JsonElement element) {
        if (element != null && element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            fixShortVideoFlag(object);
            fixDefaultEpisode(object);
        }
    }

    private static void fixShortVideoFlag(JsonObject object) {
        // contentType 1 gives false and any other value gives true, including a non-numeric one,
        // which getLong reads as 0.
        if (object.has("contentType")) {
            object.addProperty("isShortVideo", Boolean.valueOf(getLong(object, "contentType") != 1L));
        }
    }

    public static JsonElement getMember(JsonElement element, String name) {
        if (element != null && element.isJsonObject()) {
            return element.getAsJsonObject().get(name);
        }
        return null;
    }

    public static boolean getBoolean(JsonElement element, String name) {
        JsonElement member = getMember(element, name);
        // True only for a JSON boolean true; a string such as "true" gives false.
        return member != null && member.isJsonPrimitive() && member.getAsJsonPrimitive().isBoolean() && member.getAsBoolean();
    }

    public static long getLong(JsonElement element, String name) {
        JsonElement member = getMember(element, name);
        if (member != null && member.isJsonPrimitive()) {
            // String primitives are parsed as numbers. A value that cannot be converted gives 0,
            // as does a missing or non-primitive member, so 0 also stands for absent.
            try {
                return member.getAsLong();
            } catch (Throwable e) {
                return 0L;
            }
        }
        return 0L;
    }

    public static JsonObject getObject(JsonElement element, String name) {
        JsonElement member = getMember(element, name);
        return member != null && member.isJsonObject() ? member.getAsJsonObject() : null;
    }
}
