/*
 * Shrinks one attached view to the window's visible part while the soft keyboard shows, and
 * restores its full height when the keyboard hides. attach registers a global-layout listener that
 * runs adjustLayout, and detach removes it and resets the shared static state. Only one view is
 * tracked, so detach must come before attaching another, as launchWrapped does.
 */
package app.screen;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class SoftKeyboardAdjuster {
	
	static void onLayoutChanged() {
		adjustLayout();
	}
    
    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private static View attachedView;
    private static ViewGroup.LayoutParams layoutParams;
    /**
     * Holds the last visible frame bottom rather than a height; 0 after detach.
     */
    private static int lastVisibleHeight;
    
    public static void attach(final View contentView) {
        attachedView = contentView;
        
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged();
            }
        };
        
        attachedView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // adjustLayout writes heights straight into these params, so the view must already have
        // them.
        layoutParams = attachedView.getLayoutParams();
    }
    
    private static int getVisibleBottom() {
        if (attachedView == null) {
			return 0;
		}
		
        Rect visibleFrame = new Rect();
        attachedView.getWindowVisibleDisplayFrame(visibleFrame);
        
        return visibleFrame.bottom;
    }
    
    private static void adjustLayout() {
        if (attachedView == null) {
			return;
		}
		
        int currentVisibleBottom = getVisibleBottom();
        
        // Skipping an unchanged bottom prevents endless relayout, because each requestLayout fires
        // the listener again.
        if (currentVisibleBottom == lastVisibleHeight) {
			return;
		}
		
        View rootView = attachedView.getRootView();
        int totalHeight = rootView.getHeight();
        int invisibleHeight = totalHeight - currentVisibleBottom;
        
        // A hidden part larger than a quarter of the screen is taken as the soft keyboard
        if (invisibleHeight > totalHeight / 4) {
            // With a 2400 px root and a visible bottom of 1500, 900 px are hidden, more than 600,
            // so the height becomes 1500. With 100 px hidden, it stays 2400.
            layoutParams.height = totalHeight - invisibleHeight;
        } else {
            layoutParams.height = totalHeight;
        }
        
        attachedView.requestLayout();
        lastVisibleHeight = currentVisibleBottom;
    }
    
    public static void detach() {
        if (attachedView == null || layoutListener == null) {
			return;
		}
		
        attachedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null;
        attachedView = null;
        layoutParams = null;
        // Resetting this lets the next attached view adjust on its first layout.
        lastVisibleHeight = 0;
    }
}
