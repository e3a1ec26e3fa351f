/*
 * Feeds hand-written JSON answers as UTF-8 bytes to VodCheckoutConverter and OrderStatusConverter,
 * and checks both the parsed fields and each converter's isSuccessData verdict. Each test calls
 * convert first and then isSuccessData on the result, so the verdict is judged on parsed data. An
 * error code, a missing data object and an unpaid status must each come out as not successful.
 */
package app.model.info;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cinema-ticket answers: the checkout (package, prices, the two pay QR codes, deadline) and
 * the order status the pay poller waits on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicketConvertersTest {

    /**
     * UTF-8 here matches the charset name passed to convert alongside the bytes.
     */
    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void checkoutAnswerGivesFirstPackageBothQrCodesAndAMinuteDeadline() throws Exception {
        // Two packages are given, and only the first one's pid and prices are expected. The
        // actions hold types 5, 3 and 4 out of order, so the expected values show the main QR code
        // is taken by type 4 and the secondary by type 5, not by position. The deadline carries
        // seconds, and the expected value shows them cut to minutes: 20:30:59 becomes 20:30.
        String body = "{\"code\":\"A00000\",\"data\":{"
                + "\"packageInfo\":[{\"pid\":\"p1\",\"vodName\":\"Film\",\"vodOriginPrice\":1200,"
                + "\"vipPrice\":600,\"vodPrice\":900},{\"pid\":\"p2\"}],"
                + "\"actions\":[{\"retQrType\":5,\"qrCode\":\"qr-second\"},{\"retQrType\":3,\"qrCode\":\"x\"},"
                + "{\"retQrType\":4,\"qrCode\":\"qr-main\"}],"
                + "\"product\":{\"deadline\":\"2026-03-01 20:30:59\",\"releaseTime\":\"2026-02-01\"},"
                + "\"content\":{\"name\":\"Film HD\"},"
                + "\"user\":{\"hasSubscribe\":true,\"token\":\"t\",\"tokenExpire\":300}}}";
        VodCheckoutConverter converter = new VodCheckoutConverter();
        VodCheckoutData data = converter.convert(bytes(body), "UTF-8");
        assertTrue(converter.isSuccessData(data));
        assertEquals("p1", data.getPid());
        assertEquals(600, data.getVipPrice());
        assertEquals(900, data.getVodPrice());
        assertEquals("qr-main", data.getQrCode());
        assertEquals("qr-second", data.getSecondaryQrCode());
        assertEquals("2026-03-01 20:30", data.getDeadline());
        assertEquals("Film HD", data.getContentName());
        assertTrue(data.getSubscribed());

        // An answer with a code other than A00000 and no data is expected to be rejected.
        assertFalse(converter.isSuccessData(converter.convert(bytes("{\"code\":\"E00001\"}"), "UTF-8")));
    }

    @Test
    public void anOrderIsDoneOnlyWhenTheAnswerSaysPaid() throws Exception {
        OrderStatusConverter converter = new OrderStatusConverter();
        // The orderId 123456789012 is beyond int range, so the expected long shows the id is read
        // whole; the qipu id and the stub id come from the nested productInfo and stub objects.
        OrderStatusInfo paid = converter.convert(bytes("{\"code\":\"A00000\",\"data\":{\"orderStatus\":5,"
                + "\"orderId\":123456789012,\"productInfo\":{\"pid\":\"p1\",\"qipuId\":\"q9\"},"
                + "\"stub\":{\"id\":\"s7\"}}}"), "UTF-8");
        assertTrue(converter.isSuccessData(paid));
        assertEquals(123456789012L, paid.getOrderId());
        assertEquals("q9", paid.getQipuId());
        assertEquals("s7", paid.getStubId());

        // The same success code with orderStatus 1 is not a paid order, and an answer with no data
        // at all is rejected too; of the statuses tried, only 5 passes.
        assertFalse(converter.isSuccessData(converter.convert(
                bytes("{\"code\":\"A00000\",\"data\":{\"orderStatus\":1}}"), "UTF-8")));
        assertFalse(converter.isSuccessData(converter.convert(bytes("{\"code\":\"A00000\"}"), "UTF-8")));
    }

    @Test
    public void checkoutAnswerWithoutPackagesStillGivesItsQrCode() throws Exception {
        // An empty packageInfo array must neither stop the QR code from being read nor keep the
        // answer from counting as success.
        String body = "{\"code\":\"A00000\",\"data\":{\"packageInfo\":[],"
                + "\"actions\":[{\"retQrType\":4,\"qrCode\":\"qr-main\"}]}}";
        VodCheckoutConverter converter = new VodCheckoutConverter();
        VodCheckoutData data = converter.convert(bytes(body), "UTF-8");
        assertTrue(converter.isSuccessData(data));
        assertEquals("qr-main", data.getQrCode());
    }
}
