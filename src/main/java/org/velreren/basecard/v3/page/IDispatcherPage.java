package org.velreren.basecard.v3.page;

/**
 * A page whose lifecycle an outer container can drive (e.g. a pager that shows and hides it
 * without the fragment itself being paused or resumed).
 */
public interface IDispatcherPage {

    void triggerPause();

    void triggerResume();

    void triggerSetUserVisibleHint(boolean isVisibleToUser);
}
