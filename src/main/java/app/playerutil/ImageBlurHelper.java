/*
 * Loads an image from a URL into a Fresco view with an iterative box blur applied as a
 * postprocessor on the decoded image.
 */
package app.playerutil;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.logging.Logger2;

public class ImageBlurHelper {
    public static void blurImage(SimpleDraweeView simpleDraweeView, String imageUrl, int iterations, int blurRadius) {
        try {
            // A null or empty URL returns at once and leaves the view showing whatever it already
            // had.
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius)).build();
            // Passing the view's current controller to the builder lets Fresco reuse it instead of
            // building a fresh one for each load.
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(build).build());
        } catch (Exception e) {
            // Debug builds rethrow so failures surface; other builds only print the stack trace
            // and carry on.
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }
}
