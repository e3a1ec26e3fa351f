package model;

import java.util.Collections;
import java.util.Map;

/**
 * One image domain rule from the cloud config: for requests to any of the domains, a URL ending
 * in "." + src gets "." + dst instead (e.g. a format suffix swap).
 */
public class DomainRewriteRule {

    private String src;
    private String dst;
    private Map<String, String> domains = Collections.emptyMap();

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    /**
     * The domains the rule applies to, each mapped to itself.
     */
    public Map<String, String> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, String> domains) {
        this.domains = domains != null ? domains : Collections.<String, String>emptyMap();
    }
}
