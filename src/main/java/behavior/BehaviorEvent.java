/*
 * Base type for recorded playback events, carrying a grouping key, a tag and the wall-clock time
 * at construction.
 */
package behavior;

public abstract class BehaviorEvent {
  public final String sigt;
  public final String tag;
  public final long createTime;

  public BehaviorEvent(String sigt, String tag){
    this.sigt = sigt;
    this.tag = tag;
    this.createTime = System.currentTimeMillis();
  }

}
