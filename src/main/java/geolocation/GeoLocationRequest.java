package geolocation;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.plugins.GeoLocationPlugin;

import permission.LocationInfo;
import permission.LocationProvider;
import permission.PermissionListener;

/**
 * Pairs a geolocation plugin with one call so a permission result can be handled against both;
 * both are fixed at construction.
 */
public final class GeoLocationRequest implements PermissionListener, LocationProvider.Callback {


    public final GeoLocationPlugin plugin;
    public final PluginCall pluginCall;

    public GeoLocationRequest(GeoLocationPlugin plugin, PluginCall call) {
        this.plugin = plugin;
        this.pluginCall = call;
    }

    /**
     * The answer of a scene location request: the call gets latitude, longitude and accuracy, or
     * is rejected when there is no fix (no permission, no consent for the scene, no provider).
     */
    @Override
    public void onLocation(LocationInfo info) {
        if (pluginCall == null) {
            return;
        }
        if (info == null) {
            pluginCall.reject("no location");
            return;
        }
        JSObject ret = new JSObject();
        ret.put("latitude", info.getLatitude());
        ret.put("longitude", info.getLongitude());
        ret.put("accuracy", (double) info.getAccuracy());
        pluginCall.resolve(ret);
    }
}
