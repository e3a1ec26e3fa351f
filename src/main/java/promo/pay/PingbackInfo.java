/*
 * Holds one cover's pingback strings, filled in by CoverStrategy.
 */
package promo.pay;

public class PingbackInfo {
    public String event;
    public String bucket;
    public String area;
    public String extra;
}
