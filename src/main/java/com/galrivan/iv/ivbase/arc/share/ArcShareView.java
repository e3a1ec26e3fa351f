/*
 * Builds a share-choice panel from an inflated layout with two option toggles plus cancel and
 * close buttons. Both options start disabled, and a tap on a disabled option is ignored. An
 * enabled tap flips one of two stored states between SELECT and IDLE, and the VIP flag decides
 * which option maps to which state. Cancel and close both hide the window through the controller
 * singleton.
 */
package com.galrivan.iv.ivbase.arc.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrivan.iv.ivbase.IdRes;
import com.galrivan.iv.ivbase.LayoutRes;
import com.velreren.ralrovex.multi.ArcShareType;

import app.arc2.PlayerState;

public class ArcShareView extends FrameLayout implements View.OnClickListener {
    private View rootView;

    private TextView titleView;
    private TextView firstOption;
    private TextView secondOption;

    private TextView cancelView;
    private TextView closeView;

    /**
     * Both start as null, so the first toggle sets SELECT, because null never equals SELECT, and
     * the next tap sets IDLE.
     */
    private ArcShareType firstState;
    private ArcShareType secondState;

    public interface CallBack {

    }

    public ArcShareView(Context context) {
        this(context, null);
    }

    public ArcShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with a null root drops the root's layout attributes, and addView then gives it
        // this FrameLayout's default parameters.
        rootView = LayoutInflater.from(context).inflate(LayoutRes.j, null);
        addView(rootView);
        initViews();
    }

    private void initViews() {
        titleView = rootView.findViewById(IdRes.X);
        firstOption = rootView.findViewById(IdRes.Z);
        secondOption = rootView.findViewById(IdRes.a0);
        cancelView = rootView.findViewById(IdRes.W);
        closeView = rootView.findViewById(IdRes.V);
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        firstOption.setEnabled(false);
        secondOption.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == IdRes.Z) {
            if (!v.isEnabled()) {
                return;
            }
            // For VIP users the first option drives firstState; for everyone else the mapping is
            // swapped, so the first option drives secondState.
            if (PlayerState.isVip) {
                firstState = firstState == ArcShareType.SELECT
                        ? ArcShareType.IDLE : ArcShareType.SELECT;
            } else {
                secondState = secondState == ArcShareType.SELECT
                        ? ArcShareType.IDLE : ArcShareType.SELECT;
            }
        } else if (id == IdRes.a0) {
            if (!v.isEnabled()) {
                return;
            }
            if (PlayerState.isVip) {
                secondState = secondState == ArcShareType.SELECT
                        ? ArcShareType.IDLE : ArcShareType.SELECT;
            } else {
                firstState = firstState == ArcShareType.SELECT
                        ? ArcShareType.IDLE : ArcShareType.SELECT;
            }
        } else if (id == IdRes.W) {
            // Returns early so the cancel button's selected state is never flipped.
            ArcShareController.getInstance().hide();
            return;
        } else {
            // Any id other than the four known views falls through here and returns without
            // changing state.
            if (id == IdRes.V) {
                ArcShareController.getInstance().hide();
            }
            return;
        }
        // Reached only by an enabled option tap, so each tap's visual selection stays paired with
        // its state flip.
        v.setSelected(!v.isSelected());
    }

    public void setCallBack(CallBack back) {
    }
}
