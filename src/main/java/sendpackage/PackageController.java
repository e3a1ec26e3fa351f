package sendpackage;

import android.content.Context;
import android.view.View;

/**
 * Controller of a gift-package card (one, two or three packages). It is built over the card's
 * inflated root and keeps the context and the root for the card's views.
 */
public class PackageController {

    private final Context context;
    private final View rootView;

    public PackageController(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public Context getContext() {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    /** Shows or hides the whole card. */
    public void setVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
