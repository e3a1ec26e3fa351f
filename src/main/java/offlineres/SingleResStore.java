package offlineres;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The single-page offline web packages that are downloaded and unpacked, by the MD5 of the page id.
 */
public final class SingleResStore {

    private static final SingleResStore INSTANCE = new SingleResStore();

    private final Set<String> ready = Collections.synchronizedSet(new HashSet<String>());

    private SingleResStore() {
    }

    public static SingleResStore getInstance() {
        return INSTANCE;
    }

    /** The package of the page (by md5) can be used. */
    public void markReady(Context context, String md5) {
        if (md5 != null) {
            ready.add(md5);
        }
    }

    public void remove(String md5) {
        if (md5 != null) {
            ready.remove(md5);
        }
    }

    public boolean isReady(String md5) {
        return md5 != null && ready.contains(md5);
    }
}
