/*
 * A fragment that acts as a login page view by forwarding loading, showing and page-type calls to
 * the contract set through bindContract. Before binding, or after handleBack clears the contract,
 * the getters return null and the setters do nothing. getState returns the code given to the
 * constructor, and startForResult launches activities through the fragment.
 */
package forwarding;

import android.content.Intent;

import app.login2.LoginPage;
import app.login2.LoginPageContract;
import app.login2.LoginPageView;

import com.galrivan.iv.ivbase.CachedViewFragment;

public class ActivityCallback extends CachedViewFragment implements LoginPageView, LoginPage {

    private final int requestCode;
    private LoginPageContract target;

    public ActivityCallback(int resultCode) {
        this.requestCode = resultCode;
    }

    @Override
    public void handleBack() {
        target = null;
    }

    @Override
    public Integer getPageType() {
        // Copies the field into a local once, so the null check and the call use the same
        // reference even if the target is cleared in between.
        LoginPageView callback = target;
        return callback != null ? callback.getPageType() : null;
    }

    /**
     * Whether the bound contract is showing; null once the target is cleared.
     */
    @Override
    public Boolean isShowing() {
        LoginPageView callback = target;
        return callback != null ? callback.isShowing() : null;
    }

    @Override
    public void setLoading(Boolean flag) {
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

    @Override
    public int getState() {
        return requestCode;
    }

    @Override
    public void bindContract(LoginPageContract contract) {
        // Replaces any earlier target; passing null has the same effect as handleBack.
        target = contract;
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    protected final LoginPageContract getTarget() {
        return target;
    }

    @Override
    public void setEnabled(Boolean flag) {

    }
}
