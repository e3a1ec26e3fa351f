package org.velreren.basecard.v3.request.bean;

/**
 * What a page request was made for: the first load, a refresh, or the next page.
 */
public enum RequestAction {
    LOAD,
    REFRESH,
    LOAD_MORE
}
