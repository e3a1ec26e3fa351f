/*
 * Implements the danmaku service as a singleton. All settings are kept in one private
 * SharedPreferences file of the application context, and danmaku are built according to them.
 * createDanmaku reads the enable and open flags to choose between an inert placeholder and a
 * DanmakuManager, then sets its initial visibility and attachment.
 */
package com.velreren.video.iv.danmaku.pub;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.velreren.video.iv.danmaku.pub.adapter.DanmakuFactory;
import com.velreren.video.iv.danmaku.pub.adapter.DanmakuSettings;

import org.velreren.context.QyContext;

import video.player.EmptyPlayer;
import video.player.PlaybackControl;
import video.player.Player;

/**
 * 弹幕服务类
 */
class DanmakuServiceImpl implements DanmakuService {
  public static final DanmakuServiceImpl INSTANCE = new DanmakuServiceImpl();

  String tag = "DanmakuService";
  private DanmakuServiceImpl() {
  }

  @Override
  public void initDanmaku(Context context) {
    DanmakuFactory.init(context);
  }

  @Override
  public void setEnabled(boolean enable) {
    // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
    // isEnabled sees the new value immediately.
    QyContext.getAppContext()
        .getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("enable", enable)
        .apply();
  }

  @Override
  public IDanmaku createDanmaku(ViewGroup container, Player host, Boolean showing) {
    if (!isEnabled()) {
      // When disabled, returns a bare placeholder over an EmptyPlayer, with no container view and
      // no SDK request.
      return new SyncableDanmaku(new EmptyPlayer());
    }

    DanmakuManager d = new DanmakuManager(container, host);
    // When open, show() already initialises and attaches the manager; when closed, the manager
    // stays hidden and unattached.
    if (isOpen()) {
      d.show();
    } else {
      d.hide();
    }
    if (host.isVisible() && isOpen()) {
      d.init();
    }
    return d;
  }

  @Override
  public int getPersonalMaskSetting() {
    return QyContext.getAppContext()
        .getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE)
        .getInt("personal_mask_setting", 1);
  }

  @Override
  public boolean isUserOpen() {
    // Unlike isOpen, this reports false when the user never made a choice.
    return QyContext.getAppContext()
        .getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE)
        .getBoolean("user_open", false);
  }

  @Override
  public void setUserOpen(boolean open) {
    QyContext.getAppContext()
        .getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("user_open", open)
        .apply();
  }

  @Override
  public void setPersonalMaskSetting(int settings) {
    QyContext.getAppContext()
        .getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE)
        .edit()
        .putInt("personal_mask_setting", settings)
        .apply();
  }

  @Override
  public boolean isOpen() {
    SharedPreferences preferences = QyContext.getAppContext()
        .getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE);
    // A stored user_open wins; otherwise default_open decides, and with neither stored the result
    // is true. For example, default_open false with no user_open gives false, while a later
    // setUserOpen(true) gives true.
    return preferences
        .getBoolean("user_open", preferences.getBoolean("default_open", true));
  }

  @Override
  public PlaybackControl getConfig() {
    return DanmakuSettings.getInstance();
  }

  @Override
  public boolean isEnabled() {
    return QyContext.getAppContext()
        .getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE)
        .getBoolean("enable", true);
  }

  @Override
  public void setDefaultOpen(boolean open) {
    QyContext.getAppContext()
        .getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("default_open", open)
        .apply();
  }
}
