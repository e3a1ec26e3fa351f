/*
 * Part of the stand-in for the app's own servers (see StubServer): the subscription service,
 * where a signed-in user subscribes to the albums a roll ad offers. It keeps the subscription
 * keys of each auth cookie and answers A00000; a call without an auth cookie (nobody is signed
 * in, as the sign-in stand-in refuses) gets A00001.
 */
package stubserver;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Subscriptions extends Area {

    private final Map<String, Set<String>> keys = new ConcurrentHashMap<>();

    @Override
    public String[] hosts() {
        return new String[] {"subscription.example"};
    }

    @Override
    public String[] paths() {
        return new String[] {"/services/subscribe/add.htm"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        String cookie = call.param("authcookie", "");
        String subKeys = call.param("subKeys", "");
        if (cookie.isEmpty()) {
            call.error(200, "A00001", "not signed in");
            return;
        }
        if (subKeys.isEmpty()) {
            call.error(200, "A00001", "no subKeys");
            return;
        }
        Set<String> mine = keys.computeIfAbsent(cookie, c -> new LinkedHashSet<>());
        synchronized (mine) {
            for (String key : subKeys.split(",")) {
                mine.add(key);
            }
        }
        call.envelope("A00000", "", null);
    }

    /** Whether the user of this auth cookie subscribed to the key. */
    boolean subscribed(String cookie, String key) {
        Set<String> mine = keys.get(cookie);
        if (mine == null) {
            return false;
        }
        synchronized (mine) {
            return mine.contains(key);
        }
    }
}
