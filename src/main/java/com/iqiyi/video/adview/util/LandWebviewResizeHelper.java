package com.iqiyi.video.adview.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Follows the soft keyboard while an ad landing web view is on screen: the web view's container
 * is lifted by the height the keyboard covers, and the listener hears when the keyboard comes and
 * goes (the roll ads pause the video meanwhile). A keyboard is assumed when more than a quarter
 * of the window is covered.
 */
public class LandWebviewResizeHelper {

    /** Told when the soft keyboard appears over, or leaves, the landing web view. */
    public interface ResizeSoftKeyboardListener {

        void softKeyboardShow();

        void softKeyboardHide();
    }

    private ResizeSoftKeyboardListener mResizeListener;
    private View mDecorView;
    private View mContainer;
    private boolean mKeyboardShowing;
    private final Rect mVisibleFrame = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkKeyboard();
                }
            };

    public void setResizeListener(ResizeSoftKeyboardListener listener) {
        mResizeListener = listener;
    }

    /** Starts following the keyboard for the web view in container. */
    public void onWebviewShow(Activity activity, View container) {
        onWebviewHide();
        if (activity == null || activity.getWindow() == null || container == null) {
            return;
        }
        mDecorView = activity.getWindow().getDecorView();
        mContainer = container;
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /** Stops following the keyboard and puts the container back. */
    public void onWebviewHide() {
        if (mDecorView != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        if (mContainer != null) {
            mContainer.setTranslationY(0);
        }
        if (mKeyboardShowing) {
            mKeyboardShowing = false;
            if (mResizeListener != null) {
                mResizeListener.softKeyboardHide();
            }
        }
        mDecorView = null;
        mContainer = null;
    }

    private void checkKeyboard() {
        if (mDecorView == null || mContainer == null) {
            return;
        }
        mDecorView.getWindowVisibleDisplayFrame(mVisibleFrame);
        int windowHeight = mDecorView.getHeight();
        int covered = windowHeight - mVisibleFrame.bottom;
        boolean showing = windowHeight > 0 && covered > windowHeight / 4;
        mContainer.setTranslationY(showing ? -covered : 0);
        if (showing != mKeyboardShowing) {
            mKeyboardShowing = showing;
            if (mResizeListener != null) {
                if (showing) {
                    mResizeListener.softKeyboardShow();
                } else {
                    mResizeListener.softKeyboardHide();
                }
            }
        }
    }
}
