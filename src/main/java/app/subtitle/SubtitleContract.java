/*
 * Presenter side of the subtitle panel: supplies the subtitle info, applies a chosen subtitle and
 * hides the panel with animation.
 */
package app.subtitle;

import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.videoview.panelservice.PanelPresenter;

public interface SubtitleContract extends PanelPresenter {

    SubtitleInfo getSubtitleInfo();

    void changeSubtitle(Subtitle subtitle);

    void hidePanelWithAnim();
}
