/*
 * Turns a tap on a bullet surface into a danmaku click. ACTION_DOWN asks the BulletEngine for the
 * bullet under the point and keeps its danmaku and JSON click result. ACTION_UP parses that
 * result, looks up a clickable span by its "index", and either dispatches to the span or reports
 * the danmaku to the view's OnDanmakuClickListener. ACTION_UP works only from what the last
 * ACTION_DOWN stored.
 */
package danmaku.touch;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.bullet.RawBullet;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.ui.widget.BulletGLSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

import app.danmaku.span.DanmakuClickableSpan;
import danmaku.engine.DanmakuView2;

public class TouchBulletHandler implements TouchListener {

    private BulletEngine bulletEngine;
    private DanmakuView2 danmakuView;

    /**
     * Set on every ACTION_DOWN, null on a miss, and not cleared on ACTION_UP, so it keeps the last
     * hit until the next press.
     */
    private BaseDanmaku danmakuModel;
    private String clickResult;

    private TouchBulletHandler(DanmakuView2 danmakuView, BulletEngine bulletEngine) {
        this.danmakuView = danmakuView;
        this.bulletEngine = bulletEngine;
    }

    public static synchronized TouchBulletHandler create(DanmakuView2 danmakuView2, BulletEngine bulletEngine) {
        return new TouchBulletHandler(danmakuView2, bulletEngine);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is compared unmasked, so pointer-down and pointer-up events with an index in
        // their upper bits, moves and cancels all fall to default and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getClickStatusHeight is subtracted from y before the engine lookup; for example,
                // y 300 with height 60 is queried at 240, and other view types use 0.
                int statusHeight = 0;
                DanmakuView2 danmakuView1 = this.danmakuView;
                if (danmakuView1 instanceof BulletGLSurfaceView) {
                    BulletGLSurfaceView bulletGLSurfaceView = (BulletGLSurfaceView) danmakuView1;
                    statusHeight = bulletGLSurfaceView.getClickStatusHeight();
                    if (this.danmakuView.isPaused()) {
                        bulletGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    }
                }
                RawBullet rawBullet = bulletEngine.onClick(event.getX(), event.
                        getY() - statusHeight);
                if (rawBullet == null) {
                    danmakuModel = null;
                    return false;
                }
                this.danmakuModel = (BaseDanmaku) rawBullet.getDanmaku();
                clickResult = rawBullet.getClickResult();
                danmakuModel.setScale(rawBullet.getPosition() * danmakuModel.getAlpha());

                return true;
            case MotionEvent.ACTION_UP:
                if (danmakuModel == null) {
                    return false;
                }

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(clickResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An unparsable click result is logged and ends the gesture with false.
                if (jsonObject == null) {
                    return false;
                }

                // A missing "index" becomes -1, which is passed to findClickableSpan as is.
                int optInt = jsonObject.optInt("index", -1);
                DanmakuClickableSpan clickableSpan = danmakuModel.findClickableSpan(optInt);
                if (clickableSpan != null) {
                    if (this.danmakuView instanceof BulletGLSurfaceView) {
                        BulletGLSurfaceView bulletView = (BulletGLSurfaceView) danmakuView;
                        // With the frame drawing and the span not yet clicked, only the listener
                        // (if set) is told, and break returns true; the span gets no dispatch.
                        if (bulletView.shouldDrawFrame() && !clickableSpan.isClicked()) {
                            if (bulletView.getOnDanmakuClickListener() != null) {
                                danmakuModel.setClickResult(clickResult);
                                this.danmakuView.getOnDanmakuClickListener().onDanmakuClicked(danmakuModel);
                            }
                            break;
                        }
                    }
                    // Reached for other view types or when that check fails; the cast needs
                    // danmakuView to be a View subclass.
                    clickableSpan.setBullet(danmakuModel);
                    clickableSpan.dispatchClick((View) this.danmakuView, event, clickResult);
                    return true;
                } else {
                    // Without a matching span the whole danmaku is reported with its click result,
                    // and break returns true even when no listener is set.
                    if (this.danmakuView.getOnDanmakuClickListener() != null) {
                        danmakuModel.setClickResult(clickResult);
                        this.danmakuView.getOnDanmakuClickListener().onDanmakuClicked(danmakuModel);
                    }
                }
                break;
            default:
                return false;
        }

        return true;
    }
}
