package org.velreren.video.transform;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivcore.transform.TransformItem;

import org.velreren.context.QyContext;

/**
 * Starts playback of one video once the main activity runs it: a voice or widget request that
 * came in before the user granted the app's permissions is carried to the main activity in this
 * item. With the caller's extras the history player starts (the extras go into its intent);
 * without them the recommend player starts with the from type.
 */
public class PlayerTransformItem extends TransformItem {

    private final String albumId;
    private final String tvId;
    private final String contentType;
    private final String fromType;
    private final Bundle extras;

    public PlayerTransformItem(String albumId, String tvId, String contentType, String fromType, Bundle extras) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.contentType = contentType;
        this.fromType = fromType;
        this.extras = extras;
    }

    protected PlayerTransformItem(Parcel source) {
        albumId = source.readString();
        tvId = source.readString();
        contentType = source.readString();
        fromType = source.readString();
        extras = source.readBundle(PlayerTransformItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void onRun() {
        if (extras != null) {
            PlayerStarter.startPlayerFromHistory(QyContext.getAppContext(), albumId, tvId, contentType, extras);
        } else {
            PlayerStarter.startRecommendPlayerWithFrom(QyContext.getAppContext(), albumId, tvId, contentType, fromType);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeString(albumId);
        dest.writeString(tvId);
        dest.writeString(contentType);
        dest.writeString(fromType);
        dest.writeBundle(extras);
    }

    public static final Parcelable.Creator<PlayerTransformItem> CREATOR = new Creator<PlayerTransformItem>() {
        @Override
        public PlayerTransformItem createFromParcel(Parcel source) {
            return new PlayerTransformItem(source);
        }

        @Override
        public PlayerTransformItem[] newArray(int size) {
            return new PlayerTransformItem[size];
        }
    };
}
