/*
 * Fills the given factory list by delegating to ModuleRegistry, and rethrows any failure, checked
 * or unchecked, wrapped in an IllegalStateException.
 */
package com.galrivan.iv.mc.pub;

import java.util.List;

public class ModuleLoader {
    public static void loadModules(List<ServiceFactory> list) {
        try {
            ModuleRegistry.registerModules((List) list);
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }
}
