package forwarding;

import app.login2.LoginPageContract;
import app.login2.LoginPageView;

/**
 * Forwards the calls to the current target, if one is set.
 */
public class ForwardingCallback implements LoginPageView {

    /**
     * Calls go to whatever target holds at call time; setTarget can swap or clear it.
     */
    private LoginPageContract target;

    public ForwardingCallback(LoginPageContract target) {
        this.target = target;
    }

    @Override
    public void setLoading(Boolean flag) {
        // Reading the field into a local keeps the null check and the call on the same reference.
        LoginPageView callback = target;
        if (callback != null) {
            callback.setLoading(flag);
        }
    }

    @Override
    public void showPage() {
        LoginPageView callback = target;
        if (callback != null) {
            callback.showPage();
        }
    }

    /**
     * The target's page type; null when no target is set.
     */
    @Override
    public Integer getPageType() {
        LoginPageView callback = target;
        return callback != null ? callback.getPageType() : null;
    }

    protected final void setTarget(LoginPageContract target) {
        this.target = target;
    }

    /**
     * Whether the target callback is showing.
     *
     * @return boolean value of whether it is showing. null if target callback is null.
     */
    @Override
    public Boolean isShowing() {
        LoginPageView callback = target;
        // Returns null, not false, when no target is set. Callers that unbox the result get a
        // NullPointerException.
        return callback != null ? callback.isShowing() : null;
    }
}
