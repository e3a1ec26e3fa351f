package tag;

import android.content.Context;

import app.pay.cashier.PrefsUtils;

import java.util.UUID;

import app.account.AppContextHolder;

public class DiyTagGenerator {

    private static final String DIY_TAG = "diy_tag";

    /**
     * Each call returns a fresh UUID, with "_1" appended whenever the key was already stored.
     */
    public static String createDiyTag() {
        String diyTag = null;
        Context context = AppContextHolder.getContext();

        // Generate a random UUID
        String uuid = UUID.randomUUID().toString();

        // If a tag was stored before, the returned tag gets "_1" on its tail
        if (PrefsUtils.contains2(context, DIY_TAG)) {
            diyTag = uuid + "_1";
        } else {
            diyTag = uuid;
        }
        // The bare UUID is stored, not the suffixed tag; only the key's presence matters to later
        // calls.
        PrefsUtils.putString(context, DIY_TAG, uuid, false);

        return diyTag;
    }
}
