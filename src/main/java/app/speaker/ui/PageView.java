/*
 * Declares a page's view side: content view, presenter link, lifecycle callbacks, progress display
 * and finishing.
 */
package app.speaker.ui;

import android.view.View;

public interface PageView {

    View getContentView();

    void setPresenter(PagePresenter presenter);

    void onResume();

    void onPause();

    void showProgress();

    void hideProgress();

    void finish();
}
