/*
 * Creates and registers PlayerController sessions for an Activity, a tagged Activity or a single
 * View. getInstance asks ServiceManager for the implementation by this interface's class on each
 * call.
 */
package player2;

import android.app.Activity;
import android.view.View;

import app.locator.ServiceManager;
import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/player/mediasession/factory")
public interface MediaSessionFactory {
    static MediaSessionFactory getInstance() {
        return ServiceManager.getService(MediaSessionFactory.class);
    }

    void register(PlayerController session);
    PlayerController createSession(Activity activity);
    PlayerController createSessionWithTag(Activity activity, Object tag);
    PlayerController createSessionForView(View view);
}
