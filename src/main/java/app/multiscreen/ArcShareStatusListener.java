/*
 * A contract for handling share-status snapshots, building one from the current roles, and keeping
 * an in-progress flag with a timeout.
 */
package app.multiscreen;

/**
 * 负责处理事件，变化，通知
 */
public interface ArcShareStatusListener {

    void onShareStatusChanged(ShareStatus arcShareStatus);


    boolean isEventIng();

    void setEventIng(boolean eventIng);

    ShareStatus buildSnapshot();

    void startTimeOut();
}
