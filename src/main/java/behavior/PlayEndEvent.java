/*
 * Holds the details of where a playback ended: album, source and tv ids, duration, current
 * position, rpt and s2, plus the base event's sigt, tag and timestamp; each construction writes a
 * debug log line.
 */
package behavior;

import app.log4.PlayerLog;

public class PlayEndEvent extends BehaviorEvent {

  public final String albumid;
  public final String sourceid;
  public final String tvid;
  public final long duration;
  public final long currentPosition;
  public final long rpt;
  public final String s2;

  /**
   * Parameters come in the order albumid, sourceid, tvid and then three longs, duration,
   * currentPosition, rpt; swapping two of the longs still compiles.
   */
  public PlayEndEvent(String sigt, String tag, String albumid, String sourceid, String tvid, long duration, long currentPosition, long rpt, String s2){
    super(sigt, tag);
    PlayerLog.debug("PLAY_SDK_BEHAVIOR", "create PlayEndEvent");
    this.albumid = albumid;
    this.tvid = tvid;
    this.sourceid = sourceid;
    this.duration = duration;
    this.currentPosition = currentPosition;
    this.rpt = rpt;
    this.s2 = s2;
  }

  @Override
  public String toString() {
    // The three id strings are wrapped in single quotes, while sigt and s2 are not, and tag is
    // left out of the output.
    return "PlayEndEvent{" + "rpt=" + rpt +
            ", currentPosition=" + currentPosition +
            ", duration=" + duration +
            ", albumid=" + "'" + albumid +
            "', sourceid=" + "'"+ sourceid +
            "', tvid=" + "'"+ tvid +
            "', createTime=" + this.createTime +
            ", sigt=" + this.sigt + ", s2=" + s2 + "}";

  }
}
