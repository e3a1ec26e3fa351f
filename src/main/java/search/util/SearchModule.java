package search.util;

import app.startup.PrefsBase;

public class SearchModule extends PrefsBase {
    /**
     * The holder class defers creation until the first getInstance(), and class initialisation
     * makes that thread-safe.
     */
    private static class SingletonHolder {
        public static final SearchModule INSTANCE = new SearchModule();
    }

    private SearchModule() {
    }

    public static SearchModule getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * All prefs for this module live in the com.galrivan.iv.search file.
     */
    @Override
    protected String getPrefsName() {
        return "com.galrivan.iv.search";
    }
}
