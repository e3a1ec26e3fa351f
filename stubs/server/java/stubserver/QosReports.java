/*
 * Part of the stand-in for the app's own servers (see StubServer): the QoS host that takes the
 * main-thread block reports (a JSON body each). It records each one it gets, so a test can read
 * what the app sent, and answers with the report's transId.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class QosReports extends Area {

    private final List<JsonObject> reports = new ArrayList<>();

    @Override
    public String[] hosts() {
        return new String[] {"qosp.streamhub.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/mobile_qos_anr"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        JsonObject report;
        try {
            report = JsonParser.parseString(call.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            call.error(400, "E400", "not a JSON report");
            return;
        }
        synchronized (reports) {
            reports.add(report);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.addProperty("transId", String.valueOf(call.exchange.getRequestHeaders().getFirst("transId")));
        call.json(answer);
    }

    /** The reports got so far, oldest first. */
    public List<JsonObject> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
