/*
 * Part of the stand-in for the app's own servers (see StubServer): the item style service. The
 * app asks whether its style file (by md5) is current; if the catalogue names a "styleFile" of
 * the app's style format with another md5, the answer points at that file, which this server
 * serves; else the app's own file stays (the answer repeats its md5).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Styles extends Area {

    @Override
    public String[] hosts() {
        return new String[] {"api.styles.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/tv/client/message"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        if (call.param("version", "").isEmpty()) {
            call.error(400, "E400", "no version");
            return;
        }
        String name = Catalogue.str(catalogue.root(), "styleFile");
        File file = catalogue.file(name);
        JsonObject answer = new JsonObject();
        if (file == null) {
            answer.addProperty("md5", call.param("c_md5", ""));
            answer.addProperty("url", "");
        } else {
            answer.addProperty("md5", md5(file));
            answer.addProperty("url", Files.url(call.base(), name));
        }
        call.json(answer);
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(java.nio.file.Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
