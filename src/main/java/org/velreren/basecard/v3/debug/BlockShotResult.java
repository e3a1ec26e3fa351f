package org.velreren.basecard.v3.debug;

import java.util.List;

/**
 * The debug server's answer listing the block shapes it already has screenshots of for a page:
 * each shape is a block type with the counts of its images, metas, buttons and videos.
 */
public class BlockShotResult {

    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DataInfo> data;

        public List<DataInfo> getData() {
            return data;
        }
    }

    public static class DataInfo {
        private int blockType;
        private int imageCount;
        private int metaCount;
        private int buttonCount;
        private int videoCount;

        public int getBlockType() {
            return blockType;
        }

        public int getImageCount() {
            return imageCount;
        }

        public int getMetaCount() {
            return metaCount;
        }

        public int getButtonCount() {
            return buttonCount;
        }

        public int getVideoCount() {
            return videoCount;
        }
    }
}
