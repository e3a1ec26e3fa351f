/*
 * Snapshot of an image element. Both URLs pass through ExceptionSampler.formatUrl, and the image's
 * position is taken from the block's image list.
 */
package org.velreren.basecard.v3.exception.detail;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;

import org.velreren.android.bizexception.ExceptionSampler;

class ImageInfo extends ElementInfo<Image> {
    public String url;
    String url_wifi;

    ImageInfo(Image image) {
        super(image);
        if (image != null) {
            this.url = ExceptionSampler.formatUrl(image.url);
            this.url_wifi = ExceptionSampler.formatUrl(image.urlWifi);
        }
    }

    /**
     * Returns -1 when the block has no images or this image is not in imageItemList.
     */
    @Override
    protected int indexOf(Block block, Image element) {
        if (CollectionUtils.sizeOf(block.imageItemList) > 0) {
            return block.imageItemList.indexOf(element);
        } else {
            return -1;
        }
    }
}
