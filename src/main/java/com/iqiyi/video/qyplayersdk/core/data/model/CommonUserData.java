package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * User data the player core read from the stream: its type, the bytes, their size and a JSON
 * text that describes them.
 */
public class CommonUserData {

    private final int mUserDataType;
    private final byte[] mData;
    private final int mDataSize;
    private final String mDataDescritionJson;

    public CommonUserData(int userDataType, byte[] data, int dataSize, String dataDescritionJson) {
        this.mUserDataType = userDataType;
        this.mData = data;
        this.mDataSize = dataSize;
        this.mDataDescritionJson = dataDescritionJson;
    }

    public int getUserDataType() {
        return mUserDataType;
    }

    public byte[] getData() {
        return mData;
    }

    public int getDataSize() {
        return mDataSize;
    }

    public String getDataDescritionJson() {
        return mDataDescritionJson;
    }
}
