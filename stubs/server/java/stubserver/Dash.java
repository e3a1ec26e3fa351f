/*
 * Part of the stand-in for the app's own servers (see StubServer): the dash address service that
 * a download asks, after v_download, for the file of a video: the one stream of the video's media
 * file in the catalogue, by the file id and size v_download gave, with its address (mp4Url), and
 * that a multi-screen share asks for the stream it plays; a playable stream has status 101, a
 * video without a media file has no stream (status 1, no program). A VIP video ("vip") carries the
 * boss part of an unpaid user: a trial (prv 1, previewType 1) of the catalogue's "preview" minutes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import static stubserver.Catalogue.flag;
import static stubserver.Catalogue.num;
import static stubserver.Catalogue.str;

public final class Dash extends Area {

    /** The id of a video's media file, as v_download and this service give it. */
    static String vid(JsonObject video) {
        return "vid" + str(video, "id");
    }

    @Override
    public String[] hosts() {
        return new String[] {"cache.video.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/dash"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        JsonObject video = catalogue.video(call.param("tvid", ""));
        File media = video == null ? null : catalogue.file(str(video, "media"));
        JsonObject data = new JsonObject();
        if (media == null) {
            data.addProperty("st", 1);
        } else {
            int bid = call.intParam("bid", 0);
            JsonObject stream = new JsonObject();
            stream.addProperty("_selected", true);
            stream.addProperty("vid", vid(video));
            stream.addProperty("bid", bid > 100 && bid <= 600 ? bid : 300);
            stream.addProperty("vsize", media.length());
            stream.addProperty("mp4Url", Files.url(call.base(), str(video, "media")));
            JsonArray streams = new JsonArray();
            streams.add(stream);
            JsonObject program = new JsonObject();
            program.add("video", streams);
            program.add("audio", new JsonArray());
            JsonObject mark = new JsonObject();
            mark.addProperty("wmarkPos", -1);
            data.addProperty("st", 101);
            data.add("p", mark);
            data.add("content", new JsonObject());
            data.add("program", program);
            if (flag(video, "vip")) {
                JsonObject prv = new JsonObject();
                prv.addProperty("prv", "1");
                JsonObject boss = new JsonObject();
                boss.addProperty("code", "A00000");
                boss.addProperty("previewType", "1");
                boss.addProperty("previewTime", num(video, "preview"));
                boss.add("data", prv);
                data.add("boss", boss);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.add("data", data);
        call.json(answer);
    }
}
