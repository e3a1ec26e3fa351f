package webcontainer;

/**
 * Callbacks a panel receives when it pauses, stops and resumes.
 */
public interface PanelLifecycleListener {
    void onPause();

    void onStop();

    void onResume();

}
