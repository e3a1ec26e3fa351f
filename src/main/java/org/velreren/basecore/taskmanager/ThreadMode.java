package org.velreren.basecore.taskmanager;

/**
 * Where the task manager runs a unit of work: on the main thread (UI) or on a worker thread
 * (BACKGROUND).
 */
public enum ThreadMode {
    UI,
    BACKGROUND
}
