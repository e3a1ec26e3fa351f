/*
 * Pairs a business name with the domains whose answers changed; the list starts empty and no
 * setter leaves it null.
 */
package com.iqiyi.fastdns.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Domains whose answers changed, with the business that asked for them.
 */
public class DomainsInfo {

    private String business;
    private List<String> domains = new ArrayList<>();

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public List<String> getDomains() {
        return domains;
    }

    /**
     * A null argument becomes a fresh empty list; any other list is kept as passed, not copied.
     */
    public void setDomains(List<String> domains) {
        this.domains = domains == null ? new ArrayList<String>() : domains;
    }
}
