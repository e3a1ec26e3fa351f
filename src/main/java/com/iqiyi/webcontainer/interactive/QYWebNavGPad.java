package com.iqiyi.webcontainer.interactive;

import android.content.Context;

/**
 * The nav bar of a wrapped web page in the pad package: the back button follows the page
 * history (the container calls showBackButton on every page finish).
 */
public class QYWebNavGPad extends QYWebCustomNav {

    public QYWebNavGPad(Context context) {
        super(context);
        showBackButton(false);
    }
}
