/*
 * Part of the stand-in for the app's own servers (see StubServer): the player's video service.
 * v_play tells a video's album and episode facts from the catalogue (title, picture, length,
 * episodes, vip marks, whether it has danmaku); v_download gives its media file's address (the
 * file this server serves) with the file's id and size, or forbids the download of a vip video,
 * since nothing is ever paid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import static stubserver.Catalogue.flag;
import static stubserver.Catalogue.num;
import static stubserver.Catalogue.str;

public final class Player extends Area {

    @Override
    public String[] hosts() {
        return new String[] {"iface2.player.example", "iface2.video.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/video/3.0/v_play", "/video/3.0/v_download"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        JsonObject video = catalogue.video(call.param("tv_id", call.param("tvid", "")));
        if (video == null) {
            video = catalogue.video(call.param("album_id", ""));
        }
        if (video != null && catalogue.isAlbum(video) && !catalogue.episodes(str(video, "id")).isEmpty()) {
            video = catalogue.episodes(str(video, "id")).get(0);
        }
        if (video == null || catalogue.isAlbum(video)) {
            call.error(404, "404", "no such video");
            return;
        }
        JsonObject album = catalogue.find("albums", str(video, "albumId"));
        JsonObject owner = album != null ? album : video;
        boolean vip = flag(video, "vip") || flag(album, "vip");
        boolean danmaku = video.has("danmaku");
        JsonObject a = new JsonObject();
        a.addProperty("_t", str(owner, "title"));
        a.addProperty("sht_t", str(owner, "title"));
        a.addProperty("_img", Files.url(call.base(), str(owner, "pic")));
        a.addProperty("_cid", num(owner, "chnId"));
        a.addProperty("_tvs", album != null ? catalogue.episodes(str(album, "id")).size() : 1);
        a.addProperty("_pc", vip ? 2 : 0);
        a.addProperty("year", str(owner, "year"));
        a.addProperty("desc", str(owner, "desc"));
        a.addProperty("tvfcs", str(owner, "focus"));
        a.addProperty("danmu_ctrl", danmaku ? 1 : 0);
        JsonObject v = new JsonObject();
        v.addProperty("_n", str(video, "title"));
        v.addProperty("_od", num(video, "order"));
        v.addProperty("_img", Files.url(call.base(), str(video, "pic")));
        v.addProperty("_dn", String.valueOf(num(video, "len")));
        v.addProperty("subtitle", str(video, "focus"));
        v.addProperty("desc", str(video, "desc"));
        v.addProperty("content_type", 1);
        v.addProperty("available_status", 1);
        v.addProperty("pay_mark", vip ? 1 : 0);
        v.addProperty("bullet_hell", danmaku ? 1 : 0);
        v.addProperty("bullet_content", danmaku ? 1 : 0);
        v.addProperty("danmu_ctrl", danmaku ? 1 : 0);
        if (vip) {
            JsonArray vipTypes = new JsonArray();
            vipTypes.add("1");
            v.add("vip_type", vipTypes);
        }
        File media = catalogue.file(str(video, "media"));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("play_aid", str(owner, "id"));
        answer.addProperty("play_tvid", str(video, "id"));
        answer.addProperty("play_pid", "");
        answer.addProperty("danmu_ctrl", danmaku ? 1 : 0);
        if (call.path().endsWith("v_play")) {
            if (media != null) {
                JsonObject size = new JsonObject();
                size.addProperty("len", media.length());
                JsonObject res = new JsonObject();
                res.add("4", size);
                v.add("res_info", res);
            }
        } else {
            JsonObject setting = new JsonObject();
            setting.addProperty("dl_type", vip || media == null ? 0 : 1);
            setting.addProperty("download_auth", vip || media == null ? "0" : "1");
            answer.add("setting", setting);
            if (media != null) {
                JsonObject mp4 = new JsonObject();
                mp4.addProperty("url", Files.url(call.base(), str(video, "media")));
                JsonObject res = new JsonObject();
                res.add("2", mp4);
                v.add("mp4_res", res);
                // the file's id and size, which the download then asks the dash service about
                JsonObject file = new JsonObject();
                file.addProperty("vid", Dash.vid(video));
                file.addProperty("len", media.length());
                JsonObject ts = new JsonObject();
                ts.add(String.valueOf(call.intParam("bitrate", 4)), file);
                v.add("ts_res", ts);
            }
        }
        answer.add("album", a);
        answer.add("video", v);
        call.json(answer);
    }
}
