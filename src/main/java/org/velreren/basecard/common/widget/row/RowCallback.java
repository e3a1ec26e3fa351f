/*
 * A single-method listener that CallbackList invokes through onTrigger whenever a row notifies it.
 */
package org.velreren.basecard.common.widget.row;

public interface RowCallback {
    public void onTrigger();
}
