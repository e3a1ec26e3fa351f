/*
 * Holds the bitmap source and a video size calculator for danmaku renderers. initSize must run
 * before setVideoSize, because initSize creates the calculator and its rectangles. drawFrame draws
 * nothing here.
 */
package danmaku.render;

import android.content.Context;

import com.velreren.danmaku.danmaku.model.BulletData;

import player.codes.BitmapProvider;

public class BaseDanmakuRenderer {
    protected BitmapProvider config;

    protected VideoSizeCalculator videoSize;

    public BaseDanmakuRenderer(BitmapProvider bitmapProvider, Context context) {
        this.config = bitmapProvider;
    }

    public void initSize(){
        videoSize = new VideoSizeCalculator();
        videoSize.initRects();
    }
    public void drawFrame(BulletData<?> data){

    }


    public void setVideoSize(int videoHeight, int videoWidth) {
        videoSize.setVideoPlayerSize(videoHeight,videoWidth);
    }
}
