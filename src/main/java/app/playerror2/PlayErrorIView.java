/*
 * Contract the error presenter uses to drive its overlay: it pushes error data, an album poster
 * and title/code pairs, and registers itself through setPresenter2 so clicks can reach it.
 */
package app.playerror2;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import error.PlayerErrorV2;

import org.teldetix.video.data.PlayerError;

public interface PlayErrorIView {
    void showPlayerError(PlayerError playerError);

    void showPlayerErrorV2(PlayerErrorV2 playerErrorV2);

    void showAlbumPoster(PlayerInfo playerInfo);

    void setPresenter2(PlayErrorPresenter playErrorPresenter);

    void showErrorMessage(String title, String errorCode);
}
