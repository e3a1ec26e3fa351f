/*
 * Exposes an item's model along with its theme, focus resource and skin suffix strings.
 */
package app.uikit.view;

import com.norlelor.uikit.model.ItemInfoModel;

public interface ItemHolder {
    ItemInfoModel getModel();
    String getTheme();
    String getFocusRes();
    void setFocusRes(String resRoot);
    String getSkinEndsWith();
}
