package repository;

import action.UserAction;

import app.playerutil.RequestParam;

/**
 * What the user asked of playback on one player: the actions recorded while recording is on,
 * the last start or pause request (with its priority and source, which later requests are
 * judged against) and whether the user paused.
 */
public interface UserActionRepository {

    /** Keeps the action when recording is on. */
    void record(UserAction action);

    void setRecording(boolean recording);

    /** The action recorded last, or null. */
    UserAction getLastAction();

    /** The last action that carries a play action code, or null. */
    UserAction getUserPlayAction();

    boolean hasUserAction();

    void saveRequest(RequestParam param);

    /** The request saved last, or null. */
    RequestParam getLastRequest();

    RequestParam getRequestParam();

    void setRequestParam(RequestParam param);

    void setPauseRequestParam(RequestParam param);

    boolean isUserPause();

    void setUserPause(boolean userPause);
}
