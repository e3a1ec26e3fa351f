/*
 * Shows the login tip. bindViews sets a fixed subtitle once, the close button reports onClose, and
 * bindData makes the title open the member page using the application context.
 */
package app.tips;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.tip.TimedTip;
import app.util5.CashierUtils;

import com.iqiyi.videoview.ViewIds;

import org.velreren.context.QyContext;

public class LoginTipHolder extends TipHolder<TimedTip> {

    private TextView titleText;
    private TextView subtitleText;
    private ImageView closeButton;

    public LoginTipHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View view) {
        titleText = view.findViewById(ViewIds.loginTipTitle);
        subtitleText = view.findViewById(ViewIds.tipDescription);
        // This is set at bind-view time rather than per tip, so every tip bound to this holder
        // shows the same subtitle.
        subtitleText.setText("登录享受更高清晰度");
        closeButton = view.findViewById(ViewIds.loginTipClose);
    }

    @Override
    public void setActionListener(final PlayerActions actions) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.onClose();
            }
        });
    }

    @Override
    public void bindData(TimedTip tip) {
        // Each bindData call replaces the title's earlier listener. The tip's own data is never
        // read.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashierUtils.openMemberPage(QyContext.getAppContext());
            }
        });
    }

    @Override
    public void unbindData(TimedTip tip) {
    }
}
