/*
 * Snapshot of a video element. It records the formatted title, the playback and history settings,
 * and the ids carried by the click event's data. It also records a formatted poster URL taken from
 * the video's first image. The video's position is taken from the block's video list.
 */
package org.velreren.basecard.v3.exception.detail;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;

import org.velreren.android.bizexception.ExceptionSampler;

class VideoInfo extends ElementInfo<Video> {
    public String title;
    public String slide_play;
    public String continue_play;
    public String history_read;
    public String history_write;
    public String history_write_delay;
    public String manual_history_write;
    public String need_vv;
    public String bitstream;
    public String duration;
    public String size;
    public String poster;

    public String tvId;
    public String albumId;
    public String feed_id;
    public String circle_id;

    public VideoInfo(Video video) {
        super(video);

        if (video != null) {
            title = ExceptionSampler.formatText(video.title);
            slide_play = video.slide_play;
            continue_play = video.continue_play;
            history_read = video.history_read;
            history_write = video.history_write;
            history_write_delay = video.history_write_delay;
            manual_history_write = video.manual_history_write;
            need_vv = video.need_vv;
            bitstream = video.bitstream;
            duration = video.duration;
            size = video.size;

            // The four ids are read from the click event's data only when both the event and its
            // data exist. Otherwise they stay null.
            Event clickEvent = video.getClickEvent();
            if (clickEvent != null  && clickEvent.data != null) {
                tvId = clickEvent.data.getTv_id();
                albumId = clickEvent.data.getAlbum_id();
                feed_id = clickEvent.data.getFeed_id();
                circle_id = clickEvent.data.getCircle_id();
            }

            // Only the first entry of imageItemList serves as the poster. When that entry is null,
            // poster stays null even if later images exist.
            if (CollectionUtils.sizeOf(video.imageItemList) > 0) {
                Image image = video.imageItemList.get(0);
                if (image != null) {
                    poster = ExceptionSampler.formatUrl(image.url);
                }
            }
        }
    }

    /**
     * Returns -1 when the block has no videos or this video is not in videoItemList.
     */
    @Override
    protected int indexOf(Block block, Video element) {
        if (CollectionUtils.sizeOf(block.videoItemList) > 0) {
            return block.videoItemList.indexOf(element);
        } else {
            return -1;
        }
    }
}
