/*
 * Connects the subtitle panel view to the player model. Subtitle queries and changes are forwarded
 * to the model, and hiding goes through the inherited panel manager. Each call does nothing, or
 * returns null, when its target is absent.
 */
package app.subtitle;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.videoview.panelservice.BasePanel;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class SubtitlePresenter extends BasePanel<SubtitleContract> implements SubtitleContract {

    private IVideoPlayerModel playerModel;

    /**
     * Creates its own SubtitleView and registers itself at once, so the view has a presenter
     * before initView loads data.
     */
    public SubtitlePresenter(Activity activity, IVideoPlayerModel model, ViewGroup root) {
        mView = new SubtitleView(activity, root);
        mView.setPresenter(this);
        playerModel = model;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        if (playerModel != null) {
            return playerModel.getSubtitleInfo();
        }
        return null;
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        if (playerModel != null) {
            playerModel.changeSubtitle(subtitle);
        }
    }

    @Override
    public void hidePanelWithAnim() {
        if (mManager != null) {
            mManager.hidePanel(true);
        }
    }
}
