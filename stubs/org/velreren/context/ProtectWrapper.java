// Stand-in for the request-signing wrapper around the native security library (the "protect"
// .so that computes the sign (qdsf), verify (vf) and cashier (qdsc) values). The library is not
// shipped, so every value is "" and requests go out unsigned; servers that check the sign will
// refuse them.
package org.velreren.context;

import android.content.Context;

public final class ProtectWrapper {

    private ProtectWrapper() {
    }

    public static String getQdSf(Context context, long key, String query, long time) {
        return "";
    }

    public static String getQdvf(Context context, String path, String type) {
        return "";
    }

    public static String getQdsc(Context context, String data) {
        return "";
    }
}
