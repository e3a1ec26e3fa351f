package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.component.Block;

/**
 * A video element of a block ("videos" in the card JSON): its title and playback switches (all
 * kept as the strings the server sends, "1" meaning on), the images, buttons and metas drawn on
 * it, and the blocks shown over it (layers by name) or when it ends (endLayerBlock). Ids of the
 * video come from its click event's data.
 */
public class Video extends Element {
    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String title;
    /** Whether the video plays when slid into view. */
    public String slide_play;
    /** Whether the next video plays on when this one ends. */
    public String continue_play;
    public String history_read;
    public String history_write;
    public String history_write_delay;
    public String manual_history_write;
    public String need_vv;
    public String bitstream;
    public String duration;
    public String size;

    @SerializedName("images")
    public List<Image> imageItemList;
    @SerializedName("buttons")
    public List<Button> buttonItemList;
    @SerializedName("metas")
    public List<Meta> metaItemList;

    /** Blocks drawn over the video, by layer name. */
    public Map<String, Block> layers;
    /** The block shown when the video ends; it takes precedence over the layers. */
    public Block endLayerBlock;

    /** The buttons grouped by id, filled after parsing. */
    public transient Map<String, List<Button>> buttonItemMap;
    /** The same groups in JSON order. */
    public transient List<List<Button>> buttonItemArray;

    public Video() {
    }

    /**
     * Reads the fields in the order {@link #writeToParcel} writes them.
     */
    protected Video(Parcel in) {
        super(in);
        title = in.readString();
        slide_play = in.readString();
        continue_play = in.readString();
        history_read = in.readString();
        history_write = in.readString();
        history_write_delay = in.readString();
        manual_history_write = in.readString();
        need_vv = in.readString();
        bitstream = in.readString();
        duration = in.readString();
        size = in.readString();
        imageItemList = in.createTypedArrayList(Image.CREATOR);
        buttonItemList = in.createTypedArrayList(Button.CREATOR);
        metaItemList = in.createTypedArrayList(Meta.CREATOR);
        endLayerBlock = in.readParcelable(Block.class.getClassLoader());
        int layerCount = in.readInt();
        if (layerCount >= 0) {
            layers = new HashMap<>();
            for (int i = 0; i < layerCount; i++) {
                String key = in.readString();
                Block value = in.readParcelable(Block.class.getClassLoader());
                layers.put(key, value);
            }
        }
    }

    @Override
    public boolean checkAndRefreshTheme(String theme) {
        boolean changed = super.checkAndRefreshTheme(theme);
        changed |= refresh(imageItemList, theme);
        changed |= refresh(buttonItemList, theme);
        changed |= refresh(metaItemList, theme);
        return changed;
    }

    private static boolean refresh(List<? extends Element> elements, String theme) {
        boolean changed = false;
        if (elements != null) {
            for (Element element : elements) {
                if (element != null) {
                    changed |= element.checkAndRefreshTheme(theme);
                }
            }
        }
        return changed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(slide_play);
        dest.writeString(continue_play);
        dest.writeString(history_read);
        dest.writeString(history_write);
        dest.writeString(history_write_delay);
        dest.writeString(manual_history_write);
        dest.writeString(need_vv);
        dest.writeString(bitstream);
        dest.writeString(duration);
        dest.writeString(size);
        dest.writeTypedList(imageItemList);
        dest.writeTypedList(buttonItemList);
        dest.writeTypedList(metaItemList);
        dest.writeParcelable(endLayerBlock, flags);
        if (layers == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(layers.size());
            for (Map.Entry<String, Block> entry : layers.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
    }

    @Override
    public String toString() {
        return "Video{title=" + title + ", slide_play=" + slide_play + ", continue_play=" + continue_play
                + ", duration=" + duration + ", images=" + imageItemList + ", buttons=" + buttonItemList
                + ", metas=" + metaItemList + "}";
    }
}
