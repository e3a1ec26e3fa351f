package org.velreren.basecard.v3.video.event;

/**
 * Posted by the pad focus row when it shows a big-picture block (type 5001): the pager's size in
 * px, the block's first image, and whether the page should animate the change of its background.
 */
public class GPadFocusUpdateEvent {

    private final int width;
    private final int height;
    private final String imageUrl;
    private final boolean withAnimator;

    public GPadFocusUpdateEvent(int width, int height, String imageUrl, boolean withAnimator) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
        this.withAnimator = withAnimator;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isWithAnimator() {
        return withAnimator;
    }
}
