package app.playerror2;

import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

/**
 * What the play-error layer reports to its presenter: a tapped control as an interaction type,
 * and the listener the interactions go on to.
 */
public interface IPlayErrorView {

    void onInteract(int interactType);

    void setMaskLayerListener(InteractInfo interactInfo);
}
