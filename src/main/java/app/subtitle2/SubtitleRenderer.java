/*
 * View-level subtitle operations implemented by SubtitleOverlay; SubtitlePresenter calls initView
 * once right after creating one, before anything else.
 */
package app.subtitle2;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public interface SubtitleRenderer {
    void clear();

    void show(String subtitle, int type, SubtitleInfo subtitleInfo);

    void setBottomOffset(int mBottomOffset);

    void initView();

    void onEndPlayVideo();

    void onSurfaceChanged(int width,int height);

    void switchToPip(boolean mIsPip);
}
