package org.velreren.basecard.v3.page;

/**
 * The config of a page shown as a tab (of a channel bar, a home pager): what kind of page it is
 * and whether it is the tab shown first. B is the page's data type.
 */
public interface ITabPageConfig<B> {

    /**
     * The page's kind; card pages say 1.
     */
    int getPageType();

    boolean isDefaultTab();
}
