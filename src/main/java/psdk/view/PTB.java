/*
 * A title-bar RelativeLayout that inflates its own layout when it is built. It exposes the back
 * image and the centre text so callers can set the title and attach click handling. Every
 * constructor ends in init, which inflates into this view and then looks up both children.
 */
package psdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.galrivan.iv.ivbase.IdRes;
import com.galrivan.iv.ivbase.LayoutRes;

@Keep
public class PTB extends RelativeLayout {
    private ImageView mLeftBackImg;
    private TextView mCenterTv;

    public PTB(Context context) {
        this(context, null);
    }

    public PTB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument RelativeLayout constructor needs API 21 or later.
     */
    public PTB(Context context, AttributeSet attrs, int defStyleAttr,
                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        // With attachToRoot true, the inflated children sit directly under this bar, so
        // findViewById on this view resolves them.
        LayoutInflater.from(context).inflate(LayoutRes.titleBarLayout, this, true);
        mLeftBackImg = findViewById(IdRes.leftBackId);
        mCenterTv = findViewById(IdRes.centerTextId);
    }


    /**
     * Returns null if the inflated layout lacks the centre-text id.
     */
    public TextView getCenterTv() {
        return mCenterTv;
    }

    public ImageView getLeftBackImgView() {
        return mLeftBackImg;
    }
}
