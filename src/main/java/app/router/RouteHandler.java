/*
 * Contract: canHandle tests a RegistryBean, and route acts on one with a Context, target string
 * and extras Bundle.
 */
package app.router;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.router.registry.RegistryBean;

public interface RouteHandler {
    boolean canHandle(RegistryBean registryBean);

    void route(Context context, RegistryBean registryBean, String target, Bundle extras);
}
