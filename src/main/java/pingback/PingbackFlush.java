package pingback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gathers what a pay flow learns (the member info shown after paying, the last order status) and
 * sends it as one pay-result pingback on flush. The pay pages and QR controllers register while a
 * flow runs and are told after each flush. All state is process-wide.
 */
public final class PingbackFlush {

    /**
     * A pay flow taking part in the pingback; told after each flush. The method does nothing
     * unless overridden.
     */
    public interface Listener {
        default void onPingbackFlushed() {
        }

        /** The order was paid; code and status as the order state reply gave them. */
        default void onPaySuccess(String code, String status, String loginJson) {
        }

        /** The pay QR code for the order was issued. */
        default void onCodeReceived(String codeUrl, String orderSeq, String orderCode) {
        }

        /** A poll of the order state answered. */
        default void onOrderStatus(app.model.info.OrderStatusInfo statusInfo) {
        }

        /** The flow's polling ended. */
        default void onPayFinished() {
        }

        /** Same as onPayFinished, for flows that name it so. */
        default void onFinish() {
        }
    }

    /**
     * A page whose shown member info follows the pay flow; told after each flush. The method does
     * nothing unless overridden.
     */
    public interface Lifecycle {
        default void onPayInfoFlushed() {
        }
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static final List<Lifecycle> lifecycles = new CopyOnWriteArrayList<>();

    private static volatile String userName;
    private static volatile String deadline;
    private static volatile String vipName;
    private static volatile String orderStatus;

    private PingbackFlush() {
    }

    /**
     * Adding the same listener twice keeps one entry; a null listener is ignored.
     */
    public static void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void register(Lifecycle lifecycle) {
        if (lifecycle != null && !lifecycles.contains(lifecycle)) {
            lifecycles.add(lifecycle);
        }
    }

    public static void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public static void unregister(Lifecycle lifecycle) {
        lifecycles.remove(lifecycle);
    }

    /**
     * A flow starts: the listener is registered and the order status of an earlier flow is
     * dropped.
     */
    public static void onFlowStart(Listener listener) {
        orderStatus = null;
        register(listener);
    }

    /**
     * A flow ends: the listener is unregistered; what was gathered stays until the next flow.
     */
    public static void onFlowEnd(Listener listener) {
        unregister(listener);
    }

    /**
     * Stores the member info for the next flush; each call replaces all three values.
     */
    public static void update(String userName, String deadline, String vipName) {
        PingbackFlush.userName = userName;
        PingbackFlush.deadline = deadline;
        PingbackFlush.vipName = vipName;
    }

    /**
     * Stores the order status for the next flush, as the status object prints itself.
     */
    public static void reportOrderStatus(Object status) {
        orderStatus = status == null ? null : String.valueOf(status);
    }

    /**
     * Sends the pay-result pingback with what was stored (values never set are left out), then
     * tells every listener and lifecycle.
     */
    public static void flush() {
        PingbackBuilder.create()
                .setType("21")
                .setRpage("pay_result")
                .addParam("user_name", userName)
                .addParam("deadline", deadline)
                .addParam("vip_name", vipName)
                .addParam("order_status", orderStatus)
                .send();
        for (Listener listener : listeners) {
            listener.onPingbackFlushed();
        }
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onPayInfoFlushed();
        }
    }
}
