/*
 * Extends ColorAlpha with an onAppInit hook that receives the Application and does nothing.
 */
package app.lifecycle2;

import android.app.Application;

public class ApplicationInitializer extends ColorAlpha {

    public void onAppInit(Application app) {
    }
}
