/*
 * Part of the stand-in for the app's own servers (see StubServer): the marketing show service,
 * which picks promotions (member offers) for a page. Like an ad service it is not rebuilt: every
 * interface code gets an empty list; a call without one gets code A00001.
 */
package stubserver;

import com.google.gson.JsonArray;

import java.io.IOException;

public final class Marketing extends Area {

    @Override
    public String[] hosts() {
        return new String[] {"act.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/interact/api/v2/show"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        if (call.param("interfaceCode", "").isEmpty()) {
            call.error(400, "A00001", "no interface code");
            return;
        }
        call.envelope("A00000", "", new JsonArray());
    }
}
