/*
 * Part of the stand-in for the app's own servers (see StubServer): the files the catalogue names
 * (pictures, the media file, subtitles), served from the catalogue's folder under /files/.
 */
package stubserver;

import java.io.File;
import java.io.IOException;

public final class Files extends Area {

    /** The address under which a catalogue file is served. */
    static String url(String base, String name) {
        return name == null || name.isEmpty() ? "" : base + "/files/" + name;
    }

    @Override
    public String[] hosts() {
        return new String[0];
    }

    @Override
    public String[] paths() {
        return new String[] {"/files/"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        String name = call.pathAfter("/files/");
        File file = catalogue.file(name);
        if (file == null) {
            // the app asks for pictures in a size: "a_480_270.png" is "a.png"
            file = catalogue.file(name.replaceFirst("_\\d+_\\d+(\\.[a-z0-9]+)$", "$1"));
        }
        if (file == null) {
            call.error(404, "E404", "no such file");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".srt") ? "text/plain; charset=utf-8"
                : "application/octet-stream";
        call.send(200, type, java.nio.file.Files.readAllBytes(file.toPath()));
    }
}
