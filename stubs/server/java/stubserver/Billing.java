/*
 * Part of the stand-in for the app's own servers (see StubServer): the pay service. Billing is
 * not rebuilt: an order's state is always "unpaid" (status "0").
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;

public final class Billing extends Area {

    @Override
    public String[] hosts() {
        return new String[] {"pay.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/api/order/state"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        String order = call.param("orderSeq");
        if (order == null || order.isEmpty()) {
            call.error(400, "A00001", "no order");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", "0");
        data.addProperty("orderCode", order);
        call.envelope("A00000", "unpaid", data);
    }
}
