/*
 * Part of the stand-in for the app's own servers (see StubServer): the guest play-record cloud,
 * which keys a signed-out device's records by its ckuid. It holds no records of its own, so a
 * delete.action that names a ckuid and what to delete (del_records "tvId_flag,...", or empty=1
 * for all) leaves none and answers A00000; any other gets E400.
 */
package stubserver;

import java.io.IOException;

public final class PlayRecords extends Area {

    @Override
    public String[] hosts() {
        return new String[] {"api-guest.example", "guest.api.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/apis/mbd/delete.action"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        boolean named = !call.param("del_records", "").isEmpty() || "1".equals(call.param("empty", "0"));
        if (call.param("ckuid", "").isEmpty() || !named) {
            call.error(400, "E400", "no ckuid or nothing to delete");
            return;
        }
        call.envelope("A00000", "deleted", null);
    }
}
