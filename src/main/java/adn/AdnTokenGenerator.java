package adn;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * The ad network tokens of a request in the newer configuration (see AdnConfigManager): as no
 * slot has an available code, the debug text names each slot "cur_config_nil" and there is no
 * token JSON.
 */
public final class AdnTokenGenerator {

    private AdnTokenGenerator() {
    }

    /** (debug text, token JSON or null), as UnionConfig.getAdnToken2 answers. */
    public static Pair<String, String> generateToken(List<AdnSlot> slots, Map<String, Object> extras) {
        StringBuilder debug = new StringBuilder();
        if (slots != null) {
            for (AdnSlot slot : slots) {
                if (slot == null) {
                    continue;
                }
                if (debug.length() > 0) {
                    debug.append(';');
                }
                debug.append(slot.slotId).append(":cur_config_nil");
            }
        }
        return new Pair<>(debug.toString(), null);
    }
}
