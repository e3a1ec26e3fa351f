/*
 * Part of the stand-in for the app's own servers (see StubServer): the statistics hosts that
 * take pingbacks. It records each one it gets, so a test can read what the app sent.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Pingbacks extends Area {

    /** One pingback as it arrived: its path and its query and form parameters. */
    public static final class Record {
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Record(String path, Map<String, String> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final List<Record> records = new ArrayList<>();

    @Override
    public String[] hosts() {
        return new String[] {"stats.example", "msg.stats.example", "pingback.example", "msg.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/act", "/v5/", "/qos", "/evt", "/report", "/b"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        synchronized (records) {
            records.add(new Record(call.path(), new LinkedHashMap<>(call.params()), call.bodyText()));
        }
        call.send(200, "text/plain", new byte[0]);
    }

    /** The pingbacks got so far, oldest first. */
    public List<Record> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
