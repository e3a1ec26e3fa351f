/*
 * Stand-in for the core library's main-looper monitor (the "core jar" the APM agent's
 * LooperPrinterManager reaches by reflection). The core library is not part of this build; this
 * keeps the printers registered with it and hands each dispatch log line to them.
 */
package corejar;

import android.util.Printer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DimenUtil {

    /** Read by callers only to make sure the class is present and loaded. */
    public static int marker = 1;

    private static final DimenUtil INSTANCE = new DimenUtil();

    private final List<Printer> printers = new CopyOnWriteArrayList<>();

    private DimenUtil() {
    }

    public static DimenUtil getInstance() {
        return INSTANCE;
    }

    public void registerPrinter(Printer printer) {
        if (printer != null && !printers.contains(printer)) {
            printers.add(printer);
        }
    }

    public void unregisterPrinter(Printer printer) {
        printers.remove(printer);
    }

    /** Hands one looper log line to every registered printer. */
    public void dispatch(String line) {
        for (Printer printer : printers) {
            printer.println(line);
        }
    }
}
