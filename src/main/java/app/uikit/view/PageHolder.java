/*
 * Exposes a page's component adapter, its list of page models and its action policy, and takes a
 * BlocksViewHolder through setView.
 */
package app.uikit.view;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.adapter.ComponentAdapter;
import com.norlelor.uikit.model.PageInfoModel;

import java.util.List;

public interface PageHolder {
    ComponentAdapter getAdapter();
    void setView(BlocksViewHolder viewHolder);
    List<PageInfoModel> getModel();
    ActionPolicy getActionPolicy();
}
