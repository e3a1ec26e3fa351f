package webcontainer;

/**
 * Follows the pause, resume and stop of the web container activity a page runs in.
 */
public interface LifecycleListener {
    void onPause();

    void onResume();

    void onStop();
}
