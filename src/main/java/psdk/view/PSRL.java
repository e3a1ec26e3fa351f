/*
 * A suggestion strip that starts hidden and holds two tappable suggestion texts. It builds on PLL,
 * so it also gets PLL's shape styling. Tapping a suggestion copies its text into the username
 * EditText registered through setUserNameEnter, then hides the strip. The EditText is held weakly,
 * so the strip does not keep it alive. If the EditText has been collected, a tap only hides the
 * strip.
 */
package psdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.account.PassportUtils;

import r8.LayoutIds;
import r8.ViewIds;

public class PSRL extends PLL {

    private PTV firstSuggestion;
    private PTV secondSuggestion;

    private PLV divider;

    private WeakReference<EditText> userNameInput;

    public PSRL(Context context) {
        super(context);
        // initView runs after the PLL constructor chain has already read the shape attributes, so
        // the children are inflated into a container that is already styled.
        initView(context);
    }

    public PSRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PSRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private class SuggestionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                String selectSuggestion = ((TextView) v).getText().toString();
                fillUserName(selectSuggestion);
            }
        }
    }

    /**
     * The strip is hidden first, so it disappears even when no input is registered or the text is
     * empty. Placing the cursor at the text length puts it at the end; for example, "abc" gives
     * selection 3.
     */
    private void fillUserName(String userName) {
        setVisibility(GONE);
        if (userNameInput != null && userNameInput.get() != null && !PassportUtils.isEmpty(userName)) {
            EditText usernameEnter = userNameInput.get();
            usernameEnter.setText(userName);
            usernameEnter.setSelection(userName.length());
        }
    }


    private void initView(Context context) {
        // Inflating with this as the root attaches the children to this strip. The layout must
        // contain these ids, or setOnClickListener throws a NullPointerException during
        // construction.
        LayoutInflater.from(context).inflate(LayoutIds.suggestLayout, this);
        firstSuggestion = findViewById(ViewIds.firstSuggestionId);
        secondSuggestion = findViewById(ViewIds.secondSuggestionId);
        firstSuggestion.setOnClickListener(new SuggestionClickListener());
        secondSuggestion.setOnClickListener(new SuggestionClickListener());
        divider = findViewById(ViewIds.dividerId);
        setVisibility(GONE);
    }

    public void setUserNameEnter(EditText userNameEnter) {
        this.userNameInput = new WeakReference<>(userNameEnter);
    }
}
