/*
 * A DanmakuBase placeholder that can replay its own lifecycle state onto another danmaku by
 * calling that danmaku's transitions one step at a time.
 */
package com.velreren.video.iv.danmaku.pub;

import android.util.Log;

import app.logging.Logger2;
import video.player.Player;

public class SyncableDanmaku extends DanmakuBase {
  public SyncableDanmaku(Player host) {
    super(host);
  }

  public final void syncStateFrom(IDanmaku template) {
    if (template == null) return;
    final State state = getState();
    Logger2.log("DanmakuStatusRecord",
        new Object[]{"sync from " + template.getState() + " to " + state, new Exception()});

    final int from = template.getState().ordinal();
    final int to = state.ordinal();
    if (from != to) {
      int delta = from > to ? -1 : 1;// step direction toward the target state
      // Steps by ordinal from the template's state toward this one, calling the transition that
      // leaves each step; RESUME to CREATED calls pause, then stop. The counter, not the
      // template's actual state, drives the loop.
      for (int i = from; i != to; i += delta) {
        if (i == State.INITIALIZED.ordinal()) {
          if (delta == 1) {
            template.init();
          }
        } else if (i == State.CREATED.ordinal()) {
          if (delta == 1) {
            template.start();
          } else {
            // On DanmakuBase, release moves to DESTROYED rather than INITIALIZED.
            template.release();
          }
        } else if (i == State.STARTED.ordinal()) {
          if (delta == 1) {
            template.resume();
          } else {
            template.stop();
          }
        } else if (i == State.RESUME.ordinal()) {
          if (delta == -1) {
            template.pause();
          }
        } else {
          // Reached only when stepping up from DESTROYED, which no transition here leaves.
          Log.e("DanmakuStatusRecord",
              "status error when sync from " + state + " to " + template.getState());
        }
      }
    }
  }
}
