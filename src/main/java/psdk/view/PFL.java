/*
 * A FrameLayout that does nothing extra when it is built. A caller must invoke apply(), which
 * hands this layout to ViewGroupHelper.applyDefaults; until then it behaves as a plain
 * FrameLayout.
 */
package psdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import app.view.ViewGroupHelper;

@Keep
public class PFL extends FrameLayout {


    public PFL(Context context) {
        super(context);

    }

    public PFL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PFL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void apply() {
      ViewGroupHelper.applyDefaults(this);
    }
}
