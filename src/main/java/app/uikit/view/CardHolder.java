/*
 * Gives access to a card's model and its action policy.
 */
package app.uikit.view;

import com.norlelor.uikit.actionpolicy.ActionPolicy2;
import com.norlelor.uikit.model.CardInfoModel;

public interface CardHolder {
    CardInfoModel getModel();
    ActionPolicy2 getActionPolicy();
}
