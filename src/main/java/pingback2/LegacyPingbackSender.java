/*
 * Abstract PingbackSender base with no behaviour; subclasses must supply send.
 */
package pingback2;

@Deprecated
public abstract class LegacyPingbackSender implements PingbackSender {

    protected LegacyPingbackSender() {
        // do nothing
    }
}
