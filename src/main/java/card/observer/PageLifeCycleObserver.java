package card.observer;

import android.content.res.Configuration;
import android.view.KeyEvent;

import org.velreren.screentools.WindowSizeType;

/**
 * Hears the lifecycle of a card page (registered with the page's PageLifecycleOldObservable).
 * Every callback does nothing unless overridden.
 */
public interface PageLifeCycleObserver {

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroyView() {
    }

    default void onDestroy() {
    }

    default void setUserVisibleHint(boolean isVisibleToUser) {
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onConfigOrWindowChange(Configuration newConfig, WindowSizeType windowSizeType) {
    }

    default void onMultiWindowModeChanged(boolean isInMultiWindow) {
    }

    /**
     * @return true when the key was handled; the page then asks no further observers
     */
    default boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }
}
