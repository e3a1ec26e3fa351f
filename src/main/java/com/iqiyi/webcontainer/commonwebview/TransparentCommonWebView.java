/*
 * Shows a web page with no visible chrome. After the base setup it hides the title bar, progress
 * bar and head view, and makes the panel and its web view transparent.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class TransparentCommonWebView extends CommonWebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so it acts on views the base class has already built.
        setupImmersion(TransparentCommonWebView.this, 16, false, 0);
        if (titleBarLayout != null) {
            titleBarLayout.setVisibility(View.GONE);
        }

        // Each view is null-checked on its own, so a missing part is skipped without stopping the
        // rest.
        if (getWebPanel() != null) {

            getWebPanel().setBackgroundColor(Color.TRANSPARENT);

            if(getWebPanel().getWebview() != null){
                getWebPanel().getWebview().setBackgroundColor(Color.TRANSPARENT);
                // Scrolling is also disabled on the web view.
                getWebPanel().getWebview().setScrollEnable(false);
            }

            if (getWebPanel().getProgressBar() != null) {
                getWebPanel().getProgressBar().setVisibility(View.GONE);
            }

            if (getWebPanel().getHeadView() != null) {
                getWebPanel().getHeadView().setVisibility(View.GONE);
            }
        }
    }
}
