package geolocation;

import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.plugins.GeoLocationPlugin;

import permission.PermissionListener;

/**
 * Pairs a geolocation plugin with one call so a permission result can be handled against both;
 * both are fixed at construction.
 */
public final class GeoLocationRequest implements PermissionListener {


    public final GeoLocationPlugin plugin;
    public final PluginCall pluginCall;

    public GeoLocationRequest(GeoLocationPlugin plugin, PluginCall call) {
        this.plugin = plugin;
        this.pluginCall = call;
    }
}
