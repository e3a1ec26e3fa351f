/*
 * Base fragment for pay screens hosted in a PayBaseActivity. onAttach records the host. onStart
 * then wires the back view to goBack, which forwards to the activity's handleBack, and sizes a
 * spacer view to the status bar height. Both steps do nothing when the host is not a
 * PayBaseActivity or the view is absent.
 */
package app.pay;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.pay.cashier.CommonUtils;
import app.theme3.ColorIds;

import com.iqiyi.pay.vip.activity.PayBaseActivity;

public abstract class PayBaseFragment extends Fragment {
    /**
     * Non-null only when the host activity is a PayBaseActivity; the pay-specific steps check it
     * first.
     */
    public PayBaseActivity payActivity;
    protected Activity activity;

    protected void adjustLayoutHeight() {
        if (payActivity != null) {
            View fitView = findViewSafe(ColorIds.colorTenth);
            if (fitView != null) {
                // The spacer's parent must be a RelativeLayout, or this cast throws
                // ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fitView.getLayoutParams();
                layoutParams.height = CommonUtils.getStatusBarHeight(activity);
                fitView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof PayBaseActivity) {
            this.payActivity = (PayBaseActivity) activity;
        }
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passing null installs the default listener, which calls goBack.
        setBackClickListener(null);
        adjustLayoutHeight();
    }

    public void goBack() {
        if (payActivity != null) {
            payActivity.handleBack();
        }
    }

    protected View findViewSafe(int id) {
        // getView is null before the fragment's view is created and after it is destroyed.
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onViewReady() {
    }

    /**
     * 设置返回点击事件
     */
    protected void setBackClickListener(View.OnClickListener l) {
        if (payActivity != null) {
            View backView = findViewSafe(ColorIds.colorNinth);
            if (backView != null) {
                View.OnClickListener listener = l;
                if (listener == null) {
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goBack();
                        }
                    };
                }
                backView.setOnClickListener(listener);
            }
        }
    }
}
