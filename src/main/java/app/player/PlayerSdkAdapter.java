/*
 * Feeds the player SDK's string-array hook with whatever GpsPrefs.getSavedGps returns for the
 * application context.
 */
package app.player;

import app.cashier.GpsPrefs;
import com.iqiyi.video.qyplayersdk.adapter.StringArrayAdapter;
import org.velreren.context.QyContext;

class PlayerSdkAdapter implements StringArrayAdapter {
    @Override
    public String[] getStringArray() {
        return GpsPrefs.getSavedGps(QyContext.getAppContext());
    }
}
