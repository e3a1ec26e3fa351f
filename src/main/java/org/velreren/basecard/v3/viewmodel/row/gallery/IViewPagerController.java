package org.velreren.basecard.v3.viewmodel.row.gallery;

/**
 * Drives the automatic paging of a gallery pager (AutoLoopDelegate is the one in use).
 */
public interface IViewPagerController {

    /**
     * Starts paging with the interval set on the controller.
     */
    void startAutoScroll();

    /**
     * Starts paging every intervalMills ms; with force the interval is used for this start only
     * and the set one comes back afterwards.
     */
    void startAutoScroll(int intervalMills, boolean force);

    void stopAutoScroll();

    /**
     * Moves to the next page now.
     */
    void scrollNextPage();

    /**
     * Moves step pages on now.
     */
    void scrollNextPage(int step);
}
