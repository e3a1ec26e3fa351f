/*
 * Part of the stand-in for the app's own servers (see StubServer): the feedback service. It
 * keeps each feedback post (its multipart body) and answers code 20001, the app's success; an
 * empty post gets code E400.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Feedback extends Area {

    private final List<String> posts = new ArrayList<>();

    @Override
    public String[] hosts() {
        return new String[] {"api-feedback.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/feedbacks"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        if (!"POST".equals(call.method()) || call.body().length == 0) {
            call.error(400, "E400", "empty feedback");
            return;
        }
        synchronized (posts) {
            posts.add(call.bodyText());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "20001");
        answer.addProperty("msg", "received");
        call.json(answer);
    }

    /** The feedback bodies got so far, oldest first. */
    public List<String> posts() {
        synchronized (posts) {
            return new ArrayList<>(posts);
        }
    }
}
