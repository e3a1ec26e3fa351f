/*
 * Loads an image URL into a Fresco SimpleDraweeView, with a box blur applied by the image pipeline
 * as a postprocessor; an empty or null URL returns at once and leaves the view untouched.
 */
package app.player2;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

public class BlurImageLoader {

    public static void showBlurredImage(SimpleDraweeView imageView, String coverUrl, int theConfig, int theRadius) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }

        // Fresco takes the first argument as the number of blur iterations and the second as the
        // blur radius.
        Postprocessor postprocessor = new IterativeBoxBlurPostProcessor(theConfig, theRadius);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl))
                .setPostprocessor(postprocessor)
                .build();

        // Passing the view's current controller as the old one lets Fresco reuse it rather than
        // build a fresh one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(request)
                .build();

        imageView.setController(controller);
    }

}
