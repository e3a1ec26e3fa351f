/*
 * Part of the stand-in for the app's own servers (see StubServer): the player's content-buy
 * service, which tells how an unpaid user may watch a VIP video ("vip" in the catalogue): the buy
 * layer's head (the video's title, its trial minutes) and one button for each recommended
 * product of the ordinary VIP ("products" of vipType 1 with "recommend"), which opens the VIP
 * cashier. A video that is not VIP has nothing to buy (A00001).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import static stubserver.Catalogue.flag;
import static stubserver.Catalogue.num;
import static stubserver.Catalogue.str;

public final class ContentBuy extends Area {

    @Override
    public String[] hosts() {
        return new String[] {"iface.video.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/content_buy/1.0/buy_info"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        JsonObject video = catalogue.video(call.param("tvid", ""));
        if (video == null || !flag(video, "vip")) {
            call.error(200, "A00001", "nothing to buy");
            return;
        }
        // a VIP video is one of the ordinary VIP (vipType 1): a button for each of its recommended products
        JsonArray buttons = new JsonArray();
        String vipTypeName = "";
        for (JsonObject product : catalogue.list("products", p -> "1".equals(str(p, "vipType")) && "1".equals(str(p, "recommend")))) {
            vipTypeName = str(product, "vipTypeName");
            JsonObject params = new JsonObject();
            params.addProperty("biz_params", "vipCashierType=vip");
            params.addProperty("biz_sub_id", "1");
            JsonObject addr = new JsonObject();
            addr.addProperty("biz_plugin", "cashier");
            addr.add("biz_params", params);
            JsonObject button = new JsonObject();
            button.addProperty("buttonText", "开通" + vipTypeName + " " + num(product, "price") / 100 + "元");
            button.addProperty("buttonType", "2");
            button.addProperty("buttonAddr", addr.toString());
            // what the app's pingback of the click names: the layer and the product
            button.addProperty("buttonBlock", "vip_buy_layer");
            button.addProperty("buttonRseat", str(product, "pid"));
            buttons.add(button);
        }
        JsonObject layer = new JsonObject();
        layer.addProperty("headViewingTip", str(video, "title"));
        layer.addProperty("headSubheading", "试看" + num(video, "preview") + "分钟，开通" + vipTypeName + "观看完整版");
        layer.addProperty("organizationNameObj", vipTypeName);
        layer.add("purchaseData", buttons);
        JsonObject data = new JsonObject();
        data.addProperty("contentCategory", 2);
        data.addProperty("vipType", 1);
        data.add("qiyiComBuyData", layer);
        call.envelope("A00000", "", data);
    }
}
