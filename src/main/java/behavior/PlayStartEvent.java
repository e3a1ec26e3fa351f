/*
 * Playback-start event with no fields of its own; it logs when constructed and prints its
 * timestamp, sigt and tag.
 */
package behavior;

import app.log4.PlayerLog;

public class PlayStartEvent extends BehaviorEvent {

  public PlayStartEvent(String sigt, String tag){
    super(sigt, tag);
    PlayerLog.debug("PLAY_SDK_BEHAVIOR", "create PlayStartEvent");

  }

  @Override
  public String toString() {
    return "PlayStartEvent{" + "createTime=" + this.createTime +
            ", sigt='" + this.sigt + '\'' +
            ", tag='" + this.tag + '\'' +
            '}';

  }
}
