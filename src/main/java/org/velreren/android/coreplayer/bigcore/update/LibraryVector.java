package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One kernel configuration: the kernel id, when it was made, and the library packages it is made
 * of (by the key of each package, its item JSON). It is a full kernel when it has an id and
 * packages, and every package was found valid.
 */
public class LibraryVector {

    public String kernelId = "";
    public long timeStamp;
    public final List<String> holderKeys = new ArrayList<>();
    private final List<LibsVerManager.LibraryObjectHolder> holders = new ArrayList<>();
    private boolean valid = true;

    public LibraryVector() {
    }

    public LibraryVector(List<LibsVerManager.LibraryObjectHolder> holders) {
        if (holders != null) {
            for (LibsVerManager.LibraryObjectHolder holder : holders) {
                addHolder(holder);
            }
        }
    }

    /**
     * Adds a package. A null holder (a package without a path yet) keeps the vector from being
     * full.
     */
    public void addHolder(LibsVerManager.LibraryObjectHolder holder) {
        holders.add(holder);
        if (holder == null || holder.libraryItem == null) {
            valid = false;
            return;
        }
        holderKeys.add(holder.libraryItem.toJsonString());
        if (!holder.valid) {
            valid = false;
        }
    }

    public List<LibsVerManager.LibraryObjectHolder> getHolders() {
        return holders;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isFullKernel() {
        return !TextUtils.isEmpty(kernelId) && valid && !holderKeys.isEmpty();
    }

    /**
     * Forgets the packages; the id and time stay.
     */
    public void reset() {
        holderKeys.clear();
        holders.clear();
        valid = false;
    }

    @Override
    public String toString() {
        return "LibraryVector{kernelId=" + kernelId + ", timeStamp=" + timeStamp + ", holders="
                + holderKeys.size() + ", valid=" + valid + "}";
    }
}
