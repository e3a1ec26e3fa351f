package app.scanner;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ads.thread.ThreadManager;
import app.context.AppContext;
import app.logging.Logger2;

/**
 * Looks up, once per process start, which of the packages the ssp was told to watch are
 * installed (label, version, install times through DeviceInfo.getAppInfo). Only the packages set
 * through setPackages are looked at, never the whole list of installed apps; none are set by
 * default, so the scan finds nothing until the media names some. The results stay in memory.
 */
public final class AppScanner {

    private static final AppScanner INSTANCE = new AppScanner();

    private final Set<String> packages = new LinkedHashSet<>();
    private volatile List<AppInfo> installed = Collections.emptyList();
    private volatile boolean scanning;

    private AppScanner() {
    }

    public static AppScanner getInstance() {
        return INSTANCE;
    }

    /** The packages the next scan looks at. */
    public synchronized void setPackages(List<String> names) {
        packages.clear();
        if (names != null) {
            packages.addAll(names);
        }
    }

    /** Starts a scan on the io scheduler; a scan already running is not started again. */
    public void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        ThreadManager.getIoScheduler().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    scan();
                } finally {
                    scanning = false;
                }
            }
        });
    }

    private void scan() {
        Context context = AppContext.getContext();
        List<String> names;
        synchronized (this) {
            names = new ArrayList<>(packages);
        }
        if (context == null || names.isEmpty()) {
            installed = Collections.emptyList();
            return;
        }
        List<AppInfo> found = new ArrayList<>();
        for (String name : names) {
            AppInfo info = DeviceInfo.getAppInfo(context, name);
            if (info != null) {
                found.add(info);
            }
        }
        installed = Collections.unmodifiableList(found);
        Logger2.info("ssp_scanner", "scan done: ", found.size(), " of ", names.size(), " installed");
    }
}
