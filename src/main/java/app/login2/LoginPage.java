/*
 * Login page made by LoginPageFactory.createPage: a page view that binds to its contract, can be
 * enabled, reports a state, starts activities for a result and handles back.
 */
package app.login2;

import android.content.Intent;

public interface LoginPage extends LoginPageView {
    void bindContract(LoginPageContract contract);

    void setEnabled(Boolean enabled);

    int getState();

    void startForResult(Intent intent, int requestCode);

    void handleBack();
}
