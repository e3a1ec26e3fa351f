package com.iqiyi.video.adview.view.img;

/**
 * Result of an ad image load started through AdDraweView.setImageURI: onSuccess with the loaded
 * image's size and source, or onFail with a reason code (-1 for any load failure).
 */
public interface AdImageLoaderListener {

    void onSuccess(AdImageInfo info);

    void onFail(int code);
}
