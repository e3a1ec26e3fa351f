/*
 * Base for the cast confirm dialogs. It wraps the TransformItem in its arguments so that running
 * or cancelling the item is routed back through the fragment. While the fragment is resumed, the
 * inner item is only held, and onStop then runs it or cancels it; in any other state it is run or
 * cancelled at once. Subclasses read their options from getArgumentsIntent and close the host with
 * notifyActivityFinish.
 */
package com.galrivan.iv.player.touping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.galrivan.iv.ivbase.CachedViewFragment;
import com.galrivan.iv.ivcore.transform.TransformItem;
import com.galrivan.iv.ivcore.transform.TransformItemHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 投屏控制确认对话框 Fragment 基类。
 * <p>
 * 处于 RESUMED 状态时收到的 {@link TransformItem} 会暂存，到 {@link #onStop()} 时再执行或取消；
 * 否则立即执行或取消。
 * </p>
 */
public abstract class PSConfirmFragment extends CachedViewFragment {

    /**
     * Copy of the arguments kept as an Intent, so that TransformItemHelper calls and extra lookups
     * can take it directly.
     */
    private final Intent mArguments = new Intent();
    private TransformItem mPendingStart;
    private TransformItem mPendingStop;

    /**
     * Reached from DelayActionTransformItem.onCancel. While resumed, the cancel waits for onStop.
     * A second call before then replaces the held item, and the earlier item is neither run nor
     * cancelled.
     */
    public void setStartItem(TransformItem item) {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            mPendingStart = item;
        } else if (item != null) {
            item.cancel();
        }
    }

    /**
     * Reached from DelayActionTransformItem.onRun. It mirrors setStartItem, but runs the item
     * instead of cancelling it.
     */
    public void setStopItem(TransformItem item) {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            mPendingStop = item;
        } else if (item != null) {
            item.run();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stop item runs before the start item is cancelled. Each field is cleared so that a
        // later onStop does not act on the same item twice.
        if (mPendingStop != null) {
            mPendingStop.run();
            mPendingStop = null;
        }
        if (mPendingStart != null) {
            mPendingStart.cancel();
            mPendingStart = null;
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // This first copy lets getTransform find the caller's item in mArguments.
            mArguments.putExtras(args);

            TransformItem start = TransformItemHelper.getTransform(mArguments);
            DelayActionTransformItem stop = new DelayActionTransformItem(this, start);
            TransformItemHelper.attachToBundle(args, stop);

            // This second copy brings the wrapper attached to args into mArguments, so a later
            // dispatch or cancel on getArgumentsIntent goes through the wrapper.
            mArguments.putExtras(args);
        }
    }

    /**
     * 通知 Activity 结束
     *
     * @param confirmed true if confirmed. false if cancelled.
     */
    protected final void notifyActivityFinish(boolean confirmed) {
        FragmentActivity activity = getActivity();
        // Does nothing while detached or when hosted by any other activity.
        if (activity instanceof PSConfirmActivity) {
            ((PSConfirmActivity) activity).onFragmentResult(confirmed);
        }
    }

    protected final Intent getArgumentsIntent() {
        return mArguments;
    }

    protected final boolean isActivityFinishing() {
        final Activity activity = getActivity();
        // False while detached, because getActivity then returns null.
        return activity != null && activity.isFinishing();
    }

    /**
     * Sends run to the fragment's setStopItem and cancel to its setStartItem. Only the inner item
     * is written to a parcel, so a copy rebuilt from one has no fragment reference and runs or
     * cancels the inner item directly. If the fragment has been collected, run and cancel do
     * nothing.
     */
    public static class DelayActionTransformItem extends TransformItem {
        public static final Parcelable.Creator<DelayActionTransformItem> CREATOR = new Parcelable.Creator<DelayActionTransformItem>() {
            @Override
            public DelayActionTransformItem createFromParcel(Parcel in) {
                return new DelayActionTransformItem(in);
            }

            @Override
            public DelayActionTransformItem[] newArray(int size) {
                return new DelayActionTransformItem[size];
            }
        };

        private Reference<PSConfirmFragment> mFragmentRef;
        private TransformItem mItem;

        protected DelayActionTransformItem(Parcel in) {
            mItem = in.readParcelable(TransformItem.class.getClassLoader());
        }

        public DelayActionTransformItem(PSConfirmFragment fragment, TransformItem item) {
            mFragmentRef = new WeakReference<>(fragment);
            mItem = item;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mItem, flags);
        }

        @Override
        protected void onRun() {
            if (mFragmentRef == null) {
                if (mItem != null) {
                    mItem.run();
                }
                return;
            }
            PSConfirmFragment fragment = mFragmentRef.get();
            if (fragment != null) {
                fragment.setStopItem(mItem);
            }
        }

        @Override
        protected void onCancel() {
            if (mFragmentRef == null) {
                if (mItem != null) {
                    mItem.cancel();
                }
                return;
            }
            PSConfirmFragment fragment = mFragmentRef.get();
            if (fragment != null) {
                fragment.setStartItem(mItem);
            }
        }
    }
}
