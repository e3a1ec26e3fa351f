package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.state.InstalledState;

public class LibraryOwner implements Parcelable, Serializable, Cloneable {
    private String pkg;
    /**
     * CopyOnWriteArrayList lets the unsynchronized readers below iterate without
     * ConcurrentModificationException. Writers are synchronized so that add and sort happen as one
     * step.
     */
    private volatile List<SoSource> mSoSources = new CopyOnWriteArrayList<SoSource>();
    private Comparator<SoSource> mComparator = new SoSourceComparator();

    public LibraryOwner(String pkg){
        this.pkg=pkg;
    }

    /**
     * readList fills the list in the order it was written and skips sort(). This relies on the
     * writer's list already being sorted.
     */
    private LibraryOwner(Parcel in) {
        pkg = in.readString();
        in.readList(mSoSources, SoSource.class.getClassLoader());
    }

    public static Creator<LibraryOwner> CREATOR = new Creator<LibraryOwner>() {
        @Override
        public LibraryOwner createFromParcel(Parcel in) {
            return new LibraryOwner(in);
        }

        @Override
        public LibraryOwner[] newArray(int size) {
            return new LibraryOwner[size];
        }
    };

    public String getPkg() {
        return pkg;
    }

    public synchronized List<SoSource> getSoSources() {
        return mSoSources;
    }

    public synchronized boolean removeSoSource(SoSource source){
        return mSoSources.remove(source);
    }

    public void switchToOfflineState(String error) {
        // Iterates over a snapshot, so sources added or removed during the loop do not affect it.
        for(SoSource source:mSoSources) {
            source.switchToOfflineState(error);
        }
    }

    public synchronized void addSoSource(SoSource soSource){
        mSoSources.add(soSource);
        sort();
    }

    public synchronized void addAll(Collection<SoSource> sources){
        mSoSources.addAll(sources);
        sort();
    }

    public synchronized void removeAll(){
        mSoSources.clear();
    }

    /**
     * sort the so source in a monotonic increasing mode, which means the larger
     * version number will be the last item in the list.
     */
    private void sort(){
        // Sorts a copy because CopyOnWriteArrayList iterators reject set(), which list sorting may
        // call. Writing the list back with one clear and one addAll also copies the array twice
        // rather than once per element. Callers hold the instance lock.
        List<SoSource> sources = new ArrayList<SoSource>(mSoSources);
        Collections.sort(sources, mComparator);
        mSoSources.clear();
        mSoSources.addAll(sources);
    }

    /**
     * find the highest so source whose version matches the given version.
     * @param version the version of the so source
     * @return the so source which match the condition.
     */
    public SoSource getCorrespondingSource(String version) {
        // Scans from the end, so the match returned is the highest in SoSource.compareTo order.
        for(int i = mSoSources.size() - 1;i >= 0; i --){
            SoSource mSoSource = mSoSources.get(i);
            if(TextUtils.equals(mSoSource.version, version)){
                return mSoSource;
            }
        }
        return null;
    }

    /**
     * get the so source whose version and gray version match the given version and gray version
     * @param version the version of the so source.
     * @param pcGrayVer the pc gray version of the so source
     * @return the so source which match the condition.
     */
    public SoSource getCorrespondingSource(String version, String pcGrayVer) {
        for(int i = mSoSources.size() - 1;i >= 0; i --){
            SoSource mSoSource = mSoSources.get(i);
            if(TextUtils.equals(mSoSource.version, version)
                    && TextUtils.equals(mSoSource.gray_ver, pcGrayVer)){
                return mSoSource;
            }
        }
        return null;
    }

    /**
     * find the the same source in the so source list whose gray version and version all the same
     * as the given give source.
     * @param source the so source.
     * @return the so source which is the same as given.
     */
    public SoSource getCorrespondingSource(SoSource source) {
        for(int i = mSoSources.size() - 1;i >= 0; i --){
            SoSource mSoSource = mSoSources.get(i);
            // Matches by compareTo rather than equals, so a different instance that compares equal
            // is returned.
            if(mSoSource.compareTo(source) == 0){
                return mSoSource;
            }
        }
        return null;
    }

