package common;

/**
 * The ticket the feedback report carries with the device info: whatever ticket the app was last
 * handed for this device (set by its holder); "" until one is set.
 */
public final class TicketHolder {

    private static volatile String ticket = "";

    private TicketHolder() {
    }

    public static String getTicket() {
        return ticket;
    }

    public static void setTicket(String value) {
        ticket = value == null ? "" : value;
    }
}
