/*
 * Part of the stand-in for the app's own servers (see StubServer): the device-identity hosts. The
 * IQID service hands out a device id worked out from the device traits the app sends; the OAID
 * SDK's certificate is issued for the asking app's package and key; the fingerprint server hands
 * out a fingerprint worked out from the device id and traits, kept while the one sent is valid.
 * Every call is recorded, so a test can read what the app sent.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;

public final class DeviceIds extends Area {

    /** How long an IQID holds before the app asks again (s), and a fingerprint's life (ms). */
    static final int IQID_INTERVAL_S = 24 * 3600;
    static final long FINGERPRINT_TTL_MS = 7L * 24 * 3600 * 1000;

    private final List<String> calls = new ArrayList<>();

    @Override
    public String[] hosts() {
        return new String[] {"id-service.example", "mpaas.service.example", "dfp.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/iqid_service/fetchIqid", "/control/3.0/init/certificate", "/dfp/api"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        synchronized (calls) {
            calls.add(call.path());
        }
        switch (call.path()) {
            case "/iqid_service/fetchIqid":
                iqid(call);
                break;
            case "/control/3.0/init/certificate":
                certificate(call);
                break;
            case "/dfp/api":
                fingerprint(call);
                break;
            default:
                break;
        }
    }

    /** The body is the device's traits as JSON in Base64; the IQID is a hash of its fixed traits. */
    private void iqid(Call call) throws IOException {
        JsonObject model;
        try {
            String json = new String(Base64.getMimeDecoder().decode(call.bodyText().trim()), StandardCharsets.UTF_8);
            model = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            call.error(400, "E400", "no device traits");
            return;
        }
        StringBuilder traits = new StringBuilder();
        for (String key : new String[] {"androidId", "brand", "manufacturer", "product", "board", "hardware"}) {
            traits.append(Catalogue.str(model, key)).append('|');
        }
        JsonObject data = new JsonObject();
        data.addProperty("iqid", hash(traits.toString()).substring(0, 32).toUpperCase());
        data.addProperty("secInterval", IQID_INTERVAL_S);
        data.addProperty("refresh", 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.add("data", data);
        call.json(answer);
    }

    /** A certificate text naming the package and app key, with the CRC-32 the app checks. */
    private void certificate(Call call) throws IOException {
        String pkg = call.params().getOrDefault("pkg", "");
        if (pkg.isEmpty()) {
            call.error(400, "E400", "no package");
            return;
        }
        String subject = "pkg=" + pkg + ";app_k=" + call.params().getOrDefault("app_k", "")
                + ";sdk_v=" + call.params().getOrDefault("sdk_v", "");
        String content = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getEncoder().encodeToString(subject.getBytes(StandardCharsets.UTF_8))
                + "\n-----END CERTIFICATE-----\n";
        CRC32 crc = new CRC32();
        crc.update(content.getBytes(StandardCharsets.UTF_8));
        JsonObject data = new JsonObject();
        data.addProperty("crc", Long.toHexString(crc.getValue()));
        data.addProperty("content", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        call.json(answer);
    }

    /** The fingerprint sent stays while its expiry time is ahead; else a new one for the device. */
    private void fingerprint(Call call) throws IOException {
        String deviceId = call.params().getOrDefault("device_id", "");
        if (deviceId.isEmpty()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("errorCode", "NO_DEVICE_ID");
            call.json(answer);
            return;
        }
        long now = System.currentTimeMillis();
        String dfp = call.params().getOrDefault("dfp", "");
        long expireAt;
        try {
            expireAt = Long.parseLong(call.params().getOrDefault("exp_time", "0"));
        } catch (NumberFormatException e) {
            expireAt = 0;
        }
        if (dfp.isEmpty() || expireAt <= now) {
            dfp = hash(deviceId + "|" + call.params().getOrDefault("env", ""));
            expireAt = now + FINGERPRINT_TTL_MS;
        }
        JsonObject result = new JsonObject();
        result.addProperty("dfp", dfp);
        result.addProperty("expireAt", expireAt);
        result.addProperty("ttl", FINGERPRINT_TTL_MS);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("result", result);
        call.json(answer);
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The paths called so far, oldest first. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }
}
