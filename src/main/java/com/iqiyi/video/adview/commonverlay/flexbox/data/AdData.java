package com.iqiyi.video.adview.commonverlay.flexbox.data;

import com.iqiyi.video.adview.commonverlay.flexbox.data.block.AdInteractBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed flexbox ad file: its versions, the server time of the answer and its interact blocks
 * in file order.
 */
public class AdData {

    /** The "timestamp" of the answer; 0 when it had none. */
    public long serverTime;
    public String fileVersion;
    public String protocolVersion;
    private final List<AdInteractBlock> mAdInteractBlockList = new ArrayList<>();

    public void addInteractBlockToList(AdInteractBlock block) {
        if (block != null) {
            mAdInteractBlockList.add(block);
        }
    }

    public List<AdInteractBlock> getAdInteractBlockList() {
        return mAdInteractBlockList;
    }
}
