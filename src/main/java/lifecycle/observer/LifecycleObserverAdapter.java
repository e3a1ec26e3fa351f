/*
 * Relays each of the six androidx lifecycle callbacks to the MainActivityObserver returned by
 * getInstance, dropping the owner argument.
 */
package lifecycle.observer;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 将生命周期回调转发给{@link MainActivityObserver}
 */
public class LifecycleObserverAdapter implements DefaultLifecycleObserver {

    /**
     * The target is looked up on every event rather than kept in a field, so each callback reaches
     * whatever getInstance returns at that moment. Callbacks arrive in the order the observed
     * lifecycle dispatches them.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        MainActivityObserver.getInstance().onCreate();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        MainActivityObserver.getInstance().onDestroy();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        MainActivityObserver.getInstance().onPause();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        MainActivityObserver.getInstance().onResume();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        MainActivityObserver.getInstance().onStart();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        MainActivityObserver.getInstance().onStop();
    }
}
