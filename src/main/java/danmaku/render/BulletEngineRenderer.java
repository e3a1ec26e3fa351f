/*
 * Turns each frame's source bitmap into a mask on the bullet engine, using the video and display
 * rectangles from the inherited size calculator. drawFrame turns the mask off when there is no
 * bitmap, when the bitmap is empty or when the player size is unknown. Otherwise it rebuilds stale
 * rectangles, refreshing the danmaku context first, and then applies the mask. clearSideBands
 * blacks out the bars on both sides of centred content.
 */
package danmaku.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.velreren.danmaku.bullet.BulletEngine;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.BulletData;

import player.codes.BitmapProvider;

public class BulletEngineRenderer extends BaseDanmakuRenderer {
    private BulletEngine bulletEngine;
    private DanmakuContext danmakuContext;

    public BulletEngineRenderer(BitmapProvider bitmapProvider, Context context,BulletEngine bulletEngine) {
        super(bitmapProvider, context);
        this.bulletEngine= bulletEngine;
    }

    @Override
    public void drawFrame(BulletData<?> data) {
        Bitmap src = config.getBitmap();
        if (src != null) {
            if (src.getHeight() == 0 || src.getWidth() == 0 || !videoSize.hasSize()) {
                if (bulletEngine != null) {
                    bulletEngine.setMaskEnabled(false);
                }

                return;
            }
            // This is also true in scale mode 3, so in that mode the rectangles are rebuilt on
            // every frame.
            if (videoSize.isRectUnset()) {
                if (danmakuContext != null) {
                    danmakuContext.refresh();
                }
                videoSize.updateRects(src, null);
            }

            if (bulletEngine != null) {
                bulletEngine.setMaskEnabled(true);
                bulletEngine.applyMask(src, videoSize.getVideoRect(), videoSize.getDisplayRect());
            }
        } else if (bulletEngine != null) {
            bulletEngine.setMaskEnabled(false);
        }
    }



    public void clearSideBands(int htotal, int vtotal, int width, int height) {
        // Nothing is cleared for zero-width content, or for content as wide as the whole target.
        if(width <=0 || width >= htotal){
            return;
        }

        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        // For example, htotal 1920 and width 1440 give bands 240 px wide at x 0 and x 1680, each
        // vtotal high.
        int side_width = (htotal - width) / 2;
        GLES20.glScissor(0, 0, side_width, vtotal);
        GLES20.glClearColor(0, 0, 0, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glScissor(htotal - side_width, 0, side_width, vtotal);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    public void setDanmakuContext(DanmakuContext danmakuContext) {
        this.danmakuContext = danmakuContext;
    }
}
