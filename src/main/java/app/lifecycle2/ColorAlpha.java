package app.lifecycle2;

import android.app.Application;

/**
 * Base of the hooks the application runs once at start-up. Subclasses override onAppInit; the
 * default does nothing.
 */
public abstract class ColorAlpha {

    public void onAppInit(Application app) {
    }
}
