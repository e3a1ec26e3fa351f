package passport;

/**
 * UI界面的限时操作
 */
public abstract class UiThrottledAction extends ThrottledAction<Object> {
}
