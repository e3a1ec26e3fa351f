/*
 * Base for mark view models: each instance holds one Mark and a view type, and subclasses supply
 * the view, the holder and the binding. The first constructor call fills shared static paddings,
 * converted from dp to px, and reads the font switch, so later instances reuse those values.
 * Callers attach a block model through onCreated and may call preRender. onCreateView passes the
 * parent's context to the subclass's onCreateMarkView. A mark can also point to a parent mark
 * model and carry a key and a holder id that are set from outside.
 */
package org.velreren.basecard.v3.viewmodel.mark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Objects;

import util.ColorUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsMarkViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

import card.viewholder.BaseCardViewHolder;
import app.switches.SwitchCenter;

public abstract class AbsMarkViewModel<VH extends AbsMarkViewHolder> {
    protected AbsMarkViewModel mParentMarkModel;
    protected static int sScreenWidth;

    private String marKkey;
    protected static int sDefaultHorizontalPadding;
    protected static int sDefaultHorizontalPaddingABTest;
    protected static int sDefaultHorizontalIconToTextPadding;
    protected static int sDefaultVerticalPadding;
    protected static int sDefaultVerticalPaddingABTest;
    protected static int sDefaultRateVerticalPadding;
    protected static int sDefaultRateVerticalPaddingABTest;
    protected static int sDefaultBLPadding;
    protected static int sDefaultBLPaddingABTest;

    protected static int sDefaultBackColor = 0xBF000000;
    protected static int sDefaultTextColor = 0xFFFFFFFF;

    /**
     * -1 means the switch has not been read yet. The constructor queries it then, and a query that
     * returns -1 leaves it to be read again by the next instance.
     */
    protected static int replaceFontSwitch = -1;

    protected static int sDefaultTopRightMargin;

    protected AbsBlockModel mAbsBlockModel;
    protected boolean isSimpleChinese;
    protected Mark mMarkData;

    private int mMarkViewType;

    /**
     * Stays -1 until setMarkHolderId is called.
     */
    private int mMarkHolderId = -1;

    public AbsMarkViewModel(int markViewType, boolean isSimpleChinese, List<Mark> markList) {
        // The list is not stored: this delegates with a null Mark, so mMarkData starts null.
        this(markViewType, isSimpleChinese, (Mark) null);
    }

    public AbsMarkViewModel(int markViewType, boolean isSimpleChinese, Mark markData) {
        this.mMarkViewType = markViewType;
        this.isSimpleChinese = isSimpleChinese;

        if (replaceFontSwitch == -1) {
            replaceFontSwitch = SwitchCenter.getSwitchQuery().getIntValue("mark_font_default");
        }
        mMarkData = markData;

        // Each static padding is zero until first computed, so only the first instance does the
        // dp-to-px conversion. A conversion that yields 0 would be redone by the next instance.
        if (sDefaultHorizontalPadding == 0) {
            sDefaultHorizontalPadding = ScreenUtils2.dipToPx(8.0F);
        }
        if (sDefaultVerticalPadding == 0) {
            sDefaultVerticalPadding = ScreenUtils2.dipToPx(5.0F);
        }
        if (sDefaultRateVerticalPadding == 0) {
            sDefaultRateVerticalPadding = ScreenUtils2.dipToPx(3.0F);
        }
        if (sDefaultBLPadding == 0) {
            sDefaultBLPadding = ScreenUtils2.dipToPx(12.0F);
        }
        if (sDefaultHorizontalPaddingABTest == 0) {
            sDefaultHorizontalPaddingABTest = ScreenUtils2.dipToPx(6.0F);
        }
        if (sDefaultHorizontalIconToTextPadding == 0) {
            sDefaultHorizontalIconToTextPadding = ScreenUtils2.dipToPx(4.0F);
        }
        if (sDefaultVerticalPaddingABTest == 0) {
            sDefaultVerticalPaddingABTest = ScreenUtils2.dipToPx(4.0F);
        }
        if (sDefaultBLPaddingABTest == 0) {
            sDefaultBLPaddingABTest = ScreenUtils2.dipToPx(6.0F);
        }
        if (sDefaultRateVerticalPaddingABTest == 0) {
            sDefaultRateVerticalPaddingABTest = ScreenUtils2.dipToPx(2.0F);
        }
        if (sDefaultTopRightMargin == 0) {
            sDefaultTopRightMargin = ScreenUtils2.dipToPx(6.0F);
        }
    }

    protected static int getColorFromColorMap(String colorCode, int defaultColor) {
        return ColorUtils.parseColorOrDefault(colorCode, defaultColor);
    }

    /**
     * Returns true when the two objects differ. Objects.deepEquals also compares array contents
     * element by element, and any exception thrown from an equals call counts as a change.
     */
    protected boolean diffObject(Object oldObject, Object newObject) {
        try {
            return !Objects.deepEquals(oldObject, newObject);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True for every switch value except 1, including -1 when the query left it unread.
     */
    protected boolean replaceFontSwitch() {
        return replaceFontSwitch != 1;
    }

    public AbsBlockModel getBlockModel() {
        return mAbsBlockModel;
    }

    public void onCreated(AbsBlockModel blockModel) {
        mAbsBlockModel = blockModel;
    }

    public View onCreateView(ViewGroup parent) {
        return onCreateMarkView(parent.getContext());
    }

    protected abstract View onCreateMarkView(Context context);

    public abstract VH onCreateViewHolder(View view);

    public abstract void onBindViewData(Context context, AbsBlockModel blockModel, VH viewHolder, BaseCardViewHolder cardViewHolder, ICardHelper cardHelper);

    /**
     * Final, so subclasses cannot bypass the check: the onPreRender hook runs only when the mark
     * has text and its metaSpanList is still null.
     */
    public final void preRender(Context context, AbsBlockModel blockModel) {
        if (mMarkData.isEmptyText() != true && mMarkData.metaSpanList == null) {
            onPreRender(context, blockModel);
        }
    }

    /**
     * Empty by default; subclasses override it, and it is reached only through preRender.
     */
    protected void onPreRender(Context context, AbsBlockModel blockModel) {

    }

    public Mark getMarkData() {
        return mMarkData;
    }

    public static class ViewHolder extends AbsMarkViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public int getMarkViewType() {
        return mMarkViewType;
    }

    public String getMarkKey() {
        return marKkey;
    }

    public void setMarkKey(String key) {
        marKkey = key;
    }

    public int getMarkHolderId() {
        return mMarkHolderId;
    }

    public void setMarkHolderId(int mMarkHolderId) {
        this.mMarkHolderId = mMarkHolderId;
    }

    public AbsMarkViewModel getParentMarkModel() {
        return mParentMarkModel;
    }

    public void setParentMarkModel(AbsMarkViewModel mParentMarkModel) {
        this.mParentMarkModel = mParentMarkModel;
    }
}
