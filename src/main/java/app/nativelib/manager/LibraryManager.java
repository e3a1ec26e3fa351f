/*
 * Process-wide registry of native-library packages that keeps LibraryOwner entries keyed by
 * package name, resolves the on-disk path of an installed package's .so files, and relays SoSource
 * state changes to registered listeners. onStateChanged forwards each change to every
 * ObserverWrapper whose delegate cares about the source. Each wrapper then either calls its
 * delegate directly or posts the call to the looper of the thread that registered it. Install
 * requests run on a dedicated HandlerThread. The Context behind the library directory is assigned
 * only in getLibraryPath, so path lookups depend on that call having happened.
 */
package app.nativelib.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import libutil.LibHelper;
import nativelog.NativeLog;
import org.velreren.video.nativelib.model.LibraryOwner;
import org.velreren.video.nativelib.model.SoSource;
import org.velreren.video.nativelib.state.AbstractState;
import org.velreren.video.nativelib.state.StateListener;
import app.sofile.SoFileResolver;

public class LibraryManager implements StateListener {
    private volatile boolean mInited = false;
    private File nativeLibDir;
    private HashMap<String, String> libPathCache;
    protected Map<String, Boolean> installFlags;
    /**
     * Keyed by package name; resolveSource, getDisplaySource and isInstalled2 all look owners up
     * here.
     */
    private Map<String, LibraryOwner> libraryOwners;
    private Map<String, LibraryOwner> secondaryOwners;
    /**
     * Holds ObserverWrapper instances. Being copy-on-write, onStateChanged iterates over a
     * snapshot, so registering during a dispatch cannot cause a ConcurrentModificationException.
     */
    private List<StateListener> observers;
    private List<Object> pendingTasks;
    /**
     * Runs on workerThread. It executes installAsync work and delivers callbacks to observers
     * whose registering thread had no Looper.
     */
    private Handler workerHandler;
    private Handler mainHandler;

    private HandlerThread workerThread;
    private Context context;

