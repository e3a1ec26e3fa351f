/*
 * A Meta whose text can be shown folded or unfolded, with the span for each state given either
 * singly or as a list. After Gson parsing, afterParser passes the page and element theme names to
 * every span. checkAndRefreshTheme pushes a new theme to the spans and then returns the parent's
 * result. When only a single span was parsed, the list getters wrap it in a one-element list, so
 * callers can iterate a list whenever either form exists. Only the folded flag and the two single
 * spans go through the parcel.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.velreren.qyui.style.StyleSet;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.style.text.RichText;

/**
 * 可折叠信息
 */
public class FoldableMeta extends Meta {

    @SerializedName("folded")
    private int folded;
    @SerializedName("unfold_span")
    private MetaSpan unfoldSpan;
    @SerializedName("fold_span")
    private MetaSpan foldSpan;

    @SerializedName("fold_spans")
    private List<MetaSpan> foldSpanList;

    @SerializedName("unfold_spans")
    private List<MetaSpan> unfoldSpanList;

    /**
     * Not serialized; callers set it through setFoldRichText, and it is only stored here.
     */
    private transient RichText foldRichText;
    private transient int foldedLineNum = 1;

    /**
     * Starts at Integer.MAX_VALUE, the value getUnfoldSpanLineNum falls back to whenever no
     * positive limit is found.
     */
    private transient int unfoldSpanLineNum = Integer.MAX_VALUE;

    /**
     * Reads the parent's fields, then folded, unfoldSpan and foldSpan, matching the order of
     * writeToParcel.
     */
    protected FoldableMeta(Parcel in) {
        super(in);
        this.folded = in.readInt();
        this.unfoldSpan = in.readParcelable(MetaSpan.class.getClassLoader());
        this.foldSpan = in.readParcelable(MetaSpan.class.getClassLoader());
    }

    @Override
    public void afterParser(String pageThemeName, String elementThemeName) {
        super.afterParser(pageThemeName, elementThemeName);
        if (unfoldSpan != null) {
            unfoldSpan.afterParser(pageThemeName, elementThemeName);
        }

        if (foldSpan != null) {
            foldSpan.afterParser(pageThemeName, elementThemeName);
        }

        // Listed spans are handled in addition to the single ones, and null entries are skipped.
        if (foldSpanList != null) {
            for (int index = 0, size = foldSpanList.size(); index < size; index++) {
                MetaSpan span = foldSpanList.get(index);
                if (span != null) {
                    span.afterParser(pageThemeName, elementThemeName);
                }
            }
        }
        if (unfoldSpanList != null) {
            for (int index = 0, size = unfoldSpanList.size(); index < size; index++) {
                MetaSpan span = unfoldSpanList.get(index);
                if (span != null) {
                    span.afterParser(pageThemeName, elementThemeName);
                }
            }
        }

    }

    /**
     * Check and Refresh Theme .
     */
    @Override
    public boolean checkAndRefreshTheme(String theme) {
        if (unfoldSpan != null) {
            unfoldSpan.checkAndRefreshTheme(theme);
        }

        if (foldSpan != null) {
            foldSpan.checkAndRefreshTheme(theme);
        }

        if (foldSpanList != null) {
            for (int index = 0, size = foldSpanList.size(); index < size; index++) {
                MetaSpan span = foldSpanList.get(index);
                if (span != null) {
                    span.checkAndRefreshTheme(theme);
                }
            }
        }
        if (unfoldSpanList != null) {
            for (int index = 0, size = unfoldSpanList.size(); index < size; index++) {
                MetaSpan span = unfoldSpanList.get(index);
                if (span != null) {
                    span.checkAndRefreshTheme(theme);
                }
            }
        }
        // The spans' own results are ignored; only the parent's answer is returned.
        return super.checkAndRefreshTheme(theme);
    }

    public RichText getFoldRichText() {
        return foldRichText;
    }

    public MetaSpan getFoldSpan() {
        return foldSpan;
    }

    public List<MetaSpan> getFoldSpanList() {
        // Built once and cached, so a later setFoldSpan does not change a list already created
        // here.
        if (foldSpanList == null && this.foldSpan != null) {
            foldSpanList = new ArrayList<>();
            foldSpanList.add(foldSpan);
        }
        return foldSpanList;
    }

    public int getFolded() {
        return folded;
    }

    public int getFoldedLineNum() {
        return 1;
    }

    public MetaSpan getUnfoldSpan() {
        return unfoldSpan;
    }

    /**
     * 获取展开状态下,总行数
     */
    public int getUnfoldSpanLineNum() {
        StyleSet styleSetV2 = getStyleSetV2();
        // A text max-lines value from the style set overrides the stored value, including one
        // given to setUnfoldSpanLineNum.
        if (styleSetV2 != null && styleSetV2.getTextMaxLines() != null) {
            unfoldSpanLineNum = styleSetV2.getTextMaxLines().getAttribute();
        }

        // Zero or a negative value means no limit. For example, a max-lines attribute of 0 becomes
        // Integer.MAX_VALUE, while 3 is returned as 3.
        if(unfoldSpanLineNum <= 0){
            unfoldSpanLineNum = Integer.MAX_VALUE;
        }
        return unfoldSpanLineNum;
    }

    public List<MetaSpan> getUnfoldSpanList() {
        if (unfoldSpanList == null && this.unfoldSpan != null) {
            unfoldSpanList = new ArrayList<>();
            unfoldSpanList.add(unfoldSpan);
        }
        return unfoldSpanList;
    }

    public boolean isFoldedAble() {
        // Foldable only when there is content to unfold: a single unfold span or a non-empty
        // unfold list. Fold spans alone do not count.
        return this.unfoldSpan != null ||
                (unfoldSpanList != null && unfoldSpanList.size() > 0);
    }

    public void setFoldRichText(RichText foldRichText) {
        this.foldRichText = foldRichText;
    }

    public void setFoldSpan(MetaSpan foldSpan) {
        this.foldSpan = foldSpan;
    }

    public void setFolded(int folded) {
        this.folded = folded;
    }

    public void setFoldedLineNum(int foldedLineNum) {
        this.foldedLineNum = foldedLineNum;
    }

    public void setUnfoldSpan(MetaSpan unfoldSpan) {
        this.unfoldSpan = unfoldSpan;
    }

    public void setUnfoldSpanLineNum(int unfoldSpanLineNum) {
        this.unfoldSpanLineNum = unfoldSpanLineNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: the parent's fields, then folded,
        // unfoldSpan and foldSpan.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.folded);
        dest.writeParcelable(this.unfoldSpan, flags);
        dest.writeParcelable(this.foldSpan, flags);
    }
}
