/*
 * Creates a ShortVideoItemFragment for a given feed video and its list position.
 */
package app.feed;

import com.galrivan.iv.home.page.suike.model.FeedVideo;

import app.shortvideo.ShortVideoItemFragment;

public interface ItemFactory<T extends FeedVideo> {
    ShortVideoItemFragment createItem(int position, T video);
}