    /**
     * The worker thread is started before its Handler is built, because getLooper needs a running
     * HandlerThread. The holder class ensures this constructor runs once.
     */
    private LibraryManager() {
        libraryOwners = new ConcurrentHashMap<>();
        secondaryOwners = new ConcurrentHashMap<>();
        installFlags = new ConcurrentHashMap<>();
        observers = new CopyOnWriteArrayList<>();
        pendingTasks = new CopyOnWriteArrayList<>();
        workerThread = new HandlerThread("LibraryManagerWorker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The instance is created on the first call, when InstanceHolder is initialised; JVM class
     * initialisation makes that creation happen once, even under concurrent callers.
     */
    public static LibraryManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The version argument is passed to tryInstall as its libName. The owner lookup happens on the
     * worker thread, so an owner registered after this call but before the task runs is still
     * found.
     */
    public void installAsync(String pkg, String version) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                SoSource source = LibraryManager.getInstance().getDisplaySource(pkg);
                tryInstall(source, version);
            }
        });
    }

    /**
     * The manager itself takes every source and is called on whichever thread reports the change.
     */
    @Override
    public boolean backToRegisterThread() {
        return false;
    }

    @Override
    public boolean careAbout(SoSource source) {
        return true;
    }

    /**
     * Maps a caller's SoSource to the owner's own instance for the same version, found by pkg. It
     * returns null when no owner is registered for that pkg.
     */
    public SoSource resolveSource(SoSource sourceFromCaller) {
        LibraryOwner realOwner = libraryOwners.get(sourceFromCaller.pkg);
        if (realOwner != null) {
            return realOwner.getCorrespondingSource(sourceFromCaller.version);
        }
        return null;
    }

    /**
     * Without a context, it returns whatever directory was cached earlier, which is null until
     * getLibraryPath has supplied one. getDir creates the private "native_lib" directory when
     * missing, and the result is cached.
     */
    public File getNativeLibDir() {
        if (context == null) {
            NativeLog.logDebug("LibraryManager", "get data dir context is null,please call setContext to fix it");
            return nativeLibDir;
        } else {
            if (nativeLibDir == null) {
                nativeLibDir = context.getDir("native_lib", Context.MODE_PRIVATE);
            }
            return nativeLibDir;
        }
    }

    public SoSource getDisplaySource(String pkg) {
        LibraryOwner realOwner = libraryOwners.get(pkg);
        if (realOwner != null) {
            return realOwner.getDisplaySource();
        }
        return null;
    }

    /**
     * Stores the context for getNativeLibDir before resolving, so this must be called at least
     * once before resolveLibraryPath can find a directory.
     */
    public String getLibraryPath(Context context, String pkg, String libName) {
        this.context = context;
        return resolveLibraryPath(pkg, libName);
    }

    /**
     * 返回pkg中libName对应so的绝对路径，找不到时返回空串
     */
    @Deprecated
    public String resolveLibraryPath(String pkg, String libName) {
        if (libPathCache != null) {
            if (!TextUtils.isEmpty(libName)) {
                String libPath = libPathCache.get(libName);
                if (!TextUtils.isEmpty(libPath)) {
                    return libPath;
                }
            }
        }
        // Every branch sets message, which is logged once at the end. libPath stays "" unless the
        // .so file exists.
        String message;
        String libPath = "";

        if (TextUtils.isEmpty(libName)) {
            message = "get library path,libName is empty";
        } else if (TextUtils.isEmpty(pkg)) {
            message = "get library path,pkg is empty";
        } else if (!isInstalled2(pkg)) {
            message = "get library path," + pkg + " not installed";
        } else {
            String newLibName = libName;
            SoSource source = getDisplaySource(pkg);
            if (source == null) {
                message = "get library path,source is null";
            } else {
                File installDir = getNativeLibDir();
                if (installDir == null) {
                    message = "get library path,data dir is null";
                } else {
                    // SoFileResolver gives the directory for this source inside the install
                    // directory; the library file is expected directly in it.
                    File dir = SoFileResolver.getSoFile(installDir, source);
                    if (dir.exists()) {
                        // Normalises the name: "foo" becomes "libfoo.so", "foo.so" becomes
                        // "libfoo.so", while "libfoo.so" and "libfoo" are kept as given, so
                        // "libfoo" gets no ".so" added.
                        if (newLibName.startsWith("lib") || newLibName.endsWith(".so")) {
                            if (!newLibName.startsWith("lib") && newLibName.endsWith(".so")) {
                                newLibName = "lib" + newLibName;
                            }
                        } else {
                            newLibName = "lib" + newLibName + ".so";
                        }
                        File file = new File(dir, newLibName);
                        if (file.exists()) {
                            libPath = file.getAbsolutePath();
                        }
                        message = TextUtils.isEmpty(libPath) ? "get library path,can not find so:" : "get library path,find so:";
                        message = message + file.getAbsolutePath();
                    } else {
                        message = "get library path, installDir not exist:" + dir.getAbsolutePath();
                    }
                }
            }
        }
        NativeLog.logDebug("LibraryManager", message);
        return libPath;
    }

    /**
     * True only when an owner exists for the key and its display source is in an installed state.
     */
    public boolean isInstalled2(String libName) {
        LibraryOwner owner = libraryOwners.get(libName);
        if (owner == null) return false;
        SoSource displaySource = owner.getDisplaySource();
        if (displaySource == null || !displaySource.getState().isInstalled()) {
            return false;
        }
        return true;
    }

    /**
     * The wrapper captures the calling thread's Looper. Wrappers compare equal by delegate, so
     * registering the same listener again from another thread keeps the first wrapper and its
     * looper. Null is ignored.
     */
    public void registerObserver(StateListener observer) {
        if (observer == null) {
            return;
        }
        ObserverWrapper observerWrapper = new ObserverWrapper(observer);
        if (!observers.contains(observerWrapper)) {
            observers.add(observerWrapper);
            NativeLog.logDebug("LibraryManager", "registerObserver:" + observerWrapper.toString());
        }
    }

    /**
     * Does nothing when resolveSource finds no matching source.
     */
    public void switchState(SoSource sourceFromOuter, AbstractState targetState) {
        SoSource corresponding = resolveSource(sourceFromOuter);
        if (corresponding != null) {
            corresponding.switchToTargetState(targetState);
        }
    }

    @Override
    public void onStateChanged(SoSource source) {
        for (StateListener observer : observers) {
            if (observer == null) continue;
            if (observer.careAbout(source)) {
                observer.onStateChanged(source);
                NativeLog.logDebug("LibraryManager", source.pkg + ",state=" + source.getState().clsName + " onStateChanged," + observer.toString());
            }
        }
        if (LibHelper.isEnabled(context)) {
            throw null;
        }
    }

    private static class InstanceHolder {
        private static LibraryManager instance = new LibraryManager();
    }

    /**
     * Holds the name passed to tryInstall.
     */
    private class PendingInstall {
        private String libName;

        public PendingInstall(String libName) {
            this.libName = libName;
        }
    }

    private void tryInstall(SoSource source, String libName) {
        // An unregistered package gives a null display source, and the install attempt ends here.
        if (source == null) return;
        //简单判断
        if (source.getState().canInstall(libName)) {
            new PendingInstall(libName);
            throw null;
        }
        throw null;
    }

    /**
     * Adapts a listener so that its callbacks can be moved to the thread that registered it.
     */
    private class ObserverWrapper implements StateListener {
        Looper registerLooper;
        StateListener delegate;

        /**
         * Picks the handler for a posted callback: mainHandler for the main looper, a new Handler
         * for any other captured looper, and workerHandler when the registering thread had none.
         */
        private Handler getDispatchHandler() {
            Handler targetHandler;
            if (registerLooper == Looper.getMainLooper()) {
                targetHandler = mainHandler;
            } else if (registerLooper != null) {
                targetHandler = new Handler(registerLooper);
            } else {
                targetHandler = workerHandler;
            }
            return targetHandler;
        }

        /**
         * Must run on the registering thread; Looper.myLooper returns null there when that thread
         * has no Looper.
         */
        ObserverWrapper(StateListener delegate) {
            this.delegate = delegate;
            this.registerLooper = Looper.myLooper();
        }

        @Override
        public boolean backToRegisterThread() {
            return delegate.backToRegisterThread();
        }

        @Override
        public boolean careAbout(SoSource source) {
            return delegate.careAbout(source);
        }

        /**
         * Equality and hash come from the delegate alone, which is what makes the contains check
         * in registerObserver reject a listener already registered.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o instanceof ObserverWrapper) {
                ObserverWrapper another = (ObserverWrapper) o;
                return this.delegate.equals(another.delegate);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return delegate.hashCode();
        }

        @Override
        public void onStateChanged(final SoSource source) {
            // Posts only when the delegate asks for its register thread and the call is not
            // already on that looper. Registered on main with a change on the worker, it posts to
            // mainHandler. Registered on a thread without a Looper, it always posts to
            // workerHandler. Otherwise it calls the delegate on the current thread.
            if (this.backToRegisterThread() && (registerLooper != Looper.myLooper() || registerLooper == null)) {
                Handler targetHandler = getDispatchHandler();
                targetHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onStateChanged(source);
                    }
                });
            } else {
                delegate.onStateChanged(source);
            }
        }
    }
}
