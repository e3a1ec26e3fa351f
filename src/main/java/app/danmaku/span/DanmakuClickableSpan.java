/*
 * Clickable span tied to one bullet comment set through setBullet. Clicks arrive through
 * dispatchClick, which drops the touch event and text and calls onClick; onClick is empty here, so
 * subclasses supply the action.
 */
package app.danmaku.span;

import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

/**
 * 可点击的弹幕文本
 */

public abstract class DanmakuClickableSpan extends ClickableSpan {
    private BaseDanmaku bullet;
    private boolean clicked;
    public BaseDanmaku getBullet() {
        return bullet;
    }
    @Override
    public void onClick(View widget) {
    }
    public void dispatchClick(View widget, MotionEvent e, String text) {
        onClick(widget);
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setBullet(BaseDanmaku bullet) {
        this.bullet = bullet;
    }
}
