/*
 * Holds one album group entry (id, index, display text, language, float type), plus a card type,
 * button, event and a map of extra values read and written through get and put. It is Parcelable:
 * writeToParcel, the Parcel constructor and readFromParcel must handle fields in one shared order.
 * The button is never written, so a copy rebuilt from a Parcel has a null button.
 */
package org.velreren.video.module.player.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;

@Keep
public class AlbumGroupModel implements Parcelable{
    public String id = "";
    public String index = "";
    public String text = "";
    public String language = "";
    public String floatType = "";
    public String cardType;
    public Button button;
    public Event event;
    /**
     * Typed as HashMap but holding a LinkedHashMap, so entries keep insertion order. Java
     * serialization records the concrete class, so the map read back still casts to HashMap. Every
     * value put here must be Serializable, or writeSerializable fails in writeToParcel.
     */
    public HashMap<String, Object> other = new LinkedHashMap<>();
    public boolean isDefault;

    public static final String IS_SHOW_CALENDAR = "is_show_calendar";
    public static final String COLLECTION_SHOW_FLOAT_MORE = "collection_show_float_more";
    public static final String FLOAT_MORE_BACKGROUND_COLOR = "float_more_background_color";
    public static final String TAB_ALBUM_ID = "album_id";
    public static final String FLOAT_UPDATE_TEXT = "float_update_num";
    public static final String FLOAT_UPDATE_TIPS = "float_update_tips";
    public static final String FLOAT_UPDATE_DESC = "upcl";
    public static final String FLOAT_UPDATE_SCHEDULE_TEXT = "float_update_schedule_text";
    public static final String FLOAT_UPDATE_SCHEDULE_URL = "float_update_schedule_url";
    public static final String EPISODE_LEFT_ICON_ID = "episode_left_icon";
    public static final String TOP_BANNER_TITLE = "top_banner_title";
    public static final String TOP_BANNER_TEXT = "top_banner_text";
    public static final String TITLE_SWITCH = "title_switch";

    public AlbumGroupModel() {
    }

    /**
     * cardType, button and event stay null, other stays empty and isDefault stays false.
     */
    public AlbumGroupModel( String id, String index, String text, String language, String floatType ) {
        this.id = id;
        this.index = index;
        this.text = text;
        this.language = language;
        this.floatType = floatType;
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public Object get( String key ) {
        return other.get( key );
    }

    public void put( String key, Object value ) {
        other.put( key, value );
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getCardType(){
        // Turns null into an empty string for callers; the field itself keeps null.
        return cardType == null ? "" : cardType;
    }

    public void setCardType(String cardType){
        this.cardType = cardType;
    }

    public Button getButton(){
        return button;
    }

    public void setButton(Button button){
        this.button = button;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }


    /**
     * Reads in exactly the order writeToParcel writes, so a new field must go at the same position
     * in both and in readFromParcel. isDefault travels as one byte, 1 for true and 0 for false.
     */
    protected AlbumGroupModel( Parcel in ) {
        id = in.readString();
        index = in.readString();
        text = in.readString();
        language = in.readString();
        floatType = in.readString();
        cardType = in.readString();
        isDefault = in.readByte() != 0;
        event = in.readParcelable( Event.class.getClassLoader() );
        // If other was null when written, it comes back null here, not as an empty map.
        other = ( HashMap<String, Object> ) in.readSerializable();
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( id );
        dest.writeString( index );
        dest.writeString( text );
        dest.writeString( language );
        dest.writeString( floatType );
        dest.writeString( cardType );
        dest.writeByte( (byte) ( isDefault ? 1 : 0 ) );
        dest.writeParcelable( event, flags );
        dest.writeSerializable( other );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator< AlbumGroupModel > CREATOR = new Creator< AlbumGroupModel >() {
        @Override
        public AlbumGroupModel createFromParcel( Parcel in ) {
            return new AlbumGroupModel( in );
        }

        @Override
        public AlbumGroupModel[] newArray( int size ) {
            return new AlbumGroupModel[size];
        }
    };

    /**
     * Repeats the Parcel constructor's reads on this existing instance; button is not touched, so
     * it keeps its earlier value.
     */
    public void readFromParcel( Parcel in ) {
        id = in.readString();
        index = in.readString();
        text = in.readString();
        language = in.readString();
        floatType = in.readString();
        cardType = in.readString();
        isDefault = in.readByte() != 0;
        event = in.readParcelable( Event.class.getClassLoader() );
        other = ( HashMap<String, Object> ) in.readSerializable();
    }
}
