/*
 * A lazily created singleton that reads an incoming intent's "action" extra, looks it up in a map
 * keyed by activity class names and lets the matching handler start a screen, copying the incoming
 * extras into the new intent. Actions missing from the map, including a missing extra, do nothing.
 */
package app.bootstrap;

import android.app.Activity;
import android.content.Intent;

import com.galrivan.iv.personal.PersonalActivity;
import com.galrivan.iv.search.contracts.frame.SearchFrameActivity;

import java.util.HashMap;
import java.util.Map;

public class IntentRouter {
    /**
     * The holder class is initialised by the JVM on the first getInstance call, so the router is
     * built once without explicit locking.
     */
    private static class InstanceHolder {
        public static final IntentRouter INSTANCE = new IntentRouter();
    }
    private final Map<String, RouteHandler> routes = new HashMap<>();
    private IntentRouter() {
        routes.put("com.galrivan.iv.home.HomePageActivity", IntentRouter::routeToHome);
        routes.put("com.galrivan.iv.search.SearchActivity", IntentRouter::routeToSearch);
        routes.put("com.galrivan.iv.personal.PersonalActivity", IntentRouter::routeToPersonal);
        routes.put("com.galrivan.iv.personal.RecordActivity", IntentRouter::routeToRecord);

    }
    public static IntentRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }
    private static void routeToHome(Activity activity, Intent intent) {

    }

    private static void routeToSearch(Activity activity, Intent intent) {
        Intent searchIntent = new Intent(activity, SearchFrameActivity.class);
        // putExtras copies every extra, the "action" key included.
        searchIntent.putExtras(intent);
        activity.startActivity(searchIntent);
    }

    private static void routeToPersonal(Activity activity, Intent intent) {
        Intent personalIntent = new Intent(activity, PersonalActivity.class);
        personalIntent.putExtras(intent);
        activity.startActivity(personalIntent);
    }

    private static void routeToRecord(Activity activity, Intent intent) {
        Intent recordIntent = new Intent(activity, PersonalActivity.class);
        recordIntent.putExtras(intent);
        // Set after the copy, so it overwrites the copied "action" value; without it
        // PersonalActivity would receive the record route's class name instead.
        recordIntent.putExtra("action", "show_record");
        activity.startActivity(recordIntent);
    }

    public void routeIntent(Activity activity, Intent intent) {
        String action = intent.getStringExtra("action");
        // No null key is put, so HashMap.get(null) finds nothing and an intent without the extra
        // is ignored.
        RouteHandler handler = this.routes.get(action);
        if (handler != null) {
            handler.handle(activity, intent);
        }
    }

    private interface RouteHandler {
        void handle(Activity activity, Intent intent);
    }
}
