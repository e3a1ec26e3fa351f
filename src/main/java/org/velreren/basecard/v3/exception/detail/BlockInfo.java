/*
 * Copies a card block's identity, layout, per-kind element counts and statistics fields into a
 * plain record for exception reports. The record holds values read once, so later changes to the
 * block are not reflected in it.
 */
package org.velreren.basecard.v3.exception.detail;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;

class BlockInfo {
    public String block_id;
    public String item_class;
    public int block_type;
    public String online_layout;
    public int image_count;
    public int meta_count;
    public int button_count;
    public int video_count;

    public String feed_id;
    public String circle_id;
    public String tvId;
    public String albumId;
    public int is_cupid;
    public String zone_id;
    public String ad_index;
    public String no_show_pingback;

    /**
     * With a null block, every field keeps its default: the strings stay null and the counts and
     * is_cupid stay 0.
     */
    public BlockInfo(Block block) {
        if (block != null) {
            block_id = block.block_id;
            item_class = block.item_class;
            block_type = block.block_type;
            online_layout = block.online_layout;
            // Each count covers only its own list. For example, a block with two images and three
            // metas gets image_count 2 and meta_count 3, and its buttons and videos are counted
            // separately.
            image_count = CollectionUtils.sizeOf(block.imageItemList);
            meta_count = CollectionUtils.sizeOf(block.metaItemList);
            button_count = CollectionUtils.sizeOf(block.buttonItemList);
            video_count = CollectionUtils.sizeOf(block.videoItemList);
            // The statistics fields are filled only when blockStatistics exists. Otherwise the ids
            // stay null and is_cupid stays 0, even though the counts above were set.
            if (block.blockStatistics != null) {
                feed_id = block.blockStatistics.getFeedid();
                circle_id = block.blockStatistics.getPp_wallid();
                tvId = block.blockStatistics.getR_tvid();
                albumId = block.blockStatistics.getAid();
                is_cupid = block.blockStatistics.getIs_cupid();
                zone_id = block.blockStatistics.getZone_id();
                ad_index = block.blockStatistics.getAd_index();
                no_show_pingback = block.blockStatistics.getNo_show_pingback();
            }
        }
    }
}
