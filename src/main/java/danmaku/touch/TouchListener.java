/*
 * Contract for the touch handlers: take a MotionEvent and return whether it was handled.
 */
package danmaku.touch;

import android.view.MotionEvent;

public interface TouchListener {

    boolean onTouchEvent(MotionEvent event);

}
