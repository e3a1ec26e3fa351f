/*
 * Bound service that exposes the LibraryManager singleton to other processes and relays its state
 * changes back to them. onCreate registers the service as an observer, onBind hands out a
 * ManagerBinder whose methods forward to the singleton, and clients add IStateCallback binders to
 * the shared callbacks list. Each change reported to onStateChanged is wrapped once and sent to
 * every registered callback.
 */
package org.velreren.video.nativelib.pm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import app.nativelib.manager.LibraryManager;

import org.velreren.video.nativelib.model.SoSource;
import org.velreren.video.nativelib.model.SourceWrapper;
import org.velreren.video.nativelib.state.StateListener;
import org.velreren.video.nativelib.state.StateWrapper;

public class LibraryManagerService extends Service implements StateListener {

    private LibraryManager manager;

    /**
     * RemoteCallbackList drops a callback on its own when the client process dies, so vanished
     * clients are not called again.
     */
    private final RemoteCallbackList<IStateCallback> callbacks = new RemoteCallbackList<>();

    private class ManagerBinder extends ILibraryManager.Stub {

        @Override
        public void setProperty(String sourceName, String version) {
            // The key and value arrive here as source name and version for installAsync.
            LibraryManager.getInstance().installAsync(sourceName, version);
        }

        @Override
        public void updateState(SourceWrapper wrapper, StateWrapper state) {
            LibraryManager.getInstance().switchState(wrapper.getSource(), state.getState());
        }

        /**
         * 通过 sourceName 获取在客户端显示的 source
         */
        @Override
        public SourceWrapper getSource(String sourceName) {
            SoSource source = LibraryManager.getInstance().getDisplaySource(sourceName);
            return new SourceWrapper(source);
        }

        @Override
        public void unregisterCallback(IStateCallback callback) {
            callbacks.unregister(callback);
        }

        @Override
        public void registerCallback(IStateCallback callback) {
            callbacks.register(callback);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = LibraryManager.getInstance();
        manager.registerObserver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: after the process is killed, the system does not restart the service
        // by itself.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ManagerBinder();
    }

    @Override
    public boolean backToRegisterThread() {
        return false;
    }

    @Override
    public boolean careAbout(SoSource source) {
        // Returning true subscribes to changes of every source.
        return true;
    }

    /**
     * 状态改变时通知所有已注册的跨进程 callback
     */
    @Override
    public synchronized void onStateChanged(SoSource source) {
        SourceWrapper wrapper = new SourceWrapper(source);

        // 开始跨进程回调
        int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                callbacks.getBroadcastItem(i).onSourceChanged(wrapper);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Must follow the loop to end this broadcast and allow the next one.
        callbacks.finishBroadcast();
    }

}
