package org.velreren.basecard.v3.init;

import android.os.Bundle;

/**
 * A general channel between a card page and its host (fragment, activity, other pages): the
 * action names what is asked, the result depends on the action; null when the page does not
 * handle it.
 */
public interface IPageCardCommunicate {

    Object generalCommunicateChannel(String action, int requestCode, String apiToken, Bundle data);
}
