/*
 * Base data item that holds a map of named Event actions and a string map of extra values;
 * subclasses such as CategoryGroup build on it. After Gson fills the two maps, afterParser passes
 * a base directory and a theme down to each action's Event. Both maps go into a Parcel as a count
 * followed by key and value pairs, and subclasses write their own fields after these. The card,
 * the cell and the local tags are runtime-only state that neither Gson nor the parcel carries.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.parser.gson.IAfterParser;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;

public class ITEM implements Serializable, Parcelable, IAfterParser, IAfterParserCompat {

    private static final long serialVersionUID = 1L;

    /**
     * Actions keyed by name. Each Event is written into the parcel as a nested Parcelable.
     */
    public Map<String,org.velreren.basecard.v3.data.event.Event> actions;

    /**
     * Gson reads this map from either the "other" key or the "kvpairs" key.
     */
    @SerializedName(alternate = "kvpairs", value = "other")
    public Map<String,String> other;

    public transient Card card;
    public transient Cell cell;

    /**
     * Tags attached at run time. The map is created on the first put and dropped again by
     * clearLocalTag.
     */
    private transient Map<String, Object> localTags;

    public ITEM() {

    }

    /**
     * Reads a count and then that many key and value pairs, first for actions and then for other.
     * A map that was null when written comes back as an empty HashMap, because a null map is
     * written with a count of 0.
     */
    protected ITEM(Parcel in) {
        int size = in.readInt();
        actions = new HashMap<>(size);
        for(int i = 0; i < size; i++){
            String key = in.readString();
            Event event = in.readParcelable(Event.class.getClassLoader());
            actions.put(key, event);
        }

        size = in.readInt();
        other = new HashMap<>(size);
        for(int i = 0; i < size; i++){
            String key = in.readString();
            String value = in.readString();
            other.put(key, value);
        }
    }


    public static final Creator<ITEM> CREATOR = new Creator<ITEM>() {
        @Override
        public ITEM createFromParcel(Parcel in) {
            return new ITEM(in);
        }

        @Override
        public ITEM[] newArray(int size) {
            return new ITEM[size];
        }
    };

    /**
     * Uses a fixed base name and the current CardContext theme, passed down through the two
     * overloads below.
     */
    @Override
    public void afterParser() {
        afterParser("CARD_BASE_NAME");
    }

    @Override
    public void afterParser(String baseDir) {
        afterParser(baseDir, CardContext.getTheme());
    }

    /**
     * Passes baseDir and theme on to each action's Event. When there are no actions it does
     * nothing.
     */
    @Override
    public void afterParser(String baseDir, String theme) {
        if (actions != null) {
            Iterator<Map.Entry<String, Event>> iterator = actions.entrySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().afterParser(baseDir, theme);
            }
        }
    }

    /**
     * Always returns true and changes nothing.
     */
    public boolean checkAndRefreshTheme(String theme) {
        return true;
    }

    /**
     * @param key key
     * @return tag
     */
    public String getLocalTag(String key) {
        // Casts the stored value to String. For other types, the typed overload returns null
        // instead when the value does not match.
        return localTags == null ? null : (String)localTags.get(key);
    }

    /**
     * @param key key
     * @param className class
     * @param <T> template
     */
    public <T> T getLocalTag(String key, Class<T> className) {

        if (localTags == null) {
            return null;
        }

        Object value = localTags.get(key);
        // Returns the value only when it is an instance of className or a subtype. For example, an
        // Integer stored under the key matches Number.class but not String.class, which gives
        // null.
        if(value!= null && className.isAssignableFrom(value.getClass())){
            return (T)value;
        }

        return null;
    }

    /**
     * @param key key
     * @param value tag
     */
    public void putLocalTag(String key, Object value) {
        if (localTags == null) {
            localTags = new ConcurrentHashMap<>(8);
        }

        // A null value removes the key, because ConcurrentHashMap does not accept null values.
        if(value == null){
            localTags.remove(key);
        }else {
            localTags.put(key, value);
        }
    }

    /**
     * @param key key
     */
    public void removeLocalTag(String key) {
        if (localTags == null) {
            return;
        }
        localTags.remove(key);
    }

    public void clearLocalTag() {
        if (localTags == null) {
            return;
        }
        localTags.clear();
        // Setting the map to null lets the next putLocalTag create a fresh one.
        localTags = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null map is written as a count of 0, which matches the reading loop in the parcel
        // constructor.
        if(actions == null){
            dest.writeInt(0);
        }else {
            dest.writeInt(actions.size());

            Iterator<Map.Entry<String, Event>> iterator = actions.entrySet().iterator();
            Map.Entry<String, Event> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }

        if(other == null){
            dest.writeInt(0);
        }else {
            dest.writeInt(other.size());

            Iterator<Map.Entry<String, String>> iterator = other.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

    }
}
