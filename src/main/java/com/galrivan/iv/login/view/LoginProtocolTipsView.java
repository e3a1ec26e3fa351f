package com.galrivan.iv.login.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.login2.LoginPageView;

/**
 * The agreement line under a login form (user agreement and privacy policy). Its selected state
 * shows whether the login frame it belongs to reports the agreement as shown and accepted; the
 * pages set it from the frame's isShowing, and the view never accepts on the user's behalf.
 */
public class LoginProtocolTipsView extends AppCompatTextView {

    private LoginPageView loginFrame;

    public LoginProtocolTipsView(Context context) {
        super(context);
    }

    public LoginProtocolTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginProtocolTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Links the view to the login frame (a page presenter) whose agreement state it shows, and
     * takes that state at once; null unlinks it and leaves the state as it is.
     */
    public void setLoginFrame(LoginPageView frame) {
        this.loginFrame = frame;
        if (frame != null) {
            setSelected(Boolean.TRUE.equals(frame.isShowing()));
        }
    }

    /** The login frame linked through setLoginFrame; null when none is. */
    public LoginPageView getLoginFrame() {
        return loginFrame;
    }
}
