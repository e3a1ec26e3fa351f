package repository;

import action.UserAction;

import app.playerutil.RequestParam;

/**
 * Keeps the user's actions and requests of one player in memory. Recording starts on and is
 * turned off once playback started, so later actions are not kept.
 */
public class UserActionRepositoryImpl implements UserActionRepository {

    private boolean mRecording = true;
    private UserAction mLastAction;
    private UserAction mUserPlayAction;
    private RequestParam mLastRequest;
    private RequestParam mRequestParam;
    private boolean mUserPause;

    @Override
    public void record(UserAction action) {
        if (!mRecording || action == null) {
            return;
        }
        mLastAction = action;
        if (action.getAction() != 0) {
            mUserPlayAction = action;
        }
    }

    @Override
    public void setRecording(boolean recording) {
        mRecording = recording;
    }

    @Override
    public UserAction getLastAction() {
        return mLastAction;
    }

    @Override
    public UserAction getUserPlayAction() {
        return mUserPlayAction;
    }

    @Override
    public boolean hasUserAction() {
        return mLastAction != null;
    }

    @Override
    public void saveRequest(RequestParam param) {
        mLastRequest = param;
    }

    @Override
    public RequestParam getLastRequest() {
        return mLastRequest;
    }

    @Override
    public RequestParam getRequestParam() {
        return mRequestParam;
    }

    @Override
    public void setRequestParam(RequestParam param) {
        mRequestParam = param;
    }

    /**
     * A pause request also counts as the last request, so a later start is judged against it.
     */
    @Override
    public void setPauseRequestParam(RequestParam param) {
        mRequestParam = param;
        mLastRequest = param;
    }

    @Override
    public boolean isUserPause() {
        return mUserPause;
    }

    @Override
    public void setUserPause(boolean userPause) {
        mUserPause = userPause;
    }
}
