package passport;

/**
 * UI界面的限时操作
 */
public abstract class UiThrottledAction extends ThrottledAction<Object> {

    /**
     * Running the action tells the page its operation has finished.
     */
    @Override
    public void execute() {
        onFinish();
    }

    /**
     * Called on the thread that runs the action, once the operation is done.
     */
    public void onFinish() {
    }
}
