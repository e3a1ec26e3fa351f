/*
 * Base for card windows that records the context, adapter, view holder and event data, and looks
 * up a pingback service from the adapter's card context. The constructor inflates the content
 * view, runs initViews on it, and then calls bindData, recording the outcome in mBuildSuccess.
 * Because of this order, subclass views exist before bindData runs. A static helper dims or
 * restores an Activity behind the window.
 */
package org.velreren.basecard.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.card.stats.CardStatsListener;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public abstract class AbsCardWindow implements ICardWindow {

    public enum DismissFromType {
        CLICK,
        TOUCH_OUTSIDE,
        BACK_PRESSED,
        AUTO,
    }

    public AbsCardWindow(Context context, ICardAdapter iCardAdapter, AbsViewHolder viewHolder,
                         EventData eventData) {
        this(context, iCardAdapter, viewHolder, eventData, true);
    }

    public AbsCardWindow(Context context, ICardAdapter iCardAdapter, AbsViewHolder viewHolder,
                         EventData eventData, boolean dismissOnTouch) {
        // A null context skips inflation and binding entirely, leaving every field at its initial
        // value.
        if (context == null) {
            return;
        }

        this.mContext = context;
        this.mAdapter = iCardAdapter;
        this.mPingbackDispatcher = mAdapter != null ? (CardStatsListener) mAdapter.getCardContext().getService
                ("pingback-dispatcher-service") : null;
        this.mViewHolder = viewHolder;
        this.mEventData = eventData;

        inflateContentView(context);

        // Short-circuiting means bindData runs only when inflation succeeded and eventData is
        // non-null.
        mBuildSuccess = mBuildSuccess && eventData != null && bindData(iCardAdapter, viewHolder, eventData);
        // Assigned after bindData, so during bindData the field still holds its initializer value
        // true, not the argument.
        mDismissOnTouch = dismissOnTouch;
    }

    @Override
    public void setOnDismissListener(final ICardWindowDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * Declared after the constructor, but field initializers still run before the constructor
     * body.
     */
    protected boolean mDismissOnTouch = true;
    boolean mBuildSuccess = true;
    protected Context mContext;
    protected CardStatsListener mPingbackDispatcher;
    protected ICardAdapter mAdapter;
    protected AbsViewHolder mViewHolder;
    protected EventData mEventData;
    protected View mContentView;
    protected ICardWindowDismissListener mDismissListener;

    protected abstract boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData);

    private void inflateContentView(Context context) {
        mContentView = onCreateView(context);
        if (mContentView != null) {
            initViews(mContentView);
        } else {
            mBuildSuccess = false;
        }
    }

    protected View onCreateView(Context context) {
        // Inflating with a null parent means the root element's XML layout params are not applied.
        return LayoutInflater.from(context).inflate(getLayoutIdInt(), null);
    }

    protected abstract void initViews(View convertView);

    protected String getLayoutId() {
        return null;
    }

    protected int getLayoutIdInt() {
        // Resolves the layout name from getLayoutId through the resources tool; subclasses
        // override either method.
        return CardContext.getResourcesTool().getResourceIdForLayout(getLayoutId());
    }

    public static void changeWindowBackground(Activity context, float bgAlpha) {
        // 如果Activity是透明主题，需要更改Activity最外层View的alpha
        TypedValue typedValue = new TypedValue();
        // Only checks whether windowIsTranslucent resolves to a boolean, whatever its value. The
        // first child of the content frame is faded over a black background, and bgAlpha 1
        // restores a transparent background.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        a.getValue(0, typedValue);
        if (typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
            if (context.getWindow().getDecorView().findViewById(android.R.id.content) instanceof FrameLayout) {
                FrameLayout mView = (FrameLayout) context.getWindow().getDecorView().findViewById(android.R.id.content);
                View childAt = mView.getChildAt(0);
                if (bgAlpha == 1f) {
                    mView.setBackgroundColor(0x0);
                } else if (childAt != null) {
                    mView.setBackgroundColor(Color.BLACK);
                }
                if (childAt != null) {
                    childAt.setAlpha(bgAlpha);
                }
            }
        } else {
            // Other themes fade the whole window through its layout attributes instead.
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            //设置activity的透明度，实现窗体的变暗或变量效果
            lp.alpha = bgAlpha;
            context.getWindow().setAttributes(lp);
        }
    }
}
