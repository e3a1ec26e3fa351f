package com.iqiyi.videoview.panelservice.qiguan;

import android.view.View;

import com.iqiyi.videoview.panelservice.BigCoreStatistics;
import com.iqiyi.videoview.panelservice.ChannelAdapter;
import com.iqiyi.videoview.panelservice.DimenUtil;

/**
 * Presenter and view contracts for the QiGuan right panel; getView returns the view, while
 * setPresenter accepts a plain Object.
 */
public interface RightPanelQiGuanContract {

    interface IPresenter extends BigCoreStatistics {

        @Override
        void onActivityFinish();

        @Override
        void onActivityResume();

        @Override
        void setManager(ChannelAdapter manager);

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

    interface IView extends DimenUtil {

        @Override
        void initView();

        @Override
        void onActivityResume();

        @Override
        void setPresenter(Object presenter);

        @Override
        void onActivityFinish();

        @Override
        void updateView();

        @Override
        void hideView();
    }
}
