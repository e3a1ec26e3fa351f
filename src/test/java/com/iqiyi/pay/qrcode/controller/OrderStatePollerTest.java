/*
 * Feeds three JSON answers, in order, to OrderStatePoller.handleOrderResponse and checks where
 * each one ends up. An A00001 answer becomes a message to the page's Handler. An unpaid A00000
 * answer leaves the shared ZalriVelState model null. A paid A00000 answer fills that model with
 * the bought membership. The poller reaches the page through the VipQrCodeController it is built
 * with.
 */
package com.iqiyi.pay.qrcode.controller;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.pay.qrcode.zalrivel.model.ZalriVelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.List;

import state.ZalriVelState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay QR page's order answer: a paid order (status 1) publishes the bought membership (price,
 * user, valid-until, name, order) and stops polling; an unpaid one changes nothing; A00001 hands
 * its order code to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderStatePollerTest {

    @Test
    public void aPaidOrderPublishesTheMembership() {
        // Binds the application context before the controller and poller that may read it are
        // built.
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        List<Object> toPage = new ArrayList<>();
        // Records each message the controller sends to the page as "what:obj", so "10:o2" below
        // means message 10 carrying the order code.
        Handler page = new Handler(Looper.getMainLooper(), msg -> toPage.add(msg.what + ":" + msg.obj));
        OrderStatePoller poller = new OrderStatePoller(60000, new VipQrCodeController(RuntimeEnvironment.getApplication(), page));
        // ZalriVelState.instance is shared across the process, so it is cleared here. That keeps
        // the null check after the unpaid answer meaningful even if earlier code set a model.
        ZalriVelState.instance.setVipModel(null);

        poller.handleOrderResponse("{\"code\":\"A00001\",\"data\":{\"orderCode\":\"o2\"}}");
        // The Handler callback runs only when the main looper is idled, so the list is empty until
        // this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[10:o2]", toPage.toString());
        poller.handleOrderResponse("{\"code\":\"A00000\",\"data\":{\"status\":\"0\",\"orderCode\":\"o1\"}}");
        // Status "0" publishes nothing, so the model stays null.
        assertNull(ZalriVelState.instance.getVipModel());
        String paid = "{\"code\":\"A00000\",\"data\":{\"status\":\"1\",\"orderCode\":\"o1\","
                + "\"amount\":\"25\",\"userName\":\"Li\",\"deadline\":\"2027-01-15\",\"name\":\"Gold\"}}";
        poller.handleOrderResponse(paid);
        ZalriVelInfo bought = ZalriVelState.instance.getVipModel();
        // The test expects the answer's fields to map this way: amount to getPrice, userName to
        // getSubtitle, deadline to getButtonLabel, name to getValidDate and orderCode to
        // getBannerText.
        assertEquals("25", bought.getPrice());
        assertEquals("Li", bought.getSubtitle());
        assertEquals("2027-01-15", bought.getButtonLabel());
        assertEquals("Gold", bought.getValidDate());
        assertEquals("o1", bought.getBannerText());
    }
}
