/*
 * Keeps one eagerly created, process-wide store that groups BehaviorEvent objects into lists keyed
 * by each event's sigt value.
 */
package behavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventRecorder {

  private static EventRecorder instance = new EventRecorder();

  private Map<String, ArrayList<BehaviorEvent>> eventsByType = new HashMap<>();

  private EventRecorder(){

  }

  public static EventRecorder getInstance(){
    return instance;
  }

  /**
   * Synchronized so concurrent adds cannot corrupt the map. The first event for a sigt creates
   * that key's list and later events append to it. A null sigt is grouped under the null key, and
   * a null event throws.
   */
  public synchronized void addEvent(BehaviorEvent event){
      if(eventsByType.containsKey(event.sigt)){
        eventsByType.get(event.sigt).add(event);
      }else{
        ArrayList<BehaviorEvent> newData = new ArrayList<>();
        newData.add(event);
        eventsByType.put(event.sigt, newData);
      }
  }

}
