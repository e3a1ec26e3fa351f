/*
 * Holds a vote block of plain strings with a list of options, each option also plain strings. Both
 * classes round-trip through Parcel by writing and reading their fields in the same fixed order,
 * and also implement Serializable.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StarList implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	public String remain_votes_today;
	public String vote_value;
	public String vote_id;
	public String vote_img;
	public String roomImage;
	public List<StarInfo> starInfoList;

	public StarList() {
	}
	
	/**
	 * Has only the Parcel constructor, so code outside the package or subclasses cannot create it
	 * with new.
	 */
	public static class StarInfo implements Serializable, Parcelable {
		private static final long serialVersionUID = 1L;
		public String oid;
		public String options;
		public String text;
		public String picUrl;
		public String voteIcon;
		
		
		/**
		 * Reads in the same order writeToParcel writes: oid, options, text, picUrl, voteIcon.
		 */
		protected StarInfo(Parcel in) {
			oid = in.readString();
			options = in.readString();
			text = in.readString();
			picUrl = in.readString();
			voteIcon = in.readString();
		}

		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(oid);
			dest.writeString(options);
			dest.writeString(text);
			dest.writeString(picUrl);
			dest.writeString(voteIcon);
		}

		public static final Creator<StarInfo> CREATOR = new Creator<StarInfo>() {
			@Override
			public StarInfo createFromParcel(Parcel in) {
				return new StarInfo(in);
			}

			@Override
			public StarInfo[] newArray(int size) {
				return new StarInfo[size];
			}
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(remain_votes_today);
		dest.writeString(vote_value);
		dest.writeString(vote_id);
		dest.writeString(vote_img);
		dest.writeString(roomImage);
		// Written as a generic list, so each StarInfo goes out as a Parcelable with its class
		// name, and reading needs StarInfo's class loader.
		dest.writeList(starInfoList);
	}

    /**
     * Must read the five strings in the order writeToParcel writes them, before the list.
     */
    protected StarList(Parcel in) {
        remain_votes_today = in.readString();
        vote_value = in.readString();
        vote_id = in.readString();
        vote_img = in.readString();
        roomImage = in.readString();
        // readList adds to this fresh list instead of replacing it, so the field is never left
        // null by this constructor.
        starInfoList = new ArrayList<>();
        in.readList(starInfoList, StarInfo.class.getClassLoader());

    }

    public static final Creator<StarList> CREATOR = new Creator<StarList>() {
        @Override
        public StarList createFromParcel(Parcel in) {
            return new StarList(in);
        }

        @Override
        public StarList[] newArray(int size) {
            return new StarList[size];
        }
    };
}
