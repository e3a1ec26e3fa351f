package org.velreren.basecard.v3.widget;

/**
 * Hears the drag of a horizontally scrolling row past its end (e.g. "ON_SCROLLING_RIGHT_ACTION_MOVE"
 * while pulling, with state 1 once releasing would load the next page, and
 * "ON_SCROLLING_RIGHT_ACTION_UP" on release).
 */
public interface OnDragEventListener {

    void onDragEvent(String action, int state, int offset, int position);
}
