/*
 * Part of the stand-in for the app's own servers (see StubServer): the pay service. Billing is
 * not rebuilt: an order's state is always "unpaid" (status "0"); the orders asked about are
 * recorded, so a test can read them. The VIP store lists the catalogue's products ("products") of
 * the page's pid. The QR code service answers the content to draw for a pay URL: the URL itself
 * (no short links).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Billing extends Area {

    /** The orders whose state the app asked for, in order. */
    public final List<String> asked = new CopyOnWriteArrayList<>();

    @Override
    public String[] hosts() {
        return new String[] {"pay.example", "i.vip.streaming.example", "qrcode.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/api/order/state", "/client/store/android/vipStore.action", "/api/qrcode/gen"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        if (call.path().endsWith("vipStore.action")) {
            store(call);
            return;
        }
        if (call.path().endsWith("/qrcode/gen")) {
            String url = call.param("url");
            if (url == null || url.isEmpty()) {
                call.error(400, "A00001", "no url");
            } else {
                call.envelope("A00000", "", url);
            }
            return;
        }
        String order = call.param("orderSeq");
        if (order == null || order.isEmpty()) {
            call.error(400, "A00001", "no order");
            return;
        }
        asked.add(order);
        JsonObject data = new JsonObject();
        data.addProperty("status", "0");
        data.addProperty("orderCode", order);
        call.envelope("A00000", "unpaid", data);
    }

    /** The products of the pid asked for, as the store lists them; an unknown pid gets Q00301. */
    private void store(Call call) throws IOException {
        String pid = call.param("pid", "");
        JsonArray packages = new JsonArray();
        JsonObject basic = new JsonObject();
        for (JsonObject product : catalogue.list("products", p -> pid.equals(Catalogue.str(p, "pid")))) {
            JsonObject option = product.deepCopy();
            option.addProperty("id", pid + "-" + packages.size());
            option.addProperty("needPayFee", Catalogue.num(product, "price"));
            option.addProperty("moneyUnit", "元");
            option.addProperty("sort", packages.size());
            packages.add(option);
            basic.addProperty("vipType", Catalogue.str(product, "vipType"));
            basic.addProperty("vipTypeName", Catalogue.str(product, "vipTypeName"));
        }
        if (packages.size() == 0) {
            call.error(200, "Q00301", "no products for pid " + pid);
            return;
        }
        basic.addProperty("isValidVip", false);
        JsonObject data = new JsonObject();
        data.addProperty("storeCode", pid);
        data.addProperty("requestId", Long.toHexString(System.nanoTime()));
        data.add("basicData", basic);
        data.add("packageList", packages);
        call.envelope("A00000", "", data);
    }
}
