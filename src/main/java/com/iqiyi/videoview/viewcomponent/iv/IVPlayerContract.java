/*
 * Declares a model-view-presenter contract for a player panel, made only of interfaces. The
 * presenter is handed a view and a model through bindView and bindModel, and the view and model
 * each get the presenter back through bindPresenter. The model loads data asynchronously and
 * reports the result through InitCallback or DetailCallback. The view renders status toggles,
 * tips, detail, media and definition lists, and progress. Detail and media point at each other
 * through getVideoMedia and getDetail, and each media object keeps its own definition list and
 * current definition.
 */
package com.iqiyi.videoview.viewcomponent.iv;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.videoview.panelservice.albumdetail.CharacterForPad;

import java.util.List;

public interface IVPlayerContract {

    /**
     * The presenter handles playback control, switching media and definitions, and the
     * skip-header/tail and collect settings, and it receives the view's clicks, back presses and
     * reset notifications.
     */
    interface IVPlayerPresenter {

        void bindView(IVPlayerView view);

        void bindModel(IVPlayerModel model);

        void launch();

        boolean isCurrentMedia(IVPlayerMedia media);

        boolean isCurrentDefinition(IVPlayerDefinition definition);

        void playNextMedia();

        void playMedia(IVPlayerMedia media);

        void getDetailAndShow();

        void getDefinitionListAndShow();

        void showAlbumListAndShow();

        void changeDefinition(IVPlayerDefinition definition);

        void onPlayerViewShown();

        void onPlayerViewReset();

        void onCurrentMediaChanged(IVPlayerMedia currentMedia);

        boolean isSkipHeaderTail();

        void settingSkipHeaderTail(boolean skip);

        void getMoreSettingAndShow();

        void onPlayerViewClicked();

        void onPlayerActBefore();

        void onBackPressed();

        void pause();

        void resume();

        void seekTo(int position);

        boolean isPlaying();

        void collect(boolean collect);
    }

    /**
     * Extending LifecycleOwner means every view must supply an androidx Lifecycle, so observers
     * can be scoped to the view's lifecycle.
     */
    interface IVPlayerView extends LifecycleOwner {

        void bindPresenter(IVPlayerPresenter presenter);

        ViewGroup getVideoGroup();

        ViewGroup getFullVideoGroup();

        void attachVideoGroup();

        void toggleAlbumIcon(boolean visible);

        void showStatus();

        void toggleVipPanel(boolean visible);

        void toggleNextPlay(boolean visible);

        void togglePlayStatus(boolean visible);

        void toggleErrorView(boolean visible);

        void toggleLoading(boolean visible);

        void hidePlayerTips();

        void showPlayerTips(CharSequence tips, boolean showRetry);

        void showDetail(IVPlayerDetail detail);

        void showMoreSetting(IVPlayerDetail detail);

        void showMediaList(List<IVPlayerMedia> list);

        void showCurrentMedia(IVPlayerMedia currentMedia);

        void showDefinitionList(List<IVPlayerDefinition> list);

        void showCurrentDefinition(IVPlayerDefinition currentDefinition);

        /**
         * Duration and current progress arrive as separate int updates, using the same int unit
         * that seekTo takes.
         */
        void updateProgressDuration(int duration);

        void updateProgressCurrent(int progress);

        void toggleStatus();

        void resetStatus();
    }

    /**
     * The model holds the media list and the current, previous and next media, and fetches detail
     * per media asynchronously; cancel is the contract's hook for stopping outstanding work.
     */
    interface IVPlayerModel {

        void bindPresenter(IVPlayerPresenter presenter);

        void init(InitCallback callback);

        IVPlayerDetail getDetail();

        List<IVPlayerMedia> getMediaList();

        IVPlayerMedia getCurrentMedia();

        void setCurrentMedia(IVPlayerMedia media);

        IVPlayerMedia getPreviousMedia();

        IVPlayerMedia getNextMedia();

        void cancel();

        void requestMediaDetail(IVPlayerMedia media, DetailCallback callback);

        /**
         * Both callbacks report failure as an int code plus a message string, and only
         * DetailCallback carries a payload on success.
         */
        interface InitCallback {

            void success();

            void failure(int code, String msg);
        }

        interface DetailCallback {

            void success(IVPlayerDetail detail);

            void failure(int code, String msg);
        }
    }

    interface IVPlayerDetail {

        String getAlbumId();

        String getQipuId();

        String getTitle();

        String getDesc();

        List<CharacterForPad> getAllActors();

        IVPlayerMedia getVideoMedia();

        boolean isCollected();

        /**
         * The collected flag can be changed on the detail object itself, alongside
         * presenter.collect.
         */
        void setCollected(boolean collect);
    }

    interface IVPlayerMedia {

        String getQipuId();

        String getPublishTime();

        int getContentType();

        String getFstFrmCov();

        String getIconId();

        String getScreenSize();

        String getTitle();

        String getSubTitle();

        String getShortTitle();

        String getAlbumId();

        long getSourceCode();

        int getDownloadType();

        int getChnId();

        int getOrder();

        long getStartProgress();

        String getPic();

        List<IVPlayerDefinition> getDefinitionList();

        IVPlayerDefinition getCurrentDefinition();

        /**
         * The current definition and the definition list can both be replaced after construction,
         * so the media object holds mutable playback state.
         */
        void setCurrentDefinition(IVPlayerDefinition definition);

        void setDefinitionList(List<IVPlayerDefinition> definitionList);

        IVPlayerDetail getDetail();
    }

    interface IVPlayerDefinition {

        /**
         * The two declared values for getDefinitionType: ordinary and VIP definitions.
         */
        int TYPE_DEFAULT = 0;

        int TYPE_VIP = 1;

        String getDefinitionTitle();

        int getIconId();

        /**
         * Returns an untyped Object, so callers must know the concrete type that the
         * implementation wraps.
         */
        Object getDefinitionObject();

        int getDefinitionType();

        boolean isSelected();

        void setSelected(boolean selected);

        /**
         * Declared as a plain method rather than through Comparable, so sorting code must call it
         * explicitly.
         */
        int compareTo(IVPlayerDefinition another);
    }

    interface IVPlayerActor {

        String getPic();

        String getName();
    }
}
