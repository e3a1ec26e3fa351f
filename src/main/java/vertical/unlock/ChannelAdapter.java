package vertical.unlock;

/**
 * The content a ViewPresenter of the unlock layer hands out through getContent: the prompt view
 * itself, which UnlockTaskView is.
 */
public interface ChannelAdapter {
}
