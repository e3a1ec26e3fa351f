package com.iqiyi.videoview.panelservice.albumdetail;

import com.iqiyi.videoview.panelservice.PanelView;

/**
 * Presenter and view contracts for the album detail right panel.
 */
public interface RightPanelAlbumDetailContract {

    interface IPresenter {

        /** Hides the panel with the slide-out animation. */
        void hidePanelWithAnim();
    }

    interface IView extends PanelView<IPresenter> {
    }
}
