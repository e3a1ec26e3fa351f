/*
 * An eagerly created singleton that keeps NamedClickAction objects in registration order in the
 * list named INSTANCE. notifyClicks, also reached through onLoginClick, calls each action's
 * hasclick and then logs its name.
 */
package app.phone;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.text.TextUtils;
import app.webview.log.WebLog;

public class WebClickCallbackHelper {


    private WebClickCallbackHelper(){}
    private static final WebClickCallbackHelper INSTANCE2 = new WebClickCallbackHelper();
    public static WebClickCallbackHelper getInstance(){
        return INSTANCE2;
    }
    private List<NamedClickAction> INSTANCE = new ArrayList<>();

    public void notifyClicks(){
            for(NamedClickAction action:INSTANCE){
                action.hasclick();
                WebLog.info("WebClickBtnCallbackHelpler",action.getName()+"receive click event");
            }
    }

    /**
     * The login button of a web page was clicked; tells every registered action.
     */
    public void onLoginClick() {
        notifyClicks();
    }

    /**
     * Null is ignored, but the same action or name can be added more than once.
     */
    public void register(NamedClickAction nc){
        if(nc==null)return;
        INSTANCE.add(nc);
    }

    /**
     * Removes only the first action whose name equals the given one. Registering or unregistering
     * from inside hasclick would throw ConcurrentModificationException during notifyClicks.
     */
    public void unregister(String name){
        if(TextUtils.isEmpty(name))return;
        Iterator<NamedClickAction> it = INSTANCE.iterator();
        while(it.hasNext()){
            if(name.equals(it.next().getName())){
                it.remove();
                break;
            }
        }
    }
}
