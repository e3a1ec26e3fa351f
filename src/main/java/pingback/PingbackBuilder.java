package pingback;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects a click or show pingback field by field and sends it through PingbackSender: type is
 * its t, code its bstp (business code), flag is sent as flag; addParam adds any other field.
 */
public final class PingbackBuilder {

    private String type;
    private String rpage;
    private String block;
    private String rseat;
    private final Map<String, String> params = new HashMap<>();

    private PingbackBuilder() {
    }

    public static PingbackBuilder create() {
        return new PingbackBuilder();
    }

    /** A new builder; same as create(). */
    public static PingbackBuilder getInstance() {
        return create();
    }

    /** Same as setType. */
    public PingbackBuilder type(String type) {
        return setType(type);
    }

    /** The pingback's category, sent as ct. */
    public PingbackBuilder category(String category) {
        return addParam("ct", category);
    }

    /** Same as addParam. */
    public PingbackBuilder param(String key, String value) {
        return addParam(key, value);
    }

    /** Adds every entry whose key and value are set. */
    public PingbackBuilder addParams(Map<String, String> extra) {
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public PingbackBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public PingbackBuilder setRpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    public PingbackBuilder setBlock(String block) {
        this.block = block;
        return this;
    }

    public PingbackBuilder setRseat(String rseat) {
        this.rseat = rseat;
        return this;
    }

    /** The business code, sent as bstp; a later call replaces an earlier one. */
    public PingbackBuilder setCode(String code) {
        return addParam("bstp", code);
    }

    public PingbackBuilder setFlag(String flag) {
        return addParam("flag", flag);
    }

    public PingbackBuilder addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public void send() {
        PingbackSender.create(type, rpage, block, rseat, params).send();
    }
}
