/*
 * A Block with an int layer type and two statistics fields. Only the type is added to the parcel,
 * after Block's own fields.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import org.velreren.basecard.v3.data.statistics.CardStatistics;

public class VideoLayerBlock extends Block {
    /**
     * Layer type code, written to the parcel as an int.
     */
    public int type;

    /**
     * Neither statistics field is written to the parcel, so both are null on a copy made from one.
     */
    public Map<String, Object> mEndLayerStatisticsMap;
    public CardStatistics mEndLayerStatistics;

    public VideoLayerBlock() {
    }

    /**
     * Reads Block's fields first and then the type, matching the order in writeToParcel.
     */
    protected VideoLayerBlock(Parcel in) {
        super(in);
        type = in.readInt();
    }

    public static final Creator<VideoLayerBlock> CREATOR = new Creator<VideoLayerBlock>() {
        @Override
        public VideoLayerBlock createFromParcel(Parcel in) {
            return new VideoLayerBlock(in);
        }

        @Override
        public VideoLayerBlock[] newArray(int size) {
            return new VideoLayerBlock[size];
        }
    };

    
    @Override
    public int describeContents() {
        return 0;
    }

    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
    }
}
