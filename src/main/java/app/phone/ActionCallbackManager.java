/*
 * An eagerly created singleton holding a list of ActionCallback. runAll calls each run in list
 * order on the calling thread, and an exception from one callback stops the rest.
 */
package app.phone;

import java.util.ArrayList;
import java.util.List;

public class ActionCallbackManager {
    private ActionCallbackManager(){}
    private static final ActionCallbackManager INSTANCE = new ActionCallbackManager();
    public static ActionCallbackManager getInstance(){
        return INSTANCE;
    }
    private List<ActionCallback> callbacks = new ArrayList<>();
    public void runAll(){
        for(ActionCallback ac:callbacks){
            ac.run();
        }
    }
}
