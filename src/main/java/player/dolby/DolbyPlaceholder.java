/*
 * Shows a Dolby placeholder in the container: showPlaceholder inflates a layout, gives its image
 * view the Dolby icon, puts that layout in place of whatever the container held, and posts the
 * image's slide animation. A null container makes the call do nothing.
 */
package player.dolby;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.viewcomponent.dolbyvision.DolbyImageView;

public class DolbyPlaceholder {
    private DolbyImageView dolbyImageView;

    private ViewGroup hostView;
    private ViewGroup container;

    public DolbyPlaceholder(ViewGroup hostView, ViewGroup container) {
        this.hostView = hostView;
        this.container = container;
    }

    public void showPlaceholder() {
        if (container != null) {
            View view = View.inflate(container.getContext(), LayoutIds.dolbyPlaceholder, null);
            dolbyImageView = view.findViewById(ViewIds.dolbyImage);

            dolbyImageView.setImageResource(DrawableRes.dolbyIcon);
            // Clearing first means repeated calls leave a single placeholder instead of stacking
            // copies.
            container.removeAllViews();
            container.addView(view);
            // Posting defers the animation to a later UI loop pass, after the view has been added
            // to the container.
            dolbyImageView.post(new Runnable() {
                @Override
                public void run() {
                    if (dolbyImageView != null) {
                        dolbyImageView.playSlideAnimation();
                    }
                }
            });
        }
    }
}
