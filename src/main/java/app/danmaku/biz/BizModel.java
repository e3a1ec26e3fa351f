/*
 * Gson maps the JSON "meta" field to mMeta; getCriteria returns null, and toString prints
 * mCriteria as null.
 */
package app.danmaku.biz;

import com.google.gson.annotations.SerializedName;

public class BizModel<T> {
    @SerializedName("meta")
    private T mMeta;

    public SortKey getCriteria() {
        return null;
    }

    public T getMeta() {
        return this.mMeta;
    }

    @Override
    public String toString() {
        return "BizModel{mMeta=" + this.mMeta + ", mCriteria=" + null + '}';
    }
}
