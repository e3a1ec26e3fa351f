package offlineres;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The offline web packages that are whole HTML pages (their id is an http(s) url ending in
 * ".html"), by the MD5 of the id.
 */
public final class OfflineHtmlRegistry {

    public static final Set<String> htmlPaths = Collections.synchronizedSet(new HashSet<String>());

    private OfflineHtmlRegistry() {
    }
}
