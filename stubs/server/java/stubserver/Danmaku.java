/*
 * Part of the stand-in for the app's own servers (see StubServer): the danmaku (bullet comment)
 * host. A part file ".../{tvid}_300_{part}.z" holds the catalogue's comments of that video whose
 * time ("t", seconds) falls in the part's 300 seconds, as zlib-deflated XML of bulletInfo
 * entries, the format the app's danmaku parser inflates and reads.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

import static stubserver.Catalogue.num;
import static stubserver.Catalogue.str;

public final class Danmaku extends Area {

    /** Seconds one part covers. */
    private static final int PART = 300;

    private static final Pattern PART_FILE = Pattern.compile("/(\\d+)_300_(\\d+)\\.z$");

    @Override
    public String[] hosts() {
        return new String[] {"cmts.danmaku.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/bullet/"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        Matcher m = PART_FILE.matcher(call.path());
        JsonObject video = m.find() ? catalogue.find("videos", m.group(1)) : null;
        int part = video == null ? 0 : Integer.parseInt(m.group(2));
        if (video == null || part < 1 || (part - 1) * PART > Math.max(num(video, "len"), 1)) {
            call.error(404, "E404", "no such danmaku part");
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><danmu><data><entry><list>");
        int i = 0;
        if (video.has("danmaku")) {
            for (JsonElement e : video.getAsJsonArray("danmaku")) {
                JsonObject d = e.getAsJsonObject();
                int t = num(d, "t");
                i++;
                if (t >= (part - 1) * PART && t < part * PART) {
                    xml.append("<bulletInfo><contentId>").append(str(video, "id")).append('-').append(i)
                            .append("</contentId><content>").append(escape(str(d, "text")))
                            .append("</content><showTime>").append(t)
                            .append("</showTime><color>").append(d.has("color") ? str(d, "color") : "ffffff")
                            .append("</color></bulletInfo>");
                }
            }
        }
        xml.append("</list></entry></data></danmu>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
            z.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        call.send(200, "application/octet-stream", out.toByteArray());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
