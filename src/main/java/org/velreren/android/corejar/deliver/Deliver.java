/*
 * Keeps one shared IDeliverContext in a volatile static field, so a context installed by init is
 * visible to context() callers on any thread.
 */
package org.velreren.android.corejar.deliver;

import app.logging.Logger2;

public class Deliver {
    private static volatile IDeliverContext deliverContext = new IDeliverContext() {
        @Override
        public String getHuiduVersion() {
            // The default reads this field on every call, so later changes to it show through.
            return DeliverHelper.sHuiduVersion;
        }
    };

    public static IDeliverContext context() {
        return deliverContext;
    }

    public static void init(IDeliverContext context) {
        // Null is logged and ignored, and the current context stays in place.
        if (context == null) {
            Logger2.log("Deliver", "deliverContext null");
            return;
        }
        deliverContext = context;
    }
}
