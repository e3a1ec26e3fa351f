package com.iqiyi.video.qyplayersdk.player.listener;

import android.graphics.Bitmap;

/**
 * A picture taken of the current frame.
 */
public interface ICapturePictureListener {

    void onCapturePicture(Bitmap bmp);
}
