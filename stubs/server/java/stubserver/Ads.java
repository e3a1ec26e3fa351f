/*
 * Part of the stand-in for the app's own servers (see StubServer): the ad mixer, reached through
 * the "dmu" preference. An ad service is not rebuilt: every request answers "no ad" (a response
 * with no slots), which the app's ad provider reports as an empty result.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.UUID;

public final class Ads extends Area {

    @Override
    public String[] hosts() {
        return new String[] {"tracker.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/mixer"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("requestId", UUID.randomUUID().toString());
        answer.addProperty("code", 0);
        call.json(answer);
    }
}
