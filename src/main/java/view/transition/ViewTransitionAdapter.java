package view.transition;

/**
 * Every callback is empty, so a subclass overrides only the stages it needs.
 */
public class ViewTransitionAdapter {
    /**
     * 即将展示时触发
     *
     * @param item
     */
    public void onShowStart(CountdownTimer item) {
    }

    /**
     * 展示结束时触发
     *
     * @param item
     */
    public void onShowEnd(CountdownTimer item) {
    }

    /**
     * 即将消失时触发
     *
     * @param item
     */
    public void onHideStart(CountdownTimer item) {
    }

    /**
     * 消失后触发
     *
     * @param item
     */
    public void onHideEnd(CountdownTimer item) {
    }

}
