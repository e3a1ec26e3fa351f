/*
 * Declares a page presenter that attaches to a PageView, follows its lifecycle, opens URIs and
 * reports result codes. It also inherits LoginPageView.
 */
package app.speaker.ui;

import app.login2.LoginPageView;

/**
 * 绑定 PageView 的 presenter
 */
public interface PagePresenter extends LoginPageView {
    void attachView(PageView view);

    void onResume();

    void onPause();

    void onDestroy();

    void openPage(String uri);

    void reportResult(String resultCode, String message);
}