    /**
     * filter so sources to be displayed
     * priority for the newest installed version, otherwise the last one.
     *
     * @return the hottest source.
     */
    public SoSource getDisplaySource() {
        if(mSoSources.size() == 0){
            return null;
        }
        SoSource hottest = null;
        // Fallback when nothing is installed: the last, highest element.
        SoSource original = mSoSources.get(mSoSources.size() - 1);
        for(int i = mSoSources.size() - 1; i >= 0; i--){
            SoSource mSoSource = mSoSources.get(i);
            if(!(mSoSource.getState() instanceof InstalledState)){
                continue;
            }
            // The scan runs from high to low, so this keeps the highest installed source; later
            // matches are lower and are ignored.
            if(hottest == null){
                hottest = mSoSource;
            }
        }
        return hottest != null ? hottest : original;
    }

    /**
     * the so source whose version is in the last one of the list.
     */
    public SoSource getHighestVersionSource() {
        return mSoSources.size() > 0 ? mSoSources.get(mSoSources.size() - 1) : null;
    }

    public String getMaxSupportVer() {
        SoSource source = getHighestVersionSource();
        return source != null ? source.max_ver : "";
    }

    public String getMinSupportVer() {
        SoSource source = getHighestVersionSource();
        return source != null ? source.min_ver : "";
    }

    public SoSource getNeedToInstallSource(){
        SoSource source=null;
        // Returns the highest source whose state allows installing, or null if none does.
        for(int i = mSoSources.size() - 1; i >= 0; i--){
            source = mSoSources.get(i);
            if(source.getState().canInstall("auto install")){
                return source;
            }
        }
        source = null;
        return source;
    }

    public SoSource getNeedToDownloadSource() {
        SoSource found = null;
        SoSource source = getHighestVersionSource();
        // Only the highest source is ever offered for download; lower versions never are, even if
        // their state allows it.
        if((source != null) && source.getState().canDownload("auto download")){
            found = source;
        }
        return found;
    }

    /**
     * if the list is larger then the given max size, keep only the last
     * maxCount elements of the list.
     * @param maxCount the max element in the list
     */
    public synchronized void reduceToLimit(int maxCount) {
        int size = size();
        if(maxCount >= size){
            return;
        }
        // Keeps the last maxCount elements, which are the highest in the sort order. For example,
        // with size 5 and maxCount 2, indexes 3 and 4 are kept. A maxCount of 0 or less empties
        // the list. The lower elements go in one step, so readers never see a briefly empty list.
        mSoSources.subList(0, Math.min(size - maxCount, size)).clear();
    }

    public int size(){
        return mSoSources.size();
    }

    @Override
    protected LibraryOwner clone() {
        // Deep copy through a Parcel, so the clone gets its own SoSource objects and comparator.
        // The parcel is recycled even if writing fails.
        Parcel in = Parcel.obtain();
        LibraryOwner mSo;
        try{
            writeToParcel(in, 0);
            in.setDataPosition(0);
            mSo = new LibraryOwner(in);
        } finally {
            in.recycle();
        }
        return mSo;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", pkg);
            JSONArray array = new JSONArray();
            for(SoSource source : mSoSources) {
                // Each source is added as its toString text, so "libs" holds strings rather than
                // nested objects.
                array.put(source.toString());
            }
            json.put("libs", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static class SoSourceComparator implements Comparator<SoSource>, Serializable{

        @Override
        public int compare(SoSource lhs, SoSource rhs) {
            return lhs.compareTo(rhs);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkg);
        // Writes the list in its current sorted order, which the Parcel constructor keeps as it
        // is.
        dest.writeList(mSoSources);
    }
}
