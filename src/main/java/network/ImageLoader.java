package network;

import android.content.Context;

import org.velreren.basecore.imageloader.AbstractImageLoader;

/**
 * The image loader of the card framework, set in the card application config.
 */
public interface ImageLoader {

    void loadImage(Context context, String url, AbstractImageLoader.ImageListener listener);
}
