/*
 * Panel presenter contract that adds a view click handler and a showing-state query.
 */
package iv.panel;

import android.view.View;

import com.iqiyi.videoview.panelservice.PanelPresenter;

//使用该类，重写其中的方法即可
abstract public interface ItemClickPanel extends PanelPresenter {

    public abstract void onItemClick(View v);

    public abstract boolean isShowing();
}
