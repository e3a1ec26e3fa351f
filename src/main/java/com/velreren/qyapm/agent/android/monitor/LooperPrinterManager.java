/*
 * Routes the main Looper's message logging to a list of registered Printer objects, and separately
 * hands a Printer to a monitor in the core jar through reflection. The shared instance installs
 * itself as the main Looper's printer five seconds after it is built. After that, each line the
 * Looper logs reaches println, which passes it to every printer in the list. Printers are added
 * and removed by posting to the main thread, so the list is read and changed on that thread only.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import corejar.DimenUtil;

import com.velreren.qyapm.agent.android.logging.AgentLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

class LooperPrinterManager implements Printer {


    /**
     * Duplicates are kept, so a printer added twice receives each line twice.
     */
    private List<Printer> looperPrinters = new ArrayList<Printer>();

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and
     * class initialization makes that happen once.
     */
    private static class LooperPrinterManagerHolder {
        private static final LooperPrinterManager instance = new LooperPrinterManager();

    }

    public static LooperPrinterManager getInstance() {
        return LooperPrinterManagerHolder.instance;
    }

    public LooperPrinterManager() {

        final LooperPrinterManager manager = this;
        // A Looper holds one logging printer, so this replaces any printer the main Looper already
        // had; lines logged during the 5000 ms delay are not seen.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Looper.getMainLooper().setMessageLogging(manager);
            }
        },5000);

    }


    /**
     * Registers the printer with the core jar's monitor through reflection.
     */
    public static boolean registerCoreJarPrinter(Printer printer) {
        boolean ok = false;
        try {
            if (printer != null) {
                int marker = DimenUtil.marker;
                Method get = DimenUtil.class.getDeclaredMethod("getInstance");
                // Method.invoke ignores the receiver for a static method, so passing
                // DimenUtil.class here has no effect.
                Object coreMonitor = get.invoke(DimenUtil.class);
                if (coreMonitor != null) {
                    Method reg = DimenUtil.class.getDeclaredMethod("registerPrinter", Printer.class);
                    reg.invoke(coreMonitor, printer);
                    ok = true;
                }
            }
        } catch (Throwable ignore) {
        }
        AgentLog.debug("registerCoreJarPrinter: " + (ok ? "ok" : "failed"));

        return ok;
    }

    /**
     * Unregisters the printer from the core jar's monitor through reflection.
     */
    public static boolean unregisterCoreJarPrinter(Printer printer) {

        boolean ok = false;
        try {
            if (printer != null) {
                int marker = DimenUtil.marker;
                Method get = DimenUtil.class.getDeclaredMethod("getInstance");
                Object coreMonitor = get.invoke(DimenUtil.class);
                if (coreMonitor != null) {
                    Method unreg = DimenUtil.class.getDeclaredMethod("unregisterPrinter", Printer.class);
                    unreg.invoke(coreMonitor, printer);
                    ok = true;
                }
            }
        } catch (Throwable ignore) {
        }
        AgentLog.debug("unregisterCoreJarPrinter: " + (ok ? "ok" : "failed"));

        return ok;
    }


    @Override
    public void println(String s) {
        if (looperPrinters != null) {
            for (Printer printer : looperPrinters) {
                if (printer != null) {
                    printer.println(s);
                }
            }
        }
    }

    public void registerPrinter(final Printer printer) {
        if (printer != null) {
            // The add runs as a later main-thread message, never inside a println loop, so the
            // list is not changed mid-iteration; until that message runs, the printer receives
            // nothing.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (looperPrinters != null && printer != null) {
                        looperPrinters.add(printer);
                    }
                }
            });
        }
    }

    public void unregisterPrinter(final Printer printer) {
        if (printer != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (looperPrinters != null && printer != null) {
                        // ArrayList.remove drops only the first matching entry, so a printer
                        // registered twice must be unregistered twice.
                        looperPrinters.remove(printer);
                    }
                }
            });
        }
    }
}
