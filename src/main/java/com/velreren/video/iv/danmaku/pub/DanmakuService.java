/*
 * Declares the danmaku entry point: the global enable and open flags, the personal mask setting,
 * SDK initialisation, and creation of a danmaku for a player's view container. getInstance returns
 * the single DanmakuServiceImpl.
 */
package com.velreren.video.iv.danmaku.pub;

import android.content.Context;
import android.view.ViewGroup;

import video.player.PlaybackControl;
import video.player.Player;

public interface DanmakuService {
  static DanmakuService getInstance() {
    return DanmakuServiceImpl.INSTANCE;
  }

  void initDanmaku(Context context);

  void setEnabled(boolean enable);

  IDanmaku createDanmaku(ViewGroup container, Player host, Boolean showing);

  int getPersonalMaskSetting();

  boolean isUserOpen();

  void setUserOpen(boolean open);

  void setPersonalMaskSetting(int settings);

  boolean isOpen();

  PlaybackControl getConfig();

  boolean isEnabled();

  void setDefaultOpen(boolean open);
}
