package iv.appcontext;

import android.content.Context;
import android.content.MutableContextWrapper;

public class AppContextWrapper extends MutableContextWrapper {
    /**
     * Shared single instance; it has no base context until setBaseContext is called.
     */
    public static final AppContextWrapper INSTANCE = new AppContextWrapper();

    private AppContextWrapper() {
        super(null);
    }

    @Override
    public void setBaseContext(Context base) {
        super.setBaseContext(base);
    }
}
