/*
 * Presenter for the right-side panel that connects RightPanelView to the player model, the host
 * control panel listener and a VideoViewConfig. Most queries go to the player model. Panel-level
 * requests go to the host only when it is an IVideoPlayerContract.Presenter. Component and option
 * settings come from the config once setVideoViewConfig has supplied it. setCollected changes the
 * album state through the personal service and marks the current episode detail when that
 * succeeds.
 */
package app.rightpanel;

import app.locator.ServiceManager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.videoview.panelservice.BasePanel;
import com.iqiyi.videoview.player.DanmakuPlayerDefaultListener;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import app.album2.AlbumManager;
import episode.EpisodeDataHelper;
import player.control.ControlPanelListener;
import evvivel.EvviVelBaseComponent;

public class RightPanelPresenterImpl extends BasePanel<RightPanelPresenter> implements RightPanelPresenter {

    Activity activity;

    private ControlPanelListener panelHost;

    private IVideoPlayerModel playerModel;

    /**
     * Null until setVideoViewConfig is called. Until then the config getters fall back to 0 or
     * null, and setOptionMoreComponent does nothing.
     */
    private VideoViewConfig config;

    public RightPanelPresenterImpl(Activity activity, IVideoPlayerModel videoPlayerModel, ViewGroup container, ControlPanelListener panelHost) {
        this.activity = activity;
        this.panelHost = panelHost;
        // createView runs before playerModel is assigned, so an override of it must not use
        // playerModel.
        mView = createView(activity, container);
        mView.setPresenter(this);
        this.playerModel = videoPlayerModel;
    }

    @Override
    public void setOptionMoreComponent(EvviVelBaseComponent component) {
        if (config != null) {
            config.optionMoreConfig(component);
        }
    }

    @Override
    public long getLandscapeOptionMoreConfig() {
        // The option value is boxed; a missing value becomes 0.
        if (config != null && config.getLandscapeOptionMoreConfig() != null) {
            return config.getLandscapeOptionMoreConfig();
        }
        return 0;
    }

    @Override
    public boolean canSkipSlide() {
        // Needs a non-null player model, since there is no null check here as there is in
        // isAudioMode. The same holds for isSkipSlide and skipSlide.
        return playerModel.canSkipSlide();
    }

    @Override
    public void setCollected(boolean collected) {
        IVPlayerContract.IVPlayerDetail detail = EpisodeDataHelper.getCurrentDetail();
        if (null == detail) {
            return;
        }
        VideoAlbum videoAlbum = new VideoAlbum();
        // Each id is set only when non-empty. It is parsed with Long.valueOf, which throws
        // NumberFormatException for a non-numeric id.
        if (!TextUtils.isEmpty(detail.getQipuId())) {
            videoAlbum.setQipuId(Long.valueOf(detail.getQipuId()));
        }
        if (!TextUtils.isEmpty(detail.getAlbumId())) {
            videoAlbum.setAlbumId(Long.valueOf(detail.getAlbumId()));
        }
        AlbumManager pageFragment = ServiceManager.getService(PersonalService.class).getPageFragment();
        // true calls deleteAlbum and false calls removeAlbums. In both cases the detail takes the
        // passed value only on success; a failure leaves it unchanged.
        if (collected) {
            pageFragment.deleteAlbum(new AlbumManager.AlbumsCallback<Void>() {
                @Override
                public void onFailure(int code, String msg) {
                }

                @Override
                public void onSuccess(Void data) {
                    detail.setCollected(collected);
                }
            }, videoAlbum);
        } else {
            pageFragment.removeAlbums(new AlbumManager.AlbumsCallback<Void>() {
                @Override
                public void onFailure(int code, String msg) {
                }

                @Override
                public void onSuccess(Void data) {
                    detail.setCollected(collected);
                }
            }, videoAlbum);
        }
    }

    @Override
    public void hideRightPanel() {
        // Ignored when the host is any other ControlPanelListener; setAutoAudioPlay follows the
        // same rule.
        if (panelHost instanceof IVideoPlayerContract.Presenter) {
            ((IVideoPlayerContract.Presenter) panelHost).requestHideRightPanel();
        }
    }

    @Override
    public EvviVelBaseComponent getEvviVelComponent() {
        if (config != null) {
            return config.getEvviVelBaseComponent();
        }
        return null;
    }

    @Override
    public IDanmaku getDanmaku() {
        // Danmaku and speeding are only read when the model also implements
        // DanmakuPlayerDefaultListener; otherwise these return null and false.
        if (playerModel instanceof DanmakuPlayerDefaultListener) {
            return ((DanmakuPlayerDefaultListener) playerModel).getDanmaku();
        }
        return null;
    }

    protected RightPanelView createView(Activity activity, ViewGroup container) {
        RightPanelView view = new RightPanelView(activity, container);
        return view;
    }

    @Override
    public boolean isAudioMode() {
        // True only for a non-null model whose audio mode value is 1.
        return playerModel != null && playerModel.getCurrentAudioMode() == 1;
    }

    @Override
    public boolean isSkipSlide() {
        return playerModel.isSkipSlide();
    }

    @Override
    public boolean isSpeeding() {
        if (playerModel instanceof DanmakuPlayerDefaultListener) {
            return playerModel.isSpeeding();
        }
        return false;
    }

    public void setVideoViewConfig(VideoViewConfig videoViewConfig) {
        config = videoViewConfig;
    }

    @Override
    public void setAutoAudioPlay(boolean state) {
        if (panelHost instanceof IVideoPlayerContract.Presenter) {
            ((IVideoPlayerContract.Presenter) panelHost).setAutoAudioPlay(state);
        }
    }

    @Override
    public void skipSlide(boolean skip) {
        playerModel.skipSlide(skip);
    }

}
