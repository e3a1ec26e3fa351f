/*
 * Declares a paired presenter and view for a right-side panel: IPresenter extends IPanel and adds
 * animated hide and removal, showRightPanel with an int type, and getView, while IView extends
 * PanelView typed on IPresenter, so presenter and view are each typed on the other's interface.
 */
package com.iqiyi.videoview.panelservice.qiguan;

import android.view.View;

import com.iqiyi.videoview.panelservice.IPanel;
import com.iqiyi.videoview.panelservice.PanelManager;
import com.iqiyi.videoview.panelservice.PanelView;

/**
 * Presenter and view contracts for the QiGuan right panel; getView returns the view, while
 * setPresenter takes this contract's presenter.
 */
public interface RightPanelQiGuanContract {

    interface IPresenter extends IPanel {

        @Override
        void onActivityFinish();

        @Override
        void onActivityResume();

        @Override
        void setManager(PanelManager manager);

        void initPanel();

        @Override
        void updatePanel();

        @Override
        void hidePanel();

        void removePanelViewWithAnim(View container);

        void hidePanelWithAnim();

        void showRightPanel(int type);

        IView getView();
    }

    interface IView extends PanelView<IPresenter> {

        @Override
        void initView();

        @Override
        void onActivityResume();

        @Override
        void setPresenter(IPresenter presenter);

        @Override
        void onActivityFinish();

        @Override
        void updateView();

        @Override
        void hideView();
    }
}
