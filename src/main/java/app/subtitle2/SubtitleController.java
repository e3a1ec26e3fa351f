/*
 * Player-facing subtitle commands implemented by SubtitlePresenter; SubtitleOverlay calls refresh
 * back when subtitle XML fails to parse.
 */
package app.subtitle2;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public interface SubtitleController {
    void clear();

    void show(String subtitle, int type, SubtitleInfo subtitleInfo);

    void setBottomOffset(int mBottomOffset);

    void refresh();

    void onEndPlayVideo();

    void onSurfaceChanged(int width,int height);

    void switchToPip(boolean mIsPip);
}
