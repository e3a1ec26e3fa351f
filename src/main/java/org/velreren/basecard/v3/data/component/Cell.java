/*
 * A cell element that holds a list of Block objects, read from the JSON key "blocks" and parceled
 * after the fields of Element.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.element.Element;

public class Cell extends Element {
    @SerializedName("blocks")
    private List<Block> blocks;

    /**
     * Back-reference to the owning card. Being transient, Gson and Java serialization skip it, and
     * the parcel does not carry it either. It stays null on an unparceled copy until setCard is
     * called.
     */
    private transient Card card;

    /**
     * Reads Element's fields first, then the blocks, to mirror writeToParcel.
     */
    protected Cell(Parcel in) {
        super(in);
        blocks = in.createTypedArrayList(Block.CREATOR);
    }

    public static final Creator<Cell> CREATOR = new Creator<Cell>() {
        @Override
        public Cell createFromParcel(Parcel in) {
            return new Cell(in);
        }

        @Override
        public Cell[] newArray(int size) {
            return new Cell[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Block> getBlocks() {
        return blocks;
    }


    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(blocks);
    }
}
